/*
 * Room database that stores FileRequest rows in files.db at schema version 6. It registers
 * FirstMigration and SecondMigration and hands out one lazily built shared instance, from which
 * callers obtain the FileRequestDao.
 */
package br.com.cylerel.vistorias.storage.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.files.dao.FileRequestDao
import migrations.FirstMigration
import migrations.SecondMigration
import app.files.model.FileRequest

@Database(entities = [FileRequest::class], version = 6)
abstract class FilesDatabase : RoomDatabase() {
    abstract fun getFileRequestDao(): FileRequestDao

    companion object {
        private var instance: FilesDatabase? = null
        @Synchronized
        fun getDatabase(context: Context): FilesDatabase {
            if (instance != null) { return instance!! }
            instance = Room
                .databaseBuilder(context, FilesDatabase::class.java, "files.db")
                .addMigrations(FirstMigration, SecondMigration)
                .build()
            return instance!!
        }
    }
}
