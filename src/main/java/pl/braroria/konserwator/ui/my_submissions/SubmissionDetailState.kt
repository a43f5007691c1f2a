/*
 * Submission detail screen state, which starts as loading with no ticket, not sending and no
 * error.
 */
package pl.braroria.konserwator.ui.my_submissions

import pl.braroria.konserwator.data.api.PublicTicketDto

data class SubmissionDetailState(
    val loading: Boolean = true,
    val ticket: PublicTicketDto? = null,
    val sending: Boolean = false,
    val error: String? = null
)
