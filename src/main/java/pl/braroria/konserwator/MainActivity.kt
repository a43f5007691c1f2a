/*
 * Single activity that receives the injected session and version-checker services, asks for
 * notification permission on Android 13 and later, then sets edge-to-edge Compose content wrapped
 * in the app theme.
 */
package pl.braroria.konserwator

import android.Manifest
import android.os.Build
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowCompat
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import pl.braroria.konserwator.data.AppVersionChecker
import pl.braroria.konserwator.data.SessionManager
import pl.braroria.konserwator.ui.theme.KonsTheme

@AndroidEntryPoint(ComponentActivity::class)
class MainActivity : Hilt_MainActivity() {

    @Inject lateinit var session: SessionManager
    @Inject lateinit var versionChecker: AppVersionChecker

    /**
     * Registered in a field initializer because result launchers must be registered before the
     * activity starts; the grant result is not acted on here.
     */
    private val notifPermission: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Content draws behind the system bars, so screens must apply window insets themselves.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            notifPermission.launch(Manifest.permission.POST_NOTIFICATIONS)
        }

        setContent {
            KonsTheme {
                MainActivityContent(this@MainActivity)
            }
        }
    }
}
