/*
 * Room data access for Event rows: bulk insert, update and delete, plus reads of all rows or of
 * rows dated on or after a given date, either once or as LiveData.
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
abstract class EventDao {
    /**
     * A row whose primary key already exists is skipped rather than overwritten.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    abstract fun insertAll(events: List<Event>)

    @Query("SELECT * FROM event")
    abstract fun getAll(): List<Event>

    @Query("SELECT * FROM event WHERE date >= :startTime")
    abstract fun getEventsFrom(startTime: Date): List<Event>

    @Query("SELECT * FROM event WHERE date >= :startTime")
    abstract fun observeEventsFrom(startTime: Date): LiveData<List<Event>>

    @Update
    abstract fun updateAll(events: List<Event>)

    @Delete
    abstract fun deleteAll(events: List<Event>)

}
