/*
 * Gson model pairing one order with its schedule, under keys order and schedule.
 */
package app.schedule.api

import com.google.gson.annotations.SerializedName

data class ItemAPI(
    @SerializedName("order")
    val order: Order,
    @SerializedName("schedule")
    val schedule: ScheduleAPI
)
