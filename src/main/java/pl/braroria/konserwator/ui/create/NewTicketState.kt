/*
 * Holds one ticket-creation attempt's status: progress flag, failure message, created identifier.
 */
package pl.braroria.konserwator.ui.create

data class NewTicketState(
    val saving: Boolean = false,
    val error: String? = null,
    val createdUuid: String? = null,
)
