/*
 * Lazily builds one Retrofit-backed ApiService and then reuses it. The service gets an OkHttp
 * client with a user-agent interceptor and a lenient Gson converter.
 */
package app.api

import app.staticmap.UserAgentInterceptor

import com.google.gson.GsonBuilder
import com.google.gson.Strictness

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal class ApiServiceProvider {
    private lateinit var apiService: ApiService

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    @Synchronized
    fun getApiService(baseUrl: String): ApiService {
        // baseUrl is used only on the first call, and later calls get that same instance whatever
        // URL they pass.
        if (!::apiService.isInitialized) {

            val builder = OkHttpClient.Builder()
            builder.addInterceptor(UserAgentInterceptor())

            apiService = Retrofit.Builder()
                    .client(builder.build())
                    .baseUrl("$baseUrl/")
                    .addConverterFactory(
                            GsonConverterFactory.create(
                                    GsonBuilder()
                                            .setStrictness(Strictness.LENIENT)
                                            .create()))
                    .build()
                    .create(ApiService::class.java)
        }
        return apiService
    }
}
