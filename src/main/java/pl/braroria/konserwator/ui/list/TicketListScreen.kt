/*
 * Shows a list of tickets with Jetpack Compose, driven by a view model that Hilt supplies. The
 * screen collects the view model's UI state, two ticket flows and a connectivity flow, then
 * chooses one list based on the "only mine" toggle and draws it as cards built by TicketRow. The
 * top bar actions call the view model to toggle the filter, refresh and log out, while opening a
 * ticket, creating one and leaving after logout go out through the callbacks. An offline banner, a
 * sync progress bar, error text and an empty-list placeholder are stacked above or inside the
 * list, each depending on the current state.
 */
package pl.braroria.konserwator.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Card
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.IconToggleButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.unit.sp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.braroria.konserwator.data.db.TicketEntity

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TicketListScreen(
    model: TicketListViewModel = hiltViewModel(),
    onTicketClick: (String) -> Unit,
    onNewTicket: () -> Unit,
    onLogout: () -> Unit
) {
    val ui by model.ui.collectAsStateWithLifecycle()
    // Both ticket flows start as empty lists, so the first frame can show the empty placeholder
    // until the flow emits, provided no sync is running.
    val tickets by model.tickets.collectAsStateWithLifecycle(initialValue = emptyList())
    val myTickets by model.myTickets.collectAsStateWithLifecycle(initialValue = emptyList())
    // Starting as online keeps the offline banner hidden until the connectivity flow reports
    // otherwise.
    val online by model.onlineFlow.collectAsStateWithLifecycle(initialValue = true)
    // This one choice drives both the count in the title and the list rows, so the two always
    // agree.
    val visible = if (ui.onlyMine) myTickets else tickets

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("Zgłoszenia")
                        // The count follows the filter: with 10 tickets in total and 3 of them the
                        // user's own, switching the toggle on shows "(3)".
                        Text(" (${visible.size})", color = MaterialTheme.colorScheme.outline, fontSize = 12.sp)
                    }
                },
                actions = {
                    var menu by remember { mutableStateOf(false) }
                    IconToggleButton(checked = ui.onlyMine, onCheckedChange = { model.toggleMine() }) { Icon(Icons.Default.Person, "Tylko moje") }
                    IconButton(onClick = model::refresh) { Icon(Icons.Default.Refresh, "Synchronizuj") }
                    Box {
                        // The menu's open state uses remember and not rememberSaveable, so it
                        // resets to closed when the activity is recreated.
                        IconButton(onClick = { menu = true }) { Icon(Icons.Default.AccountCircle, "Menu") }
                        DropdownMenu(expanded = menu, onDismissRequest = { menu = false }) {
                            // The menu is closed before logout runs, so it is not left expanded.
                            DropdownMenuItem(text = { Text("Wyloguj") }, onClick = { menu = false; model.logout(onLogout) })
                        }
                    }
                }
            )
        },
        floatingActionButton = {
            // Only managers may create new tickets
            if (model.session.roles.contains("kierownik")) {
                ExtendedFloatingActionButton(
                    onClick = onNewTicket,
                    icon = { Icon(Icons.Default.Add, "Nowe zgłoszenie") },
                    text = { Text("Nowe zgłoszenie") },
                    containerColor = MaterialTheme.colorScheme.primary,
                    contentColor = Color.White
                )
            }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The banner only reports connectivity and does not stop the list from rendering, so
            // cached tickets stay visible offline.
            if (!online) {
                Surface(
                    color = Color(0xFFFFF3CD),
                    modifier = Modifier.fillMaxWidth()
                ) {
                    Text("Brak połączenia — pokazuję dane offline", modifier = Modifier.padding(8.dp), fontSize = 13.sp)
                }
            }
            // The progress bar and the error text depend on separate fields, so both can appear at
            // the same time.
            if (ui.syncing) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            ui.error?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(8.dp)
                )
            }
            LazyColumn(modifier = Modifier.fillMaxSize()) {
                // LazyColumn needs unique keys, so every visible ticket must have a distinct uuid.
                // Keying by uuid also keeps each row's state attached to its ticket when the list
                // reorders.
                items(visible, key = { it.uuid }) { t ->
                    TicketRow(t) { onTicketClick(t.uuid) }
                }
                // The placeholder waits until syncing is false, so "no tickets" is not shown while
                // a sync may still bring data in.
                if (visible.isEmpty() && !ui.syncing) {
                    item {
                        Box(modifier = Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center) {
                            Text("Brak zgłoszeń", color = MaterialTheme.colorScheme.outline)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Draws one ticket as a clickable card: the number and an optional colored status badge on top,
 * the subject below, then optional place and priority text.
 */
@Composable
private fun TicketRow(entity: TicketEntity, onClick: () -> Unit) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 4.dp)
            .clickable(onClick = onClick)
    ) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(entity.numer, fontWeight = FontWeight.Bold)
                // The badge appears only when the status name is non-null. Its color can still
                // fall back to a default even when a name is present.
                entity.statusNazwa?.let { nazwa ->
                    Surface(
                        color = runCatching {
                            // A null statusColor uses the fixed hex value. A string that
                            // parseColor rejects, such as "#zz", throws, and runCatching turns
                            // that into Color.Gray.
                            Color(android.graphics.Color.parseColor(entity.statusColor ?: "#6b7280"))
                        }.getOrDefault(Color.Gray),
                        shape = MaterialTheme.shapes.small
                    ) {
                        Text(
                            nazwa,
                            modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                            color = Color.White,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.Bold
                        )
                    }
                }
            }
            // Padding of 2dp on every side makes this empty Spacer 4dp tall, which is the vertical
            // gap between rows.
            Spacer(Modifier.padding(2.dp))
            // Subjects longer than two lines are cut off with the default clip overflow, not an
            // ellipsis.
            Text(entity.temat, maxLines = 2, style = MaterialTheme.typography.bodyMedium)
            Spacer(Modifier.padding(2.dp))
            // Place and priority sit side by side 8dp apart, and either one is left out when null.
            // Only the place is limited to one line.
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                entity.placowkaNazwa?.let { place ->
                    Text(place, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline, maxLines = 1)
                }
                entity.priorityNazwa?.let { prio ->
                    Text("• $prio", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.outline)
                }
            }
        }
    }
}
