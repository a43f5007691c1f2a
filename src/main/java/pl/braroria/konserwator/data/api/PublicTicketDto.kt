package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The reporter's view of a ticket, reached with its public token.
 */
@Serializable
data class PublicTicketDto(
    val uuid: String,
    val numer: String,
    val temat: String,
    val opis: String,
    val status: PublicTicketStatus? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val messages: List<PublicTicketMessage> = emptyList(),
)
