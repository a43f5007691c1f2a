package pl.braroria.konserwator

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import pl.braroria.konserwator.ui.create.NewTicketScreen

class NewTicketRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // The created ticket takes the form's place, so Back from it returns to the list.
        NewTicketScreen(
            onCancel = { nav.popBackStack() },
            onCreated = { uuid -> nav.navigate("ticket/$uuid") { popUpTo("new") { inclusive = true } } },
        )
    }
}
