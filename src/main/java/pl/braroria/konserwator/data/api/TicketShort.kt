/*
 * Describes one ticket as the API returns it, with its status, priority, category, placowka and
 * assignee as nested objects that may each be null.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TicketShort(
    val id: Long,
    val uuid: String,
    val numer: String,
    val temat: String,
    val opis: String,
    val status: StatusDto?,
    val priority: PriorityDto?,
    val category: CategoryDto?,
    val placowka: PlacowkaDto?,
    val assignee: OperatorDto?,
    @SerialName("reporter_name") val reporterName: String? = null,
    @SerialName("reporter_email") val reporterEmail: String,
    @SerialName("reporter_phone") val reporterPhone: String? = null,
    @SerialName("custom_data") val customData: Map<String, String?>? = null,
    @SerialName("closed_at") val closedAt: String? = null,
    @SerialName("last_message_at") val lastMessageAt: String? = null,
    @SerialName("created_at") val createdAt: String,
    @SerialName("updated_at") val updatedAt: String
)
