package app.schedule.api

import g7.c_2

/**
 * flextime is nullable, so a schedule may carry no flextime value at all.
 */
data class ScheduleAPI(
    @c_2("observation")
    val observation: String,
    @c_2("when")
    val whenAPI: WhenAPI,
    @c_2("flextime")
    val flextime: Boolean?
)
