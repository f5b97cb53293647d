package app.schedule.api

import g7.c_2

/**
 * Pairs one order with its schedule. Both fields are required and have no defaults.
 */
data class ItemAPI(
    @c_2("order")
    val order: Order,
    @c_2("schedule")
    val schedule: ScheduleAPI
)
