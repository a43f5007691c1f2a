/*
 * Holds a decoded ticket-list response: the short ticket records and the server time string, read
 * from the JSON key server_time.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketsResponse(
    val data: List<TicketShort>,
    @SerialName("server_time")
    val serverTime: String
)
