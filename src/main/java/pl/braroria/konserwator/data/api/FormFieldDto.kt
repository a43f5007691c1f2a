/*
 * Holds one form field decoded from JSON; absent required means false, absent optional fields
 * null, and help_text fills helpText.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FormFieldDto(
    val id: Long,
    val key: String,
    val label: String,
    val type: String,
    val required: Boolean = false,
    val placeholder: String? = null,
    @SerialName("help_text") val helpText: String? = null,
    val options: Map<String, String>? = null,
)
