/*
 * Decodes a ticket status from JSON via kotlinx.serialization.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing is_open defaults to true and a missing is_closed to false, and each flag is decoded on
 * its own.
 */
@Serializable
data class PublicTicketStatus(
    val slug: String,
    val nazwa: String,
    val color: String? = null,
    @SerialName("is_open") val isOpen: Boolean = true,
    @SerialName("is_closed") val isClosed: Boolean = false,
)
