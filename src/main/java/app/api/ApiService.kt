package app.api

import app.schedule.api.ItemAPI
import app.schedule.api.UnavailabilityAPI

import j9.a_2
import j9.b_2
import j9.f_2
import j9.i_2
import j9.o_2
import j9.p_2
import j9.s_2
import j9.t_2

import java.util.ArrayList

import retrofit2.Response

/**
 * Results come wrapped in Response, so HTTP error statuses are returned rather than thrown.
 */
internal interface ApiService {
    /**
     * The header value is sent as given, so callers must pass the complete Authorization value.
     */
    @f_2("inspector-unavailabilities")
    suspend fun getUnavailabilities(
            @i_2("Authorization") bearerAuth: String,
            @t_2("min_date") minDate: String
    ): Response<ArrayList<UnavailabilityAPI>>

    /**
     * These write calls expect no response body, so check the status only.
     */
    @o_2("inspector-unavailabilities")
    suspend fun createUnavailability(
            @i_2("Authorization") bearerAuth: String,
            @a_2 unavailability: UnavailabilityAPI
    ): Response<Void?>

    @p_2("inspector-unavailabilities/{id}")
    suspend fun updateUnavailability(
            @i_2("Authorization") bearerAuth: String,
            @s_2("id") id: String,
            @a_2 unavailability: UnavailabilityAPI
    ): Response<Void?>

    @b_2("inspector-unavailabilities/{id}")
    suspend fun deleteUnavailability(
            @i_2("Authorization") bearerAuth: String,
            @s_2("id") id: String
    ): Response<Void?>

    /**
     * The Kotlin names differ from the query keys: minDate is sent as start_date and maxDate as
     * end_date.
     */
    @f_2("schedules/calendar")
    suspend fun getSchedulesCalendar(
            @i_2("Authorization") bearerAuth: String,
            @t_2("start_date") minDate: String,
            @t_2("end_date") maxDate: String
    ): Response<ArrayList<ItemAPI>>
}
