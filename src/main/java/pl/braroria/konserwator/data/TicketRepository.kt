/*
 * Keeps a local database copy of tickets, messages and dictionaries in step with the remote API,
 * and screens read that copy through Flows. The sync and detail calls fetch server data, map it to
 * entities and write it, so anyone observing the tables sees each change after the write. Sending
 * a message first saves a pending local row, then uploads it and marks the row sent only when the
 * server returns a numeric id. Most calls wrap their work in runCatching and return a Result,
 * while fetchDetail lets exceptions reach the caller.
 */
package pl.braroria.konserwator.data

import java.io.File
import java.time.OffsetDateTime
import java.util.UUID

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

import pl.braroria.konserwator.data.api.AttachmentDto
import pl.braroria.konserwator.data.api.DictionariesResponse
import pl.braroria.konserwator.data.api.KonsApi
import pl.braroria.konserwator.data.api.TicketDetailResponse
import pl.braroria.konserwator.data.api.TicketShort
import pl.braroria.konserwator.data.api.UpdateTicketRequest
import pl.braroria.konserwator.data.db.DictionaryEntity
import pl.braroria.konserwator.data.db.KonsDb
import pl.braroria.konserwator.data.db.MessageEntity
import pl.braroria.konserwator.data.db.TicketEntity

/**
 * Maps a list item to its table row. A missing status counts as open, and a missing priority,
 * placowka or assignee leaves those fields null.
 */
private fun TicketShort.toEntity() = TicketEntity(
  uuid = uuid,
  numer = numer,
  temat = temat,
  opis = opis,
  statusId = status?.id,
  statusNazwa = status?.nazwa,
  statusColor = status?.color,
  statusIsOpen = status?.isOpen ?: true,
  priorityNazwa = priority?.nazwa,
  priorityColor = priority?.color,
  placowkaNazwa = placowka?.nazwa,
  assigneeName = assignee?.name,
  assigneeId = assignee?.id,
  reporterName = reporterName,
  reporterEmail = reporterEmail,
  updatedAt = updatedAt,
  createdAt = createdAt,
  lastMessageAt = lastMessageAt,
  closedAt = closedAt,
)

