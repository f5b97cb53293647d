/*
 * Defines the SQLite schema behind inspection records and hands out the data-access objects that
 * read and write it, acting as the concrete database the rest of the app reaches through
 * InspectionsDatabase. createOpenHelper wires a delegate into the framework's open sequence: it
 * creates all sixteen tables on a new file, turns on foreign keys and change tracking on each
 * open, and compares every table with an expected layout during validation. Rows in Inspection and
 * Inspectionable own their child rows through cascading foreign keys, so deletes and key changes
 * spread down to the children. Twelve accessors each build their DAO once under a shared lock and
 * reuse it afterwards. clearAllTables empties every table in one transaction and then compacts the
 * file.
 */
package br.com.cylerel.vistorias.database;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.RoomDatabase;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import app.database.dao.AddressDao;
import app.database.dao.AddressDaoImpl;
import app.database.dao.AttachmentDao;
import app.database.dao.AttachmentDao_Impl;
import app.database.dao.DamageDao;
import app.database.dao.DamageDaoImpl;
import app.database.dao.DetailDao;
import app.database.dao.DetailDaoImpl;
import app.database.dao.EntryDao;
import app.database.dao.FeatureDao;
import app.database.dao.FeatureDaoImpl;
import app.database.dao.GeneralInfoDaoImpl;
import app.database.dao.InspectionDao;
import app.database.dao.InspectionDaoImpl;
import app.database.dao.InspectionableDao;
import app.database.dao.InspectionableDao_Impl;
import app.database.dao.ItemDao;
import app.database.dao.PersonDao;
import app.database.dao.PersonDaoImpl;
import app.database.dao.PhotoDao;
import app.database.dao.PhotoDaoImpl;
import app.database.dao.RoomVideoDao;
import app.database.dao.SummaryDaoImpl;
import app.database.dao.VideoDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database that overrides the framework hooks (open helper, invalidation tracker, table
 * clearing, migration and converter metadata) and the twelve DAO accessors. Every DAO it builds
 * receives this instance, so all of them share its open helper and transactions.
 */
public final class InspectionsDatabase_Impl extends InspectionsDatabase {
    /**
     * DAO cache fields start null and are filled on the first call to their accessor. They are
     * volatile so that a DAO published under the lock in one thread is fully visible to another
     * thread's unlocked null check.
     */
    private volatile AddressDao _addressDao;

    private volatile AttachmentDao _attachmentDao;

    private volatile DetailDao _detailDao;

    private volatile FeatureDao _featureDao;

    private volatile PersonDao _personDao;

    private volatile PhotoDao _photoDao;

    /**
     * Declared as VideoDao, but videoDao stores a RoomVideoDao instance here.
     */
    private volatile VideoDao _videoDao;

    private volatile DamageDao _damageDao;

    /**
     * Declared as EntryDao, but entryDao stores a SummaryDaoImpl instance here.
     */
    private volatile EntryDao _entryDao;

    /**
     * Declared as ItemDao, but itemDao stores a GeneralInfoDaoImpl instance here.
     */
    private volatile ItemDao _itemDao;

    private volatile InspectionableDao _inspectionableDao;

    private volatile InspectionDao _inspectionDao;

