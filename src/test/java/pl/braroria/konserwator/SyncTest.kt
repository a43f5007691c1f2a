/*
 * Tests the background work: the operator SyncWorker, the SubmissionsSyncWorker, the unique
 * periodic work the app enqueues, the notifications these post, and KonsFcmService's push
 * handling. A worker is either built through the app's HiltWorkerFactory and run once, or the
 * scheduled work is released through WorkManager's test driver. Notifications are read from the
 * shadow NotificationManager, mostly as a set of titles. The operator sync cursor is read from the
 * "kons-sync" shared preferences.
 */
package pl.braroria.konserwator

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.ListenableWorker
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pl.braroria.konserwator.data.SubmissionsRepository
import pl.braroria.konserwator.data.db.MessageEntity
import pl.braroria.konserwator.data.fcm.KonsFcmService
import pl.braroria.konserwator.data.sync.SubmissionsSyncScheduler
import pl.braroria.konserwator.data.sync.SubmissionsSyncWorker
import pl.braroria.konserwator.data.sync.SyncWorker
import pl.braroria.konserwator.di.AppModule

@RunWith(AndroidJUnit4::class)
class SyncTest : AppHarness() {
    private val notificationManager get() = app.getSystemService(NotificationManager::class.java)!!
    private val notifications get() = shadowOf(notificationManager)
    /**
     * As a set, this can't tell one notification from two with the same title. Where the count
     * matters, the test checks it on allNotifications.
     */
    private val titles get() = notifications.allNotifications.map { it.extras.getString(Notification.EXTRA_TITLE) }.toSet()
    private val cursor get() = app.getSharedPreferences("kons-sync", Context.MODE_PRIVATE).getString("last_sync_iso", null)
    private val first get() = stub.tickets.values.first()

    /** One run of the worker, made by the app's HiltWorkerFactory. */
    private inline fun <reified W : ListenableWorker> run(attempt: Int = 0): ListenableWorker.Result = runBlocking {
        // startWork().get() blocks until the worker's result. setRunAttemptCount lets a test act
        // as a later retry.
        TestListenableWorkerBuilder<W>(app).setWorkerFactory(app.workerFactory).setRunAttemptCount(attempt).build().startWork().get()
    }

    private fun runSync(attempt: Int = 0) = run<SyncWorker>(attempt)

    /** Lets WorkManager run the unique periodic work now, as its period and constraints would. */
    private fun runScheduled(name: String) {
        // single() fails the test unless exactly one work item carries this name.
        val id = WorkManager.getInstance(app).getWorkInfosForUniqueWork(name).get().single().id
        WorkManagerTestInitHelper.getTestDriver(app)!!.run { setAllConstraintsMet(id); setPeriodDelayMet(id) }
    }

    @Test
    fun scheduledSyncNotifiesAndTappingOpensTheTicket() {
        // The login is what enqueues "operator-sync". Closing the activity leaves the work
        // scheduled.
        login(manager).close()
        runScheduled("operator-sync")
        until { titles == setOf("Nowe zgłoszenie — ZG/0001") }
        // The notification's tap intent carries the ticket's uuid. Launching it opens that
        // ticket's detail.
        val tap = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        assertEquals(first.uuid, tap.getStringExtra("operator_ticket_uuid"))
        launch(tap)
        waitForText("Zgłaszający: Ewa Nowak <rodzic@konserwator.test>")
    }

    @Test
    fun laterSyncNotifiesOnlyNewTicketsAndNewReporterMessages() {
        signIn(manager)
        // The first run notifies the ticket the stub already held.
        assertEquals(ListenableWorker.Result.success(), runSync())
        assertEquals(setOf("Nowe zgłoszenie — ZG/0001"), titles)

        notificationManager.cancelAll()
        stub.createTicket("Nie działa dzwonek", "Opis", "a@konserwator.test", null, null, null, null)
        stub.addMessage(first.uuid, "reporter", "Ewa Nowak", null, "Jest gorzej", false, null, emptyList())
        runSync()
        // The second run notifies only what came after the first: the new ticket and the
        // reporter's message.
        assertEquals(setOf("Nowe zgłoszenie — ZG/0002", "Nowa wiadomość — ZG/0001"), titles)

        notificationManager.cancelAll()
        // A staff member's message (author type "user") gives no notification.
        stub.addMessage(first.uuid, "user", operator.name, operator.id, "Jadę", false, null, emptyList())
        runSync()
        assertTrue(titles.isEmpty())
    }

