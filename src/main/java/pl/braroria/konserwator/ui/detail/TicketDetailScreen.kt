/*
 * Shows one maintenance ticket and its message thread, and lets the user reply with optional
 * files. The screen collects the ticket, messages, busy flag, error text, status list and online
 * flag from TicketDetailViewModel, then draws the header, a lazy message list and the reply
 * composer. Camera, photo picker and document picker results are each copied into the app cache as
 * Files and gathered in a local attachment list. Sending passes the text, the note flag and that
 * list to sendReply, whose callback resets the composer. A flag shared with the top bar actions
 * opens the status bottom sheet.
 */
package pl.braroria.konserwator.ui.detail

import android.content.Context
import android.net.Uri
import android.provider.OpenableColumns
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.IconButton
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.core.content.FileProvider
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import pl.braroria.konserwator.data.db.MessageEntity
import pl.braroria.konserwator.data.db.TicketEntity
import java.io.File
import java.nio.file.Files

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TicketDetailScreen(
    uuid: String,
    model: TicketDetailViewModel = hiltViewModel(),
    onBack: () -> Unit
) {
    // Each flow gets a starting value so the screen can draw before the first emission: a null
    // ticket skips the header, and an empty message list shows the placeholder.
    val ticket   by model.ticket.collectAsStateWithLifecycle(null)
    val messages by model.messages.collectAsStateWithLifecycle(emptyList())
    val busy    by model.busy.collectAsStateWithLifecycle()
    val err     by model.err.collectAsStateWithLifecycle()
    // Kept as a State object rather than a delegated value, so StatusSheetContent is given the
    // State itself instead of a snapshot of the statuses.
    val dict    = model.statusesFlow.collectAsStateWithLifecycle()
    // Starting as true keeps the offline banner hidden until the flow reports otherwise.
    val online  by model.onlineFlow.collectAsStateWithLifecycle(true)
    
    // Composer state lives only in remember, so it survives recomposition but not recreation of
    // the activity.
    val reply        = remember { mutableStateOf("") }
    val internalNote = remember { mutableStateOf(false) }
    val attachments  = remember { mutableStateListOf<File>() }
    val showStatusSheet = remember { mutableStateOf(false) }
    val statusSheet = rememberModalBottomSheetState()

    val context = LocalContext.current
    // Holds the file the camera writes into. launchCamera sets it before launching, and the result
    // callback reads it back, because the TakePicture result is only a success flag.
    val cameraTmp = remember { mutableStateOf<File?>(null) }
    // The photo joins the attachments only when the camera reports success.
    val takePicture = rememberLauncherForActivityResult(ActivityResultContracts.TakePicture()) { success ->
        if (success) cameraTmp.value?.let(attachments::add)
    }
    // The photo picker allows at most five items. Each returned URI is copied into the cache, and
    // a URI that uriToFile cannot copy returns null and is skipped.
    val pickMedia   = rememberLauncherForActivityResult(ActivityResultContracts.PickMultipleVisualMedia(5)) { uris ->
        uris.forEach { uriToFile(context, it)?.let(attachments::add) }
    }
    // The document picker filters by the MIME types given at launch, not here.
    val pickFiles   = rememberLauncherForActivityResult(ActivityResultContracts.OpenMultipleDocuments()) { uris ->
        uris.forEach { uriToFile(context, it)?.let(attachments::add) }
    }

    Scaffold(
        topBar = {
            Column {
                TopAppBar(
                    title = { TicketTitleBar(ticket) },
                    navigationIcon = { BackButton(onBack) },
                    actions = { TicketActions(showStatusSheet, busy) { model.assignToMe() } },
                    colors = TopAppBarDefaults.topAppBarColors(
                        containerColor   = MaterialTheme.colorScheme.primary,
                        titleContentColor = Color.White,
                        navigationIconContentColor = Color.White,
                        actionIconContentColor = Color.White
                    )
                )
                // The yellow offline strip sits under the app bar, inside the same Column, so it
                // shows as part of the top bar.
                if (!online) {
                    Surface(modifier = Modifier.fillMaxWidth(), color = Color(0xFFFFF4CD)) {
                        OfflineBanner()
                    }
                }
            }
        }
    ) { innerPadding ->

        Column(Modifier.fillMaxSize().padding(innerPadding)) {

            ticket?.let { TicketHeader(it) }

            err?.let {
                Text(it, color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(8.dp))
            }

            HorizontalDivider()

            // weight(1f) makes the list take the space left over, so the composer stays pinned at
            // the bottom.
            LazyColumn(Modifier.weight(1f)) {

                val keyOf = ItemKeyLookup({ (it as MessageEntity).rowId }, messages)
                val itemContent = MessageItemContent(messages, model)
                // Items are keyed by each message's rowId, so item state follows its message when
                // messages are inserted or reordered.
                items(messages.size, key = { keyOf(it)!! }, contentType = ItemContentTypeLookup(NullContentType, messages)) {
                    with(itemContent) { invoke(it) }
                }
                // An empty thread still shows a single placeholder row instead of a blank area.
                if (messages.isEmpty())
                    item { NoMessagesPlaceholder() }
            }

            // sendReply gets a snapshot of the attachments, so clearing the live list afterwards
            // does not change what is sent. The document picker only offers PDF, Word, Excel,
            // PowerPoint and plain text.
            ReplyComposer(
                value            = reply.value,
                onValueChange    = { reply.value = it },
                internal         = internalNote.value,
                onInternalChange = { internalNote.value = it },
                attachments      = attachments,
                onRemoveAttachment = { attachments.remove(it) },
                onPickCamera     = { launchCamera(context, takePicture, cameraTmp) },
                onPickGallery    = { pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageAndVideo)) },
                onPickFiles      = { pickFiles.launch(
                    arrayOf("application/pdf", "application/msword",
                        "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                        "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                        "application/vnd.openxmlformats-officedocument.presentationml.presentation","text/plain")
                ) },
                busy             = busy,
                onSend = {
                    model.sendReply(reply.value, internalNote.value, attachments.toList()) {
                        reply.value = ""
                        // Resetting the flag means the next reply starts as a normal message
                        // rather than an internal note.
                        internalNote.value = false
                        attachments.clear()
                    }
                }
            )
        }

        // The sheet is shown only while the flag is true. Dismissing it clears the flag, and
        // StatusSheetContent is handed the same flag.
        if (showStatusSheet.value) {
            ModalBottomSheet(
                onDismissRequest = { showStatusSheet.value = false },
                sheetState = statusSheet
            ) { with(StatusSheetContent(dict, model, showStatusSheet)) { invoke() } }
        }
    }
}

