/*
 * Builds the navigation graph and the app-wide overlays drawn over it. SessionManager cannot be
 * observed, so the token is copied into Compose state and read again whenever the back-stack entry
 * changes. Each new token value starts an update check, which may fill the update state and so
 * show the dialog. Ticket ids from notifications are handled both for the intent that launched the
 * activity and for intents delivered later, and they open a ticket only while a token exists.
 */
package pl.braroria.konserwator

import android.content.Intent
import android.net.Uri
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.core.util.Consumer
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import pl.braroria.konserwator.data.UpdateCheck

/** The app's navigation: the public side without a session, the operator's list with one. */
@Composable
fun MainActivityContent(activity: MainActivity) {
    val nav = rememberNavController()
    // This is only the initial value; the entry-keyed effect below keeps it current.
    val token = remember { mutableStateOf(activity.session.token) }
    val update = remember { mutableStateOf<UpdateCheck?>(null) }
    val entry by nav.currentBackStackEntryAsState()

    // Login and logout change the destination, so the token is read again on each one.
    LaunchedEffect(entry) { token.value = activity.session.token }
    // Keyed on the token, so logging in or out runs the check again; checkForUpdate gets the
    // update state to fill.
    LaunchedEffect(token.value) { checkForUpdate(token, activity, update) }

    // A null or blank token counts as logged out, so the app starts on the public form; any other
    // token starts on the operator's list.
    NavHost(nav, startDestination = if (activity.session.token.isNullOrBlank()) "public" else "list") {
        // Each route object is created inside its destination and invoked with that destination's
        // animation scope and back-stack entry.
        composable("public") { PublicFormRoute(nav)(this, it) }
        composable("login") { LoginRoute(nav)(this, it) }
        composable("list") { TicketListRoute(nav)(this, it) }
        // The {uuid} segment becomes the "uuid" argument that TicketDetailRoute reads, and
        // notification taps navigate to this route.
        composable("ticket/{uuid}") { TicketDetailRoute(nav)(this, it) }
        composable("new") { NewTicketRoute(nav)(this, it) }
        composable("my") { MySubmissionsRoute(nav)(this, it) }
        composable("my/{uuid}") { SubmissionDetailRoute(nav)(this, it) }
    }

    // A tapped notification names its ticket; it opens only for a logged-in operator.
    DisposableEffect(activity) {
        // The same listener serves the launching intent and later new intents, so a tap that
        // starts the app and a tap while it runs behave alike.
        val open = Consumer<Intent> { intent ->
            val uuid = intent.getStringExtra("operator_ticket_uuid")
            // With no session, the extra is neither used nor removed.
            if (uuid != null && !activity.session.token.isNullOrBlank()) {
                nav.navigate("ticket/$uuid")
                // Taken once, so recreating the activity does not open the ticket again.
                intent.removeExtra("operator_ticket_uuid")
            }
        }
        // The current intent is checked at once, which covers a launch straight from a
        // notification.
        open.accept(activity.intent)
        activity.addOnNewIntentListener(open)
        // Removing the listener on dispose stops a disposed composition from navigating with its
        // old controller.
        onDispose { activity.removeOnNewIntentListener(open) }
    }

    // A non-null check result shows the dialog, and setting it back to null hides it.
    update.value?.let { u ->
        AlertDialog(
            // A mandatory update cannot be dismissed.
            onDismissRequest = { if (!u.mandatory) update.value = null },
            title = { Text("Dostępna wersja ${u.server}") },
            text = {
                Text(
                    if (u.mandatory) "Wersja ${u.current} nie jest już obsługiwana. Zaktualizuj aplikację."
                    else "Zainstalowana wersja: ${u.current}."
                )
            },
            confirmButton = {
                TextButton(onClick = { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(u.apkUrl))) }) {
                    // Opens apkUrl with ACTION_VIEW, so whichever app handles the link does the
                    // download; the dialog stays open.
                    Text("Pobierz")
                }
            },
            dismissButton = if (u.mandatory) null else {
                { TextButton(onClick = { update.value = null }) { Text("Później") } }
            },
        )
    }
}
