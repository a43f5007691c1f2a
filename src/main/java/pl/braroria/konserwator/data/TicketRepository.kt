package pl.braroria.konserwator.data

import pl.braroria.konserwator.data.api.TicketShort
import pl.braroria.konserwator.data.db.TicketEntity

/**
 * A missing status maps to statusIsOpen = true, so tickets without a status count as open.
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
