/*
 * Provides the app-wide singletons. These are the JSON settings, an OkHttp client that attaches
 * the session token, the Retrofit API built on both, and the two Room databases. Hilt builds them
 * in dependency order, so KonsApi depends on the client and through it on SessionManager.
 */
package pl.braroria.konserwator.di

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import pl.braroria.konserwator.BuildConfig
import pl.braroria.konserwator.data.SessionManager
import pl.braroria.konserwator.data.api.KonsApi
import pl.braroria.konserwator.data.db.KonsDb
import pl.braroria.konserwator.data.db.SubmissionsDb
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

@Module
@InstallIn(SingletonComponent::class)
object AppModule {

    /** The system property "konserwator.api.url" points the app at another server (README). */
    private val baseUrl: String get() = System.getProperty("konserwator.api.url") ?: BuildConfig.API_BASE_URL

    /**
     * Unknown keys are ignored, so the server can add fields without breaking decoding of the
     * DTOs.
     */
    @Provides @Singleton
    fun json(): Json = Json { ignoreUnknownKeys = true }

    /** Sends the stored session token, read at each request, as a Bearer header. */
    @Provides @Singleton
    fun okHttp(session: SessionManager): OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val token = session.token
            // With a null or blank token the request goes out unchanged, with no Authorization
            // header.
            val request = chain.request()
            chain.proceed(
                if (token.isNullOrBlank()) request
                else request.newBuilder().header("Authorization", "Bearer $token").build()
            )
        }
        .build()

    /**
     * baseUrl is read once, when this singleton is built, so changing the property later has no
     * effect. Retrofit also requires the URL to end with "/".
     */
    @Provides @Singleton
    fun retrofit(client: OkHttpClient, json: Json): Retrofit = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
        .build()

    @Provides @Singleton
    fun api(retrofit: Retrofit): KonsApi = retrofit.create(KonsApi::class.java)

    /**
     * The operator cache and the reporter's saved submissions live in separate database files,
     * konserwator.db and submissions.db.
     */
    @Provides @Singleton
    fun db(@ApplicationContext context: Context): KonsDb =
        Room.databaseBuilder(context, KonsDb::class.java, "konserwator.db").build()

    @Provides @Singleton
    fun submissionsDb(@ApplicationContext context: Context): SubmissionsDb =
        Room.databaseBuilder(context, SubmissionsDb::class.java, "submissions.db").build()
}
