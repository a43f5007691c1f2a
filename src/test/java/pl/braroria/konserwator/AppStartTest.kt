package pl.braroria.konserwator

import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppStartTest : AppHarness() {

    @Test
    fun startsAtPublicFormWithoutSessionAndAtListWithOne() {
        // login() begins on the public form, which the app shows without a session.
        login(operator).close()
        assertEquals(operator.name, session.userName)
        launch()
        waitForText("ZG/0001")
    }
}
