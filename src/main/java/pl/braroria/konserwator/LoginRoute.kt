/*
 * Hosts the login screen as a navigation destination; after a successful login it opens "list" and
 * pops the whole back stack, so Back cannot reopen login.
 */
package pl.braroria.konserwator

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import pl.braroria.konserwator.ui.auth.LoginScreen

class LoginRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        LoginScreen(
            onLoggedIn = {
                nav.navigate("list") { popUpTo(0) }
            },
        )
    }
}
