/*
 * Immutable UI state for the public form screen, starting in a loading state with empty category
 * and field lists.
 */
package pl.braroria.konserwator.ui.public_form

import pl.braroria.konserwator.data.api.CategoryDto
import pl.braroria.konserwator.data.api.FormFieldDto

data class PublicFormState(
    val isLoading: Boolean = true,
    val categories: List<CategoryDto> = emptyList(),
    val formFields: List<FormFieldDto> = emptyList(),
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val number: String? = null,
    val publicUrl: String? = null,
)
