/*
 * Serializable status record; when JSON omits is_open or is_closed, they default to open and not
 * closed.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StatusDto(
    val id: Long,
    val slug: String,
    val nazwa: String,
    val color: String,
    @SerialName("is_open") val isOpen: Boolean = true,
    @SerialName("is_closed") val isClosed: Boolean = false,
)
