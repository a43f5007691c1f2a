/*
 * A Compose form for filing a new ticket, which keeps every field value in local remembered state
 * and turns it into a CreateTicketRequest only when the create button is pressed. The view model's
 * ui state drives the screen. Its saving flag swaps the button label for a spinner and disables
 * the button, and its error text shows at the top of the form. When createdUuid turns non-null,
 * the screen hands it to onCreated. dictState supplies the category and priority lists for the two
 * dropdowns, which stay empty while it is null. Because the fields use remember rather than
 * rememberSaveable, typed values survive recomposition but not activity recreation.
 */
package pl.braroria.konserwator.ui.create

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.braroria.konserwator.data.api.CategoryDto
import pl.braroria.konserwator.data.api.CreateTicketRequest
import pl.braroria.konserwator.data.api.PriorityDto

/**
 * The vm parameter defaults to a Hilt-provided NewTicketViewModel. onCreated receives the uuid of
 * the created ticket, and onCancel is shared by the top-bar close icon and the bottom Anuluj
 * button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun NewTicketScreen(
    vm: NewTicketViewModel = hiltViewModel(),
    onCancel: () -> Unit,
    onCreated: (String) -> Unit,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so state
    // emitted while the screen is stopped is picked up on return.
    val ui by vm.ui.collectAsStateWithLifecycle()
    // dict is nullable. Until it arrives, both dropdowns open with no items and the category label
    // falls back to the stored selection or the placeholder.
    val dict by vm.dictState.collectAsStateWithLifecycle()

    // Text fields start empty and go into the request exactly as typed, with no trimming.
    var reporterName by remember { mutableStateOf("") }
    var reporterEmail by remember { mutableStateOf("") }
    var reporterPhone by remember { mutableStateOf("") }
    var temat by remember { mutableStateOf("") }
    var opis by remember { mutableStateOf("") }
    // The whole DTO is held for display, but only its id is sent in the request.
    var category by remember { mutableStateOf<CategoryDto?>(null) }
    var priority by remember { mutableStateOf<PriorityDto?>(null) }
    var categoryMenu by remember { mutableStateOf(false) }
    var priorityMenu by remember { mutableStateOf(false) }

    // Keyed on createdUuid, so the effect reruns only when the uuid changes. A null value does
    // nothing, and recomposition with the same uuid does not call onCreated a second time.
    LaunchedEffect(ui.createdUuid) {
        ui.createdUuid?.let(onCreated)
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Nowe zgłoszenie") },
                navigationIcon = {
                    IconButton(onClick = onCancel) {
                        // contentDescription gives the close icon a spoken label for accessibility
                        // services.
                        Icon(Icons.Default.Close, contentDescription = "Zamknij")
                    }
                },
            )
        },
        bottomBar = {
            Surface(tonalElevation = 2.dp) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // Both buttons take weight 1f, so they split the row width evenly.
                    OutlinedButton(onClick = onCancel, modifier = Modifier.weight(1f)) {
                        Text("Anuluj")
                    }
                    // The request reads the field values at click time. Name and phone become null
                    // when blank, so "  " is sent as null. Email, subject and description are sent
                    // even when empty, and assignToMe is always false.
                    Button(
                        onClick = {
                            vm.submit(CreateTicketRequest(
                                temat = temat,
                                opis = opis,
                                reporterEmail = reporterEmail,
                                assignToMe = false,
                                reporterName = reporterName.takeIf { it.isNotBlank() },
                                reporterPhone = reporterPhone.takeIf { it.isNotBlank() },
                                categoryId = category?.id,
                                priorityId = priority?.id,
                            ))
                        },
                        enabled = !ui.saving,
                        modifier = Modifier.weight(1f),
                    ) {
                        // While saving, the button shows a 16dp spinner instead of text and is
                        // disabled, so a second tap cannot submit again mid-save.
                        if (ui.saving) {
                            CircularProgressIndicator(
                                strokeWidth = 2.dp,
                                modifier = Modifier.size(16.dp),
                            )
                        } else {
                            Text("Utwórz zgłoszenie")
                        }
                    }
                }
            }
        },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // The error is placed first inside the scrolling column, so it sits above the fields
            // rather than in a snackbar.
            ui.error?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.error,
                )
            }
            Text("Zgłaszający", style = MaterialTheme.typography.titleSmall)
            OutlinedTextField(
                value = reporterName,
                onValueChange = { reporterName = it },
                label = { Text("Imię i nazwisko") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
            // The email keyboard and Next action move focus onward instead of closing the
            // keyboard.
            OutlinedTextField(
                value = reporterEmail,
                onValueChange = { reporterEmail = it },
                label = { Text("Email *") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Email,
                    imeAction = ImeAction.Next,
                ),
                singleLine = true,
            )
            OutlinedTextField(
                value = reporterPhone,
                onValueChange = { reporterPhone = it },
                label = { Text("Telefon") },
                modifier = Modifier.fillMaxWidth(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                singleLine = true,
            )
            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
            Text("Zgłoszenie", style = MaterialTheme.typography.titleSmall)
            OutlinedTextField(
                value = temat,
                onValueChange = { temat = it },
                label = { Text("Temat *") },
                modifier = Modifier.fillMaxWidth(),
                singleLine = true,
            )
            // The description grows with its content but is never shorter than four lines or
            // 120dp.
            OutlinedTextField(
                value = opis,
                onValueChange = { opis = it },
                label = { Text("Opis *") },
                modifier = Modifier
                    .fillMaxWidth()
                    .heightIn(min = 120.dp),
                singleLine = false,
                minLines = 4,
            )
            // ExposedDropdownMenuBox toggles categoryMenu when the anchored field is tapped, and
            // the menu below reads the same flag.
            ExposedDropdownMenuBox(
                expanded = categoryMenu,
                onExpandedChange = { categoryMenu = it },
            ) {
                // The label is resolved in order: first the name from the current dict matched by
                // id, then the stored DTO's name, then the placeholder. For example, if category
                // id 3 was picked and the dict reloads with a new name for id 3, the new name is
                // shown.
                OutlinedTextField(
                    value = dict?.categories?.firstOrNull { it.id == category?.id }?.nazwa
                        ?: category?.nazwa
                        ?: "Wybierz…",
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("Kategoria") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(categoryMenu) },
                    colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(),
                    modifier = Modifier
                        .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                        .fillMaxWidth(),
                )
                // Dismissing by tapping outside only closes the menu and leaves the current
                // selection unchanged.
                ExposedDropdownMenu(
                    expanded = categoryMenu,
                    onDismissRequest = { categoryMenu = false },
                ) {
                    // Picking an item stores the DTO and closes the menu in the same click. The
                    // next recomposition then shows its name in the anchor field.
                    dict?.categories?.forEach { c ->
                        DropdownMenuItem(
                            text = { Text(c.nazwa) },
                            onClick = {
                                category = c
                                categoryMenu = false
                            },
                        )
                    }
                }
            }
            ExposedDropdownMenuBox(
                expanded = priorityMenu,
                onExpandedChange = { priorityMenu = it },
            ) {
                // Unlike the category field, the priority field shows the stored DTO's name
                // directly, without looking it up again in dict.
                OutlinedTextField(
                    value = priority?.nazwa ?: "Wybierz…",
                    onValueChange = {},
                    readOnly = true,
                    label = { Text("Priorytet") },
                    trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(priorityMenu) },
                    colors = ExposedDropdownMenuDefaults.outlinedTextFieldColors(),
                    modifier = Modifier
                        .menuAnchor(MenuAnchorType.PrimaryNotEditable)
                        .fillMaxWidth(),
                )
                ExposedDropdownMenu(
                    expanded = priorityMenu,
                    onDismissRequest = { priorityMenu = false },
                ) {
                    // An item is built for each priority in the dict, in list order, and a choice
                    // both stores it and closes the menu.
                    dict?.priorities?.forEach { p ->
                        DropdownMenuItem(
                            text = { Text(p.nazwa) },
                            onClick = {
                                priority = p
                                priorityMenu = false
                            },
                        )
                    }
                }
            }
            // The asterisk note refers to the starred email, subject and description labels above.
            Text(
                "Pole z gwiazdką (*) jest wymagane.",
                style = MaterialTheme.typography.bodySmall,
                color = MaterialTheme.colorScheme.outline,
            )
        }
    }
}
