/*
 * Serializable response that pairs one TicketShort with a MessageDto list.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class TicketDetailResponse(
    val ticket: TicketShort,
    val messages: List<MessageDto>,
)
