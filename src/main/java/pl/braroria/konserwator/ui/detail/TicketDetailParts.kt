/*
 * Small composables for the ticket detail screen: title text, navigation and action buttons, the
 * offline banner, a status-sheet row, and icons and hint text for the reply composer. None keeps
 * state of its own. TicketActions only writes to a MutableState that the caller owns. Icon content
 * descriptions are Polish strings read by accessibility services.
 */
package pl.braroria.konserwator.ui.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import pl.braroria.konserwator.data.api.StatusDto
import pl.braroria.konserwator.data.db.TicketEntity

/** Number and subject; empty until the ticket is loaded. */
@Composable
fun TicketTitleBar(ticket: TicketEntity?) = Column {
    // Empty strings keep both lines laid out while the ticket is null, so the bar keeps its height
    // when data arrives.
    Text(ticket?.numer ?: "", style = MaterialTheme.typography.titleMedium)
    // A long subject is cut at one line.
    Text(ticket?.temat ?: "", style = MaterialTheme.typography.bodySmall, maxLines = 1)
}

/**
 * The reporter screens also use this as their navigation icon. The AutoMirrored arrow flips in
 * right-to-left layouts.
 */
@Composable
fun BackButton(onBack: () -> Unit) = IconButton(onClick = onBack) {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, "Wstecz")
}

/** Change status (opens the sheet) and assign to me; both wait while a change is running. */
@Composable
fun TicketActions(showStatusSheet: MutableState<Boolean>, busy: Boolean, onAssignToMe: () -> Unit) {
    // This only sets the flag to true; the caller's sheet must set it back to false when it
    // closes.
    IconButton(onClick = { showStatusSheet.value = true }, enabled = !busy) {
        Icon(Icons.Filled.SwapHoriz, "Zmień status")
    }
    // The callback runs as given; any busy state is set by the caller's handler, not here.
    IconButton(onClick = onAssignToMe, enabled = !busy) {
        Icon(Icons.Filled.PersonAdd, "Przypisz do mnie")
    }
}

/**
 * Static text only; the caller decides when to show it.
 */
@Composable
fun OfflineBanner() = Text(
    "Brak połączenia — pokazuję dane offline",
    modifier = Modifier.padding(8.dp),
    style = MaterialTheme.typography.bodySmall,
)

/** A status row of the sheet: its colour as a dot, then its name. */
@Composable
fun StatusItemContent(color: Color, dto: StatusDto) = Row(
    modifier = Modifier.padding(12.dp),
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(12.dp),
) {
    // A 14 dp circle filled with the colour the caller resolved; StatusDto's own colour is not
    // read here.
    Box(Modifier.size(14.dp).clip(CircleShape).background(color))
    Text(dto.nazwa, fontWeight = FontWeight.Medium)
}

/**
 * Icon for the button that removes a picked attachment from the composer.
 */
@Composable fun RemoveAttachmentIcon() = Icon(Icons.Filled.Close, "Usuń załącznik")

@Composable fun CameraIcon() = Icon(Icons.Filled.PhotoCamera, "Aparat")

@Composable fun GalleryIcon() = Icon(Icons.Filled.Image, "Galeria")

@Composable fun FilesIcon() = Icon(Icons.Filled.Folder, "Pliki")

/**
 * internal chooses the note hint, telling the operator whether the text will reach the reporter.
 */
@Composable
fun ReplyPlaceholder(internal: Boolean) = Text(if (internal) "Notatka wewnętrzna…" else "Odpowiedź do zgłaszającego…")

@Composable fun SendIcon() = Icon(Icons.AutoMirrored.Filled.Send, "Wyślij")
