/*
 * Room data access for Unavailability rows, mostly as suspend functions. The date-range reads and
 * getAll leave out rows flagged deleted, so deletion stays soft until rows are removed with delete
 * or deleteAll. getPending, getDeleted and getUnsynced select rows by their sync and deletion
 * flags instead.
 */
package app.event

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import java.util.Date

@Dao
abstract class UnavailabilityDao {
    @Delete
    abstract suspend fun delete(unavailability: Unavailability)

    /**
     * An incoming row with an existing id replaces the stored one, so inserting rows built by
     * fromApi overwrites the local copies with the same ids.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertAll(unavailabilities: List<Unavailability>)

    @Query("SELECT * FROM unavailability WHERE start >= :startTime AND deleted=0")
    abstract fun getUnavailabilitiesFrom(startTime: Date): List<Unavailability>

    @Query("SELECT * FROM unavailability WHERE start >= :startTime AND deleted=0")
    abstract fun observeUnavailabilitiesFrom(startTime: Date): LiveData<List<Unavailability>>


    @Query("SELECT * FROM unavailability WHERE deleted=0")
    abstract suspend fun getAll(): List<Unavailability>

    /**
     * Only the synced flag is checked, so rows marked deleted but not yet synced are returned too.
     */
    @Query("SELECT * FROM unavailability WHERE synced=0")
    abstract suspend fun getPending(): List<Unavailability>

    @Query("SELECT * FROM unavailability WHERE deleted=1")
    abstract suspend fun getDeleted(): List<Unavailability>


    @Query("SELECT * FROM unavailability WHERE synced = false OR remote_registered = false")
    abstract suspend fun getUnsynced(): List<Unavailability>

    @Update
    abstract suspend fun updateAll(unavailabilities: List<Unavailability>)

    @Delete
    abstract suspend fun deleteAll(unavailabilities: List<Unavailability>)

    @Update
    abstract suspend fun update(unavailability: Unavailability)

}
