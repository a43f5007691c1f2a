/*
 * Ticket list screen state: sync progress, last sync error and the mine-only filter flag.
 */
package pl.braroria.konserwator.ui.list

data class ListUiState(
    val syncing: Boolean = false,
    val error: String? = null,
    val onlyMine: Boolean = false
)
