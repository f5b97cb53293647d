/*
 * Provides one process-wide Room database, stored in "schedule.db", that exposes the event and
 * unavailability DAOs.
 */
package br.com.cylerel.vistorias.schedule.model.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.event.EventDao
import app.event.UnavailabilityDao

abstract class ScheduleDatabase : RoomDatabase() {

    abstract fun getScheduleDao(): EventDao

    abstract fun getSyncDao(): UnavailabilityDao

    companion object {
        private var instance: ScheduleDatabase? = null

        @Synchronized
        fun getDatabase(context: Context): ScheduleDatabase {
            // Synchronized, so concurrent first calls build only one instance; later calls return
            // the cached one and ignore the context passed.
            return instance ?: Room
                .databaseBuilder(context, ScheduleDatabase::class.java, "schedule.db")
                .addMigrations(FirstMigration, SecondMigration, ThirdMigration)
                .build().also { instance = it }
        }
    }
}
