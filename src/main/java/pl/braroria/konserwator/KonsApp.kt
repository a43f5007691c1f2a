/*
 * Sets up the application process. The Hilt-generated base class injects the worker factory, and
 * WorkManager reads it through the Configuration.Provider hook when it first starts on demand.
 * onCreate registers one high-importance notification channel, whose id and name come from string
 * resources.
 */
package pl.braroria.konserwator

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import androidx.hilt.work.HiltWorkerFactory
import androidx.work.Configuration
import dagger.hilt.android.HiltAndroidApp
import javax.inject.Inject

@HiltAndroidApp(Application::class)
class KonsApp : Hilt_KonsApp(), Configuration.Provider {

    /**
     * Hilt fills this during super.onCreate(). Any read of workManagerConfiguration before then
     * would throw, because the property is still uninitialised.
     */
    @Inject lateinit var workerFactory: HiltWorkerFactory

    /** WorkManager starts on demand with this configuration, so @HiltWorker workers get their dependencies. */
    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().setWorkerFactory(workerFactory).build()

    override fun onCreate() {
        // Creating a channel with an id that already exists only updates its name, so running this
        // on every process start is harmless.
        super.onCreate()
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(
            NotificationChannel(
                getString(R.string.default_notification_channel_id),
                getString(R.string.default_notification_channel_name),
                NotificationManager.IMPORTANCE_HIGH,
            )
        )
    }
}
