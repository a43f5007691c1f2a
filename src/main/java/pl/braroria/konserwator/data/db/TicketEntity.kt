package pl.braroria.konserwator.data.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Cache offline listy ticketów, primary key = uuid.
 */
@Entity(tableName = "tickets")
data class TicketEntity(
    @PrimaryKey val uuid: String,
    val numer: String,
    val temat: String,
    val opis: String,
    val statusId: Long?,
    val statusNazwa: String?,
    val statusColor: String?,
    val statusIsOpen: Boolean = true,
    val priorityNazwa: String?,
    val priorityColor: String?,
    val placowkaNazwa: String?,
    val assigneeName: String?,
    val assigneeId: Long?,
    val reporterName: String?,
    val reporterEmail: String,
    val updatedAt: String,
    val createdAt: String,
    val lastMessageAt: String? = null,
    val closedAt: String? = null,
    // true gdy stan lokalny ma przewagę nad stanem serwera
    val dirty: Boolean = false,
)
