/*
 * Tests the operator side against the KonsApiStub that AppHarness starts for each test. Covered
 * are login and the stored session, the ticket list with its sync, role and "Tylko moje" filter,
 * the offline banner, the login error texts, the Room sync in TicketRepository, and the update
 * prompt with version comparison. Some tests drive the UI through login(), click() and
 * waitForText(). Others build view models, repositories or AppVersionChecker directly after
 * signIn(). A MockWebServer or unreachableUrl() stands in for a server that refuses or can't be
 * reached.
 */
package pl.braroria.konserwator

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkInfo
import androidx.work.WorkManager
import java.net.InetAddress
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import pl.braroria.konserwator.data.AppVersionChecker
import pl.braroria.konserwator.data.TicketRepository
import pl.braroria.konserwator.data.UpdateCheck
import pl.braroria.konserwator.di.AppModule
import pl.braroria.konserwator.ui.auth.LoginViewModel

@RunWith(AndroidJUnit4::class)
class OperatorTest : AppHarness() {

    /**
     * The success callback throws, so a login that succeeds fails the test. await idles the main
     * looper until state reports loading as false, and the error text at that point is returned.
     */
    private fun LoginViewModel.errorFor(email: String, password: String): String? {
        login(email, password) { throw AssertionError("logged in") }
        return await { state.value.takeIf { !it.loading } }.error
    }

    @Test
    fun loginStoresSessionAndListShowsSyncedTickets() {
        login(manager)
        assertEquals(manager.id, session.userId)
        // The manager account carries only the "kierownik" role.
        assertEquals(setOf("kierownik"), session.roles)
        waitForText("Cieknie kran w łazience")
        waitForText("• Wysoki")
        waitForText("Nowe zgłoszenie")

        // This ticket is created on the stub after the list has loaded, so it can only appear once
        // "Synchronizuj" fetches it again.
        stub.createTicket("Nie działa dzwonek", "Dzwonek na przerwę milczy", "sekretariat@konserwator.test", null, 2, 1, null)
        click("Synchronizuj")
        waitForText("Nie działa dzwonek")

        click("Menu")
        click("Wyloguj")
        waitForText("Zgłoś usterkę")
        assertNull(session.token)
        // all() is true on an empty list, so this also passes if no "operator-sync" work was ever
        // enqueued.
        val work = WorkManager.getInstance(app).getWorkInfosForUniqueWork("operator-sync").get()
        assertTrue(work.all { it.state == WorkInfo.State.CANCELLED })
    }

