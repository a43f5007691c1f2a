/*
 * Serializable operator record whose email decodes as null when absent from input.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class OperatorDto(
    val id: Long,
    val name: String,
    val email: String? = null,
)
