package app.schedule.api

import g7.c_2

/**
 * Date and times are plain strings that default to empty when absent.
 */
data class WhenAPI(

        @c_2("date")
        val date: String = "",

        @c_2("end_time")
        val endTime: String = "",

        @c_2("start_time")
        val startTime: String = ""
)
