/*
 * Exposes the stored submissions as a flow and re-fetches each one's detail by its uuid, one after
 * another within a single coroutine.
 */
package pl.braroria.konserwator.ui.my_submissions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pl.braroria.konserwator.data.SubmissionsRepository
import pl.braroria.konserwator.data.db.SubmissionEntity

@HiltViewModel
class MySubmissionsViewModel @Inject constructor(
    private val repo: SubmissionsRepository
) : ViewModel() {

    val submissions: Flow<List<SubmissionEntity>> = repo.observeAll()

    /** Refreshes the detail of every stored submission, ignoring individual failures. */
    fun refreshAll(): Job = viewModelScope.launch {
        // Fetches run in sequence, in the order repo.all() returns, and the returned Job lets
        // callers wait for or cancel the whole pass.
        repo.all().forEach { e ->
            runCatching { repo.fetchDetail(e.uuid) }
        }
    }
}
