/*
 * Login progress flag and optional error message for the login flow.
 */
package pl.braroria.konserwator.ui.auth

data class LoginState(val loading: Boolean = false, val error: String? = null)
