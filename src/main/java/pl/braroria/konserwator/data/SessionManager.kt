/*
 * Stores the logged-in operator's token, id, name and roles in a private SharedPreferences file.
 * Every getter reads the file on each access, so callers always see the latest values saved or
 * cleared.
 */
package pl.braroria.konserwator.data

import android.content.Context
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

/** The operator's session, kept in SharedPreferences so that it outlives a restart. */
@Singleton
class SessionManager @Inject constructor(@ApplicationContext context: Context) {
    private val prefs = context.getSharedPreferences("kons-session", Context.MODE_PRIVATE)

    val token: String? get() = prefs.getString("token", null)
    /**
     * Reads 0 when no session is stored.
     */
    val userId: Long get() = prefs.getLong("user_id", 0L)
    val userName: String? get() = prefs.getString("user_name", null)
    val roles: Set<String> get() = prefs.getStringSet("roles", null) ?: emptySet()

    /**
     * commit() writes synchronously, so the session is on disk before the caller continues.
     */
    fun saveSession(token: String, id: Long, name: String, roles: List<String>) {
        prefs.edit()
            .putString("token", token)
            .putLong("user_id", id)
            .putString("user_name", name)
            .putStringSet("roles", roles.toSet())
            .commit()
    }

    /**
     * Removes every key in the file, including any key that saveSession did not write.
     */
    fun clear() {
        prefs.edit().clear().commit()
    }
}
