/*
 * Binds the my-submissions screen to navigation: Back pops this entry, and opening an item pushes
 * "my/<id>" above this screen, with the id supplied by the screen.
 */
package pl.braroria.konserwator

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import pl.braroria.konserwator.ui.my_submissions.MySubmissionsScreen

class MySubmissionsRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        MySubmissionsScreen(
            onBack = { nav.popBackStack() },
            onOpen = { nav.navigate("my/$it") },
        )
    }
}
