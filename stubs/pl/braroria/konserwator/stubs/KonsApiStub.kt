/*
 * Serves the app's REST API from memory: a MockWebServer on a loopback port hands every request,
 * one at a time under a lock, to a router. The router computes answers from the users,
 * dictionaries, tickets and messages held here, and POST and PATCH calls change those collections.
 * start() must run first, because it opens the port, sets url and seeds ticket ZG/0001 with one
 * reporter message. Operator paths need a Bearer token issued by auth/login. Public ticket reads
 * and replies need the ticket's token and leave out internal notes. Every write takes its time
 * from now(), which moves updated_at forward, so list calls filtered by since pick the change up.
 */
package pl.braroria.konserwator.stubs

import java.net.InetAddress
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID
import java.util.concurrent.TimeUnit
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import pl.braroria.konserwator.data.api.ApiUser
import pl.braroria.konserwator.data.api.AppVersionResponse
import pl.braroria.konserwator.data.api.AttachmentDto
import pl.braroria.konserwator.data.api.CategoryDto
import pl.braroria.konserwator.data.api.CreateTicketRequest
import pl.braroria.konserwator.data.api.DeviceRegisterRequest
import pl.braroria.konserwator.data.api.DictionariesResponse
import pl.braroria.konserwator.data.api.FormFieldDto
import pl.braroria.konserwator.data.api.LoginRequest
import pl.braroria.konserwator.data.api.LoginResponse
import pl.braroria.konserwator.data.api.MessageDto
import pl.braroria.konserwator.data.api.OperatorDto
import pl.braroria.konserwator.data.api.PlacowkaDto
import pl.braroria.konserwator.data.api.PriorityDto
import pl.braroria.konserwator.data.api.PublicCreateTicketRequest
import pl.braroria.konserwator.data.api.PublicCreateTicketResponse
import pl.braroria.konserwator.data.api.PublicDictionariesResponse
import pl.braroria.konserwator.data.api.PublicReplyRequest
import pl.braroria.konserwator.data.api.PublicTicketDto
import pl.braroria.konserwator.data.api.PublicTicketMessage
import pl.braroria.konserwator.data.api.PublicTicketStatus
import pl.braroria.konserwator.data.api.StatusDto
import pl.braroria.konserwator.data.api.TicketDetailResponse
import pl.braroria.konserwator.data.api.TicketShort
import pl.braroria.konserwator.data.api.TicketsResponse
import pl.braroria.konserwator.data.api.UpdateTicketRequest

/**
 * Stand-in for the app's REST server (KonsApi at BuildConfig.API_BASE_URL), which can't be had
 * here: a MockWebServer on loopback whose Dispatcher computes every answer from the in-memory
 * users, dictionaries, tickets and messages below, and changes them as the app's calls ask.
 * Operator endpoints want the Bearer token that auth/login issued; blank required fields and a bad
 * login answer 422 with {"message", "errors"}. Start it, then point the app at url (README).
 */
class KonsApiStub : Dispatcher() {
    class User(val id: Long, val email: String, val password: String, val name: String, val roles: List<String>)

    val users = listOf(
        User(1, "kierownik@konserwator.test", "haslo123", "Anna Kierownik", listOf("kierownik")),
        User(2, "konserwator@konserwator.test", "haslo123", "Jan Konserwator", listOf("konserwator")),
    )
    val statuses = listOf(
        StatusDto(1, "nowe", "Nowe", "#3b82f6"),
        StatusDto(2, "w_toku", "W toku", "#f59e0b"),
        StatusDto(3, "zamkniete", "Zamknięte", "#6b7280", isOpen = false, isClosed = true),
    )
    val priorities = listOf(PriorityDto(1, "Niski", "#9ca3af", 72), PriorityDto(2, "Wysoki", "#ef4444", 8))
    val categories = listOf(CategoryDto(1, "hydraulika", "Hydraulika"), CategoryDto(2, "elektryka", "Elektryka"))
    val formFields = listOf(
        FormFieldDto(1, "pokoj", "Numer sali", "text", placeholder = "np. 12", helpText = "Gdzie jest usterka"),
        FormFieldDto(2, "pietro", "Piętro", "select", options = mapOf("0" to "Parter", "1" to "I piętro")),
    )
    private val placowka = PlacowkaDto(1, "Szkoła Podstawowa nr 1", "szkola")

