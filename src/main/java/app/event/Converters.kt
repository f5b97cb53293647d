/*
 * Room type converters that store Date and Calendar values as epoch-millisecond Long columns and
 * Order objects as Gson JSON text, with the Date and Calendar conversions turning null into null
 * in both directions.
 */
package app.event

import androidx.room.TypeConverter
import app.schedule.api.Order
import com.google.gson.Gson
import java.util.Calendar
import java.util.Date

class Converters {
    @TypeConverter
    fun timestampToDate(value: Long?): Date? = value?.let { Date(it) }

    @TypeConverter
    fun timestampToCalendar(value: Long?): Calendar? = value?.let {
        // The Calendar is created in the device's default time zone and locale; only the instant
        // comes back from the stored millis.
        Calendar.getInstance().apply {
            timeInMillis = value
        }
    }

    @TypeConverter
    fun calendarToTimestamp(value: Calendar?): Long? = value?.timeInMillis

    @TypeConverter
    fun dateToTimestamp(value: Date?): Long? = value?.time

    @TypeConverter
    fun orderToJson(order: Order?): String? {
        val gson = Gson()
        return gson.toJson(order)
    }

    @TypeConverter
    fun jsonToOrder(json: String?): Order? {
        val gson = Gson()
        return gson.fromJson(json, Order::class.java)
    }
}
