package app.schedule.api

import g7.c_2

/**
 * start and end stay as strings here. Only observations may be null.
 */
data class UnavailabilityAPI(
    @c_2("id")
    val id: String,
    @c_2("start")
    val start: String,
    @c_2("end")
    val end: String,
    @c_2("observations")
    val observations: String?
)
