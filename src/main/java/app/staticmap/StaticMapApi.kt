package app.staticmap

import android.graphics.Bitmap
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Defaults ask for a 640x133 map at scale 2, so 1280x266 pixels. Only the key and markers must be
 * given; callers check the Response status before using the body.
 */
interface StaticMapApi {

	/**
	 * Fetches a static map image.
	 *
	 * @param zoom Zoom level, "17" by default.
	 * @param size Map size, "640x133" by default.
	 * @param scale Pixel scaling factor, "2" by default.
	 * @param maptype Map type, "roadmap" by default.
	 * @param language Language of the map labels, "pt-BR" by default.
	 */
	@GET("staticmap")
	suspend fun getStaticMaps(
			@Query("key") apiKey: String,
			@Query("markers") markers: String,
			@Query("zoom") zoom: String = "17",
			@Query("size") size: String = "640x133",
			@Query("scale") scale: String = "2",
			@Query("maptype") maptype: String = "roadmap",
			@Query("language") language: String = "pt-BR",
	): Response<Bitmap>
}
