/*
 * Serializable user record holding a numeric id, name, email and role names.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class ApiUser(
    val id: Long,
    val name: String,
    val email: String,
    val roles: List<String>
)
