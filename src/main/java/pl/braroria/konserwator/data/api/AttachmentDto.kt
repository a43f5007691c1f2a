/*
 * Serializable attachment record; a missing mime field is decoded as null through its default
 * value.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class AttachmentDto(
    val id: Long,
    val name: String,
    val url: String,
    val size: Long,
    val mime: String? = null,
)
