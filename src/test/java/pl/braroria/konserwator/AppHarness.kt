package pl.braroria.konserwator

import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.core.content.FileProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import java.net.InetAddress
import java.net.ServerSocket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.robolectric.Shadows.shadowOf
import pl.braroria.konserwator.data.SessionManager
import pl.braroria.konserwator.data.SubmissionsRepository
import pl.braroria.konserwator.data.api.KonsApi
import pl.braroria.konserwator.data.api.LoginRequest
import pl.braroria.konserwator.data.api.PublicCreateTicketRequest
import pl.braroria.konserwator.data.api.PublicCreateTicketResponse
import pl.braroria.konserwator.di.AppModule
import pl.braroria.konserwator.stubs.KonsApiStub

/** The app as it starts on a device: the API stand-in, the real KonsApp and its WorkManager set-up. */
abstract class AppHarness {
    @get:Rule val compose = createEmptyComposeRule()
    lateinit var stub: KonsApiStub
    val app: KonsApp get() = ApplicationProvider.getApplicationContext()
    val session get() = SessionManager(app)
    val api by lazy { apiAt(stub.url) }
    val manager get() = stub.users[0]
    val operator get() = stub.users[1]
    /** Every activity a test launches; each is closed after it, so none outlives its test. */
    private val launched = mutableListOf<ActivityScenario<MainActivity>>()

    @Before
    fun startApp() {
        // FileProvider caches its roots statically (robolectric#8773), but each test's app has a
        // data dir of its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        stub = KonsApiStub().start()
        System.setProperty("konserwator.api.url", stub.url)
        WorkManagerTestInitHelper.initializeTestWorkManager(
            app, Configuration.Builder().setExecutor(SynchronousExecutor()).setWorkerFactory(app.workerFactory).build()
        )
    }

    /** The app's API client as AppModule builds it, pointed at another server. */
    fun apiAt(url: String): KonsApi {
        System.setProperty("konserwator.api.url", url)
        return AppModule.api(AppModule.retrofit(AppModule.okHttp(session), AppModule.json()))
    }

    /** A loopback address where nothing listens, so every call fails to connect. */
    fun unreachableUrl(): String {
        val loopback = InetAddress.getLoopbackAddress()
        return "http://${loopback.hostAddress}:${ServerSocket(0, 1, loopback).use { it.localPort }}/"
    }

    fun launch(intent: Intent = Intent(app, MainActivity::class.java)): ActivityScenario<MainActivity> =
        ActivityScenario.launch<MainActivity>(intent).also { launched += it }

    @After
    fun closeActivities() = launched.forEach { it.close() }

    /** A node showing this text or, for an icon, described by it. */
    fun shown(text: String, substring: Boolean = false) = hasText(text, substring) or hasContentDescription(text, substring)

    fun waitForText(text: String, substring: Boolean = false) = compose.waitUntil(10_000) {
        compose.onAllNodes(shown(text, substring)).fetchSemanticsNodes().isNotEmpty()
    }

    fun click(text: String) {
        waitForText(text)
        compose.onNode(shown(text)).performClick()
    }

    fun type(label: String, value: String) = compose.onNodeWithText(label).performTextInput(value)

    /** From the public form through the login screen to the ticket list. */
    fun login(user: KonsApiStub.User): ActivityScenario<MainActivity> = launch().also {
        waitForText("Logowanie konserwatora")
        click("Logowanie konserwatora")
        type("E-mail", user.email)
        type("Hasło", user.password)
        click("Zaloguj")
        waitForText("Zgłoszenia")
    }

    /** A session as login leaves it, for tests that call the app's parts directly. */
    fun signIn(user: KonsApiStub.User) = runBlocking {
        val login = api.login(LoginRequest(user.email, user.password))
        session.saveSession(login.token, login.user.id, login.user.name, login.user.roles)
    }

    /** A report sent and saved as the public form does it. */
    fun report(temat: String): PublicCreateTicketResponse = runBlocking {
        api.publicCreateTicket(PublicCreateTicketRequest(reporterEmail = "ewa@konserwator.test", temat = temat, opis = "Opis usterki"))
            .also { SubmissionsRepository(api, AppModule.submissionsDb(app)).saveAfterCreate(it, temat, "ewa@konserwator.test") }
    }

    /** Runs the main looper until the value turns up; background work (HTTP, Room) goes on meanwhile. */
    fun <T : Any> await(value: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("timed out")
    }

    fun until(condition: () -> Boolean) = await { condition().takeIf { it } }
}
