package br.com.cylerel.vistorias.schedule

import app.api.ApiServiceProvider
import app.schedule.api.UnavailabilityAPI
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertTrue

/**
 * The scheduler server's other side, over HTTPS: the office books inspections for the inspector the token names,
 * the web creates and removes unavailabilities, and what the server holds is read back with the app's ApiService.
 * The server keeps one schedule per inspector, so a token of its own keeps each test apart.
 */
class SchedulerOffice(var token: String?) {
    private val api = ApiServiceProvider().getApiService(SCHEDULER)

    fun bearer() = "Bearer $token"

    fun onServer(id: String): UnavailabilityAPI? = io { api.getUnavailabilities(bearer(), day(0)).body()!!.firstOrNull { it.id == id } }

    fun createOnWeb(unavailability: UnavailabilityAPI) = io { api.createUnavailability(bearer(), unavailability) }

    fun deleteOnWeb(id: String) = io { api.deleteUnavailability(bearer(), id) }

    /** Books (or moves) an inspection. */
    fun book(publicId: String, code: String, date: String, start: String) = call("POST", "schedules",
        """{"order": {"client": "Imobiliária", "code": "$code", "identifier": "Rua A, 1", "neighborhood": "Centro",
            "credits": 1250, "area": "80,5", "public_id": "$publicId", "type": "entrada"},
           "schedule": {"observation": "", "when": {"date": "$date", "start_time": "$start", "end_time": "18:00"},
            "flextime": false}}""")

    fun cancel(publicId: String) = call("DELETE", "schedules/$publicId", null)

    private fun call(method: String, path: String, json: String?) = io {
        val body = json?.toRequestBody("application/json".toMediaType())
        OkHttpClient().newCall(Request.Builder().url("$SCHEDULER/$path").header("Authorization", bearer()).method(method, body).build())
            .execute().use { assertTrue(it.isSuccessful) }
    }

    /** Room and the network refuse the main thread, as the app's own callers do too. */
    fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    fun at(days: Int, hour: Int): Calendar = Calendar.getInstance().apply {
        add(Calendar.DAY_OF_MONTH, days)
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE, 0)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    fun day(days: Int): String = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(at(days, 0).time)

    companion object {
        /** The scheduler's address as MyApplication configures it. */
        const val SCHEDULER = "https://api.inspections.example/scheduler"
    }
}
