/*
 * Serializable payload pairing categories with the JSON key form_fields, read into formFields.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PublicDictionariesResponse(
    val categories: List<CategoryDto>,
    @SerialName("form_fields") val formFields: List<FormFieldDto>,
)
