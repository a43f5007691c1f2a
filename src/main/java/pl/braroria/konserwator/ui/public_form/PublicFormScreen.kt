/*
 * Renders the public report form: the fixed fields (name, e-mail, phone, category, temat, opis)
 * live in local remembered state, and the server's custom fields keep their values in a state map
 * keyed by each field's key. Loading, error, categories, form fields and the result of a send come
 * from the view model's state flow. The send button builds a PublicCreateTicketRequest from the
 * local state and passes it to vm.submit. Once state.number is set, a confirmation replaces the
 * form, and "Nowe zgłoszenie" empties every local field before it calls vm.reset(). FormField and
 * Choice are the text-field and drop-down pieces shared by fixed and custom fields.
 */
package pl.braroria.konserwator.ui.public_form

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.MenuAnchorType
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.braroria.konserwator.data.api.CategoryDto
import pl.braroria.konserwator.data.api.PublicCreateTicketRequest

/**
 * The public report form. The server's custom fields follow the fixed ones; a field with options
 * is a choice. After a report, its number and public address show until reset().
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PublicFormScreen(
    vm: PublicFormViewModel = hiltViewModel(),
    onAdminLogin: () -> Unit,
    onMySubmissions: () -> Unit,
) {
    // By default, collectAsStateWithLifecycle only collects while the screen's lifecycle is at
    // least STARTED.
    val state by vm.state.collectAsStateWithLifecycle()
    // These fields use remember, not rememberSaveable. They outlive recomposition but not the
    // activity being recreated, and the view model never sees them until the send.
    var reporterName by remember { mutableStateOf("") }
    var reporterEmail by remember { mutableStateOf("") }
    var reporterPhone by remember { mutableStateOf("") }
    var temat by remember { mutableStateOf("") }
    var opis by remember { mutableStateOf("") }
    var category by remember { mutableStateOf<CategoryDto?>(null) }
    // A state map, so each write recomposes the form. For a field with options, the stored value
    // is the option's key, not its label.
    val custom = remember { mutableStateMapOf<String, String>() }

    Scaffold(topBar = { TopAppBar(title = { Text("Zgłoś usterkę") }) }) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onMySubmissions) { Text("Moje zgłoszenia") }
                OutlinedButton(onClick = onAdminLogin) { Text("Logowanie konserwatora") }
            }
            // The spinner and the error text sit above the form and can show together with it, for
            // example a refusal after a send.
            if (state.isLoading) CircularProgressIndicator()
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The value is copied into a local val because state is a delegated property, and a
            // delegated property can't be smart-cast to non-null.
            val number = state.number
            if (number != null) {
                Text("Zgłoszenie przyjęte: $number", style = MaterialTheme.typography.titleMedium)
                state.publicUrl?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                // vm.reset() alone would leave the old text in the fields, because that text is
                // held here and not in the view model.
                Button(onClick = {
                    reporterName = ""; reporterEmail = ""; reporterPhone = ""; temat = ""; opis = ""
                    category = null; custom.clear()
                    vm.reset()
                }) { Text("Nowe zgłoszenie") }
                // Leaves the Column's content lambda early, so none of the form below is composed
                // while the confirmation shows.
                return@Column
            }
            FormField("Imię i nazwisko", reporterName) { reporterName = it }
            // KeyboardType only picks the on-screen keyboard. Nothing here checks the e-mail's
            // format or whether it is blank.
            FormField("E-mail *", reporterEmail, KeyboardType.Email) { reporterEmail = it }
            FormField("Telefon", reporterPhone, KeyboardType.Phone) { reporterPhone = it }
            // The labels are built by mapping state.categories in order, so the index i of the
            // clicked item is the position of the same category in that list.
            Choice("Kategoria", category?.nazwa, state.categories.map { it.nazwa }) { i -> category = state.categories[i] }
            FormField("Temat *", temat) { temat = it }
            FormField("Opis *", opis, singleLine = false) { opis = it }
            state.formFields.forEach { f ->
                val label = if (f.required) "${f.label} *" else f.label
                val options = f.options
                if (options != null) {
                    // The keys are fixed into a list so the index and the label share one order.
                    // With options {"a"→"Sala A", "b"→"Sala B"}, picking the second item stores
                    // "b" in custom.
                    val keys = options.keys.toList()
                    // The stored key is turned back into its label for display. Nothing chosen
                    // gives null, so Choice shows its placeholder.
                    Choice(label, custom[f.key]?.let(options::get), keys.map { options.getValue(it) }) { i -> custom[f.key] = keys[i] }
                } else {
                    // Only type "textarea" gets a multi-line field. Every other type is a
                    // single-line text field with the default keyboard.
                    FormField(label, custom[f.key] ?: "", singleLine = f.type != "textarea", placeholder = f.placeholder, help = f.helpText) {
                        custom[f.key] = it
                    }
                }
            }
            // A blank name or phone is sent as null, and an empty custom map also becomes null.
            // The e-mail is only trimmed, so an empty one still goes out and the server's refusal
            // shows as the error. The button is disabled while isSubmitting, so a second tap can't
            // send the same report twice.
            Button(
                onClick = {
                    vm.submit(
                        PublicCreateTicketRequest(
                            reporterName = reporterName.takeIf { it.isNotBlank() },
                            reporterEmail = reporterEmail.trim(),
                            reporterPhone = reporterPhone.takeIf { it.isNotBlank() },
                            categoryId = category?.id,
                            temat = temat,
                            opis = opis,
                            custom = custom.toMap().takeIf { it.isNotEmpty() },
                        )
                    )
                },
                enabled = !state.isSubmitting,
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Wyślij zgłoszenie") }
        }
    }
}

/**
 * A full-width outlined field. A multi-line field starts three lines tall. A missing placeholder
 * or help text passes null instead of an empty Text, so that slot is left out entirely.
 */
@Composable
private fun FormField(
    label: String,
    value: String,
    keyboardType: KeyboardType = KeyboardType.Text,
    singleLine: Boolean = true,
    placeholder: String? = null,
    help: String? = null,
    onChange: (String) -> Unit,
) = OutlinedTextField(
    value = value,
    onValueChange = onChange,
    label = { Text(label) },
    placeholder = placeholder?.let { { Text(it) } },
    supportingText = help?.let { { Text(it) } },
    keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    singleLine = singleLine,
    minLines = if (singleLine) 1 else 3,
    modifier = Modifier.fillMaxWidth(),
)

/**
 * A read-only field that opens a menu of options and reports the index of the one picked. Each
 * Choice keeps its own open flag, so only the tapped menu expands.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun Choice(label: String, selected: String?, options: List<String>, onSelect: (Int) -> Unit) {
    var open by remember { mutableStateOf(false) }
    ExposedDropdownMenuBox(expanded = open, onExpandedChange = { open = it }) {
        OutlinedTextField(
            value = selected ?: "Wybierz…",
            onValueChange = {},
            readOnly = true,
            label = { Text(label) },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(open) },
            modifier = Modifier.menuAnchor(MenuAnchorType.PrimaryNotEditable).fillMaxWidth(),
        )
        ExposedDropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            options.forEachIndexed { i, option ->
                DropdownMenuItem(text = { Text(option) }, onClick = { onSelect(i); open = false })
            }
        }
    }
}
