/*
 * Replaces each outgoing request's User-Agent header with the app name, version and device
 * details, then passes the rebuilt request down the chain.
 */
package app.staticmap

import android.os.Build
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import util.BuildUtils

class UserAgentInterceptor : Interceptor {
	override fun intercept(chain: Interceptor.Chain): Response {
		val original = chain.request()
		val buildUtils = BuildUtils.getInstance()

		// Replace 'User-Agent' value
		val manufacturer = Build.MANUFACTURER
		val model = Build.MODEL
		val androidVersion = "Android " + Build.VERSION.RELEASE + " API " + Build.VERSION.SDK_INT
		val appName = buildUtils.getApplicationName()
		// Whitespace is stripped from the app name; for example name "My App", version 1.2 and
		// code 5 on Android 13 give "MyApp/1.2.5 (maker model; Android 13 API 33)".
		val userAgent =
				appName.replace("\\s".toRegex(), "") +
				"/" + buildUtils.getVersionName() + "." + buildUtils.getVersionCode() +
				" (" + "$manufacturer $model" + "; " + androidVersion + ")"

		// Request customization: add request headers
		val requestBuilder: Request.Builder = original.newBuilder()
				.header("User-Agent", userAgent)

		val request: Request = requestBuilder.build()
		return chain.proceed(request)
	}
}