    @Test
    fun failingRunKeepsCursorAndRetriesBelowFiveAttempts() {
        signIn(manager)
        runSync()
        val kept = cursor!!
        // The stub never issued this token, so each request in the run fails.
        session.saveSession("wygasly", manager.id, manager.name, manager.roles)
        // Runs at attempt 4 ask for a retry and runs at attempt 5 give up, and neither moves the
        // cursor.
        assertEquals(ListenableWorker.Result.retry(), runSync(attempt = 4))
        assertEquals(ListenableWorker.Result.failure(), runSync(attempt = 5))
        assertEquals(kept, cursor)
    }

    @Test
    fun pendingOutboxMessageIsSentAndMarked() = runBlocking {
        signIn(manager)
        val db = AppModule.db(app)
        // A local message queued for sending under client id "c-1".
        val row = db.messages().insertLocal(
            MessageEntity(clientId = "c-1", ticketUuid = first.uuid, authorType = "user", authorName = manager.name,
                authorId = null, body = "Z kolejki", createdAt = "2026-01-01T10:00:00.000Z", pendingSend = true)
        )
        runSync()
        val sent = stub.messages.getValue(first.uuid).last()
        assertEquals("Z kolejki" to "c-1", sent.body to sent.clientId)
        // After the send, the row is no longer pending and holds the id the server gave the
        // message.
        val stored = db.messages().observe(first.uuid).first().single { it.rowId == row }
        assertFalse(stored.pendingSend)
        assertEquals(sent.id, stored.serverId)
    }

    @Test
    fun submissionsSyncNotifiesAChangeOnce() {
        val db = AppModule.submissionsDb(app)
        val sent = report("Klamka")
        // The status is unchanged since the save, so the first run posts nothing.
        run<SubmissionsSyncWorker>()
        assertTrue(titles.isEmpty())

        stub.change(sent.uuid) { it.copy(status = stub.statuses[1]) }
        SubmissionsSyncScheduler(app).schedulePeriodic()
        runScheduled("submissions-sync")
        // The run is done once the row records the new status "w_toku".
        until { runBlocking { db.submissions().get(sent.uuid) }!!.lastKnownStatusSlug == "w_toku" }
        assertEquals(setOf("Zgłoszenie ZG/0002"), titles)
        assertEquals("Status: W toku", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
        run<SubmissionsSyncWorker>()
        // A further run with the same status doesn't notify again.
        assertEquals(1, notifications.allNotifications.size)
    }

    @Test
    fun submissionsSyncSkipsTheReportersOwnReplyButNotesStaffReply() {
        val sent = report("Klamka")
        // The reporter's own reply, sent through the repository, must not count as news.
        runBlocking { SubmissionsRepository(api, AppModule.submissionsDb(app)).addMessage(sent.uuid, "Dziękuję").getOrThrow() }
        run<SubmissionsSyncWorker>()
        assertTrue(titles.isEmpty())

        stub.addMessage(sent.uuid, "user", operator.name, operator.id, "Będę jutro", false, null, emptyList())
        run<SubmissionsSyncWorker>()
        // A staff reply notifies with the text "Nowa wiadomość".
        assertEquals("Nowa wiadomość", notifications.allNotifications.single().extras.getString(Notification.EXTRA_TEXT))
    }

    @Test
    fun pushRegistersTokenForOperatorAndShowsMessage() {
        signIn(manager)
        val service = Robolectric.buildService(KonsFcmService::class.java).create().get()
        service.onNewToken("token-1")
        // The token is registered asynchronously, so the test polls the stub's devices.
        until { stub.devices.any { it.fcmToken == "token-1" } }

        // The push's data keys are put in a Bundle, as RemoteMessage reads them.
        service.onMessageReceived(RemoteMessage(Bundle().apply {
            putString("ticket_uuid", first.uuid)
            putString("title", "Nowa wiadomość — ZG/0001")
            putString("body", "Jest gorzej")
        }))
        val shown = notifications.allNotifications.single()
        assertEquals("Nowa wiadomość — ZG/0001", shown.extras.getString(Notification.EXTRA_TITLE))
        assertEquals(first.uuid, shadowOf(shown.contentIntent).savedIntent.getStringExtra("operator_ticket_uuid"))
    }

    @Test
    fun newTokenWithoutSessionRegistersNothing() {
        Robolectric.buildService(KonsFcmService::class.java).create().get().onNewToken("token-2")
        // With no session, there is no completion to wait for. The pause gives any stray request
        // time to reach the stub.
        Thread.sleep(300)
        assertTrue(stub.takeRequests().none { it.path!!.endsWith("devices/register") })
    }
}
