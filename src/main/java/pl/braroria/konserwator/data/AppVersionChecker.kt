package pl.braroria.konserwator.data

import javax.inject.Inject
import javax.inject.Singleton
import pl.braroria.konserwator.BuildConfig
import pl.braroria.konserwator.data.api.KonsApi

/** Compares the installed version with the server's current and minimum ones. */
@Singleton
class AppVersionChecker @Inject constructor(private val api: KonsApi) {

    suspend fun check(): Result<UpdateCheck> = runCatching {
        val server = api.appVersion()
        val installed = BuildConfig.VERSION_NAME
        UpdateCheck(
            available = compare(server.current, installed) > 0,
            mandatory = compare(installed, server.min) < 0,
            current = installed,
            server = server.current,
            apkUrl = server.apkUrl,
        )
    }

    /** Numeric comparison part by part, so "1.10.0" is newer than "1.9.0"; a missing part is 0. */
    private fun compare(a: String, b: String): Int {
        val x = a.split('.').map { it.toIntOrNull() ?: 0 }
        val y = b.split('.').map { it.toIntOrNull() ?: 0 }
        for (i in 0 until maxOf(x.size, y.size)) {
            val c = x.getOrElse(i) { 0 }.compareTo(y.getOrElse(i) { 0 })
            if (c != 0) return c
        }
        return 0
    }
}
