/*
 * Decodes an attachment name plus an optional size, null when absent.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PublicAttachment(
    val name: String,
    val size: Long? = null,
)
