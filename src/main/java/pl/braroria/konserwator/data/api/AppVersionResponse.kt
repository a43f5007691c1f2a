/*
 * Serializable version info holding the current and minimum version strings.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppVersionResponse(
    val current: String,
    val min: String,
    @SerialName("apk_url") val apkUrl: String,
)
