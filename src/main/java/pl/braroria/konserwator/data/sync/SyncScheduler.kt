/*
 * Schedules and cancels the operator's periodic SyncWorker, and holds the helper that both
 * schedulers share. Work is unique by name, so repeated scheduling calls never stack duplicate
 * workers.
 */
package pl.braroria.konserwator.data.sync

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import javax.inject.Singleton

/** Schedules the operator's background sync (SyncWorker). */
@Singleton
class SyncScheduler @Inject constructor(@ApplicationContext private val context: Context) {
    fun schedulePeriodic() = enqueuePeriodic(context, NAME, SyncWorker::class.java)

    fun cancelAll() {
        // Cancels only the operator work; the submissions work, under its own name, keeps running.
        WorkManager.getInstance(context).cancelUniqueWork(NAME)
    }

    private companion object { const val NAME = "operator-sync" }
}

/** Unique periodic work that runs only with a network; a work already scheduled is kept. */
internal fun enqueuePeriodic(context: Context, name: String, worker: Class<out ListenableWorker>) {
    // 15 minutes is the shortest period WorkManager allows for periodic work.
    val request = PeriodicWorkRequest.Builder(worker, 15, TimeUnit.MINUTES)
        .setConstraints(Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build())
        .build()
    // KEEP leaves any existing schedule and its timing untouched, so repeated calls do not reset
    // the period.
    WorkManager.getInstance(context).enqueueUniquePeriodicWork(name, ExistingPeriodicWorkPolicy.KEEP, request)
}
