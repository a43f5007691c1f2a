/*
 * Backs a ticket detail screen by exposing the ticket, its messages, dictionary state and
 * connectivity as flows, and by running edits as coroutines in viewModelScope. Each edit sets busy
 * around one repository call and writes any failure message into err. Construction itself starts
 * the dictionary load and the detail fetch.
 */
package pl.braroria.konserwator.ui.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import pl.braroria.konserwator.data.DictionaryRepository
import pl.braroria.konserwator.data.NetworkObserver
import pl.braroria.konserwator.data.SessionManager
import pl.braroria.konserwator.data.TicketRepository
import pl.braroria.konserwator.data.api.DictionariesResponse
import pl.braroria.konserwator.data.api.UpdateTicketRequest
import pl.braroria.konserwator.data.db.MessageEntity
import pl.braroria.konserwator.data.db.TicketEntity

@HiltViewModel
class TicketDetailViewModel @Inject constructor(
    private val repo: TicketRepository,
    val session: SessionManager,
    private val dictionaries: DictionaryRepository,
    private val net: NetworkObserver,
    handle: SavedStateHandle,
) : ViewModel() {

    /**
     * Read once from saved state; every flow and repository call below is keyed by this value.
     */
    val uuid: String = handle["uuid"] ?: ""

    /** Observable ticket from the repository */
    val ticket: Flow<TicketEntity?> = repo.observeTicket(uuid)

    /** Messages of the ticket */
    val messages: Flow<List<MessageEntity>> = repo.observeMessages(uuid)

    /** Dictionaries state, including the statuses list */
    val statusesFlow: StateFlow<DictionariesResponse?> = dictionaries.state

    val onlineFlow: Flow<Boolean> = net.online()

    /**
     * One flag is shared by every edit method, and each resets it to false when its own call ends.
     */
    private val _busy = MutableStateFlow(false)
    val busy = _busy.asStateFlow()

    /**
     * Holds the latest failure message, which may itself be null; nothing in this class clears it.
     */
    private val _err = MutableStateFlow<String?>(null)
    val err = _err.asStateFlow()

    init {
        viewModelScope.launch { dictionaries.load() }
        refresh()
    }

    /** Fetches the ticket detail; a failure is reported through [err]. */
    fun refresh() = viewModelScope.launch {
        // runCatching is needed because fetchDetail failures arrive as thrown exceptions, whereas
        // updateTicket and sendMessage return a Result handled with onFailure.
        runCatching { repo.fetchDetail(uuid) }.exceptionOrNull()?.let { _err.value = it.message }
    }

    fun assignToMe() = viewModelScope.launch {
        _busy.value = true
        repo.updateTicket(uuid, UpdateTicketRequest(assignedTo = session.userId))
            .onFailure { _err.value = it.message }
        _busy.value = false
    }

    fun changeStatus(statusId: Long) = viewModelScope.launch {
        _busy.value = true
        repo.updateTicket(uuid, UpdateTicketRequest(statusId = statusId))
            .onFailure { _err.value = it.message }
        _busy.value = false
    }

    fun sendReply(body: String, internal: Boolean, attachments: List<File>, onDone: () -> Unit) =
        viewModelScope.launch {
            // With nothing to send, it returns before busy is touched and without calling onDone.
            if (body.isBlank() && attachments.isEmpty()) return@launch
            _busy.value = true
            repo.sendMessage(uuid, body, isInternalNote = internal, attachments = attachments, currentUserName = session.userName ?: "—")
                .onFailure { _err.value = it.message }
            _busy.value = false
            // Called after both success and failure, once busy is already false.
            onDone()
        }
}
