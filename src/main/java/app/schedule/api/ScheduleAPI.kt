/*
 * Gson schedule model; the period comes from JSON key when, and flextime may be null.
 */
package app.schedule.api

import com.google.gson.annotations.SerializedName

data class ScheduleAPI(
    @SerializedName("observation")
    val observation: String,
    @SerializedName("when")
    val period: WhenAPI,
    @SerializedName("flextime")
    val flextime: Boolean?
)
