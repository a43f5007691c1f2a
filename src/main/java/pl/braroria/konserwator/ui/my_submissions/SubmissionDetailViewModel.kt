/*
 * Holds the detail state for the one submission named by the "uuid" saved-state argument and
 * exposes it as a read-only StateFlow. Construction starts a fetch, and marks the submission seen
 * only after that fetch finishes. sendReply posts a message and, on success, triggers another
 * refresh. All updates replace the whole value in _state.
 */
package pl.braroria.konserwator.ui.my_submissions

import androidx.lifecycle.SavedStateHandle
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

@HiltViewModel
class SubmissionDetailViewModel @Inject constructor(
    private val repo: SubmissionsRepository,
    handle: SavedStateHandle,
) : ViewModel() {

    val uuid: String = handle["uuid"] ?: ""

    private val _state = MutableStateFlow(SubmissionDetailState())
    val state: StateFlow<SubmissionDetailState> = _state.asStateFlow()

    init {
        // markSeen waits for the first fetch, whose upsert would otherwise write back the old
        // lastSeenAt.
        val firstLoad = refresh()
        viewModelScope.launch { firstLoad.join(); repo.markSeen(uuid) }
    }

    /**
     * Returns the launched Job so callers such as init can wait for the fetch to complete.
     */
    fun refresh(): Job = viewModelScope.launch {
        _state.value = _state.value.copy(loading = true, error = null)
        // Success replaces the whole state, resetting sending and error to their defaults.
        repo.fetchDetail(uuid)
            .onSuccess { _state.value = SubmissionDetailState(ticket = it, loading = false) }
            .onFailure { _state.value = _state.value.copy(loading = false, error = it.message) }
    }

    fun sendReply(body: String, onDone: () -> Unit): Job = viewModelScope.launch {
        // Blank input returns before any state change, so onDone is never called.
        if (body.isBlank()) return@launch
        _state.value = _state.value.copy(sending = true, error = null)
        repo.addMessage(uuid, body)
            .onSuccess {
                _state.value = _state.value.copy(sending = false)
                // onDone runs before the refresh is launched, and refresh is not awaited, so the
                // shown ticket may still be stale when the callback fires.
                onDone()
                refresh()
            }
            .onFailure { _state.value = _state.value.copy(sending = false, error = it.message) }
    }
}
