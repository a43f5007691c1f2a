package pl.braroria.konserwator

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import pl.braroria.konserwator.ui.list.TicketListScreen

class TicketListRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Logout clears the whole stack, so Back cannot reopen the list afterwards.
        TicketListScreen(
            onOpen = { uuid -> nav.navigate("ticket/$uuid") },
            onCreate = { nav.navigate("new") },
            onLogout = { nav.navigate("public") { popUpTo(0) } },
        )
    }
}
