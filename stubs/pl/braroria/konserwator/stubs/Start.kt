package pl.braroria.konserwator.stubs

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import pl.braroria.konserwator.MainActivity

/**
 * Stand-in for the device and its launcher (Robolectric is the host): starts the API stand-in,
 * points the app at it, launches MainActivity through the real KonsApp and prints the first
 * screen's semantics tree. Run: see README.
 */
@RunWith(AndroidJUnit4::class)
class Start {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun start() {
        val stub = KonsApiStub().start()
        System.setProperty("konserwator.api.url", stub.url)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitUntil(10_000) { compose.onAllNodesWithText("Kategoria").fetchSemanticsNodes().isNotEmpty() }
            println(compose.onRoot(useUnmergedTree = true).printToString())
        }
    }
}
