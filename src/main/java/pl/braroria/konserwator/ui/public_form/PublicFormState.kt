package pl.braroria.konserwator.ui.public_form

import pl.braroria.konserwator.data.api.CategoryDto
import pl.braroria.konserwator.data.api.FormFieldDto

/**
 * A new state counts as loading the dictionaries; created values stay null until set.
 */
data class PublicFormState(
    val loadingDict: Boolean = true,
    val categories: List<CategoryDto> = emptyList(),
    val formFields: List<FormFieldDto> = emptyList(),
    val submitting: Boolean = false,
    val error: String? = null,
    val createdNumer: String? = null,
    val createdUrl: String? = null,
)
