package pl.braroria.konserwator.data.sync

import android.content.Context
import androidx.hilt.work.HiltWorker
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.first
import pl.braroria.konserwator.data.SubmissionsRepository

/**
 * Refreshes every saved submission and tells the reporter when its status or the count of others'
 * messages (the reporter's own replies are no news) changed since the last notice; a submission
 * that fails to refresh is skipped.
 */
@HiltWorker
class SubmissionsSyncWorker @AssistedInject constructor(
    @Assisted private val context: Context,
    @Assisted params: WorkerParameters,
    private val repo: SubmissionsRepository,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        for (sub in repo.all()) {
            val dto = repo.fetchDetail(sub.uuid).getOrNull() ?: continue
            val slug = dto.status?.slug
            val count = dto.messages.count { it.authorType != "reporter" }
            if (slug == sub.lastKnownStatusSlug && count == sub.lastKnownMessagesCount) continue
            val body = if (slug != sub.lastKnownStatusSlug) "Status: ${dto.status?.nazwa ?: "—"}" else "Nowa wiadomość"
            notifyTicket(context, ("sub_${sub.uuid}").hashCode(), "Zgłoszenie ${sub.numer}", body, null)
            // fetchDetail stored the new status; the notice values go onto that row.
            val fresh = repo.observe(sub.uuid).first() ?: continue
            repo.upsert(fresh.copy(lastKnownStatusSlug = slug, lastKnownMessagesCount = count))
        }
        return Result.success()
    }
}
