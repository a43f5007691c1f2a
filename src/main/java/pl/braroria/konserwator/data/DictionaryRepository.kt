/*
 * Publishes the operator dictionaries as one state flow. load() shows the cached copy first, so
 * screens have data offline. It then asks TicketRepository to sync, and reads the cache again only
 * if the sync succeeds.
 */
package pl.braroria.konserwator.data

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import pl.braroria.konserwator.data.api.DictionariesResponse

/** The operator dictionaries: the Room cache first, then the server's copy once it is stored. */
@Singleton
class DictionaryRepository @Inject constructor(private val tickets: TicketRepository) {
    private val _state = MutableStateFlow<DictionariesResponse?>(null)
    val state: StateFlow<DictionariesResponse?> = _state.asStateFlow()

    suspend fun load() {
        // A null cache leaves the previous value in place.
        tickets.loadDictionariesCached()?.let { _state.value = it }
        if (tickets.syncDictionaries().isSuccess) {
            tickets.loadDictionariesCached()?.let { _state.value = it }
        }
    }
}
