/*
 * Gives the reporter's submissions refresh its own unique work name, so it is scheduled
 * independently of the operator sync.
 */
package pl.braroria.konserwator.data.sync

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** Schedules the refresh of the reporter's saved submissions (SubmissionsSyncWorker). */
@Singleton
class SubmissionsSyncScheduler @Inject constructor(@ApplicationContext private val context: Context) {
    /**
     * Follows the shared enqueuePeriodic rules: a 15-minute period, a network requirement, and the
     * KEEP policy.
     */
    fun schedulePeriodic() = enqueuePeriodic(context, "submissions-sync", SubmissionsSyncWorker::class.java)
}
