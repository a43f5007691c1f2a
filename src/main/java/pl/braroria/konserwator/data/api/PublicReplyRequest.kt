/*
 * Serializable JSON object holding one required body string.
 */
package pl.braroria.konserwator.data.api

import kotlinx.serialization.Serializable

@Serializable
data class PublicReplyRequest(val body: String)
