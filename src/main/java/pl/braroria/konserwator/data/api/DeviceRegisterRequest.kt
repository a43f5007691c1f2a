/*
 * JSON body that registers a push token with the server; @SerialName gives the snake_case keys.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceRegisterRequest(
    @SerialName("fcm_token") val fcmToken: String,
    val platform: String,
    @SerialName("device_name") val deviceName: String? = null,
)
