/*
 * Gson model of a period; missing keys leave these strings at their defaults.
 */
package app.schedule.api

import com.google.gson.annotations.SerializedName

data class WhenAPI(

        @SerializedName("date")
        val date: String = "",

        @SerializedName("end_time")
        val endTime: String = "",

        @SerializedName("start_time")
        val startTime: String = ""
)
