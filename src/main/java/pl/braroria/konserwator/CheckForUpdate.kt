package pl.braroria.konserwator

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import pl.braroria.konserwator.data.UpdateCheck

internal suspend fun checkForUpdate(token: State<String?>, activity: MainActivity, update: MutableState<UpdateCheck?>) {
    val currentToken = token.value
    // With no logged-in token, no version check runs.
    if (currentToken.isNullOrBlank()) return
    // check() itself returns a Result; failures of either layer are ignored
    val result = runCatching { activity.versionChecker.check() }.getOrNull()?.getOrNull()
    // Only sets an available update and never clears one already shown.
    if (result != null && result.available) update.value = result
}
