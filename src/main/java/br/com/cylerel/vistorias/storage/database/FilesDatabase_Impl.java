/*
 * Builds the Room open helper for the files database at version 6 and hands out its
 * FileRequestDao. On first creation, the delegate creates the files table, its unique key index
 * and Room's master table with the identity hash. On each open, it stores the database handle and
 * starts the invalidation tracker. getFileRequestDao creates one FileDao lazily per database
 * instance.
 */
package br.com.cylerel.vistorias.storage.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.files.dao.FileDao;
import app.files.dao.FileRequestDao;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Room implementation of FilesDatabase (version 6): the `files` table of file requests, one per key.
 */
public final class FilesDatabase_Impl extends FilesDatabase {
    /**
     * volatile, so the double-checked lock in getFileRequestDao publishes a fully built FileDao to
     * other threads.
     */
    private volatile FileRequestDao fileRequestDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                db.execSQL("CREATE TABLE IF NOT EXISTS `files` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT NOT NULL, `name` TEXT NOT NULL, `tag` TEXT NOT NULL, `status` TEXT NOT NULL, `priority` INTEGER NOT NULL, `errorCount` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `syncedAt` INTEGER, `accessAt` INTEGER, `isDeleted` INTEGER NOT NULL, `bucket` TEXT, `acl` TEXT)");
                // Two rows can't share a key, so a write that repeats one either fails or
                // replaces, depending on its conflict clause.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_files_key` ON `files` (`key`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the identity hash passed to RoomOpenHelper below, or
                // opening reports a schema mismatch.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f1e5d0a7c3b24e1f9a8d6c5b4a3f2e10')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Only files is dropped, and room_master_table is left in place.
                db.execSQL("DROP TABLE IF EXISTS `files`");
            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is set before the tracker is initialised, because the tracker works
                // on this handle.
                mDatabase = db;
                internalInitInvalidationTracker(db);
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "f1e5d0a7c3b24e1f9a8d6c5b4a3f2e10", "f1e5d0a7c3b24e1f9a8d6c5b4a3f2e10");
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration
                .builder(configuration.context).name(configuration.name).callback(openHelper).build());
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only files is observed, and the empty maps declare no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap<>(0), new HashMap<>(0), "files");
    }

    @Override
    public void clearAllTables() {
        // Room forbids this call on the main thread and throws there.
        super.assertNotMainThread();
        getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `files`");
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        HashMap<Class<?>, List<Class<?>>> converters = new HashMap<>();
        converters.put(FileRequestDao.class, FileDao.getRequiredConverters());
        return converters;
    }

    @Override
    public FileRequestDao getFileRequestDao() {
        if (fileRequestDao == null) {
            synchronized (this) {
                // Rechecked under the lock, so two threads that both saw null build only one
                // FileDao.
                if (fileRequestDao == null) fileRequestDao = new FileDao(this);
            }
        }
        return fileRequestDao;
    }
}