@Singleton
class TicketRepository @Inject constructor(
    private val api: KonsApi,
    private val db: KonsDb,
    private val json: Json,
) {
    fun observeTickets(): Flow<List<TicketEntity>> = db.tickets().observeAll()
    fun observeMyTickets(userId: Long): Flow<List<TicketEntity>> = db.tickets().observeMine(userId)
    fun observeTicket(uuid: String): Flow<TicketEntity?> = db.tickets().observe(uuid)
    fun observeMessages(uuid: String): Flow<List<MessageEntity>> = db.messages().observe(uuid)

    // Replaces the stored ticket set with the server list and returns its size, so 12 fetched
    // tickets give Success(12). Any API or database error becomes a failure.
    suspend fun syncTickets(): Result<Int> = runCatching {
        val list = api.tickets(null).data
        val entities = list.map { it.toEntity() }
        val keep = entities.map { it.uuid }
        // An empty server list clears the table outright because there are no uuids to keep.
        // Otherwise, rows missing from the list are removed before the fetched ones are written.
        if (keep.isEmpty()) {
            db.tickets().deleteAll()
        } else {
            db.tickets().deleteNotIn(keep)
            db.tickets().upsert(entities)
        }
        entities.size
    }

    // Stores the whole dictionaries response as one JSON row under the key "dict", stamped with
    // the device time in milliseconds.
    suspend fun syncDictionaries(): Result<Unit> = runCatching {
        val dict = api.dictionaries()
        db.dictionaries().put(
            DictionaryEntity(
                key = "dict",
                json = json.encodeToString(DictionariesResponse.serializer(), dict),
                updatedAt = System.currentTimeMillis(),
            )
        )
    }

    // Returns null both when nothing is cached yet and when the stored JSON no longer decodes, so
    // callers treat either case as a missing cache.
    suspend fun loadDictionariesCached(): DictionariesResponse? {
        val raw = db.dictionaries().get("dict") ?: return null
        return runCatching {
            json.decodeFromString(DictionariesResponse.serializer(), raw.json)
        }.getOrNull()
    }

    // Unlike the other methods here, this one throws API or database errors instead of wrapping
    // them in a Result.
    suspend fun fetchDetail(uuid: String): TicketDetailResponse {
        val resp = api.ticketDetail(uuid)
        db.tickets().upsert(listOf(resp.ticket.toEntity()))
        // Server messages are stored with pendingSend set to false, and their attachments are kept
        // as a JSON string.
        db.messages().upsert(resp.messages.map { m ->
            MessageEntity(
                rowId = 0L,
                serverId = m.id,
                clientId = m.clientId,
                ticketUuid = uuid,
                authorType = m.authorType,
                authorName = m.authorName,
                authorId = m.authorId,
                body = m.body,
                isInternalNote = m.isInternalNote,
                createdAt = m.createdAt,
                attachmentsJson = json.encodeToString(
                    ListSerializer(AttachmentDto.serializer()),
                    m.attachments
                ),
                pendingSend = false,
            )
        })
        return resp
    }

    // A non-2xx response fails with "HTTP <code>", and a 2xx response with no body fails with
    // "empty body". Only a returned ticket is written locally.
    suspend fun updateTicket(uuid: String, req: UpdateTicketRequest): Result<TicketShort> = runCatching {
        val resp = api.updateTicket(uuid, req)
        if (!resp.isSuccessful) error("HTTP ${resp.code()}")
        val ticket = resp.body() ?: error("empty body")
        db.tickets().upsert(listOf(ticket.toEntity()))
        ticket
    }

    /**
     * Wysyła nową wiadomość: najpierw zapis lokalny, potem multipart z treścią, flagą notatki
     * wewnętrznej (warunkowo), client id i plikami attachments[].
     * Błąd wysyłki nie psuje wyniku – zwracane jest lokalne id wiadomości.
     */
    suspend fun sendMessage(
        uuid: String,
        body: String,
        isInternalNote: Boolean,
        attachments: List<File>,
        currentUserName: String,
    ): Result<Long> = runCatching {
        // The random client id is stored on the local row and also sent in the upload.
        val clientId = UUID.randomUUID().toString()
        val createdAt = OffsetDateTime.now().toString()
        val localId = db.messages().insertLocal(
            MessageEntity(
                serverId = null,
                clientId = clientId,
                ticketUuid = uuid,
                authorType = "user",
                authorName = currentUserName,
                authorId = null,
                body = body,
                isInternalNote = isInternalNote,
                createdAt = createdAt,
                pendingSend = true,
            )
        )
        // Wiadomość zostaje lokalnie nawet, gdy wysyłka się nie powiedzie.
        runCatching {
            val bodyMulti = body.toRequestBody()
            // When the message is not an internal note, null is passed in place of the flag part.
            val noteMulti = if (isInternalNote) "1".toRequestBody() else null
            val clientMulti = clientId.toRequestBody()
            // Every file goes under the same attachments[] field, with its own file name and a
            // generic binary media type.
            val files = attachments.map { f ->
                val req = f.asRequestBody("application/octet-stream".toMediaTypeOrNull())
                MultipartBody.Part.createFormData("attachments[]", f.name, req)
            }
            val resp = api.addMessage(uuid, bodyMulti, noteMulti, clientMulti, files)
            // The message counts as sent only when "id" comes back as a string of digits; a
            // missing or non-numeric id leaves the row local with no remote id.
            val remoteId = resp["id"]?.toLongOrNull()
            if (remoteId != null) db.messages().markSent(localId, remoteId)
        }
        // The local id is returned whether or not the upload succeeded. Only a failed local insert
        // makes the Result a failure.
        localId
    }
}
