/*
 * Adapts the ticket/{uuid} destination to TicketDetailScreen: it takes the ticket id from the
 * back-stack arguments, and Back pops the stack.
 */
package pl.braroria.konserwator

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import pl.braroria.konserwator.ui.detail.TicketDetailScreen

class TicketDetailRoute(
    private val nav: NavHostController,
) {
    @Composable
    operator fun invoke(scope: AnimatedContentScope, backStack: NavBackStackEntry) {
        // With no "uuid" argument, nothing is drawn rather than failing.
        val uuid = backStack.arguments?.getString("uuid") ?: return
        // After a ticket is created, popping leads to the list, because the new-ticket form was
        // removed from the stack.
        TicketDetailScreen(uuid = uuid, onBack = { nav.popBackStack() })
    }
}