    /** Tickets by uuid, in creation order, with their messages and public tokens. */
    val tickets = linkedMapOf<String, TicketShort>()
    val messages = mutableMapOf<String, MutableList<MessageDto>>()
    val publicTokens = mutableMapOf<String, String>()
    val devices = mutableListOf<DeviceRegisterRequest>()
    private val sessions = mutableMapOf<String, User>()
    private var lastId = 0L
    private var lastNumber = 0
    private var lastTime = Instant.EPOCH

    /** What app-version answers; a test or the start may change them. */
    var currentVersion = "1.9.0"
    var minVersion = "1.0.0"

    private val json = Json { encodeDefaults = true; ignoreUnknownKeys = true }
    private val server = MockWebServer().also { it.dispatcher = this }
    lateinit var url: String
        private set

    fun start(): KonsApiStub = apply {
        server.start(InetAddress.getLoopbackAddress(), 0)
        url = server.url("/api/v1/").toString()
        val first = createTicket("Cieknie kran w łazience", "Kran na parterze cieknie od rana.", "rodzic@konserwator.test", "Ewa Nowak", null, 2, 1)
        addMessage(first.uuid, "reporter", first.reporterName, null, "Woda kapie cały czas.", false, null, emptyList())
    }

    /** The recorded requests so far, oldest first (MockWebServer keeps them in order). */
    fun takeRequests(): List<RecordedRequest> = generateSequence { server.takeRequest(0, TimeUnit.SECONDS) }.toList()

    /** A change made on the server side, e.g. by another operator: the ticket gets a new updated_at. */
    fun change(uuid: String, edit: (TicketShort) -> TicketShort): TicketShort =
        edit(tickets.getValue(uuid)).copy(updatedAt = now()).also { tickets[uuid] = it }

