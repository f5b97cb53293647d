/*
 * Gson model of an unavailability span: id, start and end strings, and optional observations.
 */
package app.schedule.api

import com.google.gson.annotations.SerializedName

data class UnavailabilityAPI(
    @SerializedName("id")
    val id: String,
    @SerializedName("start")
    val start: String,
    @SerializedName("end")
    val end: String,
    @SerializedName("observations")
    val observations: String?
)
