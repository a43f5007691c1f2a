/*
 * Checks the credentials, calls the login API, stores the returned session and exposes progress
 * and errors as a StateFlow of LoginState. Calling login sets the loading state and runs the
 * request in viewModelScope. On success it saves the token and user data through SessionManager,
 * starts push-device registration without waiting for it, resets the state and runs the callback.
 * On failure, parseError turns the exception into a message, preferring the server's JSON error
 * text over fixed messages per status code.
 */
package pl.braroria.konserwator.ui.auth

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.firebase.messaging.FirebaseMessaging
import dagger.hilt.android.lifecycle.HiltViewModel
import java.io.IOException
import javax.inject.Inject
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import pl.braroria.konserwator.data.SessionManager
import pl.braroria.konserwator.data.api.DeviceRegisterRequest
import pl.braroria.konserwator.data.api.KonsApi
import pl.braroria.konserwator.data.api.LoginRequest
import retrofit2.HttpException

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val api: KonsApi,
    private val session: SessionManager,
) : ViewModel() {

    /**
     * Only this class writes the state; the UI reads the read-only view.
     */
    private val _state = MutableStateFlow(LoginState())
    val state: StateFlow<LoginState> = _state.asStateFlow()

    /**
     * onDone runs only after a successful login; blank input sets an error without any network
     * call.
     */
    fun login(email: String, password: String, onDone: () -> Unit) {
        // Only the email is trimmed, so spaces around the password are sent as typed.
        val cleanEmail = email.trim()
        if (cleanEmail.isBlank() || password.isBlank()) {
            _state.value = LoginState(false, "Podaj e-mail i hasło")
            return
        }
        viewModelScope.launch {
            // A fresh LoginState also clears any earlier error while the request runs.
            _state.value = LoginState(loading = true)
            runCatching { api.login(LoginRequest(cleanEmail, password, Build.MODEL)) }
                .onSuccess { response ->
                    session.saveSession(
                        response.token,
                        response.user.id,
                        response.user.name,
                        response.user.roles,
                    )
                    // Register FCM token — fire-and-forget, non-blocking.
                    try {
                        // The token arrives asynchronously, so registration usually finishes after
                        // onDone; the try only covers exceptions thrown while starting the
                        // request.
                        FirebaseMessaging.getInstance().token
                            .addOnSuccessListener { token ->
                                GlobalScope.launch {
                                    // Registration failures are dropped, and GlobalScope lets the
                                    // call outlive this ViewModel.
                                    runCatching {
                                        api.registerDevice(
                                            DeviceRegisterRequest(
                                                fcmToken = token!!,
                                                platform = "android",
                                                deviceName = Build.MODEL,
                                            )
                                        )
                                    }
                                }
                            }
                    } catch (_: Throwable) { }
                    _state.value = LoginState()
                    onDone()
                }
                .onFailure { e ->
                    _state.value = LoginState(false, e.parseError())
                }
        }
    }

    private fun Throwable.parseError(): String = when (this) {
        is HttpException -> {
            val body = runCatching { response()?.errorBody()?.string() }.getOrNull()
            val parsed = body?.takeIf { it.isNotBlank() }?.let { raw ->
                try {
                    // For {"errors":{"email":["Taken"]}} the result is "Taken"; otherwise a
                    // non-blank "message" is used. A body that is not a JSON object throws and
                    // gives null.
                    val obj = Json.parseToJsonElement(raw).jsonObject
                    val errors = obj["errors"]?.jsonObject
                    errors?.keys?.firstOrNull()?.let { k ->
                        errors[k]?.jsonArray?.firstOrNull()?.jsonPrimitive?.content
                    }?.takeIf { it.isNotBlank() }
                        ?: obj["message"]?.jsonPrimitive?.content?.takeIf { it.isNotBlank() }
                } catch (_: Throwable) { null }
            }
            // With no usable body text, a 404 gives "Błąd logowania (HTTP 404)".
            parsed ?: when (code()) {
                401, 422 -> "Nieprawidłowy e-mail lub hasło"
                403 -> "Brak uprawnień"
                500, 502, 503 -> "Błąd serwera. Spróbuj za chwilę."
                else -> "Błąd logowania (HTTP ${code()})"
            }
        }
        is IOException -> "Brak połączenia z serwerem. Sprawdź internet."
        else -> message ?: "Błąd logowania"
    }
}