    /** Strictly increasing, fixed-width ISO times, so that the app's text comparisons hold. */
    private fun now(): String {
        lastTime = maxOf(Instant.now(), lastTime.plusMillis(1))
        return DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC).format(lastTime)
    }

    fun createTicket(temat: String, opis: String, email: String, name: String?, categoryId: Long?, priorityId: Long?, assigneeId: Long?): TicketShort {
        val id = ++lastId
        val time = now()
        val ticket = TicketShort(
            id = id, uuid = UUID.randomUUID().toString(), numer = "ZG/%04d".format(++lastNumber), temat = temat, opis = opis,
            status = statuses[0], priority = priorities.firstOrNull { it.id == priorityId },
            category = categories.firstOrNull { it.id == categoryId }, placowka = placowka,
            assignee = operator(assigneeId), reporterName = name, reporterEmail = email,
            createdAt = time, updatedAt = time,
        )
        tickets[ticket.uuid] = ticket
        messages[ticket.uuid] = mutableListOf()
        publicTokens[ticket.uuid] = UUID.randomUUID().toString().replace("-", "")
        return ticket
    }

    fun addMessage(
        uuid: String, authorType: String, authorName: String?, authorId: Long?, body: String,
        internal: Boolean, clientId: String?, attachments: List<AttachmentDto>,
    ): MessageDto {
        val time = now()
        val message = MessageDto(++lastId, clientId, authorType, authorName, authorId, body, internal, time, attachments)
        messages.getValue(uuid) += message
        tickets[uuid] = tickets.getValue(uuid).copy(lastMessageAt = time, updatedAt = time)
        return message
    }

    private fun operator(id: Long?) = users.firstOrNull { it.id == id }?.let { OperatorDto(it.id, it.name, it.email) }

    override fun dispatch(request: RecordedRequest): MockResponse = synchronized(this) { route(request) }

    private fun route(request: RecordedRequest): MockResponse {
        val path = request.requestUrl!!.encodedPathSegments.drop(2) // after /api/v1
        val method = request.method!!
        if (path.firstOrNull() == "public") return publicRoute(method, path.drop(1), request)
        if (path == listOf("app-version")) return ok(AppVersionResponse.serializer(), AppVersionResponse(currentVersion, minVersion, server.url("/app.apk").toString()))
        if (path == listOf("auth", "login") && method == "POST") return login(read(request, LoginRequest.serializer()))
        val user = sessions[request.getHeader("Authorization")?.removePrefix("Bearer ")]
            ?: return error(401, "Unauthenticated.")
        return operatorRoute(method, path, request, user)
    }

    private fun login(req: LoginRequest): MockResponse {
        if (req.email.isBlank() || req.password.isBlank()) return invalid("email" to "Podaj e-mail i hasło.")
        val user = users.firstOrNull { it.email == req.email && it.password == req.password }
            ?: return invalid("email" to "Nieprawidłowy e-mail lub hasło.")
        val token = UUID.randomUUID().toString()
        sessions[token] = user
        return ok(LoginResponse.serializer(), LoginResponse(token, ApiUser(user.id, user.name, user.email, user.roles)))
    }

    private fun operatorRoute(method: String, path: List<String>, request: RecordedRequest, user: User): MockResponse {
        val ticket = path.getOrNull(1)?.let { tickets[it] }
        return when {
            path == listOf("dictionaries") -> ok(DictionariesResponse.serializer(), DictionariesResponse(statuses, priorities, categories))
            path == listOf("devices", "register") && method == "POST" -> {
                devices += read(request, DeviceRegisterRequest.serializer())
                ok(MapSerializer(String.serializer(), Long.serializer()), mapOf("id" to devices.size.toLong()))
            }
            path == listOf("tickets") && method == "GET" -> {
                val url = request.requestUrl!!
                val serverTime = now()
                val since = url.queryParameter("since")
                val list = tickets.values.filter {
                    (since == null || it.updatedAt > since) &&
                        (url.queryParameter("mine") != "true" || it.assignee?.id == user.id) &&
                        (url.queryParameter("open_only") == "false" || it.status?.isOpen != false)
                }.take(url.queryParameter("limit")?.toIntOrNull() ?: 200)
                ok(TicketsResponse.serializer(), TicketsResponse(list, serverTime))
            }
            path == listOf("tickets") && method == "POST" -> {
                val req = read(request, CreateTicketRequest.serializer())
                required("reporter_email" to req.reporterEmail, "temat" to req.temat, "opis" to req.opis)
                    ?: ok(TicketShort.serializer(), createTicket(req.temat, req.opis, req.reporterEmail, req.reporterName, req.categoryId, req.priorityId, user.id.takeIf { req.assignToMe }))
            }
            ticket == null -> error(404, "Nie znaleziono.")
            path.size == 2 && method == "GET" ->
                ok(TicketDetailResponse.serializer(), TicketDetailResponse(ticket, messages.getValue(ticket.uuid)))
            path.size == 2 && method == "PATCH" -> update(ticket, read(request, UpdateTicketRequest.serializer()))
            path.size == 3 && path[2] == "messages" && method == "POST" -> {
                val parts = mutableMapOf<String, String>()
                val files = mutableListOf<AttachmentDto>()
                MultipartReader(request.body.clone(), request.getHeader("Content-Type")!!.substringAfter("boundary=")).use { reader ->
                    while (true) {
                        val part = reader.nextPart() ?: break
                        val disposition = part.headers["Content-Disposition"].orEmpty()
                        val name = Regex("name=\"([^\"]*)\"").find(disposition)!!.groupValues[1]
                        val file = Regex("filename=\"([^\"]*)\"").find(disposition)?.groupValues?.get(1)
                        val bytes = part.body.readByteArray()
                        if (name == "attachments[]" && file != null) {
                            files += AttachmentDto(++lastId, file, server.url("/files/$lastId/$file").toString(), bytes.size.toLong(), part.headers["Content-Type"])
                        } else parts[name] = bytes.decodeToString()
                    }
                }
                val body = parts["body"].orEmpty()
                if (body.isBlank() && files.isEmpty()) return invalid("body" to "Treść jest wymagana.")
                val message = addMessage(ticket.uuid, "user", user.name, user.id, body, parts["is_internal_note"] == "1", parts["client_id"], files)
                ok(MapSerializer(String.serializer(), String.serializer()), mapOf("id" to message.id.toString()))
            }
            else -> error(404, "Nie znaleziono.")
        }
    }

    private fun update(ticket: TicketShort, req: UpdateTicketRequest): MockResponse {
        val status = req.statusId?.let { id -> statuses.firstOrNull { it.id == id } ?: return invalid("status_id" to "Nieznany status.") }
        val updated = change(ticket.uuid) {
            it.copy(
                status = status ?: it.status,
                priority = priorities.firstOrNull { p -> p.id == req.priorityId } ?: it.priority,
                category = categories.firstOrNull { c -> c.id == req.categoryId } ?: it.category,
                assignee = operator(req.assignedTo) ?: it.assignee,
                closedAt = if (status?.isClosed == true) now() else it.closedAt,
            )
        }
        return ok(TicketShort.serializer(), updated)
    }

    private fun publicRoute(method: String, path: List<String>, request: RecordedRequest): MockResponse {
        if (path == listOf("dictionaries")) return ok(PublicDictionariesResponse.serializer(), PublicDictionariesResponse(categories, formFields))
        if (path == listOf("tickets") && method == "POST") {
            val req = read(request, PublicCreateTicketRequest.serializer())
            val missing = formFields.filter { it.required }.map { it.key to req.custom?.get(it.key).orEmpty() }
            required("reporter_email" to req.reporterEmail, "temat" to req.temat, "opis" to req.opis, *missing.toTypedArray())?.let { return it }
            val t = createTicket(req.temat, req.opis, req.reporterEmail, req.reporterName, req.categoryId, null, null)
            val token = publicTokens.getValue(t.uuid)
            return ok(PublicCreateTicketResponse.serializer(), PublicCreateTicketResponse(true, t.numer, t.uuid, token, server.url("/zgloszenie/${t.uuid}/$token").toString()))
        }
        val ticket = tickets[path.getOrNull(1)]
        if (path.firstOrNull() != "tickets" || ticket == null || publicTokens[ticket.uuid] != path.getOrNull(2)) return error(404, "Nie znaleziono.")
        if (path.size == 3 && method == "GET") {
            val visible = messages.getValue(ticket.uuid).filter { !it.isInternalNote }.map {
                PublicTicketMessage(it.id, it.authorType, it.authorName, it.body, it.createdAt)
            }
            val status = ticket.status?.let { PublicTicketStatus(it.slug, it.nazwa, it.color, it.isOpen, it.isClosed) }
            return ok(PublicTicketDto.serializer(), PublicTicketDto(ticket.uuid, ticket.numer, ticket.temat, ticket.opis, status, ticket.updatedAt, visible))
        }
        if (path.size == 4 && path[3] == "messages" && method == "POST") {
            val req = read(request, PublicReplyRequest.serializer())
            required("body" to req.body)?.let { return it }
            val message = addMessage(ticket.uuid, "reporter", ticket.reporterName, null, req.body, false, null, emptyList())
            return ok(MapSerializer(String.serializer(), String.serializer()), mapOf("id" to message.id.toString()))
        }
        return error(404, "Nie znaleziono.")
    }

    private fun <T> read(request: RecordedRequest, serializer: KSerializer<T>): T =
        json.decodeFromString(serializer, request.body.clone().readUtf8())

    private fun <T> ok(serializer: KSerializer<T>, value: T) =
        MockResponse().setHeader("Content-Type", "application/json").setBody(json.encodeToString(serializer, value))

    private fun error(code: Int, message: String) = MockResponse().setResponseCode(code)
        .setHeader("Content-Type", "application/json").setBody(buildJsonObject { put("message", message) }.toString())

    /** 422 naming the first blank one of the given fields, or null when all are filled. */
    private fun required(vararg fields: Pair<String, String>): MockResponse? =
        fields.firstOrNull { it.second.isBlank() }?.let { invalid(it.first to "Pole ${it.first} jest wymagane.") }

    private fun invalid(field: Pair<String, String>) = MockResponse().setResponseCode(422)
        .setHeader("Content-Type", "application/json")
        .setBody(buildJsonObject {
            put("message", "Przesłane dane są nieprawidłowe.")
            putJsonObject("errors") { putJsonArray(field.first) { add(JsonPrimitive(field.second)) } }
        }.toString())
}
