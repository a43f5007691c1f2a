/*
 * Exercises ticket handling from end to end against the stub server. Some tests log in and drive
 * the Compose UI through the harness helpers, then read the stub's tickets and messages. Others
 * call TicketRepository and TicketDetailViewModel directly and inspect the local database. All of
 * them work on the first seeded ticket, ZG/0001, which starts with one reporter message, so checks
 * for a new message skip that first entry.
 */
package pl.braroria.konserwator

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.performClick
import androidx.core.content.FileProvider
import androidx.core.content.MimeTypeFilter
import androidx.lifecycle.SavedStateHandle
import androidx.test.ext.junit.runners.AndroidJUnit4
import java.io.File
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import pl.braroria.konserwator.data.DictionaryRepository
import pl.braroria.konserwator.data.NetworkObserver
import pl.braroria.konserwator.data.TicketRepository
import pl.braroria.konserwator.data.db.DictionaryEntity
import pl.braroria.konserwator.di.AppModule
import pl.braroria.konserwator.ui.detail.TicketDetailViewModel

@RunWith(AndroidJUnit4::class)
class TicketTest : AppHarness() {
    private val db by lazy { AppModule.db(app) }
    private val repo by lazy { TicketRepository(api, db, AppModule.json()) }
    /**
     * A getter rather than a stored value, so it reads the map on every access: the stub replaces
     * a ticket with a new copy whenever it changes, and a kept reference would still show the old
     * status and assignee.
     */
    private val first get() = stub.tickets.values.first()

    /**
     * The SavedStateHandle carries the "uuid" key, which ties the view model to the first ticket.
     */
    private fun detailModel() = TicketDetailViewModel(
        repo, session, DictionaryRepository(repo), NetworkObserver(app), SavedStateHandle(mapOf("uuid" to first.uuid)),
    )

    /**
     * takeRequests drains the requests the server has recorded, so this sees only traffic since
     * the last drain, and last throws if no messages request is among them.
     */
    private fun lastMessagesRequest() = stub.takeRequests().last { it.path!!.endsWith("/messages") }.body.readUtf8()

    @Test
    fun detailAssignsSendsInternalNoteWithPhotoThenChangesStatus() {
        val scenario = login(manager)
        click("ZG/0001")
        waitForText("Zgłaszający: Ewa Nowak <rodzic@konserwator.test>")
        waitForText("Woda kapie cały czas.")

        click("Przypisz do mnie")
        until { first.assignee?.id == manager.id }

        // onNode expects exactly one toggleable node on screen; clicking it makes the next message
        // an internal note, as the isInternalNote assertion below confirms.
        compose.onNode(isToggleable()).performClick()
        type("Notatka wewnętrzna…", "Wymieniono uszczelkę")
        click("Aparat")
        scenario.onActivity { activity ->
            val capture = generateSequence { shadowOf(activity).nextStartedActivity }
                .last { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
            val uri = capture.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            assertEquals("pl.braroria.konserwator.fp", uri.authority)
            // Writes three bytes where the camera would, so the sent attachment's size must come
            // out as 3.
            File(app.cacheDir, uri.lastPathSegment!!).writeBytes(byteArrayOf(1, 2, 3))
            shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, Intent())
        }
        waitForText("cam-", substring = true)
        click("Wyślij")
        waitForText("NOTATKA WEWN.")
        // drop(1) skips the seeded reporter message, so this stays null until a second message
        // reaches the server.
        val sent = await { stub.messages.getValue(first.uuid).drop(1).lastOrNull() }
        assertTrue(sent.isInternalNote)
        assertEquals(3L, sent.attachments.single().size)

        // The reply moved the server's updated_at; the status change still goes through once the
        // composer is reset (the send is over).
        waitForText("Odpowiedź do zgłaszającego…")
        click("Zmień status")
        waitForText("W toku")
        click("W toku")
        until { first.status?.slug == "w_toku" }
    }

