/*
 * Holds login credentials for kotlinx serialization; the optional deviceLabel is sent under the
 * name device_label and defaults to null.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LoginRequest(
    val email: String,
    val password: String,
    @SerialName("device_label") val deviceLabel: String? = null
)
