/*
 * Wires the ticket list to navigation: a ticket opens "ticket/<uuid>", onNewTicket opens "new",
 * and logout goes to "public" after clearing the whole back stack, so Back cannot reach the list.
 */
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
        TicketListScreen(
            onTicketClick = { uuid -> nav.navigate("ticket/$uuid") },
            onNewTicket = { nav.navigate("new") },
            onLogout = { nav.navigate("public") { popUpTo(0) } },
        )
    }
}
