/*
 * Backs the public ticket form by holding all screen data in one state flow. On creation it loads
 * categories and form fields from the API. submit sends the ticket, tries to store it locally,
 * schedules periodic sync and publishes the returned number and public URL. Every update copies
 * the current state, so a field set by one path stays until another path overwrites it.
 */
package pl.braroria.konserwator.ui.public_form

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import pl.braroria.konserwator.data.SubmissionsRepository
import pl.braroria.konserwator.data.api.KonsApi
import pl.braroria.konserwator.data.api.PublicCreateTicketRequest
import pl.braroria.konserwator.data.sync.SubmissionsSyncScheduler

@HiltViewModel
class PublicFormViewModel @Inject constructor(
    private val api: KonsApi,
    private val submissions: SubmissionsRepository,
    private val sync: SubmissionsSyncScheduler,
) : ViewModel() {
    private val _state = MutableStateFlow(PublicFormState())
    val state: StateFlow<PublicFormState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            runCatching { api.publicDictionaries() }.fold(
                onSuccess = {
                    _state.value = _state.value.copy(
                        isLoading = false,
                        categories = it.categories,
                        formFields = it.formFields,
                    )
                },
                onFailure = { _state.value = _state.value.copy(isLoading = false, error = it.message) },
            )
        }
    }

    /**
     * Sets isSubmitting and clears any earlier error before the call, so the form reflects only
     * this attempt. The Job is returned so callers can wait for the submit to finish or cancel it.
     */
    fun submit(req: PublicCreateTicketRequest): Job = viewModelScope.launch {
        _state.value = _state.value.copy(isSubmitting = true, error = null)
        runCatching { api.publicCreateTicket(req) }.fold(
            onSuccess = { resp ->
                // A failure to store the submission locally does not fail the submit itself
                runCatching { submissions.saveAfterCreate(resp, req.temat, req.reporterEmail) }
                sync.schedulePeriodic()
                _state.value = _state.value.copy(isSubmitting = false, number = resp.numer, publicUrl = resp.publicUrl)
            },
            onFailure = { _state.value = _state.value.copy(isSubmitting = false, error = it.message ?: "Błąd wysyłki") },
        )
    }

    /**
     * Clears only the result and error, keeping the loaded categories, formFields and isLoading,
     * so the form can be filled in again without reloading dictionaries.
     */
    fun reset() { _state.value = _state.value.copy(number = null, publicUrl = null, error = null) }
}
