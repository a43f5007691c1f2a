/*
 * Backs the new-ticket form: construction starts a dictionary load whose results are exposed
 * through dictState, and submit posts a create request, moving ui through saving to either the
 * created uuid or an error.
 */
package pl.braroria.konserwator.ui.create

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import pl.braroria.konserwator.data.DictionaryRepository
import pl.braroria.konserwator.data.api.CreateTicketRequest
import pl.braroria.konserwator.data.api.DictionariesResponse
import pl.braroria.konserwator.data.api.KonsApi

@HiltViewModel
class NewTicketViewModel @Inject constructor(
    private val api: KonsApi,
    private val dict: DictionaryRepository,
) : ViewModel() {

    private val _ui = MutableStateFlow(NewTicketState())
    val ui: StateFlow<NewTicketState> = _ui.asStateFlow()

    val dictState: StateFlow<DictionariesResponse?> = dict.state

    init {
        viewModelScope.launch { dict.load() }
    }

    fun submit(req: CreateTicketRequest): Job = viewModelScope.launch {
        // Replacing the whole state clears any earlier error or uuid before the request runs.
        _ui.value = NewTicketState(saving = true)
        // Any thrown exception becomes an error state, and a null exception message falls back to
        // a fixed text.
        runCatching { api.createTicket(req) }
            .onSuccess { _ui.value = NewTicketState(createdUuid = it.uuid) }
            .onFailure { _ui.value = NewTicketState(error = it.message ?: "Błąd zapisu") }
    }
}
