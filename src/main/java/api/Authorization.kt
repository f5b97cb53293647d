/*
 * Builds one Retrofit client for the OAuth server and exposes its calls: trading an authorization
 * code or a refresh token for tokens, logging out, reading the profile and connecting a device.
 * Response bodies are parsed from JSON by Gson.
 */
package api

import account.AccessTokenResponse
import account.DeviceConnect
import account.ProfileResponse
import br.com.cylerel.vistorias.BuildConfig
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The OAuth server (BuildConfig.OAUTH_URL): the code and refresh-token grants, logout, the signed-in account and the
 * connection of this device to it.
 */
class Authorization {
    val service: Service = Retrofit.Builder()
        .baseUrl(BuildConfig.OAUTH_URL + "/")
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(Service::class.java)

    interface Service {
        // The grant type, client id and redirect URI defaults are filled in at the Kotlin call
        // site, so callers pass only the code.
        @FormUrlEncoded
        @POST("oauth/token")
        suspend fun login(
            @Field("code") code: String,
            @Field("grant_type") grantType: String = "authorization_code",
            @Field("client_id") clientId: String = BuildConfig.OAUTH_CLIENT_ID,
            @Field("redirect_uri") redirectUri: String = BuildConfig.OAUTH_REDIRECT_URI,
        ): Response<AccessTokenResponse>

        @FormUrlEncoded
        @POST("oauth/token")
        fun refreshAccessToken(
            @Field("refresh_token") refreshToken: String,
            @Field("grant_type") grantType: String = "refresh_token",
            @Field("client_id") clientId: String = BuildConfig.OAUTH_CLIENT_ID,
        ): Call<AccessTokenResponse>

        @FormUrlEncoded
        @POST("oauth/logout")
        suspend fun logout(
            @Header("Authorization") authorization: String,
            @Field("refresh_token") refreshToken: String,
        ): Response<Unit>

        @GET("account/profile")
        suspend fun getProfile(@Header("Authorization") authorization: String): Response<ProfileResponse>

        @POST("account/devices/{uuid}/connect")
        suspend fun connectDevice(
            @Header("Authorization") authorization: String,
            @Path("uuid") deviceUuid: String,
            @Body connect: DeviceConnect,
        ): Response<Unit>
    }
}
