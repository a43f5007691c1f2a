/*
 * Request body for creating a ticket, serialized with snake_case JSON keys; only reporterEmail,
 * temat and opis must be given.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Under default Json settings, properties left at their defaults (null, false) are omitted from
 * the encoded body.
 */
@Serializable
data class CreateTicketRequest(
    @SerialName("reporter_name") val reporterName: String? = null,
    @SerialName("reporter_email") val reporterEmail: String,
    @SerialName("reporter_phone") val reporterPhone: String? = null,
    val temat: String,
    val opis: String,
    @SerialName("category_id") val categoryId: Long? = null,
    @SerialName("priority_id") val priorityId: Long? = null,
    @SerialName("assign_to_me") val assignToMe: Boolean = false,
)
