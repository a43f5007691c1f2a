/*
 * Tests the public reporter side: the report form, the store of sent reports in submissionsDb, the
 * "Moje zgłoszenia" list and detail view models, and replies. Reports are made through the form or
 * through AppHarness.report(), which saves each one as the form does. stored() then reads the
 * saved row back. The stub holds ZG/0001 before each test, so the first new report gets ZG/0002.
 */
package pl.braroria.konserwator

import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.WorkManager
import java.net.InetAddress
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import pl.braroria.konserwator.data.SubmissionsRepository
import pl.braroria.konserwator.di.AppModule
import pl.braroria.konserwator.ui.my_submissions.MySubmissionsViewModel
import pl.braroria.konserwator.ui.my_submissions.SubmissionDetailViewModel

@RunWith(AndroidJUnit4::class)
class PublicSideTest : AppHarness() {
    private val db by lazy { AppModule.submissionsDb(app) }
    private val repo by lazy { SubmissionsRepository(api, db) }

    /**
     * The !! makes a missing row fail the test.
     */
    private fun stored(uuid: String) = runBlocking { db.submissions().get(uuid) }!!

    @Test
    fun reportFormShowsRefusalThenSendsSavesAndSchedulesSync() {
        launch()
        waitForText("Numer sali")
        type("Temat *", "Nie działa światło")
        type("Opis *", "Korytarz, II piętro")
        click("Wyślij zgłoszenie")
        // The first send has no e-mail, and the server's 422 shows as the form's error. The typed
        // temat and opis stay in the fields for the second try.
        waitForText("HTTP 422", substring = true)

        type("E-mail *", "ewa@konserwator.test")
        click("Wyślij zgłoszenie")
        waitForText("Zgłoszenie przyjęte: ZG/0002")
        val uuid = stub.tickets.values.last().uuid
        // The public address shown with the number contains "/zgloszenie/<uuid>/".
        waitForText("/zgloszenie/$uuid/", substring = true)
        assertEquals("ZG/0002", stored(uuid).numer)
        // A successful send also enqueues the unique "submissions-sync" work.
        assertFalse(WorkManager.getInstance(app).getWorkInfosForUniqueWork("submissions-sync").get().isEmpty())

        click("Nowe zgłoszenie")
        waitForText("Wyślij zgłoszenie")
    }

    @Test
    fun mySubmissionsRefreshOpenAndReply() {
        val sent = report("Zepsuta klamka")
        // statuses[1] is the status the list shows as "W toku".
        stub.change(sent.uuid) { it.copy(status = stub.statuses[1]) }
        launch()
        waitForText("Moje zgłoszenia")
        click("Moje zgłoszenia")
        waitForText("W toku")
        click("ZG/0002")
        waitForText("Opis usterki")
        type("Twoja odpowiedź…", "Dziękuję")
        click("Wyślij")
        // The sent reply shows with the "Ty ·" prefix. The placeholder showing again means the
        // input was emptied.
        waitForText("Ty ·", substring = true)
        waitForText("Twoja odpowiedź…")
        // single() also checks that exactly one message reached the server.
        assertEquals("Dziękuję", stub.messages.getValue(sent.uuid).single().body)
    }

    @Test
    fun newSubmissionStartsAsSeenAndOpeningMarksItSeen() {
        val sent = report("Zepsuta klamka")
        val saved = stored(sent.uuid)
        // A new row starts with its known status equal to its current one and with lastSeenAt set,
        // so it doesn't count as changed.
        assertEquals(saved.statusSlug, saved.lastKnownStatusSlug)
        assertTrue(saved.lastSeenAt > 0)

        runBlocking { repo.upsert(saved.copy(lastSeenAt = 0)) }
        // Building the detail view model alone, with no call, must set lastSeenAt back above 0.
        SubmissionDetailViewModel(repo, SavedStateHandle(mapOf("uuid" to sent.uuid)))
        await { stored(sent.uuid).lastSeenAt.takeIf { it > 0 } }
    }

    @Test
    fun fetchOfUnknownReportFailsWithoutCallingServer() {
        stub.takeRequests()
        // The uuid has no saved row, so the fetch fails before any request is made.
        assertTrue(runBlocking { repo.fetchDetail("nieznane") }.isFailure)
        assertTrue(stub.takeRequests().isEmpty())
    }

    @Test
    fun refreshAllGoesOnPastAFailingReport() {
        val broken = report("Pierwsze")
        val good = report("Drugie")
        // Sorted first (newest updatedAt), and its token no longer opens it.
        runBlocking { repo.upsert(stored(broken.uuid).copy(publicToken = "zly", updatedAt = "9999")) }
        stub.change(good.uuid) { it.copy(status = stub.statuses[2]) }
        // refreshAll returns its Job, and until idles the main looper until that Job finishes.
        val job = MySubmissionsViewModel(repo).refreshAll()
        until { job.isCompleted }
        // Although the first report sorted fails, the next is still refreshed: statuses[2] has the
        // slug "zamkniete" and is a closed status.
        assertEquals("zamkniete", stored(good.uuid).statusSlug)
        assertTrue(stored(good.uuid).statusIsClosed)
    }

    @Test
    fun sentReplyEndsSendingWhenTheReloadFails() {
        val sent = report("Zepsuta klamka")
        // The server's copy of the report can't be read once the reply is on it.
        val server = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Every request goes to the stub, except a GET made once the report has a message.
                // That one gets a 500, so the reply is accepted and the reload after it fails.
                override fun dispatch(request: RecordedRequest) =
                    if (request.method == "GET" && stub.messages.getValue(sent.uuid).isNotEmpty()) MockResponse().setResponseCode(500)
                    else stub.dispatch(request)
            }
            start(InetAddress.getLoopbackAddress(), 0)
        }
        // The "/api/v1/" path matches the routes the stub serves.
        val vm = SubmissionDetailViewModel(SubmissionsRepository(apiAt(server.url("/api/v1/").toString()), db), SavedStateHandle(mapOf("uuid" to sent.uuid)))
        await { vm.state.value.ticket }
        vm.sendReply("Dziękuję") {}
        await { vm.state.value.error }
        // The failed reload must still clear the sending flag.
        assertFalse(vm.state.value.sending)
        server.shutdown()
    }

    @Test
    fun blankReplySendsNothing() {
        val sent = report("Zepsuta klamka")
        val vm = SubmissionDetailViewModel(repo, SavedStateHandle(mapOf("uuid" to sent.uuid)))
        await { vm.state.value.ticket }
        stub.takeRequests()
        var done = false
        // A blank reply of three spaces must end with no callback and no request.
        val job = vm.sendReply("   ") { done = true }
        until { job.isCompleted }
        assertFalse(done)
        assertTrue(stub.takeRequests().isEmpty())
    }
}
