/*
 * Serializable record with id and nazwa; typ decodes as null when absent.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PlacowkaDto(
    val id: Long,
    val nazwa: String,
    val typ: String? = null,
)
