/*
 * Declares the Room database for templates, with eleven entity tables, the JSON converters and the
 * chain of migrations up to version 11. A process-wide instance is built once by init and handed
 * out by getInstance, so init must run before any DAO is reached.
 */
package br.com.cylerel.vistorias.template.data

import android.content.Context

import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters

import br.com.cylerel.vistorias.template.data.dao.DefaultsDao
import br.com.cylerel.vistorias.template.data.dao.GeneralInfoDao
import br.com.cylerel.vistorias.template.data.dao.HintDao
import br.com.cylerel.vistorias.template.data.dao.SectionDao
import br.com.cylerel.vistorias.template.data.dao.SuggestionsDao
import br.com.cylerel.vistorias.template.data.dao.TemplateDao
import br.com.cylerel.vistorias.template.data.dao.ValidationDao
import br.com.cylerel.vistorias.template.data.entity.*

@Database(
    entities = [
        LocalTemplate::class,
        Section::class,
        ItemSuggestion::class,
        OptionSuggestion::class,
        TagSuggestion::class,
        ValueSuggestion::class,
        AvailableTemplate::class,
        TagAction::class,
        ItemTagAction::class,
        ItemHint::class,
        GeneralInfo::class
    ],
    version = TemplateDatabase.DB_VERSION
)
/**
 * The converters apply to every entity and DAO in this database.
 */
@TypeConverters(Converters::class)
abstract class TemplateDatabase : RoomDatabase() {
    abstract fun templateDao(): TemplateDao
    abstract fun sectionDao(): SectionDao
    abstract fun defaultsDao(): DefaultsDao
    abstract fun validationDao(): ValidationDao
    abstract fun suggestionsDao(): SuggestionsDao
    abstract fun hintDao(): HintDao
    abstract fun generalInfoDao(): GeneralInfoDao

    companion object {
        /**
         * The instance is written under the lock in init but read without it in getInstance.
         * Calling init again replaces it with a newly built database.
         */
        private var instance: TemplateDatabase? = null
        private const val DB_NAME: String = "templates.db"
        /**
         * This must equal the end version of the last migration, 10 to 11. Raising it without
         * adding a matching Migration leaves no path, and the destructive fallback then drops all
         * tables.
         */
        const val DB_VERSION = 11

        fun init(context: Context) {
            synchronized(this) {
                // Room chains these steps, so a version 3 file runs 3 to 4 through 10 to 11 in
                // order. Any version without a path is rebuilt empty instead of failing.
                // Main-thread queries are allowed, so DAO calls are not forced off the UI thread.
                instance = Room.databaseBuilder(context, TemplateDatabase::class.java, DB_NAME)
                    .addMigrations(
                        Migration1To2, Migration2To3, Migration3To4,
                        Migration4To5, Migration5To6, Migration6To7, Migration7To8,
                        Migration8To9, Migration9To10, Migration10To11
                    )
                    .fallbackToDestructiveMigration()
                    .allowMainThreadQueries()
                    .build()
            }
        }

        /**
         * Throws if init has not run; otherwise it returns the last instance init built.
         */
        fun getInstance(): TemplateDatabase {
            if (instance == null)
                throw RuntimeException("Template database is not initialized")
            return instance!!
        }
    }
}
