/*
 * Decodes a JSON object into ok, numer, uuid and two snake_case keys; with no defaults, every key
 * is required.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublicCreateTicketResponse(
    val ok: Boolean,
    val numer: String,
    val uuid: String,
    @SerialName("public_token") val publicToken: String,
    @SerialName("public_url") val publicUrl: String,
)
