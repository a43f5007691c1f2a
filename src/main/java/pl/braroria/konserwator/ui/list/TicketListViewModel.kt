/*
 * Drives the ticket list screen by exposing the repository's ticket flows, a network status flow
 * and a ListUiState flow, and by running syncs and logout. Building the view model schedules
 * periodic sync and starts one immediate refresh. Each refresh marks the state as syncing, records
 * any ticket sync failure message, then clears the syncing flag.
 */
package pl.braroria.konserwator.ui.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import pl.braroria.konserwator.data.NetworkObserver
import pl.braroria.konserwator.data.SessionManager
import pl.braroria.konserwator.data.TicketRepository
import pl.braroria.konserwator.data.db.TicketEntity
import pl.braroria.konserwator.data.sync.SyncScheduler

@HiltViewModel
class TicketListViewModel @Inject constructor(
    private val repo: TicketRepository,
    val session: SessionManager,
    private val sync: SyncScheduler,
    net: NetworkObserver
) : ViewModel() {

    private val _ui = MutableStateFlow(ListUiState())
    val ui: StateFlow<ListUiState> = _ui.asStateFlow()

    val tickets: Flow<List<TicketEntity>> = repo.observeTickets()
    val onlineFlow: Flow<Boolean> = net.online()
    /**
     * session.userId is read once, when the view model is built.
     */
    val myTickets: Flow<List<TicketEntity>> = repo.observeMyTickets(session.userId)

    init {
        sync.schedulePeriodic()
        // Initial sync so the list populates on first launch
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _ui.value = _ui.value.copy(syncing = true, error = null)
            // A failed ticket sync leaves its message in error until the next refresh clears it.
            repo.syncTickets().onFailure { _ui.value = _ui.value.copy(error = it.message) }
            runCatching { repo.syncDictionaries() } // best-effort, ignore errors
            // This reset runs after both syncs finish, whether or not either failed.
            _ui.value = _ui.value.copy(syncing = false)
        }
    }

    fun toggleMine() {
        _ui.value = _ui.value.copy(onlyMine = !_ui.value.onlyMine)
    }

    fun logout(onLoggedOut: () -> Unit) {
        viewModelScope.launch {
            session.clear()
            sync.cancelAll()
            onLoggedOut()
        }
    }
}
