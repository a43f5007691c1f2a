package pl.braroria.konserwator.ui.detail

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import pl.braroria.konserwator.data.db.MessageEntity

/**
 * Per-item content for the messages list in [TicketDetailScreen]: draws the
 * message at the given index with the current session's user name.
 */
class MessageItemContent(
    private val items: List<MessageEntity>,
    private val vm: TicketDetailViewModel,
) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // An index outside items throws IndexOutOfBoundsException, so the list's item count must
        // match items.
        val item = items[index]
        // The user name is read from the session on each call, not held here.
        MessageRow(m = item, currentUserName = vm.session.userName)
    }
}
