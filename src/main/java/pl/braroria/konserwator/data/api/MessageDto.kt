/*
 * One ticket message as the server sends it. Fields with defaults may be missing from the JSON,
 * while id, authorType, body and createdAt are required, so a message without them fails to
 * decode.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MessageDto(
    val id: Long,
    @SerialName("client_id") val clientId: String? = null,
    @SerialName("author_type") val authorType: String,
    @SerialName("author_name") val authorName: String? = null,
    @SerialName("author_id") val authorId: Long? = null,
    val body: String,
    @SerialName("is_internal_note") val isInternalNote: Boolean = false,
    @SerialName("created_at") val createdAt: String,
    val attachments: List<AttachmentDto> = emptyList(),
)
