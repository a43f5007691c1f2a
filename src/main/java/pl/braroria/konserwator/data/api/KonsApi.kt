/*
 * Declares the service's HTTP endpoints as Retrofit suspend functions: version check, login and
 * logout, current user, tickets and their messages, dictionaries, device registration, and a
 * public set addressed by ticket uuid plus token. Methods returning a plain DTO throw on a
 * non-success status, while those returning Response leave the status for the caller to check.
 */
package pl.braroria.konserwator.data.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface KonsApi {
    @GET("app-version")
    suspend fun appVersion(): AppVersionResponse

    @POST("auth/login")
    suspend fun login(@Body req: LoginRequest): LoginResponse

    @POST("auth/logout")
    suspend fun logout(): Response<Unit>

    @GET("me")
    suspend fun me(): ApiUser

    /**
     * Retrofit leaves a null since or mine out of the query string; unless the caller overrides
     * them, open_only=true and limit=200 are always sent.
     */
    @GET("tickets")
    suspend fun tickets(
        @Query("since") since: String? = null,
        @Query("mine") mine: Boolean? = null,
        @Query("open_only") openOnly: Boolean = true,
        @Query("limit") limit: Int = 200,
    ): TicketsResponse

    @GET("tickets/{uuid}")
    suspend fun ticketDetail(@Path("uuid") uuid: String): TicketDetailResponse

    @POST("tickets")
    suspend fun createTicket(@Body req: CreateTicketRequest): TicketShort

    @PATCH("tickets/{uuid}")
    suspend fun updateTicket(
        @Path("uuid") uuid: String,
        @Body req: UpdateTicketRequest,
    ): Response<TicketShort>

    @GET("dictionaries")
    suspend fun dictionaries(): DictionariesResponse

    @POST("devices/register")
    suspend fun registerDevice(@Body req: DeviceRegisterRequest): Map<String, Long>

    @DELETE("devices/{id}")
    suspend fun unregisterDevice(@Path("id") id: Long): Response<Unit>

    @GET("public/dictionaries")
    suspend fun publicDictionaries(): PublicDictionariesResponse

    /**
     * The ticket is located by both its uuid and its token in the path.
     */
    @GET("public/tickets/{uuid}/{token}")
    suspend fun publicGetTicket(
        @Path("uuid") uuid: String,
        @Path("token") token: String,
    ): PublicTicketDto

    @POST("public/tickets")
    suspend fun publicCreateTicket(@Body req: PublicCreateTicketRequest): PublicCreateTicketResponse

    @POST("public/tickets/{uuid}/{token}/messages")
    suspend fun publicAddMessage(
        @Path("uuid") uuid: String,
        @Path("token") token: String,
        @Body req: PublicReplyRequest,
    ): Map<String, String>

    /**
     * Each form field goes as its own multipart part, and Retrofit skips a null isInternalNote or
     * clientId. Attachments are prebuilt parts that carry their own names, so an empty list adds
     * no file parts.
     */
    @Multipart
    @POST("tickets/{uuid}/messages")
    suspend fun addMessage(
        @Path("uuid") uuid: String,
        @Part("body") body: RequestBody,
        @Part("is_internal_note") isInternalNote: RequestBody?,
        @Part("client_id") clientId: RequestBody?,
        @Part attachments: List<MultipartBody.Part>,
    ): Map<String, String>
}
