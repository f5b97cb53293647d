package br.com.cylerel.vistorias.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import app.database.dao.AddressDao
import app.database.dao.AttachmentDao
import app.database.dao.DamageDao
import app.database.dao.DetailDao
import app.database.dao.EntryDao
import app.database.dao.FeatureDao
import app.database.dao.InspectionDao
import app.database.dao.InspectionableDao
import app.database.dao.ItemDao
import app.database.dao.PersonDao
import app.database.dao.PhotoDao
import app.database.dao.VideoDao
import migration.Migration10To11
import migration.Migration11To12
import migration.Migration12To13
import migration.Migration13To14
import migration.Migration14To15
import migration.Migration15To16
import migration.Migration16To17
import migration.Migration17To18
import app.database.migration.Migration18To19
import app.database.migration.Migration19To20
import migration.Migration1To2
import migration.Migration20To21
import migration.Migration21To22
import app.database.migration.Migration22To23
import app.database.migration.Migration23To24
import app.database.migration.Migration24To25
import app.database.migration.Migration25To26
import app.database.migration.Migration26To27
import app.database.migration.Migration27To28
import app.database.migration.Migration28To29
import migration.Migration29To30
import migration.Migration2To3
import migration.Migration30To31
import migration.Migration31To32
import migration.Migration32To33
import app.database.migration.Migration33To34
import app.database.migration.Migration34To35
import app.database.migration.Migration35To36
import app.database.migration.Migration36To37
import app.database.migration.Migration37To38
import app.database.migration.Migration38To39
import app.database.migration.Migration39To40
import migration.Migration3To4
import app.database.migration.Migration40To41
import migration.Migration4To5
import migration.Migration5To6
import migration.Migration6To7
import migration.Migration7To8
import migration.Migration8To9
import migration.Migration9To10

/**
 * Room implements these DAO properties in the subclass it generates.
 */
abstract class InspectionsDatabase : RoomDatabase() {
    abstract val inspectionDao: InspectionDao

    abstract val personDao: PersonDao

    abstract val inspectionableDao: InspectionableDao

    abstract val itemDao: ItemDao

    abstract val videoDao: VideoDao

    abstract val photoDao: PhotoDao

    abstract val attachmentDao: AttachmentDao

    abstract val detailDao: DetailDao

    abstract val entryDao: EntryDao

    abstract val featureDao: FeatureDao

    abstract val damageDao: DamageDao

    abstract val addressDao: AddressDao

    companion object {

        /**
         * Stays null until initialize is called; requireInstance throws before that.
         */
        private var instance: InspectionsDatabase? = null

        /**
         * Throws instead of returning null, so callers fail at once if initialize has not run.
         */
        val requireInstance: InspectionsDatabase
            get() = instance ?: throw RuntimeException("Template database is not initialized")

        fun initialize(context: Context) {
            // Each call builds a new database object and replaces the previous one. The lock stops
            // two concurrent calls from interleaving that assignment.
            synchronized(this) {
                // The file name locates existing user data; changing it opens an empty new
                // database.
                instance = Room.databaseBuilder(context, InspectionsDatabase::class.java, "vea.db")
                    .addMigrations(
                        Migration1To2(), Migration2To3(context), Migration3To4(), Migration4To5(),
                        Migration5To6(), Migration6To7(context), Migration7To8(context), Migration8To9(),
                        Migration9To10(), Migration10To11(), Migration11To12(), Migration12To13(context),
                        Migration13To14(), Migration14To15(context), Migration15To16(context), Migration16To17(),
                        Migration17To18(), Migration18To19(), Migration19To20(), Migration20To21(),
                        Migration21To22(), Migration22To23(), Migration23To24(), Migration24To25(),
                        Migration25To26(), Migration26To27(), Migration27To28(), Migration28To29(),
                        Migration29To30(), Migration30To31(), Migration31To32(), Migration32To33(),
                        Migration33To34(), Migration34To35(), Migration35To36(), Migration36To37(),
                        Migration37To38(), Migration38To39(), Migration39To40(), Migration40To41()
                    )
                    .c()
                    .build()
            }
        }
    }
}
