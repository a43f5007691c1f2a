/*
 * Renders one reporter submission from SubmissionDetailViewModel's state: a spinner while loading,
 * an error row with retry, then the subject, description and message thread. A reply box stays at
 * the bottom. StatusBadge, shared with the list screen, turns a hex colour string into a coloured
 * label.
 */
package pl.braroria.konserwator.ui.my_submissions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.braroria.konserwator.ui.detail.BackButton

/** One submission as the public API shows it, with its messages and a reply field. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SubmissionDetailScreen(
    uuid: String,
    vm: SubmissionDetailViewModel = hiltViewModel(),
    onBack: () -> Unit,
) {
    // Collected with lifecycle awareness, so updates pause while the screen is below STARTED.
    val state by vm.state.collectAsStateWithLifecycle()
    // The draft reply lives only in this composition.
    var reply by remember { mutableStateOf("") }
    // The ticket is null until loaded; the title falls back to "Zgłoszenie" and the list stays
    // empty.
    val ticket = state.ticket

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(ticket?.numer ?: "Zgłoszenie") },
                navigationIcon = { BackButton(onBack) },
            )
        },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding)) {
            // The spinner and the error row are drawn independently, so both can show above a
            // stale ticket.
            if (state.loading) CircularProgressIndicator(Modifier.padding(16.dp).align(Alignment.CenterHorizontally))
            state.error?.let {
                Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(it, Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
                    // Retry calls refresh(); the row stays until the state's error changes.
                    Button(onClick = { vm.refresh() }) { Text("Ponów") }
                }
            }
            // weight(1f) gives the list all the height the other rows leave, which keeps the reply
            // row on screen.
            LazyColumn(Modifier.weight(1f).padding(horizontal = 16.dp)) {
                ticket?.let { t ->
                    item {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            Text(t.temat, Modifier.weight(1f), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.titleMedium)
                            t.status?.let { StatusBadge(it.nazwa, it.color) }
                        }
                        Text(t.opis, Modifier.padding(vertical = 8.dp))
                        HorizontalDivider()
                    }
                    // Messages are keyed by id; a repeated id from the server would throw in the
                    // LazyColumn.
                    items(t.messages, key = { it.id }) { m ->
                        Column(Modifier.padding(vertical = 6.dp)) {
                            // take(16) keeps the date and hours:minutes of an ISO timestamp and
                            // replaces the "T" with a space, dropping seconds and zone. Without an
                            // author name, "reporter" messages read "Ty" and all others read
                            // "Konserwator".
                            Text(
                                "${m.authorName ?: if (m.authorType == "reporter") "Ty" else "Konserwator"} · ${m.createdAt.take(16).replace('T', ' ')}",
                                style = MaterialTheme.typography.labelSmall,
                                color = MaterialTheme.colorScheme.outline,
                            )
                            Text(m.body)
                        }
                    }
                }
            }
            Row(
                Modifier.fillMaxWidth().padding(12.dp),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Positional arguments: the value, the change handler, then the modifier.
                OutlinedTextField(reply, { reply = it }, Modifier.weight(1f), placeholder = { Text("Twoja odpowiedź…") })
                // Disabled while a send runs. The callback clears the box only when the view model
                // invokes it.
                Button(onClick = { vm.sendReply(reply) { reply = "" } }, enabled = !state.sending) { Text("Wyślij") }
            }
        }
    }
}

/** A status name on its colour; an unreadable or missing colour shows grey. */
@Composable
internal fun StatusBadge(nazwa: String, color: String?) = Surface(
    color = runCatching { Color(android.graphics.Color.parseColor(color ?: "#6b7280")) }.getOrDefault(Color.Gray),
    shape = MaterialTheme.shapes.small,
) {
    // The label is white at labelSmall size on the parsed colour. For example, a null colour uses
    // #6b7280, while an unparsable "abc" makes parseColor throw and the badge falls back to
    // Color.Gray.
    Text(nazwa, Modifier.padding(horizontal = 8.dp, vertical = 2.dp), color = Color.White, style = MaterialTheme.typography.labelSmall)
}
