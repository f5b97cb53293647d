/*
 * Keeps a local database of scheduled events and unavailabilities in step with a remote API.
 * fetchSchedule pulls one year of events and sorts them against local rows into delete, update and
 * insert batches. syncUnavailability first pushes local deletions, creations and edits, then pulls
 * the server list and reconciles it by id. Each request reads a bearer token from
 * authTokenProvider and throws when it is null or the call fails. The flags isRemoteRegistered,
 * synced and isDeleted on each unavailability are shared between deleteUnavailability, the push
 * loops and the reconcile step.
 */
package br.com.cylerel.vistorias.schedule.repository

import android.content.Context
import androidx.lifecycle.LiveData
import app.api.ApiService
import app.api.ApiServiceProvider
import br.com.cylerel.vistorias.schedule.model.database.ScheduleDatabase
import app.core.AppLogger
import app.event.Event
import app.event.Unavailability
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Both DAOs come from the database obtained through context. The callback, when given, fires only
 * after fetchSchedule has written at least one event change.
 */
class ScheduleRepository(
    context: Context,
    baseUrl: String,
   private  val authTokenProvider: () -> String?,
   private val newEventsRetrievedCallback: (() -> Unit)?
) {
    private val eventDao = ScheduleDatabase.getDatabase(context).getScheduleDao()
    private val unavailabilityDao = ScheduleDatabase.getDatabase(context).getSyncDao()
    /**
     * The client is built once for baseUrl. Every call below passes the token prefixed with
     * "Bearer ".
     */
    private val api: ApiService = ApiServiceProvider().getApiService(baseUrl)

    // Unavailabilities never sent to the server are removed locally, the others are flagged for remote deletion
    suspend fun deleteUnavailability(unavailability: Unavailability) {
        // Rows the server never accepted need no remote call, so the row is simply dropped.
        // Otherwise the flag lets syncUnavailability send the delete later and remove the row once
        // the server confirms.
        if (!unavailability.isRemoteRegistered) {
            unavailabilityDao.delete(unavailability)
        } else {
            unavailability.isDeleted = true
            unavailabilityDao.update(unavailability)
        }
    }

    suspend fun fetchSchedule() {
        // The formats are created per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits and pattern independent of the device locale.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US)

        val authToken = authTokenProvider.invoke()?: throw Exception("No authToken Provided")
        // The window runs from today to the same day one calendar year later. For example, a call
        // on day D sends D and D plus one year, both as yyyy-MM-dd.
        val dateFrom = dateFormat.format(Date())
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.YEAR, 1)
        val dateTo = dateFormat.format(calendar.time)
        val response =
            api.getSchedulesCalendar("Bearer $authToken", dateFrom, dateTo) ?: throw Exception(
                "No authToken Provided"
            )
        // Local events are read once before diffing. Events are matched by Event.uuid against the
        // remote order.publicId.
        val localEvents: List<Event> = withContext(Dispatchers.IO){ eventDao.getAll()}
        if (response.isSuccessful && response.body()!= null) {
            val remoteItems = response.body()!!
            val toDelete = ArrayList<Event>()
            val toInsert = ArrayList<Event>()
            val toUpdate = ArrayList<Event>()
            // Remote items without a local event are inserted and dropped from the remote list
            val iterator = remoteItems.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (localEvents.firstOrNull { it.uuid == item.order.publicId } == null){
                    // An item whose date and start time fail to parse is logged and skipped. It is
                    // still removed from the list below, so it is neither inserted nor compared
                    // with a local event.
                    try{
                        toInsert.add(
                            Event(uuid = item.order.publicId,
                                observation = item.schedule.observation,
                                order = item.order,
                                startTime = item.schedule.period.startTime,
                                endTime = item.schedule.period.endTime,
                                date = dateTimeFormat.parse("${item.schedule.period.date} ${item.schedule.period.startTime}")!!,
                                flextime = item.schedule.flextime)
                        )
                    } catch (e: Exception){
                        AppLogger.logNonFatal(e)
                    }
                    iterator.remove()
                }
            }
            // After the first pass, remoteItems only holds ids that already have a local event.
            // Each local event is therefore either deleted because it has no counterpart, or
            // compared field by field.
            localEvents.forEach{ event ->
                val remoteEvent = remoteItems.find { remoteEvent -> remoteEvent.order.publicId == event.uuid}
                if (remoteEvent == null){
                    toDelete.add(event)
                } else {
                    // If the remote date fails to parse, runCatching yields null, which never
                    // equals a Long, so the event counts as changed. The parse inside the try then
                    // throws, and the event is not added to toUpdate.
                    if (event.observation != remoteEvent.schedule.observation
                        || event.order != remoteEvent.order
                        || event.startTime != remoteEvent.schedule.period.startTime
                        || event.endTime != remoteEvent.schedule.period.endTime
                        || event.date.time != runCatching { dateTimeFormat.parse("${remoteEvent.schedule.period.date} ${remoteEvent.schedule.period.startTime}")!!.time }.getOrNull()
                        || event.flextime != remoteEvent.schedule.flextime
                    ) {
                        try {
                            event.observation = remoteEvent.schedule.observation
                            event.order = remoteEvent.order
                            event.startTime = remoteEvent.schedule.period.startTime
                            event.endTime = remoteEvent.schedule.period.endTime
                            event.date = dateTimeFormat.parse("${remoteEvent.schedule.period.date} ${remoteEvent.schedule.period.startTime}")!!
                            event.flextime = remoteEvent.schedule.flextime
                            toUpdate.add(event)
                        } catch (e: Exception){
                          AppLogger.logNonFatal(e)
                        }
                    }
                }
            }
            // All writes run in one IO block in the order delete, update, insert. Deletes and
            // updates come from local events, inserts only from remote ids with no local match.
            withContext(Dispatchers.IO){
                if (toDelete.isNotEmpty()) eventDao.deleteAll(toDelete)
                if (toUpdate.isNotEmpty()) eventDao.updateAll(toUpdate)
                if (toInsert.isNotEmpty()) eventDao.insertAll(toInsert)
            }
            // A pass that finds nothing to change skips the callback.
            if (toDelete.isNotEmpty() || toUpdate.isNotEmpty() || toInsert.isNotEmpty()) newEventsRetrievedCallback?.invoke()
        } else {
            // When the response fails or has no body, nothing has been written yet, so local
            // events stay as they were.
            throw Exception("Fetch Schedule Response ${response.code()} - ${response.message()}")
        }
    }

    /**
     * This and the other read methods call the DAO directly without switching dispatcher, so the
     * caller decides the thread.
     */
    fun getEvents(startTime: Date) : List<Event>{
        return eventDao.getEventsFrom(startTime)
    }

    fun observeEvents(startTime: Date) : LiveData<List<Event>>{
        return eventDao.observeEventsFrom(startTime)
    }

    fun getUnavailabilities(startTime: Date) : List<Unavailability>{
        return unavailabilityDao.getUnavailabilitiesFrom(startTime)
    }

    fun observeUnavailabilities(startTime: Date) : LiveData<List<Unavailability>>{
        return unavailabilityDao.observeUnavailabilitiesFrom(startTime)
    }

    /**
     * Flags are stored exactly as the caller left them.
     */
    suspend fun updateUnavailability(unavailability: Unavailability) {
        unavailabilityDao.update(unavailability)
    }

    suspend fun syncSchedule() {
        // If fetchSchedule throws, syncUnavailability does not run in this call.
        fetchSchedule()
        syncUnavailability()
    }

    // Pushes local deletions, creations and edits, then reconciles the local copy with the server list
    suspend fun syncUnavailability() {
        // The whole sync runs on IO. The first failing request throws out of the block, so rows
        // handled before it are already written and the rest wait for a later run.
        withContext(Dispatchers.IO){
            val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.US)

            // The token is read again for each request. A 404 means the server no longer has the
            // row, so it is dropped locally just as on success.
            unavailabilityDao.getDeleted().forEach { unavailability ->
                val authToken = authTokenProvider.invoke()?: throw Exception("No authToken Provided")
                val response =
                    api.deleteUnavailability("Bearer $authToken", unavailability.id)
                if (response.isSuccessful || response.code() == 404) {
                    unavailabilityDao.delete(unavailability)
                } else {
                    throw Exception("Delete Unavailability ${unavailability.id} Response ${response.code()} - ${response.message()}")
                }
            }
            // A 409 marks the row as registered but leaves synced as it was.
            unavailabilityDao.getPending().forEach { unavailability ->
                val authToken = authTokenProvider.invoke()?: throw Exception("No authToken Provided")
                val response =
                    api.createUnavailability("Bearer $authToken", unavailability.toApiModel())
                if (response.isSuccessful) {
                    unavailability.isRemoteRegistered = true
                    unavailability.synced = true
                    unavailabilityDao.update(unavailability)
                } else {
                    if (response.code() == 409) {
                        unavailability.isRemoteRegistered = true
                        unavailabilityDao.update(unavailability)
                    } else {
                        throw Exception("Create Unavailability Response ${response.code()} - ${response.message()}")
                    }
                }
            }
            // A 404 clears isRemoteRegistered. A later deleteUnavailability then removes the row
            // locally instead of flagging it for the server.
            unavailabilityDao.getUnsynced().forEach { unavailability ->
                val authToken = authTokenProvider.invoke()?: throw Exception("No authToken Provided")
                val response = api.updateUnavailability(
                    "Bearer $authToken",
                    unavailability.id, unavailability.toApiModel()
                )
                if (response.isSuccessful) {
                    unavailability.synced = true
                    unavailability.isRemoteRegistered = true
                    unavailabilityDao.update(unavailability)
                } else {
                    if (response.code() == 404) {
                        unavailability.isRemoteRegistered = false
                        unavailabilityDao.update(unavailability)
                    } else
                        throw Exception("Update Unavailability ${unavailability.id} Response ${response.code()} - ${response.message()}")
                }
            }
            // The server list is fetched after every push, with today's date as its argument. This
            // way the reconcile compares against the state left by this run's requests.
            val localUnavailabilities = unavailabilityDao.getAll()
            val authToken = authTokenProvider.invoke()?: throw Exception("No authToken Provided")
            val response =
                api.getUnavailabilities("Bearer $authToken", dateFormat.format(Date())) ?: throw Exception(
                    "No authToken Provided"
                )
            if (response.isSuccessful && response.body()!= null) {
                val remoteItems = response.body()!!
                val removedUnavailabilities = ArrayList<Unavailability>()
                val modifiedUnavailabilities = ArrayList<Unavailability>()
                val missingUnavailabilities = ArrayList<Unavailability>()
                // Remote items without a local copy are inserted and dropped from the remote list
                val iterator = remoteItems.iterator()
                while (iterator.hasNext()) {
                    val item = iterator.next()
                    // A remote item that fromApi cannot convert is logged and still removed, so it
                    // is neither inserted nor matched.
                    if (localUnavailabilities.firstOrNull { it.id == item.id } == null){
                        try{
                            missingUnavailabilities.add(Unavailability.fromApi(item))
                        } catch (e: Exception){
                            AppLogger.logNonFatal(e)
                        }
                        iterator.remove()
                    }
                }
                localUnavailabilities.forEach{ unavailability ->
                    val remoteUnavailability = remoteItems.find { remoteEvent -> remoteEvent.id == unavailability.id}
                    if (remoteUnavailability == null){
                        removedUnavailabilities.add(unavailability)
                    } else {
                        // Rows still flagged isDeleted are never overwritten from the server copy.
                        // The comparison uses Unavailability equality. If conversion fails,
                        // runCatching gives null, which counts as different, and the second
                        // fromApi call inside the try then throws and is logged.
                        if (unavailability != runCatching { Unavailability.fromApi(remoteUnavailability) }.getOrNull() && !unavailability.isDeleted){
                            try{
                                modifiedUnavailabilities.add(Unavailability.fromApi(remoteUnavailability))
                            } catch (e: Exception){
                                AppLogger.logNonFatal(e)
                            }
                        }
                    }
                }
                // Deletes come from local ids the server list lacks, inserts from remote ids with
                // no local row, and updates replace local rows with the server version.
                if (removedUnavailabilities.isNotEmpty()) unavailabilityDao.deleteAll(removedUnavailabilities)
                if (missingUnavailabilities.isNotEmpty()) unavailabilityDao.insertAll(missingUnavailabilities)
                if (modifiedUnavailabilities.isNotEmpty()) unavailabilityDao.updateAll(modifiedUnavailabilities)
            } else {
                // In this branch the pushes above are already written, but no local row has been
                // reconciled.
                throw Exception("Fetch Unavailabilities Response ${response.code()} - ${response.message()}")
            }
        }

    }

}
