/*
 * Room database for per-inspection auto-backup records, shared as one lazily built instance;
 * callers get it from getInstance and do all reads and writes through its DAO, with dates stored
 * via DateConverters.
 */
package br.com.cylerel.vistorias.cloud.autobackup

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

@TypeConverters(DateConverters::class)
@Database(
    entities = [InspectionBackupControl::class],
    version = 1,
    exportSchema = false
)
abstract class AutoBackupDatabase : RoomDatabase() {

    abstract fun getInspectionBackupControlDao(): InspectionBackupControlDao

    companion object {

        @Volatile
        private var INSTANCE: AutoBackupDatabase? = null

        fun getInstance(context: Context): AutoBackupDatabase {
            synchronized(this) {
                var instance = INSTANCE
                if (instance == null) {
                    // Built with the application context so the cached instance holds no Activity;
                    // a version bump without a migration drops and recreates the table, and DAO
                    // calls are allowed on the main thread.
                    instance = Room.databaseBuilder(
                        context.applicationContext,
                        AutoBackupDatabase::class.java,
                        "auto_backup"
                    )
                        .fallbackToDestructiveMigration()
                        .allowMainThreadQueries()
                        .build()
                    INSTANCE = instance
                }
                return instance
            }
        }
    }
}
