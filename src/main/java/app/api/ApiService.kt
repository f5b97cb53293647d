/*
 * Declares the Retrofit endpoints for listing, creating, updating and deleting inspector
 * unavailabilities, and for fetching calendar schedule items between two dates. Every call is a
 * suspend function that takes the full Authorization header value from the caller, so any scheme
 * prefix must already be in that string. The write calls return Response<Void?>, so callers judge
 * success by the status code rather than by a body. ApiServiceProvider builds the implementation.
 */
package app.api

import app.schedule.api.ItemAPI
import app.schedule.api.UnavailabilityAPI

import java.util.ArrayList

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

internal interface ApiService {
    /**
     * min_date is sent exactly as the caller formats it, with no date parsing here.
     */
    @GET("inspector-unavailabilities")
    suspend fun getUnavailabilities(
            @Header("Authorization") bearerAuth: String,
            @Query("min_date") minDate: String
    ): Response<ArrayList<UnavailabilityAPI>>

    @POST("inspector-unavailabilities")
    suspend fun createUnavailability(
            @Header("Authorization") bearerAuth: String,
            @Body unavailability: UnavailabilityAPI
    ): Response<Void?>

    @PUT("inspector-unavailabilities/{id}")
    suspend fun updateUnavailability(
            @Header("Authorization") bearerAuth: String,
            @Path("id") id: String,
            @Body unavailability: UnavailabilityAPI
    ): Response<Void?>

    @DELETE("inspector-unavailabilities/{id}")
    suspend fun deleteUnavailability(
            @Header("Authorization") bearerAuth: String,
            @Path("id") id: String
    ): Response<Void?>

    /**
     * The parameter named minDate fills start_date and maxDate fills end_date.
     */
    @GET("schedules/calendar")
    suspend fun getSchedulesCalendar(
            @Header("Authorization") bearerAuth: String,
            @Query("start_date") minDate: String,
            @Query("end_date") maxDate: String
    ): Response<ArrayList<ItemAPI>>
}
