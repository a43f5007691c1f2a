/*
 * Room row for the submissions table, keyed by uuid, holding server-side status and message fields
 * beside locally kept lastSeenAt and lastKnown values.
 */
package pl.braroria.konserwator.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field but uuid, publicToken, numer, temat, reporterEmail and createdAt has a default, so
 * rows can omit status data.
 */
@Entity(tableName = "submissions")
data class SubmissionEntity(
    @PrimaryKey val uuid: String,
    val publicToken: String,
    val numer: String,
    val temat: String,
    val reporterEmail: String,
    val statusSlug: String? = null,
    val statusNazwa: String? = null,
    val statusColor: String? = null,
    val statusIsClosed: Boolean = false,
    val lastMessageAt: String? = null,
    val updatedAt: String? = null,
    val createdAt: String,
    val messagesCount: Int = 0,
    val lastSeenAt: Long = 0,
    val lastKnownStatusSlug: String? = null,
    val lastKnownMessagesCount: Int = 0
)