    @Test
    fun plainOperatorGetsNoNewTicketButtonAndOfflineBanner() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // The shadow only changes what ConnectivityManager reports. The HTTP calls to the loopback
        // stub still go through, so the login succeeds while the app believes it is offline.
        shadowOf(cm).setActiveNetworkInfo(null)
        login(operator)
        waitForText("Brak połączenia — pokazuję dane offline")
        // Without the manager role, no node with that text or description is on screen at all.
        assertTrue(compose.onAllNodes(shown("Nowe zgłoszenie")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun onlyMineShowsTheOperatorsOwnTicketsWithTheirCount() {
        // The last argument is operator.id, so the list shows two tickets and "Tylko moje" narrows
        // it to this one.
        stub.createTicket("Nie działa dzwonek", "Opis", "a@konserwator.test", null, null, null, operator.id)
        login(operator)
        waitForText("Cieknie kran w łazience")
        waitForText("Nie działa dzwonek")
        waitForText(" (2)")
        click("Tylko moje")
        waitForText(" (1)")
        waitForText("Nie działa dzwonek")
        assertTrue(compose.onAllNodes(shown("Cieknie kran w łazience")).fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun loginErrorsBecomeText() {
        val vm = LoginViewModel(api, session)
        // Drains the requests made so far, so the next check sees only what the blank e-mail
        // attempt sent.
        stub.takeRequests()
        // A blank e-mail is refused before any request is made.
        assertEquals("Podaj e-mail i hasło", vm.errorFor(" ", "haslo123"))
        assertTrue(stub.takeRequests().isEmpty())
        // The stub's refusal and a bare 401 give two different texts: the first ends with a
        // period, the second doesn't. The test pins each one.
        assertEquals("Nieprawidłowy e-mail lub hasło.", vm.errorFor(manager.email, "zle"))

        // Port 0 on loopback lets the server take any free port.
        val refusing = MockWebServer().apply { enqueue(MockResponse().setResponseCode(401)); start(InetAddress.getLoopbackAddress(), 0) }
        assertEquals("Nieprawidłowy e-mail lub hasło", LoginViewModel(apiAt(refusing.url("/").toString()), session).errorFor(manager.email, "x"))

        val offline = LoginViewModel(apiAt(unreachableUrl()), session)
        assertEquals("Brak połączenia z serwerem. Sprawdź internet.", offline.errorFor(manager.email, "x"))
        // None of the four attempts succeeded, so no token was ever saved.
        assertNull(session.token)
    }

    @Test
    fun syncTicketsKeepsOnlyWhatTheServerReturns() {
        signIn(manager)
        runBlocking {
            val db = AppModule.db(app)
            val repo = TicketRepository(api, db, AppModule.json())
            // Taken before "Drugie" is created, so it refers to a ticket the stub already held.
            val first = stub.tickets.values.first()
            stub.createTicket("Drugie", "Opis", "a@konserwator.test", null, null, null, null)
            // Each sync returns the number of tickets it got from the server, and the local table
            // is trimmed to match: 2, then 1 after a removal, then 0 once the stub is empty.
            assertEquals(2, repo.syncTickets().getOrThrow())
            stub.tickets.remove(first.uuid)
            assertEquals(1, repo.syncTickets().getOrThrow())
            assertEquals(listOf("Drugie"), db.tickets().observeAll().first().map { it.temat })
            stub.tickets.clear()
            assertEquals(0, repo.syncTickets().getOrThrow())
            assertTrue(db.tickets().observeAll().first().isEmpty())
        }
    }

    @Test
    fun newerVersionAfterLoginOffersApkAndBelowMinCannotBeDismissed() {
        stub.currentVersion = "2.0.0"
        val scenario = login(manager)
        waitForText("Dostępna wersja 2.0.0")
        click("Pobierz")
        scenario.onActivity { activity ->
            val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
            assertTrue(started.any { it.action == Intent.ACTION_VIEW && it.dataString == stub.url.replace("api/v1/", "app.apk") })
        }
        click("Później")
        compose.waitUntil { compose.onAllNodesWithText("Dostępna wersja 2.0.0").fetchSemanticsNodes().isEmpty() }
        scenario.close()

        // Once minVersion is raised, a fresh launch shows the update as mandatory, without the
        // "Później" button.
        stub.minVersion = "2.0.0"
        launch()
        waitForText("nie jest już obsługiwana", substring = true)
        assertTrue(compose.onAllNodesWithText("Później").fetchSemanticsNodes().isEmpty())
    }

    @Test
    fun versionComparisonAndNoCheckWithoutToken() {
        val checker = AppVersionChecker(api)
        // Sets both versions on the stub and returns (available, mandatory) as a pair.
        fun check(current: String, min: String) = runBlocking {
            stub.currentVersion = current
            stub.minVersion = min
            checker.check().getOrThrow().let { it.available to it.mandatory }
        }
        // These four pairs only hold if the app's own version is at least 1.9.0 and below 1.9.1.
        // They also show the comparison is numeric per part: 1.10.0 counts as newer than 1.9.x,
        // and the two-part "2.0" as newer than 1.9.1.
        assertEquals(false to false, check("1.8.5", "1.0.0"))
        assertEquals(false to false, check("1.9.0", "1.9.0"))
        assertEquals(true to false, check("1.10.0", "1.0.0"))
        assertEquals(true to true, check("2.0", "1.9.1"))

        launch().onActivity { activity ->
            stub.takeRequests()
            val update = mutableStateOf<UpdateCheck?>(null)
            // Launched with no login, so no session token exists. The check must leave update null
            // and never call app-version.
            runBlocking { checkForUpdate(mutableStateOf(null), activity, update) }
            assertNull(update.value)
            assertFalse(stub.takeRequests().any { it.path!!.endsWith("app-version") })
        }
    }
}
