/*
 * Renders a status picker from dictionary state that the caller passes in, and reads it again on
 * every composition. When no statuses are available it shows a notice; otherwise it draws one
 * clickable full-width row per status. A click sends the status id to the view model and then
 * writes false into the caller's sheet-visibility state.
 */
package pl.braroria.konserwator.ui.detail

import android.graphics.Color as AndroidColor
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import pl.braroria.konserwator.data.api.DictionariesResponse
import pl.braroria.konserwator.data.api.StatusDto

/**
 * Status-change bottom sheet body for [TicketDetailScreen].
 *
 * Lists the statuses from the loaded dictionary; picking one calls
 * `changeStatus(id)` on the view model and closes the sheet.
 */
class StatusSheetContent(
    private val dict: State<DictionariesResponse?>,
    private val vm: TicketDetailViewModel,
    private val showStatusSheet: MutableState<Boolean>,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(modifier = Modifier.padding(16.dp)) {
            Text("Zmień status", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
            Spacer(Modifier.height(8.dp))
            // A dictionary that is still null and one whose status list is empty are handled
            // alike: both show the notice below and draw no rows.
            val statuses = dict.value?.statuses ?: emptyList()
            if (statuses.isEmpty()) {
                Text("Słownik niezaładowany — sprawdź połączenie.")
            }
            statuses.forEach { dto ->
                // Falls back to gray when the status color can't be parsed.
                val color = runCatching { Color(AndroidColor.parseColor(dto.color)) }
                    .getOrDefault(Color.Gray)
                // The click lambda is remembered per view model and status pair, so recompositions
                // reuse it instead of allocating a new one each time.
                Surface(
                    onClick = remember(vm, dto) {
                        {
                            vm.changeStatus(dto.id)
                            // Runs right after changeStatus returns; nothing here waits for or
                            // checks the outcome before closing the sheet.
                            showStatusSheet.value = false
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 4.dp),
                    shape = MaterialTheme.shapes.medium,
                ) {
                    // Receives either the parsed status color or the gray fallback chosen above.
                    StatusItemContent(color = color, dto = dto)
                }
            }
        }
    }
}