    @Test
    fun documentPickedFromFilesIsAttachedAndSent() {
        val scenario = login(manager)
        click("ZG/0001")
        waitForText("Woda kapie cały czas.")
        // Five bytes, which the sent attachment's size of 5 checks below.
        val picked = File(app.cacheDir, "picked/oferta.docx").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(5)) }
        click("Pliki")
        scenario.onActivity { activity ->
            val open = generateSequence { shadowOf(activity).nextStartedActivity }.last { it.action == Intent.ACTION_OPEN_DOCUMENT }
            // The picker offers only documents whose type one of the filters matches.
            val word = "application/vnd.openxmlformats-officedocument.wordprocessingml.document"
            // MimeTypeFilter.matches returns the first matching filter, or null if the Word type
            // is not offered.
            assertNotNull(MimeTypeFilter.matches(word, open.getStringArrayExtra(Intent.EXTRA_MIME_TYPES)!!))
            val uri = FileProvider.getUriForFile(app, "pl.braroria.konserwator.fp", picked)
            shadowOf(activity).receiveResult(open, Activity.RESULT_OK, Intent().setData(uri))
        }
        waitForText("oferta.docx")
        click("Wyślij")
        val sent = await { stub.messages.getValue(first.uuid).drop(1).lastOrNull() }
        assertEquals("oferta.docx" to 5L, sent.attachments.single().let { it.name to it.size })
    }

    @Test
    fun newTicketShowsRefusalThenOpensCreatedTicket() {
        login(manager)
        click("Nowe zgłoszenie")
        waitForText("Utwórz zgłoszenie")
        click("Utwórz zgłoszenie")
        // The empty form has blank required fields, which the server refuses with 422.
        waitForText("HTTP 422", substring = true)

        type("Email *", "sekretariat@konserwator.test")
        type("Temat *", "Nie działa gniazdko")
        type("Opis *", "Sala 12, przy tablicy")
        click("Kategoria")
        click("Elektryka")
        click("Priorytet")
        click("Wysoki")
        click("Utwórz zgłoszenie")
        waitForText("Sala 12, przy tablicy")
        // tickets is a LinkedHashMap in creation order, so the last value is the ticket just
        // created.
        val created = stub.tickets.values.last()
        assertEquals("Nie działa gniazdko", created.temat)
        // Both Elektryka and Wysoki have id 2 in the stub's dictionaries.
        assertEquals(2L, created.category?.id)
        assertEquals(2L, created.priority?.id)
    }

    @Test
    fun sentReplyGetsServerIdAndNoNoteFlagWhileFailedOneStaysPending() = runBlocking {
        signIn(manager)
        // sendMessage returns the local row id, which is used to find the stored row.
        val id = repo.sendMessage(first.uuid, "Jutro rano", false, emptyList(), manager.name).getOrThrow()
        val sent = db.messages().observe(first.uuid).first().single { it.rowId == id }
        assertFalse(sent.pendingSend)
        assertEquals(stub.messages.getValue(first.uuid).last().id, sent.serverId)
        // A reply that is not a note must leave the field out of the multipart body entirely, not
        // send it as false.
        assertFalse(lastMessagesRequest().contains("is_internal_note"))

        // Same database, but every call fails to connect, so the message is kept locally as
        // pending with no server id.
        val offline = TicketRepository(apiAt(unreachableUrl()), db, AppModule.json())
        val localId = offline.sendMessage(first.uuid, "Bez sieci", true, emptyList(), manager.name).getOrThrow()
        val pending = db.messages().observe(first.uuid).first().single { it.rowId == localId }
        assertTrue(pending.pendingSend)
        assertNull(pending.serverId)
    }

    @Test
    fun refusedStatusChangeShowsErrorAndStatusStays() {
        signIn(manager)
        val vm = detailModel()
        // Waits until the ticket is cached locally, because the view model needs it before
        // changing status.
        await { runBlocking { db.tickets().observe(first.uuid).first() } }
        // No status has id 99, so the server answers 422 and leaves the ticket unchanged.
        vm.changeStatus(99)
        assertEquals("HTTP 422", await { vm.err.value })
        assertEquals("nowe", first.status?.slug)
    }

    @Test
    fun blankReplyWithoutAttachmentSendsNothing() {
        signIn(manager)
        val vm = detailModel()
        await { runBlocking { db.tickets().observe(first.uuid).first() } }
        var done = false
        // A whitespace-only body with no attachments must finish without calling the completion
        // callback.
        val job = vm.sendReply(" ", false, emptyList()) { done = true }
        until { job.isCompleted }
        assertFalse(done)
        // The view model's own dictionary load may still arrive; no message may.
        assertTrue(stub.takeRequests().none { it.path!!.endsWith("/messages") })
    }

    @Test
    fun cachedDictionaryThatNoLongerDecodesCountsAsNone() = runBlocking {
        // A stored value whose statuses field is a number cannot decode into the dictionaries
        // shape; the repository treats it as no cache and returns null instead of failing.
        db.dictionaries().put(DictionaryEntity("dict", "{\"statuses\": 1}", 0))
        assertNull(repo.loadDictionariesCached())
    }
}