/* ---------- UI components ---------- */

@Composable
private fun TicketHeader(t: TicketEntity) = Column(
    Modifier.fillMaxWidth().padding(16.dp).verticalScroll(rememberScrollState())
) {
    // The subject takes the free width, and the status chip sits at the end of the row.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        Text(t.temat, Modifier.weight(1f), fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.titleMedium)
        // The status chip is drawn only when the ticket has a status name.
        t.statusNazwa?.let { nazwa ->
            val colour = runCatching {
                // A missing colour falls back to this grey hex. A malformed string such as "#zzz"
                // makes parseColor throw, and getOrElse then uses Color.Gray.
                val hex = t.statusColor ?: "#6b7280"
                Color(android.graphics.Color.parseColor(hex))
            }.getOrElse { Color.Gray }
            Surface(
                color = colour,
                shape = MaterialTheme.shapes.small
            ) { Text(nazwa, Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
                color = Color.White,
                style = MaterialTheme.typography.labelSmall) }
        }
    }
    Spacer(Modifier.height(4.dp))
    // Each present part is added with a trailing separator, and removeSuffix drops the last one.
    // For example, place "A" with no priority gives "A • ", which becomes "A". With neither part
    // present, an empty Text is still drawn.
    buildString {
        t.placowkaNazwa?.let { append(it).append(" • ") }
        t.priorityNazwa?.let { append("Priorytet: ").append(it).append(" • ") }
    }.removeSuffix(" • ").let {
        Text(it, color = MaterialTheme.colorScheme.outline,
            style = MaterialTheme.typography.bodySmall)
    }
    Spacer(Modifier.height(8.dp))
    Text(t.opis, style = MaterialTheme.typography.bodyMedium)
    Spacer(Modifier.height(4.dp))
    // A missing reporter name shows as an em dash; the email is inserted as it is.
    Text("Zgłaszający: ${t.reporterName ?: "—"} <${t.reporterEmail}>",
        color = MaterialTheme.colorScheme.outline,
        style = MaterialTheme.typography.bodySmall)
}

