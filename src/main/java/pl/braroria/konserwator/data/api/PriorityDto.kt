/*
 * Decodes a priority via kotlinx.serialization; slaHours reads the JSON key sla_hours and is null
 * when missing.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PriorityDto(
    val id: Long,
    val nazwa: String,
    val color: String,
    @SerialName("sla_hours") val slaHours: Int? = null,
)
