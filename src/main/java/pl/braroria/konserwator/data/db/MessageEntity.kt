package pl.braroria.konserwator.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * rowId 0 makes Room generate the key. A pending row keeps serverId null until markSent sets it.
 * ticketUuid is indexed for observe(); serverId is unique, so a refetched message replaces its row.
 */
@Entity(tableName = "messages", indices = [Index("ticketUuid"), Index(value = ["serverId"], unique = true)])
data class MessageEntity(
    @PrimaryKey(autoGenerate = true) val rowId: Long = 0,
    val serverId: Long? = null,
    val clientId: String? = null,
    val ticketUuid: String,
    val authorType: String,
    val authorName: String?,
    val authorId: Long?,
    val body: String,
    val isInternalNote: Boolean = false,
    val createdAt: String,
    val attachmentsJson: String = "[]",
    val pendingSend: Boolean = false,
)
