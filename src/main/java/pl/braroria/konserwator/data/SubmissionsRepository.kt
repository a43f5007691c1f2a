package pl.braroria.konserwator.data

import java.time.OffsetDateTime
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import pl.braroria.konserwator.data.api.KonsApi
import pl.braroria.konserwator.data.api.PublicCreateTicketResponse
import pl.braroria.konserwator.data.api.PublicReplyRequest
import pl.braroria.konserwator.data.api.PublicTicketDto
import pl.braroria.konserwator.data.db.SubmissionEntity
import pl.braroria.konserwator.data.db.SubmissionsDb

/** Zgłoszenia użytkownika — lokalna lista + uzupełnianie detalu z API. */
@Singleton
class SubmissionsRepository @Inject constructor(
  private val api: KonsApi,
  private val db: SubmissionsDb,
) {
  fun observeAll(): Flow<List<SubmissionEntity>> = db.submissions().observeAll()
  fun observe(uuid: String): Flow<SubmissionEntity?> = db.submissions().observe(uuid)

  /**
   * The status fields match the "nowe" slug, and lastKnownStatusSlug equals it, so a new submission
   * starts as seen. createdAt is device time; fetchDetail never overwrites it.
   */
  suspend fun saveAfterCreate(resp: PublicCreateTicketResponse, temat: String, reporterEmail: String) {
    db.submissions().upsert(
      SubmissionEntity(
        uuid = resp.uuid,
        publicToken = resp.publicToken,
        numer = resp.numer,
        temat = temat,
        reporterEmail = reporterEmail,
        statusSlug = "nowe",
        statusNazwa = "Nowe",
        statusColor = "#3b82f6",
        createdAt = OffsetDateTime.now().toString(),
        messagesCount = 0,
        lastSeenAt = System.currentTimeMillis(),
        lastKnownStatusSlug = "nowe",
      ),
    )
  }

  /** Odświeża szczegół z publicznego API i synchronizuje status lokalny. */
  suspend fun fetchDetail(uuid: String): Result<PublicTicketDto> = runCatching {
    // The public token exists only in the local row. Without the row the API can't be called, so a
    // failed Result is returned.
    val sub = db.submissions().get(uuid) ?: error("Zgłoszenie nie istnieje lokalnie")
    val d = api.publicGetTicket(uuid, sub.publicToken)
    // copy keeps publicToken, lastKnownStatusSlug and lastSeenAt. A null status clears the slug, name and
    // colour, and sets statusIsClosed to false.
    db.submissions().upsert(
      sub.copy(
        temat = d.temat,
        statusSlug = d.status?.slug,
        statusNazwa = d.status?.nazwa,
        statusColor = d.status?.color,
        statusIsClosed = d.status?.isClosed ?: false,
        updatedAt = d.updatedAt,
        messagesCount = d.messages.size,
      ),
    )
    d
  }

  /**
   * The local messagesCount is not changed here. It updates on the next fetchDetail.
   */
  suspend fun addMessage(uuid: String, body: String): Result<Unit> = runCatching {
    val sub = db.submissions().get(uuid) ?: error("Zgłoszenie nie istnieje lokalnie")
    api.publicAddMessage(uuid, sub.publicToken, PublicReplyRequest(body))
  }

  suspend fun markSeen(uuid: String) {
    db.submissions().markSeen(uuid)
  }

  suspend fun delete(uuid: String) = db.submissions().delete(uuid)

  suspend fun all(): List<SubmissionEntity> = db.submissions().all()
  suspend fun upsert(sub: SubmissionEntity) = db.submissions().upsert(sub)
}
