/*
 * Builds the static map Retrofit service on the first getApiService call and returns that same
 * instance afterward, with responses turned into bitmaps by BitmapConverterFactory.
 */
package app.staticmap

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import app.media.BitmapConverterFactory

class StaticMapClient {
	private lateinit var apiService: StaticMapApi

	fun getApiService(): StaticMapApi {
		if (!::apiService.isInitialized) {
			// No interceptors are added, so requests carry OkHttp's default headers.
			val builder = OkHttpClient.Builder()
			val okHttpClient = builder.build()
			val retrofit: Retrofit =
					Retrofit.Builder()
							.client(okHttpClient)
							.baseUrl("https://maps.googleapis.com/maps/api/")
							.addConverterFactory(BitmapConverterFactory.create())
							.build()
			apiService = retrofit.create(StaticMapApi::class.java)
		}
		return apiService
	}
}
