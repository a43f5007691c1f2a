/*
 * Runs a background sync job, plus a shared helper that posts a ticket notification opening
 * MainActivity. Pending offline messages are sent first, then tickets changed since the stored
 * cursor are fetched, checked for new tickets and new reporter messages, and upserted into Room.
 * Private preferences hold the cursor, the set of known ticket uuids and per-ticket message
 * markers. The cursor and known set are saved only after the upsert, so a throw earlier makes a
 * retry cover the same window again.
 */
package pl.braroria.konserwator.data.sync

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

import pl.braroria.konserwator.MainActivity
import pl.braroria.konserwator.R
import pl.braroria.konserwator.data.SessionManager
import pl.braroria.konserwator.data.api.KonsApi
import pl.braroria.konserwator.data.db.KonsDb
import pl.braroria.konserwator.data.db.TicketEntity

/**
 * Background delta sync:
 *   1. push pending offline outbox;
 *   2. fetch tickets changed since the last sync → upsert them into Room;
 *   3. notify on NEW tickets and on NEW reporter messages.
 */
@HiltWorker
class SyncWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted params: WorkerParameters,
    private val api: KonsApi,
    private val db: KonsDb,
    private val session: SessionManager,
) : CoroutineWorker(context, params) {

    /**
     * Keys here: the sync cursor, "known_uuids", and per-ticket "last_msg_" and
     * "reporter_msg_count_" entries.
     */
    private val prefs = context.getSharedPreferences("kons-sync", Context.MODE_PRIVATE)

    override suspend fun doWork(): Result {
        // With no token the job reports success rather than failure, so WorkManager does not retry
        // it.
        if (session.token.isNullOrBlank()) return Result.success()
        return try {
            flushOutbox()
            // The cursor is the server's own time from the previous response, not the device
            // clock.
            val since = prefs.getString(KEY_LAST_SYNC, null)
            val res = api.tickets(since = since)
            val serverNow = res.serverTime

            // Copied into a new set, so the set returned by preferences is not changed in place.
            val knownUuids = prefs.getStringSet("known_uuids", emptySet())!!.toMutableSet()

            for (t in res.data) {
                val isNew = t.uuid !in knownUuids
                // When the stored set is empty, every returned ticket is unknown and gets a
                // new-ticket notice.
                if (isNew) notifyNewTicket(t.numer, t.temat, t.uuid)
                knownUuids.add(t.uuid)

                // New reporter message detection via lastMessageAt diff.
                val prevLast = prefs.getString("last_msg_${t.uuid}", null)
                // A ticket with a null lastMessageAt is skipped; any change in the timestamp
                // string triggers a detail fetch.
                if (t.lastMessageAt != null && t.lastMessageAt != prevLast) {
                    // Fetch actual new reporter messages to get a useful preview.
                    runCatching {
                        val d = api.ticketDetail(t.uuid)
                        val reporterMsgs = d.messages.filter { it.authorType == "reporter" }
                        val lastSeen = prefs.getInt("reporter_msg_count_${t.uuid}", 0)
                        // E.g. stored count 2 and 3 reporter messages now gives a notice with the
                        // last body. New tickets are skipped because they already got a new-ticket
                        // notice.
                        if (reporterMsgs.size > lastSeen && !isNew) {
                            notifyNewMessage(t.numer, reporterMsgs.lastOrNull()?.body ?: "Nowa wiadomość", t.uuid)
                        }
                        // Saved even when no notice is shown, so a new ticket's current messages
                        // become the baseline.
                        prefs.edit()
                            .putString("last_msg_${t.uuid}", t.lastMessageAt)
                            .putInt("reporter_msg_count_${t.uuid}", reporterMsgs.size)
                            .apply()
                    }
                }
            }

            // Upsert runs after notifications. A null status is stored as open.
            db.tickets().upsert(res.data.map {
                TicketEntity(
                    uuid = it.uuid, numer = it.numer, temat = it.temat, opis = it.opis,
                    statusId = it.status?.id, statusNazwa = it.status?.nazwa,
                    statusColor = it.status?.color, statusIsOpen = it.status?.isOpen ?: true,
                    priorityNazwa = it.priority?.nazwa, priorityColor = it.priority?.color,
                    placowkaNazwa = it.placowka?.nazwa, assigneeName = it.assignee?.name,
                    assigneeId = it.assignee?.id, reporterName = it.reporterName,
                    reporterEmail = it.reporterEmail, updatedAt = it.updatedAt,
                    createdAt = it.createdAt, lastMessageAt = it.lastMessageAt,
                    closedAt = it.closedAt,
                )
            })

            // Reached only if everything above succeeded, so the cursor never moves past tickets
            // that were not stored.
            prefs.edit()
                .putString(KEY_LAST_SYNC, serverNow)
                .putStringSet("known_uuids", knownUuids)
                .apply()
            Result.success()
        } catch (e: Exception) {
            // runAttemptCount starts at 0, so attempts 0–4 retry and the attempt with count 5
            // fails.
            if (runAttemptCount < 5) Result.retry() else Result.failure()
        }
    }

    private suspend fun flushOutbox() {
        // Each pending message is sent on its own. One failure leaves that message pending without
        // stopping the rest.
        for (m in db.messages().pending()) {
            runCatching {
                val resp = api.addMessage(
                    m.ticketUuid,
                    m.body.toRequestBody("text/plain".toMediaTypeOrNull()),
                    if (m.isInternalNote) "1".toRequestBody(null) else null,
                    m.clientId?.toRequestBody(null),
                    emptyList(),
                )
                // Marked sent only when the response has a numeric "id". Otherwise the row stays
                // pending for the next run.
                resp["id"]?.toLongOrNull()?.let { db.messages().markSent(m.rowId, it) }
            }
        }
    }

    /**
     * The id comes from the uuid, so a repeated notice for the same ticket replaces the earlier
     * one.
     */
    private fun notifyNewTicket(numer: String, temat: String, uuid: String) =
        notifyTicket(context, ("new_$uuid").hashCode(), "Nowe zgłoszenie — $numer", temat.take(120), uuid)

    /**
     * The timestamp in the id gives each message notice its own slot instead of replacing the
     * last.
     */
    private fun notifyNewMessage(numer: String, preview: String, uuid: String) =
        notifyTicket(context, ("msg_${uuid}_${System.currentTimeMillis()}").hashCode(), "Nowa wiadomość — $numer", preview.take(120), uuid)

    companion object { private const val KEY_LAST_SYNC = "last_sync_iso" }
}

/**
 * Shared by the workers and the push service. A null ticketUuid opens the app without a ticket.
 */
internal fun notifyTicket(context: Context, id: Int, title: String, body: String, ticketUuid: String?) {
    val intent = Intent(context, MainActivity::class.java).apply {
        flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
        putExtra("operator_ticket_uuid", ticketUuid)
    }
    // The notification id is reused as the request code, so each notification keeps its own
    // PendingIntent and extra.
    val pending = PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
    val notif = NotificationCompat.Builder(context, context.getString(R.string.default_notification_channel_id))
        .setContentTitle(title).setContentText(body)
        .setStyle(NotificationCompat.BigTextStyle().bigText(body))
        .setSmallIcon(android.R.drawable.ic_dialog_email)
        .setAutoCancel(true)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setContentIntent(pending)
        .build()
    (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .notify(id, notif)
}
