/*
 * Request body for changing a ticket's status, priority, category, assignee or if_unmodified_since
 * value; each field defaults to null, so callers set only the ones they need.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UpdateTicketRequest(
    @SerialName("status_id")
    val statusId: Long? = null,
    @SerialName("priority_id")
    val priorityId: Long? = null,
    @SerialName("category_id")
    val categoryId: Long? = null,
    @SerialName("assigned_to")
    val assignedTo: Long? = null,
    @SerialName("if_unmodified_since")
    val ifUnmodifiedSince: String? = null
)
