/*
 * Entry point for the public form screen: its two callbacks push "login" or "my" onto the back
 * stack without popping anything, so Back returns here from either.
 */
package pl.braroria.konserwator

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import pl.braroria.konserwator.ui.public_form.PublicFormScreen

class PublicFormRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        PublicFormScreen(
            onAdminLogin = { nav.navigate("login") },
            onMySubmissions = { nav.navigate("my") },
        )
    }
}
