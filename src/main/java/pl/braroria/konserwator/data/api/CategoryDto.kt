/*
 * Serializable category record where id and nazwa are required, while an absent slug decodes as
 * null.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class CategoryDto(
    val id: Long,
    val slug: String? = null,
    val nazwa: String,
)
