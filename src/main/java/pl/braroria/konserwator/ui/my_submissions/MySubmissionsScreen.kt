/*
 * Lists the reporter's saved submissions from the view model's flow and starts a refresh each time
 * the screen enters composition. Tapping a card passes its uuid to onOpen. StatusBadge comes from
 * SubmissionDetailScreen in the same package. An empty list shows a placeholder line instead of
 * cards.
 */
package pl.braroria.konserwator.ui.my_submissions

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Card
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.braroria.konserwator.ui.detail.BackButton

/** The reporter's saved submissions, refreshed from the public API when the screen opens. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MySubmissionsScreen(
    vm: MySubmissionsViewModel = hiltViewModel(),
    onBack: () -> Unit,
    onOpen: (String) -> Unit,
) {
    // The list starts empty until the flow emits, so the placeholder can show briefly before
    // stored rows arrive.
    val submissions by vm.submissions.collectAsStateWithLifecycle(initialValue = emptyList())
    // Keyed on Unit, so it runs each time this destination enters composition, including on return
    // from a detail screen.
    LaunchedEffect(Unit) { vm.refreshAll() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Moje zgłoszenia") },
                navigationIcon = { BackButton(onBack) },
            )
        },
    ) { padding ->
        LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
            // Rows are keyed by uuid so they keep their identity when the list changes; a
            // duplicate uuid would throw in the LazyColumn.
            items(submissions, key = { it.uuid }) { s ->
                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 8.dp, vertical = 4.dp)
                        .clickable { onOpen(s.uuid) },
                ) {
                    Column(Modifier.padding(12.dp)) {
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Text(s.numer, fontWeight = FontWeight.Bold)
                            // A badge appears only when a status name is known. A null statusColor
                            // is drawn grey by StatusBadge.
                            s.statusNazwa?.let { StatusBadge(it, s.statusColor) }
                        }
                        Text(s.temat, style = MaterialTheme.typography.bodyMedium)
                    }
                }
            }
            // The placeholder is added as a list item, so it sits inside the scrolling area.
            if (submissions.isEmpty()) {
                item { Text("Brak zgłoszeń", Modifier.padding(32.dp), color = MaterialTheme.colorScheme.outline) }
            }
        }
    }
}