/**
 * Draws one message as a tinted card with a header line (author and time), optional note and
 * pending labels, and the body.
 */
@Composable
internal fun MessageRow(m: MessageEntity, @Suppress("UNUSED_PARAMETER") currentUserName: String?) {
    // Background depends on whether it is an internal note and on the author type
    val bgColor = when {
        // The note check comes first in the when, so an internal note is yellow whatever its
        // author type. It uses the same yellow as the offline banner.
        m.isInternalNote -> Color(0xFFFFF4CD)
        m.authorType == "reporter" -> Color(0xFFD1FAE5)
        m.authorType == "system" -> Color(0xFFE5E7EB)
        else -> Color(0xFFF3F4F6)
    }
    
    val textColor = Color(0xFF111827)
    val mutedColor = Color(0xFF6B7280)

    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 12.dp, vertical = 4.dp),
        shape = MaterialTheme.shapes.medium,
        color = bgColor,
        contentColor = textColor
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.SpaceBetween,
                modifier = Modifier.fillMaxWidth()
            ) {
                // Reporter and other messages fall back to a generic Polish label when the author
                // name is null, and system messages always show "System".
                val authorName = when {
                    m.authorType == "reporter" -> m.authorName ?: "Zgłaszający"
                    m.authorType == "system" -> "System"
                    else -> m.authorName ?: "Konserwator"
                }
                
                Text(
                    authorName,
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodySmall,
                    color = textColor
                )
                
                // An ISO-style timestamp "YYYY-MM-DDTHH:MM:SS…" is cut to its first 16 characters
                // and the T becomes a space, giving "YYYY-MM-DD HH:MM". Shorter strings are kept
                // whole.
                Text(
                    m.createdAt.take(16).replace('T', ' '),
                    style = MaterialTheme.typography.labelSmall,
                    color = mutedColor
                )
            }
            
            if (m.isInternalNote) {
                Text("NOTATKA WEWN.",
                    style = MaterialTheme.typography.labelSmall,
                    color = Color(0xFF92400E),
                    fontWeight = FontWeight.Bold)
            }
            
            // Marks messages that are flagged as still being sent.
            if (m.pendingSend) {
                Text("• wysyłanie...", 
                    style = MaterialTheme.typography.labelSmall, 
                    color = mutedColor)
            }
            
            Spacer(Modifier.height(4.dp))
            Text(m.body,
                style = MaterialTheme.typography.bodyMedium,
                color = textColor
            )
        }
    }
}

@Composable private fun NoMessagesPlaceholder() = Box(
    Modifier.fillMaxWidth().padding(32.dp), contentAlignment = Alignment.Center
) { Text("Brak wiadomości", color = MaterialTheme.colorScheme.outline) }

/* ---------- reply composer ---------- */

