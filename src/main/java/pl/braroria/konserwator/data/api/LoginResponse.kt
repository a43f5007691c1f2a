/*
 * Decodes a login reply with kotlinx serialization; token and user are both required, since
 * neither has a default.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class LoginResponse(
    val token: String,
    val user: ApiUser
)