    /**
     * Builds, but does not open, the helper for the database file. The delegate holds all schema
     * logic, and RoomOpenHelper calls into it at create, upgrade, open and validation time. The
     * configured factory then turns that callback plus the context and file name from config into
     * the concrete SupportSQLiteOpenHelper. The file is only touched when that helper is first
     * asked for a database.
     */
    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        // 43 is the schema version handed to the delegate. The two strings passed after the
        // delegate are the expected identity values RoomOpenHelper checks against the file's
        // room_master_table row. The first of them must equal the literal written on that table's
        // insert line.
        final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(43) {
            // Runs on a brand-new file before onCreate. IF NOT EXISTS on every statement means
            // that rerunning it over tables already present changes nothing. Each column, key and
            // index written here must also appear, with the same shape, in onValidateSchema, or
            // validation of a file made by this method fails.
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // Address belongs to one Inspectionable row through buildingId. Both cascade rules
                // mean that deleting that row deletes the address, and changing its _id rewrites
                // buildingId to match. A null buildingId is accepted and links to nothing.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Address` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `city` TEXT, `complement` TEXT, `latitude` TEXT, `longitude` TEXT, `name` TEXT, `neighborhood` TEXT, `number` TEXT, `state` TEXT, `street` TEXT, `zipcode` TEXT, `mapFilePath` TEXT, `mapFileKey` TEXT, `buildingId` INTEGER, FOREIGN KEY(`buildingId`) REFERENCES `Inspectionable`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                // The unique index allows at most one Address per buildingId. For example, a
                // second insert with buildingId 5 fails with a constraint error. SQLite treats
                // NULLs as distinct, so any number of rows may leave buildingId null.
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_address_buildingId` ON `Address` (`buildingId`)");
                // Attachment hangs off Inspection, not Inspectionable, so deleting an inspection
                // row removes its attachments. The non-unique index on inspectionId serves both
                // those cascade lookups and per-inspection queries.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Attachment` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `inspectionId` INTEGER, `label` TEXT, `filePath` TEXT, `fileKey` TEXT, `date` TEXT, `validation` TEXT, FOREIGN KEY(`inspectionId`) REFERENCES `Inspection`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_attachment_inspectionId` ON `Attachment` (`inspectionId`)");
                // Damage belongs to an Inspectionable row through inspectionable__id, which has
                // two underscores. Despite its name, the index on the next line covers
                // inspectionable__id, and onValidateSchema expects exactly that name and column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Damage` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `creationDate` TEXT, `description` TEXT, `repairSuggestion` TEXT, `cost` REAL, `resolved` INTEGER, `tags` TEXT, `type` TEXT, `validation` TEXT, `inspectionable__id` INTEGER, FOREIGN KEY(`inspectionable__id`) REFERENCES `Inspectionable`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_damage_inspectionId` ON `Damage` (`inspectionable__id`)");
                // DamagePhoto has two parents and is deleted when either one goes. For example,
                // deleting Damage 7 removes every DamagePhoto with damage__id 7, and deleting
                // Photo 3 removes every DamagePhoto with originalPhoto__id 3. Deleting a
                // DamagePhoto never touches the Photo it points at.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DamagePhoto` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `date` TEXT, `filePath` TEXT, `fileKey` TEXT, `ordering` INTEGER, `validation` TEXT, `damage__id` INTEGER, `originalPhoto__id` INTEGER, FOREIGN KEY(`originalPhoto__id`) REFERENCES `Photo`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`damage__id`) REFERENCES `Damage`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_damagePhoto_damage` ON `DamagePhoto` (`damage__id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_damagePhoto_originalPhoto` ON `DamagePhoto` (`originalPhoto__id`)");
                // This composite index on (id, fileKey) serves lookups by id alone or by id and
                // fileKey together, but not by fileKey alone, because SQLite only uses a leftmost
                // prefix of the index columns. It is not unique, so duplicate pairs are accepted.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_damage_photo_uuid` ON `DamagePhoto` (`id`, `fileKey`)");
                // Detail rows attach to an Inspectionable row through itemId and cascade with it
                // the same way Address, Damage, Photo and Video do.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Detail` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `label` TEXT, `type` TEXT, `value` TEXT, `validation` TEXT, `itemId` INTEGER, FOREIGN KEY(`itemId`) REFERENCES `Inspectionable`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_detail_inspectionable` ON `Detail` (`itemId`)");
                // Feature stands alone: it has no foreign keys and no index, so clearing or
                // deleting inspections never affects it. enabled is stored as INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Feature` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `enabled` INTEGER)");
                // Inspection is a root table with no foreign keys of its own. Its text id is NOT
                // NULL, so an insert with a null id fails. There is no unique index on id, so the
                // schema itself does not stop two rows from sharing one.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Inspection` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT NOT NULL, `notes` TEXT, `startDate` TEXT, `endDate` TEXT, `displayDate` TEXT, `status` INTEGER, `usage` TEXT, `cloudStartDate` TEXT, `cloudStatus` TEXT, `size` INTEGER, `lastAccess` TEXT, `condominiumCost` TEXT, `rentCost` TEXT, `iptuCost` TEXT, `gasReading1` TEXT, `lightReading1` TEXT, `lightReading2` TEXT, `lightReading3` TEXT, `waterReading1` TEXT, `waterReading2` TEXT, `hotWaterReading1` TEXT, `hotWaterReading2` TEXT, `guaranteed` TEXT, `bail` TEXT, `key_simple` TEXT, `key_tetra` TEXT, `key_others` TEXT, `template_id` TEXT, `inspection_type` TEXT, `previousInspection` TEXT, `deviceUUID` TEXT, `etagS3` TEXT, `isMigratedToUseStorage` INTEGER, `validation` TEXT)");
                // Inspectionable rows form a tree through parentId, and iType separates the kinds
                // of row. parentId has no foreign key, so deleting a row does not cascade to rows
                // whose parentId points at it, and a parentId naming a missing row is accepted.
                // Removing a subtree is left to the code using the table.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Inspectionable` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `iType` INTEGER, `name` TEXT, `label` TEXT, `observation` TEXT, `parentId` INTEGER, `ordering` INTEGER, `secondsSpent` INTEGER, `validation` TEXT, `id` TEXT, `id_normalized` TEXT, `area` TEXT, `type` TEXT, `evaluation` TEXT, `tags` TEXT, `colorHex` TEXT, `weight` REAL, `evaluationValue` REAL, `previousEvaluation` TEXT)");
                // The (parentId, iType) index serves queries by parentId alone or by parentId plus
                // iType. A query filtering only on iType cannot use it.
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_inspectionable` ON `Inspectionable` (`parentId`, `iType`)");
                // Person rows belong to an Inspection through inspectionId and are removed with
                // it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Person` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `inspectionId` INTEGER, `type` TEXT, `signature` INTEGER, `document` TEXT, `title` TEXT, FOREIGN KEY(`inspectionId`) REFERENCES `Inspection`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_person_inspection` ON `Person` (`inspectionId`)");
                // Photo rows attach to an Inspectionable row. Deleting that row deletes these
                // photos, which in turn deletes any DamagePhoto referencing them through
                // originalPhoto__id, so one delete can reach two levels down.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Photo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `date` TEXT, `filePath` TEXT, `fileKey` TEXT, `inspectionableId` INTEGER, `show_in_pdf` INTEGER, `ordering` INTEGER, `validation` TEXT, FOREIGN KEY(`inspectionableId`) REFERENCES `Inspectionable`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_photo_inspectionable` ON `Photo` (`inspectionableId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_photo_uuid` ON `Photo` (`id`, `fileKey`)");
                // SummaryEntry stores keyPath and value pairs per Inspection and cascades with it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `SummaryEntry` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `keyPath` TEXT, `value` TEXT, `inspectionId` INTEGER, FOREIGN KEY(`inspectionId`) REFERENCES `Inspection`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_summary_inspection` ON `SummaryEntry` (`inspectionId`)");
                // Video mirrors Photo column for column and attaches to an Inspectionable row the
                // same way. It is the parent that DamageVideo references.
                db.execSQL("CREATE TABLE IF NOT EXISTS `Video` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `date` TEXT, `filePath` TEXT, `fileKey` TEXT, `inspectionableId` INTEGER, `show_in_pdf` INTEGER, `ordering` INTEGER, `validation` TEXT, FOREIGN KEY(`inspectionableId`) REFERENCES `Inspectionable`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_inspectionable` ON `Video` (`inspectionableId`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_video_uuid` ON `Video` (`id`, `fileKey`)");
                // DamageVideo matches DamagePhoto but spells its link columns with one underscore
                // (damage_id, originalVideo_id), while DamagePhoto uses two. SQL written against
                // either table must use that table's own spelling. It cascades from both Damage
                // and Video.
                db.execSQL("CREATE TABLE IF NOT EXISTS `DamageVideo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `date` TEXT, `filePath` TEXT, `fileKey` TEXT, `ordering` INTEGER, `validation` TEXT, `damage_id` INTEGER, `originalVideo_id` INTEGER, FOREIGN KEY(`originalVideo_id`) REFERENCES `Video`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE , FOREIGN KEY(`damage_id`) REFERENCES `Damage`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_damageVideo_damage` ON `DamageVideo` (`damage_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_damageVideo_originalVideo` ON `DamageVideo` (`originalVideo_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_damage_video_uuid` ON `DamageVideo` (`id`, `fileKey`)");
                // GeneralInfo rows belong to an Inspection, and in turn own GeneralInfoPhoto and
                // GeneralInfoVideo. Deleting an inspection therefore clears its general-info media
                // as well.
                db.execSQL("CREATE TABLE IF NOT EXISTS `GeneralInfo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `inspectionId` INTEGER, `fields` TEXT, `previousFields` TEXT, `validation` TEXT, `tags` TEXT, FOREIGN KEY(`inspectionId`) REFERENCES `Inspection`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_general_info_inspection` ON `GeneralInfo` (`inspectionId`)");
                // isPrevious is NOT NULL here and in GeneralInfoVideo, so every insert must supply
                // it. Apart from the Inspection id, these are the only non-key columns in the
                // schema with that constraint.
                db.execSQL("CREATE TABLE IF NOT EXISTS `GeneralInfoPhoto` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `date` TEXT, `filePath` TEXT, `fileKey` TEXT, `ordering` INTEGER, `show_in_pdf` INTEGER, `general_info_id` INTEGER, `isPrevious` INTEGER NOT NULL, FOREIGN KEY(`general_info_id`) REFERENCES `GeneralInfo`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_general_info_photo` ON `GeneralInfoPhoto` (`general_info_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_general_info_photo_uuid` ON `GeneralInfoPhoto` (`id`, `fileKey`)");
                // GeneralInfoVideo matches GeneralInfoPhoto exactly, including the NOT NULL
                // isPrevious column and the cascade from GeneralInfo.
                db.execSQL("CREATE TABLE IF NOT EXISTS `GeneralInfoVideo` (`_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `date` TEXT, `filePath` TEXT, `fileKey` TEXT, `ordering` INTEGER, `show_in_pdf` INTEGER, `general_info_id` INTEGER, `isPrevious` INTEGER NOT NULL, FOREIGN KEY(`general_info_id`) REFERENCES `GeneralInfo`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE )");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_general_info_video` ON `GeneralInfoVideo` (`general_info_id`)");
                db.execSQL("CREATE INDEX IF NOT EXISTS `index_general_info_video_uuid` ON `GeneralInfoVideo` (`id`, `fileKey`)");
                // room_master_table sits outside the app's tables and holds the identity value
                // RoomOpenHelper compares on later opens. dropAllTables leaves it in place.
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // id is the INTEGER PRIMARY KEY, so INSERT OR REPLACE with the fixed key 42
                // overwrites the single row instead of adding another. The table therefore always
                // holds exactly one identity row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'df22b70886768e3921373e3f3d299f02')");
            }

            // Used on destructive upgrades: all sixteen app tables are dropped, then the
            // registered callbacks are told through onDestructiveMigration. On that path
            // RoomOpenHelper follows with createAllTables, so the file ends up empty but with the
            // current layout.
            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `Address`");
                db.execSQL("DROP TABLE IF EXISTS `Attachment`");
                db.execSQL("DROP TABLE IF EXISTS `Damage`");
                db.execSQL("DROP TABLE IF EXISTS `DamagePhoto`");
                db.execSQL("DROP TABLE IF EXISTS `Detail`");
                db.execSQL("DROP TABLE IF EXISTS `Feature`");
                db.execSQL("DROP TABLE IF EXISTS `Inspection`");
                db.execSQL("DROP TABLE IF EXISTS `Inspectionable`");
                db.execSQL("DROP TABLE IF EXISTS `Person`");
                db.execSQL("DROP TABLE IF EXISTS `Photo`");
                db.execSQL("DROP TABLE IF EXISTS `SummaryEntry`");
                db.execSQL("DROP TABLE IF EXISTS `Video`");
                db.execSQL("DROP TABLE IF EXISTS `DamageVideo`");
                db.execSQL("DROP TABLE IF EXISTS `GeneralInfo`");
                db.execSQL("DROP TABLE IF EXISTS `GeneralInfoPhoto`");
                db.execSQL("DROP TABLE IF EXISTS `GeneralInfoVideo`");
                // mCallbacks is copied to a local before the null check and loop, so the check and
                // the iteration see the same list. It is null when no callbacks were registered,
                // and then nothing is notified.
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onDestructiveMigration(db);
                    }
                }
            }

            // Adds no SQL of its own; tables already exist from createAllTables. It only forwards
            // the creation event to each registered callback in list order.
            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onCreate(db);
                    }
                }
            }

            // Runs on every open, for new and existing files alike, after creation or migration is
            // done.
            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                // The raw connection is stored before anything else, so framework code and
                // callbacks running later in this method can reach the database through this
                // instance.
                mDatabase = db;
                db.execSQL("PRAGMA foreign_keys = ON");
                // Change tracking is set up before user callbacks run, so the tracker is ready
                // when onOpen code in those callbacks starts querying.
                internalInitInvalidationTracker(db);
                final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
                if (_callbacks != null) {
                    for (RoomDatabase.Callback _callback : _callbacks) {
                        _callback.onOpen(db);
                    }
                }
            }

            // Drops full-text sync triggers before migrations run. createAllTables declares no
            // full-text tables, so the call only has an effect if such triggers exist in the file.
            @Override
            public void onPreMigrate(final SupportSQLiteDatabase db) {
                DBUtil.dropFtsSyncTriggers(db);
            }

            // Nothing runs after migrations. Any step needed after an upgrade has to live in the
            // migrations themselves or in a callback.
            @Override
            public void onPostMigrate(final SupportSQLiteDatabase db) {
            }

            // Checks the live schema one table at a time, in the same order as createAllTables.
            // For each table it builds the expected TableInfo, reads the real one, and returns a
            // failure at the first mismatch. Later tables are not checked once one fails, so
            // fixing the reported table can expose the next mismatch on the following run.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(
                    final SupportSQLiteDatabase db) {
                // The map is sized to the column count, 14 here. Each Column takes the name,
                // declared type, a not-null flag and the primary-key position, where 0 means the
                // column is not in the key. For example, _id is marked not-null at key position 1,
                // and city is nullable at position 0.
                final HashMap<String, TableInfo.Column> _columnsAddress = new HashMap<String, TableInfo.Column>(14);
                _columnsAddress.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsAddress.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, 1));
                _columnsAddress.put("complement", new TableInfo.Column("complement", "TEXT", false, 0, null, 1));
                _columnsAddress.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, 1));
                _columnsAddress.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, 1));
                _columnsAddress.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsAddress.put("neighborhood", new TableInfo.Column("neighborhood", "TEXT", false, 0, null, 1));
                _columnsAddress.put("number", new TableInfo.Column("number", "TEXT", false, 0, null, 1));
                _columnsAddress.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, 1));
                _columnsAddress.put("street", new TableInfo.Column("street", "TEXT", false, 0, null, 1));
                _columnsAddress.put("zipcode", new TableInfo.Column("zipcode", "TEXT", false, 0, null, 1));
                _columnsAddress.put("mapFilePath", new TableInfo.Column("mapFilePath", "TEXT", false, 0, null, 1));
                _columnsAddress.put("mapFileKey", new TableInfo.Column("mapFileKey", "TEXT", false, 0, null, 1));
                _columnsAddress.put("buildingId", new TableInfo.Column("buildingId", "INTEGER", false, 0, null, 1));
                // ForeignKey lists the referenced table, the on-delete action, the on-update
                // action, the local columns and the referenced columns. Both actions are CASCADE,
                // which matches the buildingId clause in createAllTables.
                final HashSet<TableInfo.ForeignKey> _foreignKeysAddress = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysAddress.add(new TableInfo.ForeignKey("Inspectionable", "CASCADE", "CASCADE", Arrays.asList("buildingId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesAddress = new HashSet<TableInfo.Index>(1);
                // Index takes the name, the unique flag, the columns and their sort orders. true
                // here matches the CREATE UNIQUE INDEX for buildingId. Building this as non-unique
                // would make the check fail against a file created by createAllTables.
                _indicesAddress.add(new TableInfo.Index("index_address_buildingId", true, Arrays.asList("buildingId"), Arrays.asList("ASC")));
                final TableInfo _infoAddress = new TableInfo("Address", _columnsAddress, _foreignKeysAddress, _indicesAddress);
                // TableInfo.read inspects the table as it exists in the opened file. equals then
                // compares name, columns, foreign keys and indices together, so a difference in
                // any one of them fails the check.
                final TableInfo _existingAddress = TableInfo.read(db, "Address");
                if (!_infoAddress.equals(_existingAddress)) {
                    // The failure message names the table and its model class, then prints the
                    // expected and found layouts, which is what a maintainer sees when the schema
                    // and the file disagree.
                    return new RoomOpenHelper.ValidationResult(false, "Address(br.com.cylerel.vistorias.database.model.Address).\n"
                        + " Expected:\n" + _infoAddress + "\n"
                        + " Found:\n" + _existingAddress);
                }
                // Attachment: eight columns, one cascading key to Inspection, and one non-unique
                // index on inspectionId.
                final HashMap<String, TableInfo.Column> _columnsAttachment = new HashMap<String, TableInfo.Column>(8);
                _columnsAttachment.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsAttachment.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsAttachment.put("inspectionId", new TableInfo.Column("inspectionId", "INTEGER", false, 0, null, 1));
                _columnsAttachment.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
                _columnsAttachment.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                _columnsAttachment.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, 1));
                _columnsAttachment.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
                _columnsAttachment.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysAttachment = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysAttachment.add(new TableInfo.ForeignKey("Inspection", "CASCADE", "CASCADE", Arrays.asList("inspectionId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesAttachment = new HashSet<TableInfo.Index>(1);
                _indicesAttachment.add(new TableInfo.Index("index_attachment_inspectionId", false, Arrays.asList("inspectionId"), Arrays.asList("ASC")));
                final TableInfo _infoAttachment = new TableInfo("Attachment", _columnsAttachment, _foreignKeysAttachment, _indicesAttachment);
                final TableInfo _existingAttachment = TableInfo.read(db, "Attachment");
                if (!_infoAttachment.equals(_existingAttachment)) {
                    return new RoomOpenHelper.ValidationResult(false, "Attachment(br.com.cylerel.vistorias.database.model.Attachment).\n"
                        + " Expected:\n" + _infoAttachment + "\n"
                        + " Found:\n" + _existingAttachment);
                }
                // Damage: ten columns, including the REAL cost. Its key to Inspectionable and its
                // index both sit on inspectionable__id.
                final HashMap<String, TableInfo.Column> _columnsDamage = new HashMap<String, TableInfo.Column>(10);
                _columnsDamage.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsDamage.put("creationDate", new TableInfo.Column("creationDate", "TEXT", false, 0, null, 1));
                _columnsDamage.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, 1));
                _columnsDamage.put("repairSuggestion", new TableInfo.Column("repairSuggestion", "TEXT", false, 0, null, 1));
                _columnsDamage.put("cost", new TableInfo.Column("cost", "REAL", false, 0, null, 1));
                _columnsDamage.put("resolved", new TableInfo.Column("resolved", "INTEGER", false, 0, null, 1));
                _columnsDamage.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
                _columnsDamage.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsDamage.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                _columnsDamage.put("inspectionable__id", new TableInfo.Column("inspectionable__id", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDamage = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysDamage.add(new TableInfo.ForeignKey("Inspectionable", "CASCADE", "CASCADE", Arrays.asList("inspectionable__id"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesDamage = new HashSet<TableInfo.Index>(1);
                _indicesDamage.add(new TableInfo.Index("index_damage_inspectionId", false, Arrays.asList("inspectionable__id"), Arrays.asList("ASC")));
                final TableInfo _infoDamage = new TableInfo("Damage", _columnsDamage, _foreignKeysDamage, _indicesDamage);
                final TableInfo _existingDamage = TableInfo.read(db, "Damage");
                if (!_infoDamage.equals(_existingDamage)) {
                    return new RoomOpenHelper.ValidationResult(false, "Damage(br.com.cylerel.vistorias.database.model.Damage).\n"
                        + " Expected:\n" + _infoDamage + "\n"
                        + " Found:\n" + _existingDamage);
                }
                // DamagePhoto expects two foreign keys and three indices. The sets are sized 2 and
                // 3 to match, and all of them must exist in the file for equals to pass.
                final HashMap<String, TableInfo.Column> _columnsDamagePhoto = new HashMap<String, TableInfo.Column>(9);
                _columnsDamagePhoto.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsDamagePhoto.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsDamagePhoto.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
                _columnsDamagePhoto.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                _columnsDamagePhoto.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, 1));
                _columnsDamagePhoto.put("ordering", new TableInfo.Column("ordering", "INTEGER", false, 0, null, 1));
                _columnsDamagePhoto.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                _columnsDamagePhoto.put("damage__id", new TableInfo.Column("damage__id", "INTEGER", false, 0, null, 1));
                _columnsDamagePhoto.put("originalPhoto__id", new TableInfo.Column("originalPhoto__id", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDamagePhoto = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysDamagePhoto.add(new TableInfo.ForeignKey("Photo", "CASCADE", "CASCADE", Arrays.asList("originalPhoto__id"), Arrays.asList("_id")));
                _foreignKeysDamagePhoto.add(new TableInfo.ForeignKey("Damage", "CASCADE", "CASCADE", Arrays.asList("damage__id"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesDamagePhoto = new HashSet<TableInfo.Index>(3);
                _indicesDamagePhoto.add(new TableInfo.Index("index_damagePhoto_damage", false, Arrays.asList("damage__id"), Arrays.asList("ASC")));
                _indicesDamagePhoto.add(new TableInfo.Index("index_damagePhoto_originalPhoto", false, Arrays.asList("originalPhoto__id"), Arrays.asList("ASC")));
                _indicesDamagePhoto.add(new TableInfo.Index("index_damage_photo_uuid", false, Arrays.asList("id", "fileKey"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoDamagePhoto = new TableInfo("DamagePhoto", _columnsDamagePhoto, _foreignKeysDamagePhoto, _indicesDamagePhoto);
                final TableInfo _existingDamagePhoto = TableInfo.read(db, "DamagePhoto");
                if (!_infoDamagePhoto.equals(_existingDamagePhoto)) {
                    return new RoomOpenHelper.ValidationResult(false, "DamagePhoto(br.com.cylerel.vistorias.database.model.DamagePhoto).\n"
                        + " Expected:\n" + _infoDamagePhoto + "\n"
                        + " Found:\n" + _existingDamagePhoto);
                }
                // Detail: one cascading key from itemId to Inspectionable, plus its index.
                final HashMap<String, TableInfo.Column> _columnsDetail = new HashMap<String, TableInfo.Column>(6);
                _columnsDetail.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsDetail.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
                _columnsDetail.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsDetail.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                _columnsDetail.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                _columnsDetail.put("itemId", new TableInfo.Column("itemId", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDetail = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysDetail.add(new TableInfo.ForeignKey("Inspectionable", "CASCADE", "CASCADE", Arrays.asList("itemId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesDetail = new HashSet<TableInfo.Index>(1);
                _indicesDetail.add(new TableInfo.Index("index_detail_inspectionable", false, Arrays.asList("itemId"), Arrays.asList("ASC")));
                final TableInfo _infoDetail = new TableInfo("Detail", _columnsDetail, _foreignKeysDetail, _indicesDetail);
                final TableInfo _existingDetail = TableInfo.read(db, "Detail");
                if (!_infoDetail.equals(_existingDetail)) {
                    return new RoomOpenHelper.ValidationResult(false, "Detail(br.com.cylerel.vistorias.database.model.Detail).\n"
                        + " Expected:\n" + _infoDetail + "\n"
                        + " Found:\n" + _existingDetail);
                }
                // Feature expects empty key and index sets. An index added to this table by hand
                // would fail this check.
                final HashMap<String, TableInfo.Column> _columnsFeature = new HashMap<String, TableInfo.Column>(3);
                _columnsFeature.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsFeature.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsFeature.put("enabled", new TableInfo.Column("enabled", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysFeature = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesFeature = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoFeature = new TableInfo("Feature", _columnsFeature, _foreignKeysFeature, _indicesFeature);
                final TableInfo _existingFeature = TableInfo.read(db, "Feature");
                if (!_infoFeature.equals(_existingFeature)) {
                    return new RoomOpenHelper.ValidationResult(false, "Feature(br.com.cylerel.vistorias.database.model.Feature).\n"
                        + " Expected:\n" + _infoFeature + "\n"
                        + " Found:\n" + _existingFeature);
                }
                // Inspection has 35 columns and no keys or indices. Any column added in a
                // migration must also be added here, or files that went through the migration fail
                // validation.
                final HashMap<String, TableInfo.Column> _columnsInspection = new HashMap<String, TableInfo.Column>(35);
                _columnsInspection.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                // id is the only column here flagged not-null without being a key, which matches
                // TEXT NOT NULL in createAllTables.
                _columnsInspection.put("id", new TableInfo.Column("id", "TEXT", true, 0, null, 1));
                _columnsInspection.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, 1));
                _columnsInspection.put("startDate", new TableInfo.Column("startDate", "TEXT", false, 0, null, 1));
                _columnsInspection.put("endDate", new TableInfo.Column("endDate", "TEXT", false, 0, null, 1));
                _columnsInspection.put("displayDate", new TableInfo.Column("displayDate", "TEXT", false, 0, null, 1));
                _columnsInspection.put("status", new TableInfo.Column("status", "INTEGER", false, 0, null, 1));
                _columnsInspection.put("usage", new TableInfo.Column("usage", "TEXT", false, 0, null, 1));
                _columnsInspection.put("cloudStartDate", new TableInfo.Column("cloudStartDate", "TEXT", false, 0, null, 1));
                _columnsInspection.put("cloudStatus", new TableInfo.Column("cloudStatus", "TEXT", false, 0, null, 1));
                _columnsInspection.put("size", new TableInfo.Column("size", "INTEGER", false, 0, null, 1));
                _columnsInspection.put("lastAccess", new TableInfo.Column("lastAccess", "TEXT", false, 0, null, 1));
                _columnsInspection.put("condominiumCost", new TableInfo.Column("condominiumCost", "TEXT", false, 0, null, 1));
                _columnsInspection.put("rentCost", new TableInfo.Column("rentCost", "TEXT", false, 0, null, 1));
                _columnsInspection.put("iptuCost", new TableInfo.Column("iptuCost", "TEXT", false, 0, null, 1));
                _columnsInspection.put("gasReading1", new TableInfo.Column("gasReading1", "TEXT", false, 0, null, 1));
                _columnsInspection.put("lightReading1", new TableInfo.Column("lightReading1", "TEXT", false, 0, null, 1));
                _columnsInspection.put("lightReading2", new TableInfo.Column("lightReading2", "TEXT", false, 0, null, 1));
                _columnsInspection.put("lightReading3", new TableInfo.Column("lightReading3", "TEXT", false, 0, null, 1));
                _columnsInspection.put("waterReading1", new TableInfo.Column("waterReading1", "TEXT", false, 0, null, 1));
                _columnsInspection.put("waterReading2", new TableInfo.Column("waterReading2", "TEXT", false, 0, null, 1));
                _columnsInspection.put("hotWaterReading1", new TableInfo.Column("hotWaterReading1", "TEXT", false, 0, null, 1));
                _columnsInspection.put("hotWaterReading2", new TableInfo.Column("hotWaterReading2", "TEXT", false, 0, null, 1));
                _columnsInspection.put("guaranteed", new TableInfo.Column("guaranteed", "TEXT", false, 0, null, 1));
                _columnsInspection.put("bail", new TableInfo.Column("bail", "TEXT", false, 0, null, 1));
                _columnsInspection.put("key_simple", new TableInfo.Column("key_simple", "TEXT", false, 0, null, 1));
                _columnsInspection.put("key_tetra", new TableInfo.Column("key_tetra", "TEXT", false, 0, null, 1));
                _columnsInspection.put("key_others", new TableInfo.Column("key_others", "TEXT", false, 0, null, 1));
                _columnsInspection.put("template_id", new TableInfo.Column("template_id", "TEXT", false, 0, null, 1));
                _columnsInspection.put("inspection_type", new TableInfo.Column("inspection_type", "TEXT", false, 0, null, 1));
                _columnsInspection.put("previousInspection", new TableInfo.Column("previousInspection", "TEXT", false, 0, null, 1));
                _columnsInspection.put("deviceUUID", new TableInfo.Column("deviceUUID", "TEXT", false, 0, null, 1));
                _columnsInspection.put("etagS3", new TableInfo.Column("etagS3", "TEXT", false, 0, null, 1));
                _columnsInspection.put("isMigratedToUseStorage", new TableInfo.Column("isMigratedToUseStorage", "INTEGER", false, 0, null, 1));
                _columnsInspection.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInspection = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInspection = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoInspection = new TableInfo("Inspection", _columnsInspection, _foreignKeysInspection, _indicesInspection);
                final TableInfo _existingInspection = TableInfo.read(db, "Inspection");
                if (!_infoInspection.equals(_existingInspection)) {
                    return new RoomOpenHelper.ValidationResult(false, "Inspection(br.com.cylerel.vistorias.database.model.Inspection).\n"
                        + " Expected:\n" + _infoInspection + "\n"
                        + " Found:\n" + _existingInspection);
                }
                // Inspectionable expects no foreign keys, which matches the parentId column having
                // none in createAllTables, and exactly one composite index.
                final HashMap<String, TableInfo.Column> _columnsInspectionable = new HashMap<String, TableInfo.Column>(19);
                _columnsInspectionable.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsInspectionable.put("iType", new TableInfo.Column("iType", "INTEGER", false, 0, null, 1));
                _columnsInspectionable.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("label", new TableInfo.Column("label", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("observation", new TableInfo.Column("observation", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("parentId", new TableInfo.Column("parentId", "INTEGER", false, 0, null, 1));
                _columnsInspectionable.put("ordering", new TableInfo.Column("ordering", "INTEGER", false, 0, null, 1));
                _columnsInspectionable.put("secondsSpent", new TableInfo.Column("secondsSpent", "INTEGER", false, 0, null, 1));
                _columnsInspectionable.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("id_normalized", new TableInfo.Column("id_normalized", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("area", new TableInfo.Column("area", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("evaluation", new TableInfo.Column("evaluation", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("colorHex", new TableInfo.Column("colorHex", "TEXT", false, 0, null, 1));
                _columnsInspectionable.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, 1));
                _columnsInspectionable.put("evaluationValue", new TableInfo.Column("evaluationValue", "REAL", false, 0, null, 1));
                _columnsInspectionable.put("previousEvaluation", new TableInfo.Column("previousEvaluation", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysInspectionable = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesInspectionable = new HashSet<TableInfo.Index>(1);
                // Column order matters here: the index must list parentId before iType, the same
                // order as the CREATE INDEX statement, or equals reports a mismatch.
                _indicesInspectionable.add(new TableInfo.Index("index_inspectionable", false, Arrays.asList("parentId", "iType"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoInspectionable = new TableInfo("Inspectionable", _columnsInspectionable, _foreignKeysInspectionable, _indicesInspectionable);
                final TableInfo _existingInspectionable = TableInfo.read(db, "Inspectionable");
                if (!_infoInspectionable.equals(_existingInspectionable)) {
                    return new RoomOpenHelper.ValidationResult(false, "Inspectionable(br.com.cylerel.vistorias.database.model.Inspectionable).\n"
                        + " Expected:\n" + _infoInspectionable + "\n"
                        + " Found:\n" + _existingInspectionable);
                }
                // Person: seven columns, one cascading key to Inspection, and one index on
                // inspectionId.
                final HashMap<String, TableInfo.Column> _columnsPerson = new HashMap<String, TableInfo.Column>(7);
                _columnsPerson.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsPerson.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
                _columnsPerson.put("inspectionId", new TableInfo.Column("inspectionId", "INTEGER", false, 0, null, 1));
                _columnsPerson.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, 1));
                _columnsPerson.put("signature", new TableInfo.Column("signature", "INTEGER", false, 0, null, 1));
                _columnsPerson.put("document", new TableInfo.Column("document", "TEXT", false, 0, null, 1));
                _columnsPerson.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPerson = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysPerson.add(new TableInfo.ForeignKey("Inspection", "CASCADE", "CASCADE", Arrays.asList("inspectionId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesPerson = new HashSet<TableInfo.Index>(1);
                _indicesPerson.add(new TableInfo.Index("index_person_inspection", false, Arrays.asList("inspectionId"), Arrays.asList("ASC")));
                final TableInfo _infoPerson = new TableInfo("Person", _columnsPerson, _foreignKeysPerson, _indicesPerson);
                final TableInfo _existingPerson = TableInfo.read(db, "Person");
                if (!_infoPerson.equals(_existingPerson)) {
                    return new RoomOpenHelper.ValidationResult(false, "Person(br.com.cylerel.vistorias.database.model.Person).\n"
                        + " Expected:\n" + _infoPerson + "\n"
                        + " Found:\n" + _existingPerson);
                }
                // Photo expects its cascading key to Inspectionable plus two indices: one on
                // inspectionableId and the composite (id, fileKey).
                final HashMap<String, TableInfo.Column> _columnsPhoto = new HashMap<String, TableInfo.Column>(9);
                _columnsPhoto.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsPhoto.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsPhoto.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
                _columnsPhoto.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                _columnsPhoto.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, 1));
                _columnsPhoto.put("inspectionableId", new TableInfo.Column("inspectionableId", "INTEGER", false, 0, null, 1));
                _columnsPhoto.put("show_in_pdf", new TableInfo.Column("show_in_pdf", "INTEGER", false, 0, null, 1));
                _columnsPhoto.put("ordering", new TableInfo.Column("ordering", "INTEGER", false, 0, null, 1));
                _columnsPhoto.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysPhoto = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysPhoto.add(new TableInfo.ForeignKey("Inspectionable", "CASCADE", "CASCADE", Arrays.asList("inspectionableId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesPhoto = new HashSet<TableInfo.Index>(2);
                _indicesPhoto.add(new TableInfo.Index("index_photo_inspectionable", false, Arrays.asList("inspectionableId"), Arrays.asList("ASC")));
                _indicesPhoto.add(new TableInfo.Index("index_photo_uuid", false, Arrays.asList("id", "fileKey"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoPhoto = new TableInfo("Photo", _columnsPhoto, _foreignKeysPhoto, _indicesPhoto);
                final TableInfo _existingPhoto = TableInfo.read(db, "Photo");
                if (!_infoPhoto.equals(_existingPhoto)) {
                    return new RoomOpenHelper.ValidationResult(false, "Photo(br.com.cylerel.vistorias.database.model.Photo).\n"
                        + " Expected:\n" + _infoPhoto + "\n"
                        + " Found:\n" + _existingPhoto);
                }
                // SummaryEntry: four columns with a cascading key and an index, both on
                // inspectionId.
                final HashMap<String, TableInfo.Column> _columnsSummaryEntry = new HashMap<String, TableInfo.Column>(4);
                _columnsSummaryEntry.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsSummaryEntry.put("keyPath", new TableInfo.Column("keyPath", "TEXT", false, 0, null, 1));
                _columnsSummaryEntry.put("value", new TableInfo.Column("value", "TEXT", false, 0, null, 1));
                _columnsSummaryEntry.put("inspectionId", new TableInfo.Column("inspectionId", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysSummaryEntry = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysSummaryEntry.add(new TableInfo.ForeignKey("Inspection", "CASCADE", "CASCADE", Arrays.asList("inspectionId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesSummaryEntry = new HashSet<TableInfo.Index>(1);
                _indicesSummaryEntry.add(new TableInfo.Index("index_summary_inspection", false, Arrays.asList("inspectionId"), Arrays.asList("ASC")));
                final TableInfo _infoSummaryEntry = new TableInfo("SummaryEntry", _columnsSummaryEntry, _foreignKeysSummaryEntry, _indicesSummaryEntry);
                final TableInfo _existingSummaryEntry = TableInfo.read(db, "SummaryEntry");
                if (!_infoSummaryEntry.equals(_existingSummaryEntry)) {
                    return new RoomOpenHelper.ValidationResult(false, "SummaryEntry(br.com.cylerel.vistorias.database.model.SummaryEntry).\n"
                        + " Expected:\n" + _infoSummaryEntry + "\n"
                        + " Found:\n" + _existingSummaryEntry);
                }
                // Video is checked with the same shape as Photo, differing only in its table and
                // index names.
                final HashMap<String, TableInfo.Column> _columnsVideo = new HashMap<String, TableInfo.Column>(9);
                _columnsVideo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsVideo.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsVideo.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
                _columnsVideo.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                _columnsVideo.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, 1));
                _columnsVideo.put("inspectionableId", new TableInfo.Column("inspectionableId", "INTEGER", false, 0, null, 1));
                _columnsVideo.put("show_in_pdf", new TableInfo.Column("show_in_pdf", "INTEGER", false, 0, null, 1));
                _columnsVideo.put("ordering", new TableInfo.Column("ordering", "INTEGER", false, 0, null, 1));
                _columnsVideo.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysVideo = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysVideo.add(new TableInfo.ForeignKey("Inspectionable", "CASCADE", "CASCADE", Arrays.asList("inspectionableId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesVideo = new HashSet<TableInfo.Index>(2);
                _indicesVideo.add(new TableInfo.Index("index_video_inspectionable", false, Arrays.asList("inspectionableId"), Arrays.asList("ASC")));
                _indicesVideo.add(new TableInfo.Index("index_video_uuid", false, Arrays.asList("id", "fileKey"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoVideo = new TableInfo("Video", _columnsVideo, _foreignKeysVideo, _indicesVideo);
                final TableInfo _existingVideo = TableInfo.read(db, "Video");
                if (!_infoVideo.equals(_existingVideo)) {
                    return new RoomOpenHelper.ValidationResult(false, "Video(br.com.cylerel.vistorias.database.model.Video).\n"
                        + " Expected:\n" + _infoVideo + "\n"
                        + " Found:\n" + _existingVideo);
                }
                // DamageVideo expects the single-underscore link columns. Writing them with two
                // underscores here, as in DamagePhoto, would never match the created table.
                final HashMap<String, TableInfo.Column> _columnsDamageVideo = new HashMap<String, TableInfo.Column>(9);
                _columnsDamageVideo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsDamageVideo.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsDamageVideo.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
                _columnsDamageVideo.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                _columnsDamageVideo.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, 1));
                _columnsDamageVideo.put("ordering", new TableInfo.Column("ordering", "INTEGER", false, 0, null, 1));
                _columnsDamageVideo.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                _columnsDamageVideo.put("damage_id", new TableInfo.Column("damage_id", "INTEGER", false, 0, null, 1));
                _columnsDamageVideo.put("originalVideo_id", new TableInfo.Column("originalVideo_id", "INTEGER", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysDamageVideo = new HashSet<TableInfo.ForeignKey>(2);
                _foreignKeysDamageVideo.add(new TableInfo.ForeignKey("Video", "CASCADE", "CASCADE", Arrays.asList("originalVideo_id"), Arrays.asList("_id")));
                _foreignKeysDamageVideo.add(new TableInfo.ForeignKey("Damage", "CASCADE", "CASCADE", Arrays.asList("damage_id"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesDamageVideo = new HashSet<TableInfo.Index>(3);
                _indicesDamageVideo.add(new TableInfo.Index("index_damageVideo_damage", false, Arrays.asList("damage_id"), Arrays.asList("ASC")));
                _indicesDamageVideo.add(new TableInfo.Index("index_damageVideo_originalVideo", false, Arrays.asList("originalVideo_id"), Arrays.asList("ASC")));
                _indicesDamageVideo.add(new TableInfo.Index("index_damage_video_uuid", false, Arrays.asList("id", "fileKey"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoDamageVideo = new TableInfo("DamageVideo", _columnsDamageVideo, _foreignKeysDamageVideo, _indicesDamageVideo);
                final TableInfo _existingDamageVideo = TableInfo.read(db, "DamageVideo");
                if (!_infoDamageVideo.equals(_existingDamageVideo)) {
                    return new RoomOpenHelper.ValidationResult(false, "DamageVideo(br.com.cylerel.vistorias.database.model.DamageVideo).\n"
                        + " Expected:\n" + _infoDamageVideo + "\n"
                        + " Found:\n" + _existingDamageVideo);
                }
                // GeneralInfo: seven columns, keyed to Inspection through inspectionId.
                final HashMap<String, TableInfo.Column> _columnsGeneralInfo = new HashMap<String, TableInfo.Column>(7);
                _columnsGeneralInfo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsGeneralInfo.put("key", new TableInfo.Column("key", "TEXT", false, 0, null, 1));
                _columnsGeneralInfo.put("inspectionId", new TableInfo.Column("inspectionId", "INTEGER", false, 0, null, 1));
                _columnsGeneralInfo.put("fields", new TableInfo.Column("fields", "TEXT", false, 0, null, 1));
                _columnsGeneralInfo.put("previousFields", new TableInfo.Column("previousFields", "TEXT", false, 0, null, 1));
                _columnsGeneralInfo.put("validation", new TableInfo.Column("validation", "TEXT", false, 0, null, 1));
                _columnsGeneralInfo.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGeneralInfo = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysGeneralInfo.add(new TableInfo.ForeignKey("Inspection", "CASCADE", "CASCADE", Arrays.asList("inspectionId"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesGeneralInfo = new HashSet<TableInfo.Index>(1);
                _indicesGeneralInfo.add(new TableInfo.Index("index_general_info_inspection", false, Arrays.asList("inspectionId"), Arrays.asList("ASC")));
                final TableInfo _infoGeneralInfo = new TableInfo("GeneralInfo", _columnsGeneralInfo, _foreignKeysGeneralInfo, _indicesGeneralInfo);
                final TableInfo _existingGeneralInfo = TableInfo.read(db, "GeneralInfo");
                if (!_infoGeneralInfo.equals(_existingGeneralInfo)) {
                    return new RoomOpenHelper.ValidationResult(false, "GeneralInfo(br.com.cylerel.vistorias.database.model.GeneralInfo).\n"
                        + " Expected:\n" + _infoGeneralInfo + "\n"
                        + " Found:\n" + _existingGeneralInfo);
                }
                // GeneralInfoPhoto: the child of GeneralInfo, keyed and indexed on
                // general_info_id.
                final HashMap<String, TableInfo.Column> _columnsGeneralInfoPhoto = new HashMap<String, TableInfo.Column>(9);
                _columnsGeneralInfoPhoto.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsGeneralInfoPhoto.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsGeneralInfoPhoto.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
                _columnsGeneralInfoPhoto.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                _columnsGeneralInfoPhoto.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, 1));
                _columnsGeneralInfoPhoto.put("ordering", new TableInfo.Column("ordering", "INTEGER", false, 0, null, 1));
                _columnsGeneralInfoPhoto.put("show_in_pdf", new TableInfo.Column("show_in_pdf", "INTEGER", false, 0, null, 1));
                _columnsGeneralInfoPhoto.put("general_info_id", new TableInfo.Column("general_info_id", "INTEGER", false, 0, null, 1));
                // Flagged not-null to match isPrevious INTEGER NOT NULL. The same flag appears for
                // GeneralInfoVideo below.
                _columnsGeneralInfoPhoto.put("isPrevious", new TableInfo.Column("isPrevious", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGeneralInfoPhoto = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysGeneralInfoPhoto.add(new TableInfo.ForeignKey("GeneralInfo", "CASCADE", "CASCADE", Arrays.asList("general_info_id"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesGeneralInfoPhoto = new HashSet<TableInfo.Index>(2);
                _indicesGeneralInfoPhoto.add(new TableInfo.Index("index_general_info_photo", false, Arrays.asList("general_info_id"), Arrays.asList("ASC")));
                _indicesGeneralInfoPhoto.add(new TableInfo.Index("index_general_info_photo_uuid", false, Arrays.asList("id", "fileKey"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoGeneralInfoPhoto = new TableInfo("GeneralInfoPhoto", _columnsGeneralInfoPhoto, _foreignKeysGeneralInfoPhoto, _indicesGeneralInfoPhoto);
                final TableInfo _existingGeneralInfoPhoto = TableInfo.read(db, "GeneralInfoPhoto");
                if (!_infoGeneralInfoPhoto.equals(_existingGeneralInfoPhoto)) {
                    return new RoomOpenHelper.ValidationResult(false, "GeneralInfoPhoto(br.com.cylerel.vistorias.database.model.GeneralInfoPhoto).\n"
                        + " Expected:\n" + _infoGeneralInfoPhoto + "\n"
                        + " Found:\n" + _existingGeneralInfoPhoto);
                }
                // GeneralInfoVideo is validated exactly like GeneralInfoPhoto apart from its table
                // and index names.
                final HashMap<String, TableInfo.Column> _columnsGeneralInfoVideo = new HashMap<String, TableInfo.Column>(9);
                _columnsGeneralInfoVideo.put("_id", new TableInfo.Column("_id", "INTEGER", true, 1, null, 1));
                _columnsGeneralInfoVideo.put("id", new TableInfo.Column("id", "TEXT", false, 0, null, 1));
                _columnsGeneralInfoVideo.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, 1));
                _columnsGeneralInfoVideo.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, 1));
                _columnsGeneralInfoVideo.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, 1));
                _columnsGeneralInfoVideo.put("ordering", new TableInfo.Column("ordering", "INTEGER", false, 0, null, 1));
                _columnsGeneralInfoVideo.put("show_in_pdf", new TableInfo.Column("show_in_pdf", "INTEGER", false, 0, null, 1));
                _columnsGeneralInfoVideo.put("general_info_id", new TableInfo.Column("general_info_id", "INTEGER", false, 0, null, 1));
                _columnsGeneralInfoVideo.put("isPrevious", new TableInfo.Column("isPrevious", "INTEGER", true, 0, null, 1));
                final HashSet<TableInfo.ForeignKey> _foreignKeysGeneralInfoVideo = new HashSet<TableInfo.ForeignKey>(1);
                _foreignKeysGeneralInfoVideo.add(new TableInfo.ForeignKey("GeneralInfo", "CASCADE", "CASCADE", Arrays.asList("general_info_id"), Arrays.asList("_id")));
                final HashSet<TableInfo.Index> _indicesGeneralInfoVideo = new HashSet<TableInfo.Index>(2);
                _indicesGeneralInfoVideo.add(new TableInfo.Index("index_general_info_video", false, Arrays.asList("general_info_id"), Arrays.asList("ASC")));
                _indicesGeneralInfoVideo.add(new TableInfo.Index("index_general_info_video_uuid", false, Arrays.asList("id", "fileKey"), Arrays.asList("ASC", "ASC")));
                final TableInfo _infoGeneralInfoVideo = new TableInfo("GeneralInfoVideo", _columnsGeneralInfoVideo, _foreignKeysGeneralInfoVideo, _indicesGeneralInfoVideo);
                final TableInfo _existingGeneralInfoVideo = TableInfo.read(db, "GeneralInfoVideo");
                if (!_infoGeneralInfoVideo.equals(_existingGeneralInfoVideo)) {
                    return new RoomOpenHelper.ValidationResult(false, "GeneralInfoVideo(br.com.cylerel.vistorias.database.model.GeneralInfoVideo).\n"
                        + " Expected:\n" + _infoGeneralInfoVideo + "\n"
                        + " Found:\n" + _existingGeneralInfoVideo);
                }
                // Reached only after all sixteen tables have matched. A null message is enough
                // because nothing failed.
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "df22b70886768e3921373e3f3d299f02", "7c325693e6f084c432200aab93000fa2");
        // The open configuration carries the app context, the file name from config and the
        // RoomOpenHelper built above as the callback, so the delegate's methods run on that
        // helper's create, upgrade and open events.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        // The concrete helper type comes from whatever factory the builder placed in config. This
        // method itself does not tie the database to one SQLite implementation.
        return config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    /**
     * Builds the tracker that watches table changes. Only tables named in the list can be
     * observed, so a table added to createAllTables also needs to be named here.
     */
    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Both maps are empty: the schema has no full-text shadow tables and no views, so no extra
        // tables need to be reported on their behalf.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        // These sixteen names match the tables created, dropped and cleared elsewhere in this
        // class, in the same order.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Address","Attachment","Damage","DamagePhoto","Detail","Feature","Inspection","Inspectionable","Person","Photo","SummaryEntry","Video","DamageVideo","GeneralInfo","GeneralInfoPhoto","GeneralInfoVideo");
    }

    /**
     * Empties every app table but keeps the tables themselves, room_master_table and its identity
     * row. Afterwards the file is checkpointed and, when possible, compacted.
     */
    @Override
    public void clearAllTables() {
        // Fails fast when called on the main thread, unless the builder allowed main-thread
        // queries, because deleting every row and running VACUUM can block for a long time.
        super.assertNotMainThread();
        // Fetches the writable connection from the helper, opening the file if it is not open yet.
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The transaction opens inside the try, so the finally block always calls
            // endTransaction, and a failure at any DELETE rolls back every earlier one.
            super.beginTransaction();
            // Foreign-key checks are deferred to commit time. Without this, deleting a parent
            // table in the middle of the list would run cascades, and a check between steps could
            // fail. Once every table is empty, the check at commit passes.
            _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
            // Tables are emptied in the same fixed order as elsewhere. Because of the deferred
            // check, that order is not required for correctness.
            _db.execSQL("DELETE FROM `Address`");
            _db.execSQL("DELETE FROM `Attachment`");
            _db.execSQL("DELETE FROM `Damage`");
            _db.execSQL("DELETE FROM `DamagePhoto`");
            _db.execSQL("DELETE FROM `Detail`");
            _db.execSQL("DELETE FROM `Feature`");
            _db.execSQL("DELETE FROM `Inspection`");
            _db.execSQL("DELETE FROM `Inspectionable`");
            _db.execSQL("DELETE FROM `Person`");
            _db.execSQL("DELETE FROM `Photo`");
            _db.execSQL("DELETE FROM `SummaryEntry`");
            _db.execSQL("DELETE FROM `Video`");
            _db.execSQL("DELETE FROM `DamageVideo`");
            _db.execSQL("DELETE FROM `GeneralInfo`");
            _db.execSQL("DELETE FROM `GeneralInfoPhoto`");
            _db.execSQL("DELETE FROM `GeneralInfoVideo`");
            // Marks the transaction for commit. If any DELETE threw, this line is skipped and
            // endTransaction rolls everything back.
            super.setTransactionSuccessful();
        } finally {
            // Commits or rolls back depending on whether the transaction was marked successful. It
            // runs even when a DELETE failed, so the transaction never stays open.
            super.endTransaction();
            // Forces a full write-ahead-log checkpoint so the deletes reach the main database
            // file. The returned cursor is closed at once because only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction. This check skips compaction when the
            // caller was already inside an outer transaction that endTransaction did not close.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    /**
     * Lazy, once-only creation. The first check without the lock covers the common case where the
     * DAO already exists. The second check under the lock stops two threads from both building
     * one, for example when two threads call at once while the field is null.
     */
    @Override
    public AddressDao addressDao() {
        if (_addressDao != null) {
            return _addressDao;
        } else {
            // The lock is this database instance, shared by every DAO accessor, so building one
            // DAO briefly blocks the first call to any other.
            synchronized(this) {
                if(_addressDao == null) {
                    _addressDao = new AddressDaoImpl(this);
                }
                // Returning from inside the lock hands back whichever instance won, whether this
                // thread built it or another thread built it just before.
                return _addressDao;
            }
        }
    }

    /**
     * Same lazy, locked pattern as addressDao. Later calls return the cached instance without
     * taking the lock.
     */
    @Override
    public AttachmentDao attachmentDao() {
        if (_attachmentDao != null) {
            return _attachmentDao;
        } else {
            synchronized(this) {
                if(_attachmentDao == null) {
                    // attachmentDao is backed by AttachmentDao_Impl, and the converter map below pairs
                    // the same two classes.
                    _attachmentDao = new AttachmentDao_Impl(this);
                }
                return _attachmentDao;
            }
        }
    }

    /**
     * Same lazy, locked pattern. The cached DamageDaoImpl is created with this database and shared
     * by every caller.
     */
    @Override
    public DamageDao damageDao() {
        if (_damageDao != null) {
            return _damageDao;
        } else {
            synchronized(this) {
                if(_damageDao == null) {
                    _damageDao = new DamageDaoImpl(this);
                }
                return _damageDao;
            }
        }
    }

    /**
     * Same lazy, locked pattern for the Detail DAO.
     */
    @Override
    public DetailDao detailDao() {
        if (_detailDao != null) {
            return _detailDao;
        } else {
            synchronized(this) {
                if(_detailDao == null) {
                    _detailDao = new DetailDaoImpl(this);
                }
                return _detailDao;
            }
        }
    }

    /**
     * Same lazy, locked pattern for the Feature DAO.
     */
    @Override
    public FeatureDao featureDao() {
        if (_featureDao != null) {
            return _featureDao;
        } else {
            synchronized(this) {
                if(_featureDao == null) {
                    _featureDao = new FeatureDaoImpl(this);
                }
                return _featureDao;
            }
        }
    }

    /**
     * The ItemDao accessor builds and caches a GeneralInfoDaoImpl. The converter map below pairs
     * ItemDao with the same class.
     */
    @Override
    public ItemDao itemDao() {
        if (_itemDao != null) {
            return _itemDao;
        } else {
            synchronized(this) {
                if(_itemDao == null) {
                    _itemDao = new GeneralInfoDaoImpl(this);
                }
                return _itemDao;
            }
        }
    }

    /**
     * Same lazy, locked pattern for the Inspection DAO.
     */
    @Override
    public InspectionDao inspectionDao() {
        if (_inspectionDao != null) {
            return _inspectionDao;
        } else {
            synchronized(this) {
                if(_inspectionDao == null) {
                    _inspectionDao = new InspectionDaoImpl(this);
                }
                return _inspectionDao;
            }
        }
    }

    /**
     * Same lazy, locked pattern. The instance is created once and then shared by all callers of
     * this accessor.
     */
    @Override
    public InspectionableDao inspectionableDao() {
        if (_inspectionableDao != null) {
            return _inspectionableDao;
        } else {
            synchronized(this) {
                if(_inspectionableDao == null) {
                    // inspectionableDao is backed by InspectionableDao_Impl.
                    _inspectionableDao = new InspectionableDao_Impl(this);
                }
                return _inspectionableDao;
            }
        }
    }

    /**
     * Same lazy, locked pattern for the Person DAO.
     */
    @Override
    public PersonDao personDao() {
        if (_personDao != null) {
            return _personDao;
        } else {
            synchronized(this) {
                if(_personDao == null) {
                    _personDao = new PersonDaoImpl(this);
                }
                return _personDao;
            }
        }
    }

    /**
     * Same lazy, locked pattern for the Photo DAO.
     */
    @Override
    public PhotoDao photoDao() {
        if (_photoDao != null) {
            return _photoDao;
        } else {
            synchronized(this) {
                if(_photoDao == null) {
                    _photoDao = new PhotoDaoImpl(this);
                }
                return _photoDao;
            }
        }
    }

    /**
     * The EntryDao accessor builds and caches a SummaryDaoImpl, which matches the EntryDao entry
     * in the converter map.
     */
    @Override
    public EntryDao entryDao() {
        if (_entryDao != null) {
            return _entryDao;
        } else {
            synchronized(this) {
                if(_entryDao == null) {
                    _entryDao = new SummaryDaoImpl(this);
                }
                return _entryDao;
            }
        }
    }

    /**
     * The VideoDao accessor builds and caches a RoomVideoDao, which matches the VideoDao entry in
     * the converter map.
     */
    @Override
    public VideoDao videoDao() {
        if (_videoDao != null) {
            return _videoDao;
        } else {
            synchronized(this) {
                if(_videoDao == null) {
                    _videoDao = new RoomVideoDao(this);
                }
                return _videoDao;
            }
        }
    }

    /**
     * No automatic migrations are declared. The specs passed in are ignored and an empty list is
     * returned, so any upgrade path has to come from migrations supplied to the builder or from
     * destructive recreation.
     */
    @Override
    public List<Migration> getAutoMigrations(
            final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        return _autoMigrations;
    }

    /**
     * Matches the empty migration list: no spec classes are required, so the builder need not
     * supply any.
     */
    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecs =new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecs;
    }

    /**
     * Maps each of the twelve DAO interfaces to the converter classes its implementation reports.
     * Each key is the interface, and each value comes from the same class the matching accessor
     * builds, for example ItemDao to GeneralInfoDaoImpl and EntryDao to SummaryDaoImpl. Swapping
     * an accessor's implementation without updating its entry here would report the wrong
     * converter list.
     */
    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(AddressDao.class, AddressDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(AttachmentDao.class, AttachmentDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(DetailDao.class, DetailDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(FeatureDao.class, FeatureDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PersonDao.class, PersonDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(PhotoDao.class, PhotoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(VideoDao.class, RoomVideoDao.getRequiredConverters());
        _typeConvertersMap.put(DamageDao.class, DamageDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(EntryDao.class, SummaryDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(ItemDao.class, GeneralInfoDaoImpl.getRequiredConverters());
        _typeConvertersMap.put(InspectionableDao.class, InspectionableDao_Impl.getRequiredConverters());
        _typeConvertersMap.put(InspectionDao.class, InspectionDaoImpl.getRequiredConverters());
        return _typeConvertersMap;
    }
}
