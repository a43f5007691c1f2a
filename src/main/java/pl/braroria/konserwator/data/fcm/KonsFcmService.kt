/*
 * Handles Firebase Cloud Messaging callbacks. When the push token rotates and an operator session
 * exists, the new token is sent to the server together with the device model. Each incoming
 * message becomes a local notification through notifyTicket, with the notification fields
 * preferred over the data fields.
 */
package pl.braroria.konserwator.data.fcm

import android.os.Build
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import pl.braroria.konserwator.data.SessionManager
import pl.braroria.konserwator.data.api.DeviceRegisterRequest
import pl.braroria.konserwator.data.api.KonsApi
import pl.braroria.konserwator.data.sync.notifyTicket

/** Push: registers a new token for a logged-in operator and shows incoming messages. */
@AndroidEntryPoint(FirebaseMessagingService::class)
class KonsFcmService : Hilt_KonsFcmService() {

    @Inject lateinit var api: KonsApi
    @Inject lateinit var session: SessionManager

    @OptIn(DelicateCoroutinesApi::class)
    override fun onNewToken(token: String) {
        // With no stored session token, the new push token is not sent.
        if (session.token.isNullOrBlank()) return
        // Best effort, as at login: a failed registration is retried with the next token.
        GlobalScope.launch {
            // runCatching swallows network and HTTP errors, so a failure cannot crash the process
            // from GlobalScope.
            runCatching { api.registerDevice(DeviceRegisterRequest(token, "android", Build.MODEL)) }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        val uuid = message.data["ticket_uuid"]
        val title = message.notification?.title ?: message.data["title"] ?: "Konserwator"
        val body = message.notification?.body ?: message.data["body"] ?: ""
        // The notification id is the hash of the ticket uuid when one is present, so pushes for
        // the same ticket share one id. Otherwise the message id or title is hashed.
        notifyTicket(this, (uuid ?: message.messageId ?: title).hashCode(), title, body, uuid)
    }
}
