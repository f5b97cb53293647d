/*
 * Room database for inspections and their related people, items, media, details, damages and
 * addresses, exposed through one DAO getter per table group. A process-wide instance lives in the
 * companion object. initialize must run before any call to requireInstance, which throws
 * otherwise. Building the instance opens "vea.db" with a chain of migrations covering each schema
 * step up to the current version, some of which need a Context. Main-thread queries are allowed,
 * so callers may use the DAOs synchronously from the UI thread.
 */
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
import app.database.migration.AddOrderingColumnsMigration
import app.database.migration.AddShowInPdfToPhotoMigration
import app.database.migration.CloudStatusMigration
import app.database.migration.DatabaseMigration1To2
import app.database.migration.DatabaseMigration2To3
import app.database.migration.DetailTypeMigration29To30
import app.database.migration.DisplayDateMigration
import app.database.migration.EvaluationColorMigration
import app.database.migration.FileKeyMigration32To33
import app.database.migration.GasReadingFormatMigration
import app.database.migration.InspectionFileTagMigration
import app.database.migration.InspectionPersonMigration
import app.database.migration.LabelAndPreferencesMigration
import app.database.migration.Migration16To18
import app.database.migration.Migration18To19
import app.database.migration.Migration19To20
import app.database.migration.Migration20To22
import app.database.migration.Migration22To23
import app.database.migration.Migration23To24
import app.database.migration.Migration24To25
import app.database.migration.Migration25To26
import app.database.migration.Migration26To27
import app.database.migration.Migration27To28
import app.database.migration.Migration28To29
import app.database.migration.Migration33To34
import app.database.migration.Migration34To35
import app.database.migration.Migration35To36
import app.database.migration.Migration36To37
import app.database.migration.Migration37To38
import app.database.migration.Migration38To39
import app.database.migration.Migration39To40
import app.database.migration.Migration3To4
import app.database.migration.Migration40To41
import app.database.migration.Migration41To42
import app.database.migration.Migration42To43
import app.database.migration.PersonDocumentMigration30To31
import app.database.migration.PersonTitleMigration31To32
import app.database.migration.PhotoTableMigration
import app.database.migration.RebuildInspectionFileMigration
import app.database.migration.ServerConfigMigration

/**
 * InspectionsDatabase_Impl implements these DAO getters.
 */
abstract class InspectionsDatabase : RoomDatabase() {
    /**
     * Each getter hands out the DAO for one group of tables, and every DAO works on this same
     * database.
     */
    abstract fun inspectionDao(): InspectionDao

    abstract fun personDao(): PersonDao

    abstract fun inspectionableDao(): InspectionableDao

    abstract fun itemDao(): ItemDao

    abstract fun videoDao(): VideoDao

    abstract fun photoDao(): PhotoDao

    abstract fun attachmentDao(): AttachmentDao

    abstract fun detailDao(): DetailDao

    abstract fun entryDao(): EntryDao

    abstract fun featureDao(): FeatureDao

    abstract fun damageDao(): DamageDao

    abstract fun addressDao(): AddressDao

    companion object {

        /**
         * Null until initialize runs. Each later call to initialize replaces it with a newly built
         * database.
         */
        private var instance: InspectionsDatabase? = null

        /**
         * Fails fast with a RuntimeException instead of returning null, so callers do not need
         * null checks but must call initialize first.
         */
        val requireInstance: InspectionsDatabase
            get() = instance ?: throw RuntimeException("Template database is not initialized")

        fun initialize(context: Context) {
            // Locks on the companion so concurrent initialize calls build one at a time.
            synchronized(this) {
                // Room matches migrations by their start and end versions rather than their list
                // order, and it needs an unbroken path from the installed version to the current
                // one. A gap leads Room to fail when it opens the file. allowMainThreadQueries
                // turns off Room's check against querying on the main thread.
                instance = Room.databaseBuilder(context, InspectionsDatabase::class.java, "vea.db")
                    .addMigrations(
                        DatabaseMigration1To2(), DatabaseMigration2To3(context), Migration3To4(), AddShowInPdfToPhotoMigration(),
                        AddOrderingColumnsMigration(), InspectionPersonMigration(context), LabelAndPreferencesMigration(context), GasReadingFormatMigration(),
                        DisplayDateMigration(), CloudStatusMigration(), RebuildInspectionFileMigration(), PhotoTableMigration(context),
                        EvaluationColorMigration(), ServerConfigMigration(context), InspectionFileTagMigration(context), Migration16To18(),
                        Migration18To19(), Migration19To20(), Migration20To22(),
                        Migration22To23(), Migration23To24(), Migration24To25(),
                        Migration25To26(), Migration26To27(), Migration27To28(), Migration28To29(),
                        DetailTypeMigration29To30(), PersonDocumentMigration30To31(), PersonTitleMigration31To32(), FileKeyMigration32To33(),
                        Migration33To34(), Migration34To35(), Migration35To36(), Migration36To37(),
                        Migration37To38(), Migration38To39(), Migration39To40(), Migration40To41(),
                        Migration41To42(), Migration42To43()
                    )
                    .allowMainThreadQueries()
                    .build()
            }
        }
    }
}
