/*
 * Decodes one ticket message from JSON via kotlinx.serialization, renaming the snake_case keys to
 * properties.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing author_name becomes null, and missing attachments become an empty list.
 */
@Serializable
data class PublicTicketMessage(
    val id: Long,
    @SerialName("author_type") val authorType: String,
    @SerialName("author_name") val authorName: String? = null,
    val body: String,
    @SerialName("created_at") val createdAt: String,
    val attachments: List<PublicAttachment> = emptyList(),
)
