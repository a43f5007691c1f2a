/*
 * Holds the JSON body for creating a ticket, in which only reporterEmail, temat and opis are
 * required.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Reporter and category fields use snake_case JSON keys, while temat, opis and custom keep their
 * property names as keys.
 */
@Serializable
data class PublicCreateTicketRequest(
    @SerialName("reporter_name") val reporterName:  String? = null,
    @SerialName("reporter_email") val reporterEmail: String,
    @SerialName("reporter_phone") val reporterPhone: String? = null,
    @SerialName("category_id") val categoryId: Long? = null,
    val temat:       String,
    val opis:        String,
    val custom:      Map<String, String>? = null
)