@Composable
private fun ReplyComposer(
    value: String,
    onValueChange: (String) -> Unit,
    internal: Boolean,
    onInternalChange: (Boolean) -> Unit,
    attachments: List<File>,
    onRemoveAttachment: (File) -> Unit,
    onPickCamera: () -> Unit,
    onPickGallery: () -> Unit,
    onPickFiles: () -> Unit,
    busy: Boolean,
    onSend: () -> Unit
) {
    Surface(tonalElevation = 2.dp) {
        Column(Modifier.padding(12.dp)) {

            // The attachment list is drawn only when at least one file is attached. Each row shows
            // the file name on one line and a remove button.
            if (attachments.isNotEmpty()) {
                Column(Modifier.fillMaxWidth().padding(bottom = 8.dp)) {
                    attachments.forEach { f ->
                        Row(Modifier.fillMaxWidth().padding(vertical = 2.dp),
                            verticalAlignment = Alignment.CenterVertically) {
                            Icon(Icons.Filled.AttachFile, null)
                            Spacer(Modifier.width(6.dp))
                            Text(f.name, Modifier.weight(1f),
                                style = MaterialTheme.typography.bodySmall, maxLines = 1)
                            // Removal passes the File object back, and the caller takes it out of
                            // the live list.
                            IconButton({ onRemoveAttachment(f) }) { RemoveAttachmentIcon() }
                        }
                    }
                }
            }

            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(8.dp)) {

                // The switch also changes the text field placeholder, because ReplyPlaceholder
                // receives the same flag.
                Switch(checked = internal, onCheckedChange = onInternalChange)
                Text("Notatka wewn.", style = MaterialTheme.typography.bodySmall)

                Spacer(Modifier.weight(1f))

                IconButton(onPickCamera)   { CameraIcon() }
                IconButton(onPickGallery)  { GalleryIcon() }
                IconButton(onPickFiles)    { FilesIcon() }
            }

            Spacer(Modifier.height(4.dp))

            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start) {

                // The field grows up to four lines; longer text scrolls inside it.
                OutlinedTextField(
                    value = value, onValueChange = onValueChange,
                    modifier = Modifier.weight(1f),
                    placeholder = { ReplyPlaceholder(internal) },
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                    maxLines = 4
                )

                Spacer(Modifier.width(8.dp))

                // Sending needs the screen not to be busy, plus non-blank text or at least one
                // file. For example, "   " alone leaves the button disabled, while "   " with one
                // attachment enables it.
                FilledIconButton(
                    onClick = onSend,
                    enabled = !busy && (value.isNotBlank() || attachments.isNotEmpty())
                ) { SendIcon() }
            }
        }
    }
}

/* ---------- helpers ---------- */

private fun launchCamera(
    ctx: Context,
    launcher: ManagedActivityResultLauncher<Uri, Boolean>,
    tmpHolder: MutableState<File?>
) {
    // The name carries the current millisecond time, so each camera launch gets a new file in the
    // cache directory.
    val tmpFile = File(ctx.cacheDir, "cam-${System.currentTimeMillis()}.jpg")
    // The holder is set before launching so the result callback can find the file.
    tmpHolder.value = tmpFile
    // The authority must match a FileProvider declared for this package whose paths cover
    // cacheDir; otherwise getUriForFile throws IllegalArgumentException.
    val uri = FileProvider.getUriForFile(ctx, "${ctx.packageName}.fp", tmpFile)
    launcher.launch(uri)
}

/**
 * Copies a content URI into a new cache file and returns it, or null if any step throws. The name
 * comes from the provider's DISPLAY_NAME column; when the query gives no cursor or the column is
 * missing, it becomes "att-" plus the current milliseconds.
 */
private fun uriToFile(ctx: Context, uri: Uri): File? = runCatching {
    val name = ctx.contentResolver.query(uri, null, null, null, null)
        ?.use { c ->
            val i = c.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            c.moveToFirst(); if (i >= 0) c.getString(i) else null
        } ?: "att-${System.currentTimeMillis()}"
    // Keep only the last path segment so the copy stays inside the cache directory. Each copy gets
    // a folder of its own, so a second pick with the same display name keeps the first copy.
    val dest = File(Files.createTempDirectory(ctx.cacheDir.toPath(), "att").toFile(), File(name).name)
    // Both streams are closed by use, even when the copy fails partway.
    ctx.contentResolver.openInputStream(uri)?.use { input ->
        dest.outputStream().use { out -> input.copyTo(out) }
    }
    // The copied file is the value that runCatching wraps.
    dest
}.getOrNull()
