/*
 * Defines the SQLite schema of the template store and hands out its data-access objects.
 * RoomOpenHelper runs the database life cycle through the delegate built in createOpenHelper. It
 * calls createAllTables and then onCreate on a new file, dropAllTables on a destructive migration,
 * onValidateSchema after migrations, and onOpen on every open; onOpen switches on foreign keys and
 * starts the invalidation tracker. The same twenty table names appear in table creation, dropping,
 * validation, the invalidation tracker and clearAllTables, so adding or renaming a table means
 * changing all five places. The seven DAO getters each build their DAO at most once per database
 * instance, and all of them lock on that instance.
 */
package br.com.cylerel.vistorias.template.data;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import br.com.cylerel.vistorias.template.data.dao.DefaultsDao;
import br.com.cylerel.vistorias.template.data.dao.DefaultsDao_Impl;
import br.com.cylerel.vistorias.template.data.dao.GeneralInfoDao;
import br.com.cylerel.vistorias.template.data.dao.GeneralInfoDao_Impl;
import br.com.cylerel.vistorias.template.data.dao.HintDao;
import br.com.cylerel.vistorias.template.data.dao.HintDao_Impl;
import br.com.cylerel.vistorias.template.data.dao.SectionDao;
import br.com.cylerel.vistorias.template.data.dao.SectionDao_Impl;
import br.com.cylerel.vistorias.template.data.dao.SuggestionsDao;
import br.com.cylerel.vistorias.template.data.dao.SuggestionsDao_Impl;
import br.com.cylerel.vistorias.template.data.dao.TemplateDao;
import br.com.cylerel.vistorias.template.data.dao.TemplateDao_Impl;
import br.com.cylerel.vistorias.template.data.dao.ValidationDao;
import br.com.cylerel.vistorias.template.data.dao.ValidationDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Concrete database behind TemplateDatabase. Callers reach tables only through the DAO getters at
 * the end of the class, and every DAO gets this instance as its database.
 */
public final class TemplateDatabase_Impl extends TemplateDatabase {
  /**
   * Each DAO field starts null and is filled on the first call to its getter. It is volatile so
   * that a thread reading it outside the lock sees either null or a fully constructed DAO, never a
   * half-built one.
   */
  private volatile TemplateDao _templateDao;

  private volatile ValidationDao _validationDao;

  private volatile SuggestionsDao _suggestionsDao;

  private volatile DefaultsDao _defaultsDao;

  private volatile SectionDao _sectionDao;

  private volatile HintDao _hintDao;

  private volatile GeneralInfoDao _generalInfoDao;

  /**
   * Builds the SupportSQLiteOpenHelper that the base RoomDatabase uses for every connection. The
   * schema work is wrapped in a RoomOpenHelper callback, so no table is touched until the helper
   * first opens the file.
   */
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
    // The delegate declares schema version 11. A file on disk with a lower version makes
    // RoomOpenHelper look for migrations instead of calling createAllTables. The two strings after
    // the delegate are the identity hash and the legacy hash, which RoomOpenHelper checks against
    // room_master_table when it opens an existing file.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(11) {
      // Runs only for a file that has no schema yet, or after dropAllTables. Some tables name
      // parents that are created later, for example path_validations before validations. SQLite
      // accepts this because it resolves foreign key targets when rows are written, not at CREATE
      // TABLE time.
      @Override
      public void createAllTables(final SupportSQLiteDatabase db) {
        // templates is the parent of most other tables through their templateId columns. The
        // DEFAULT clauses let older INSERT statements that omit shortName, color, icon, version or
        // ztTag still succeed. Each clause must match the default string given to
        // onValidateSchema, or validation fails.
        db.execSQL("CREATE TABLE IF NOT EXISTS `templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT NOT NULL, `name` TEXT NOT NULL, `inspectionType` TEXT NOT NULL, `shortName` TEXT NOT NULL DEFAULT '', `color` TEXT NOT NULL DEFAULT '', `icon` TEXT NOT NULL DEFAULT '', `priority` INTEGER NOT NULL, `config` TEXT, `summary` TEXT, `permissions` TEXT, `versionValidations` INTEGER NOT NULL, `versionSuggestions` INTEGER NOT NULL, `versionDefaults` INTEGER NOT NULL, `hash` TEXT, `version` INTEGER NOT NULL DEFAULT 0, `ztTag` INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `cloud_settings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `inspectionType` TEXT NOT NULL, `config` TEXT, `permissions` TEXT)");
        // The composite primary key stops the same key path from being linked to the same
        // validation twice. Deleting a validation removes its links through CASCADE. Deleting a
        // validation_keypaths row that is still linked fails, because that side is NO ACTION while
        // foreign keys are on.
        db.execSQL("CREATE TABLE IF NOT EXISTS `path_validations` (`keyPathId` INTEGER NOT NULL, `validationId` INTEGER NOT NULL, PRIMARY KEY(`keyPathId`, `validationId`), FOREIGN KEY(`validationId`) REFERENCES `validations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`keyPathId`) REFERENCES `validation_keypaths`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // The primary key begins with keyPathId, so it cannot serve searches by validationId. This
        // index covers those searches, including the scan that SQLite does to cascade a delete
        // from validations.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_path_validations_validationId` ON `path_validations` (`validationId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `validation_functions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `params` TEXT NOT NULL, `validationId` INTEGER NOT NULL, FOREIGN KEY(`validationId`) REFERENCES `validations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_validation_functions_validationId` ON `validation_functions` (`validationId`)");
        // The NO ACTION reference means a template row cannot be deleted while validations still
        // point at it. The child rows have to go first, or the check has to be deferred as
        // clearAllTables does.
        db.execSQL("CREATE TABLE IF NOT EXISTS `validations` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `severityLevel` TEXT NOT NULL, `targetKey` TEXT, `templateId` INTEGER NOT NULL, FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_validations_templateId` ON `validations` (`templateId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `validation_keypaths` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `path` TEXT NOT NULL)");
        // The unique index lets each path string be stored once, so validations that share a path
        // reuse one row through path_validations.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_validation_keypaths_path` ON `validation_keypaths` (`path`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `validation_targets` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `validationId` INTEGER NOT NULL, FOREIGN KEY(`validationId`) REFERENCES `validations`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_validation_targets_validationId` ON `validation_targets` (`validationId`)");
        // options rows belong to a template through NO ACTION, like validations. Their values and
        // item links hang off them with CASCADE, so deleting an option also removes those rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS `options` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `type` TEXT NOT NULL, `label` TEXT NOT NULL, `rule` TEXT, `isCustom` INTEGER NOT NULL, `templateId` INTEGER NOT NULL, `priority` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_options_templateId` ON `options` (`templateId`)");
        // The pair (name, templateId) is unique. Two templates may each have an option called,
        // say, "material", but a second "material" row under template 5 violates the index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_options_name_templateId` ON `options` (`name`, `templateId`)");
        // Join table between items and options. Either side's deletion removes the link. The
        // primary key leads with itemId, so only optionId needs its own index on the next line.
        db.execSQL("CREATE TABLE IF NOT EXISTS `item_option` (`itemId` INTEGER NOT NULL, `optionId` INTEGER NOT NULL, PRIMARY KEY(`itemId`, `optionId`), FOREIGN KEY(`itemId`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`optionId`) REFERENCES `options`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_option_optionId` ON `item_option` (`optionId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `isCustom` INTEGER NOT NULL, `templateId` INTEGER NOT NULL, `evaluationGroup` TEXT, `weight` REAL, FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_items_templateId` ON `items` (`templateId`)");
        // An item is unique by name, type and templateId together. ("door", "A", 3) and ("door",
        // "B", 3) can coexist, but a second ("door", "A", 3) is rejected.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_items_name_type_templateId` ON `items` (`name`, `type`, `templateId`)");
        // Self-join on items that forms a parent/child tree. Both references cascade, so deleting
        // an item removes every link where it is either the parent or the child. The child rows
        // themselves stay in items.
        db.execSQL("CREATE TABLE IF NOT EXISTS `item_children` (`parentId` INTEGER NOT NULL, `childId` INTEGER NOT NULL, PRIMARY KEY(`parentId`, `childId`), FOREIGN KEY(`parentId`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`childId`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_children_childId` ON `item_children` (`childId`)");
        // `values` is an SQL keyword, so the name has to stay backquoted in every statement here
        // and in any DAO query that touches it.
        db.execSQL("CREATE TABLE IF NOT EXISTS `values` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `value` TEXT NOT NULL, `isCustom` INTEGER NOT NULL, `optionId` INTEGER NOT NULL, `priority` INTEGER NOT NULL DEFAULT 0, FOREIGN KEY(`optionId`) REFERENCES `options`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_values_optionId` ON `values` (`optionId`)");
        // `order` is also a keyword and is backquoted for the same reason. tabs and evaluations
        // are NOT NULL text columns, so the entity has to supply a value for them on every insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `sections` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `label` TEXT NOT NULL, `order` INTEGER NOT NULL, `tabs` TEXT NOT NULL, `evaluations` TEXT NOT NULL, `templateId` INTEGER NOT NULL, FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_sections_templateId` ON `sections` (`templateId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `item_defaults` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `section` TEXT NOT NULL, `items` TEXT, `details` TEXT, `templateId` INTEGER NOT NULL, FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_defaults_templateId` ON `item_defaults` (`templateId`)");
        // tags and the tables after it reference templates with ON DELETE CASCADE, unlike
        // validations, options, items, sections and item_defaults. Deleting a template therefore
        // removes its tags, tag actions, hints and general info, but is blocked while rows in
        // those NO ACTION tables remain.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tags` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `tags` TEXT NOT NULL, `templateId` INTEGER NOT NULL, FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tags_templateId` ON `tags` (`templateId`)");
        // available_templates has no foreign key, so its rows exist independently of the templates
        // table. minAppVersion is the one column here that may be NULL yet has a default of 0.
        db.execSQL("CREATE TABLE IF NOT EXISTS `available_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `identifier` TEXT NOT NULL, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `shortName` TEXT NOT NULL, `icon` TEXT, `color` TEXT, `filepath` TEXT NOT NULL, `version` INTEGER NOT NULL, `minAppVersion` INTEGER DEFAULT 0)");
        // Unique on type, so the table holds at most one available template per type. A second row
        // with the same type violates this index.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_available_templates_type` ON `available_templates` (`type`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `tag_actions` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `value` TEXT NOT NULL, `autoFillText` TEXT, `templateId` INTEGER NOT NULL, FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tag_actions_templateId` ON `tag_actions` (`templateId`)");
        // tag_actions carries three indexes: templateId for lookups and cascades by template, a
        // unique (name, templateId) pair, and value for searches by that column.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_tag_actions_name_templateId` ON `tag_actions` (`name`, `templateId`)");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_tag_actions_value` ON `tag_actions` (`value`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `item_tag_action` (`itemId` INTEGER NOT NULL, `tagActionId` INTEGER NOT NULL, PRIMARY KEY(`itemId`, `tagActionId`), FOREIGN KEY(`itemId`) REFERENCES `items`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE , FOREIGN KEY(`tagActionId`) REFERENCES `tag_actions`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // The index name says id, but it covers tagActionId. onValidateSchema compares the name
        // exactly as written here, so both places must change together.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_tag_action_id` ON `item_tag_action` (`tagActionId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `item_hints` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `parentItemName` TEXT, `content` TEXT NOT NULL, `templateId` INTEGER NOT NULL, FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_item_hints_templateId` ON `item_hints` (`templateId`)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_item_hints_name_templateId` ON `item_hints` (`name`, `templateId`)");
        // general_info cascades from templates. required, multiple, photosEnabled and
        // videosEnabled are INTEGER NOT NULL, so each has to be written as a number on every
        // insert.
        db.execSQL("CREATE TABLE IF NOT EXISTS `general_info` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `templateId` INTEGER NOT NULL, `key` TEXT NOT NULL, `title` TEXT NOT NULL, `subtitle` TEXT, `fields` TEXT NOT NULL, `required` INTEGER NOT NULL, `multiple` INTEGER NOT NULL, `photosEnabled` INTEGER NOT NULL, `videosEnabled` INTEGER NOT NULL, `tags` TEXT, FOREIGN KEY(`templateId`) REFERENCES `templates`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_general_info_templateId` ON `general_info` (`templateId`)");
        // room_master_table is internal bookkeeping and is not one of the entity tables. That is
        // why it is absent from dropAllTables, clearAllTables and the invalidation tracker.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row at a fixed id. Recreating the tables therefore
        // overwrites the stored hash instead of adding a second row. The value must equal the
        // first hash passed to RoomOpenHelper, or the next open of this file is rejected.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aaee8e54fda83254279de31ae5e2bf98')");
      }

      // Called when RoomOpenHelper falls back to a destructive migration. It drops every entity
      // table so that createAllTables can build them again; all stored data is lost.
      @Override
      public void dropAllTables(final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `templates`");
        db.execSQL("DROP TABLE IF EXISTS `cloud_settings`");
        db.execSQL("DROP TABLE IF EXISTS `path_validations`");
        db.execSQL("DROP TABLE IF EXISTS `validation_functions`");
        db.execSQL("DROP TABLE IF EXISTS `validations`");
        db.execSQL("DROP TABLE IF EXISTS `validation_keypaths`");
        db.execSQL("DROP TABLE IF EXISTS `validation_targets`");
        db.execSQL("DROP TABLE IF EXISTS `options`");
        db.execSQL("DROP TABLE IF EXISTS `item_option`");
        db.execSQL("DROP TABLE IF EXISTS `items`");
        db.execSQL("DROP TABLE IF EXISTS `item_children`");
        db.execSQL("DROP TABLE IF EXISTS `values`");
        db.execSQL("DROP TABLE IF EXISTS `sections`");
        db.execSQL("DROP TABLE IF EXISTS `item_defaults`");
        db.execSQL("DROP TABLE IF EXISTS `tags`");
        db.execSQL("DROP TABLE IF EXISTS `available_templates`");
        db.execSQL("DROP TABLE IF EXISTS `tag_actions`");
        db.execSQL("DROP TABLE IF EXISTS `item_tag_action`");
        db.execSQL("DROP TABLE IF EXISTS `item_hints`");
        db.execSQL("DROP TABLE IF EXISTS `general_info`");
        // Registered callbacks hear about the destructive migration only after all tables are
        // gone. mCallbacks may be null when the builder registered none, so it is checked before
        // the loop.
        final List<? extends RoomDatabase.Callback> _callbacks = TemplateDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs once, right after createAllTables on a brand-new file. It only forwards the event to
      // registered callbacks.
      @Override
      public void onCreate(final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = TemplateDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      // Runs on every open, after creation or migration. The steps stay in this order so that
      // callbacks receive a database that already has foreign keys on and change tracking ready.
      @Override
      public void onOpen(final SupportSQLiteDatabase db) {
        // Store the connection on the database object first, because the base class and
        // internalInitInvalidationTracker reach the database through this field.
        TemplateDatabase_Impl.this.mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Sets up the tracking that lets observers of the tables listed in
        // createInvalidationTracker learn about writes.
        TemplateDatabase_Impl.this.internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = TemplateDatabase_Impl.this.mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      // Before migrations run, removes the triggers Room uses to sync full-text tables so that
      // they do not fire on half-migrated tables. No table here is created as a virtual full-text
      // table.
      @Override
      public void onPreMigrate(final SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      @Override
      public void onPostMigrate(final SupportSQLiteDatabase db) {
      }

      // Called after migrations to check the resulting schema. For each table it builds the
      // expected TableInfo, reads the actual one with TableInfo.read, and compares them. The
      // expected columns, keys and indexes must mirror createAllTables exactly. A change to one
      // without the other makes this check fail on upgraded files while new installs still work.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
        final HashMap<String, TableInfo.Column> _columnsTemplates = new HashMap<String, TableInfo.Column>(17);
        // The arguments are column name, declared type, NOT NULL flag, position in the primary key
        // (0 when not part of it), default expression and origin. For id: INTEGER, not null, first
        // and only key column, no default.
        _columnsTemplates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTemplates.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 0, null, 1));
        _columnsTemplates.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTemplates.put("inspectionType", new TableInfo.Column("inspectionType", "TEXT", true, 0, null, 1));
        // Defaults are compared as SQL expression text, so "''" here has to equal the DEFAULT ''
        // clause in CREATE TABLE. Writing the default in another form would count as a mismatch.
        _columnsTemplates.put("shortName", new TableInfo.Column("shortName", "TEXT", true, 0, "''", 1));
        _columnsTemplates.put("color", new TableInfo.Column("color", "TEXT", true, 0, "''", 1));
        _columnsTemplates.put("icon", new TableInfo.Column("icon", "TEXT", true, 0, "''", 1));
        _columnsTemplates.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, null, 1));
        _columnsTemplates.put("config", new TableInfo.Column("config", "TEXT", false, 0, null, 1));
        _columnsTemplates.put("summary", new TableInfo.Column("summary", "TEXT", false, 0, null, 1));
        _columnsTemplates.put("permissions", new TableInfo.Column("permissions", "TEXT", false, 0, null, 1));
        _columnsTemplates.put("versionValidations", new TableInfo.Column("versionValidations", "INTEGER", true, 0, null, 1));
        _columnsTemplates.put("versionSuggestions", new TableInfo.Column("versionSuggestions", "INTEGER", true, 0, null, 1));
        _columnsTemplates.put("versionDefaults", new TableInfo.Column("versionDefaults", "INTEGER", true, 0, null, 1));
        _columnsTemplates.put("hash", new TableInfo.Column("hash", "TEXT", false, 0, null, 1));
        _columnsTemplates.put("version", new TableInfo.Column("version", "INTEGER", true, 0, "0", 1));
        _columnsTemplates.put("ztTag", new TableInfo.Column("ztTag", "INTEGER", true, 0, "0", 1));
        // templates declares no foreign keys or indexes, so both sets stay empty. An existing file
        // that has an extra index on templates would fail the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysTemplates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTemplates = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTemplates = new TableInfo("templates", _columnsTemplates, _foreignKeysTemplates, _indicesTemplates);
        // TableInfo.read gathers the table's real columns, foreign keys and indexes from SQLite. A
        // table missing from the file yields an empty description that cannot equal the expected
        // one.
        final TableInfo _existingTemplates = TableInfo.read(db, "templates");
        // The method returns at the first mismatching table, so the tables checked later are not
        // examined. The message names the table and its entity class and prints both expected and
        // found descriptions for diagnosis.
        if (!_infoTemplates.equals(_existingTemplates)) {
          return new RoomOpenHelper.ValidationResult(false, "templates(br.com.cylerel.vistorias.template.data.entity.LocalTemplate).\n"
                  + " Expected:\n" + _infoTemplates + "\n"
                  + " Found:\n" + _existingTemplates);
        }
        final HashMap<String, TableInfo.Column> _columnsCloudSettings = new HashMap<String, TableInfo.Column>(4);
        _columnsCloudSettings.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsCloudSettings.put("inspectionType", new TableInfo.Column("inspectionType", "TEXT", true, 0, null, 1));
        _columnsCloudSettings.put("config", new TableInfo.Column("config", "TEXT", false, 0, null, 1));
        _columnsCloudSettings.put("permissions", new TableInfo.Column("permissions", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCloudSettings = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCloudSettings = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCloudSettings = new TableInfo("cloud_settings", _columnsCloudSettings, _foreignKeysCloudSettings, _indicesCloudSettings);
        final TableInfo _existingCloudSettings = TableInfo.read(db, "cloud_settings");
        if (!_infoCloudSettings.equals(_existingCloudSettings)) {
          return new RoomOpenHelper.ValidationResult(false, "cloud_settings(br.com.cylerel.vistorias.template.data.entity.CloudSetting).\n"
                  + " Expected:\n" + _infoCloudSettings + "\n"
                  + " Found:\n" + _existingCloudSettings);
        }
        final HashMap<String, TableInfo.Column> _columnsPathValidations = new HashMap<String, TableInfo.Column>(2);
        // Key positions 1 and 2 record the column order of the composite PRIMARY KEY(keyPathId,
        // validationId). Swapping them here, or in the DDL, makes the tables compare unequal.
        _columnsPathValidations.put("keyPathId", new TableInfo.Column("keyPathId", "INTEGER", true, 1, null, 1));
        _columnsPathValidations.put("validationId", new TableInfo.Column("validationId", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPathValidations = new HashSet<TableInfo.ForeignKey>(2);
        // ForeignKey takes the parent table, the ON DELETE action, the ON UPDATE action, the child
        // columns, then the parent columns. The CASCADE here therefore describes deletes, matching
        // the DDL.
        _foreignKeysPathValidations.add(new TableInfo.ForeignKey("validations", "CASCADE", "NO ACTION", Arrays.asList("validationId"), Arrays.asList("id")));
        _foreignKeysPathValidations.add(new TableInfo.ForeignKey("validation_keypaths", "NO ACTION", "NO ACTION", Arrays.asList("keyPathId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesPathValidations = new HashSet<TableInfo.Index>(1);
        // Index takes the name, the unique flag, the column list and one sort order per column.
        // This one is non-unique on validationId in ascending order.
        _indicesPathValidations.add(new TableInfo.Index("index_path_validations_validationId", false, Arrays.asList("validationId"), Arrays.asList("ASC")));
        final TableInfo _infoPathValidations = new TableInfo("path_validations", _columnsPathValidations, _foreignKeysPathValidations, _indicesPathValidations);
        final TableInfo _existingPathValidations = TableInfo.read(db, "path_validations");
        if (!_infoPathValidations.equals(_existingPathValidations)) {
          return new RoomOpenHelper.ValidationResult(false, "path_validations(br.com.cylerel.vistorias.template.data.entity.PathValidation).\n"
                  + " Expected:\n" + _infoPathValidations + "\n"
                  + " Found:\n" + _existingPathValidations);
        }
        final HashMap<String, TableInfo.Column> _columnsValidationFunctions = new HashMap<String, TableInfo.Column>(4);
        _columnsValidationFunctions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsValidationFunctions.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsValidationFunctions.put("params", new TableInfo.Column("params", "TEXT", true, 0, null, 1));
        _columnsValidationFunctions.put("validationId", new TableInfo.Column("validationId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValidationFunctions = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysValidationFunctions.add(new TableInfo.ForeignKey("validations", "CASCADE", "NO ACTION", Arrays.asList("validationId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesValidationFunctions = new HashSet<TableInfo.Index>(1);
        _indicesValidationFunctions.add(new TableInfo.Index("index_validation_functions_validationId", false, Arrays.asList("validationId"), Arrays.asList("ASC")));
        final TableInfo _infoValidationFunctions = new TableInfo("validation_functions", _columnsValidationFunctions, _foreignKeysValidationFunctions, _indicesValidationFunctions);
        final TableInfo _existingValidationFunctions = TableInfo.read(db, "validation_functions");
        if (!_infoValidationFunctions.equals(_existingValidationFunctions)) {
          return new RoomOpenHelper.ValidationResult(false, "validation_functions(br.com.cylerel.vistorias.template.data.entity.ValidationFunction).\n"
                  + " Expected:\n" + _infoValidationFunctions + "\n"
                  + " Found:\n" + _existingValidationFunctions);
        }
        final HashMap<String, TableInfo.Column> _columnsValidations = new HashMap<String, TableInfo.Column>(5);
        _columnsValidations.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsValidations.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsValidations.put("severityLevel", new TableInfo.Column("severityLevel", "TEXT", true, 0, null, 1));
        _columnsValidations.put("targetKey", new TableInfo.Column("targetKey", "TEXT", false, 0, null, 1));
        _columnsValidations.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValidations = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysValidations.add(new TableInfo.ForeignKey("templates", "NO ACTION", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesValidations = new HashSet<TableInfo.Index>(1);
        _indicesValidations.add(new TableInfo.Index("index_validations_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoValidations = new TableInfo("validations", _columnsValidations, _foreignKeysValidations, _indicesValidations);
        final TableInfo _existingValidations = TableInfo.read(db, "validations");
        if (!_infoValidations.equals(_existingValidations)) {
          return new RoomOpenHelper.ValidationResult(false, "validations(br.com.cylerel.vistorias.template.data.entity.Validation).\n"
                  + " Expected:\n" + _infoValidations + "\n"
                  + " Found:\n" + _existingValidations);
        }
        final HashMap<String, TableInfo.Column> _columnsValidationKeyPaths = new HashMap<String, TableInfo.Column>(2);
        _columnsValidationKeyPaths.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsValidationKeyPaths.put("path", new TableInfo.Column("path", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValidationKeyPaths = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesValidationKeyPaths = new HashSet<TableInfo.Index>(1);
        _indicesValidationKeyPaths.add(new TableInfo.Index("index_validation_keypaths_path", true, Arrays.asList("path"), Arrays.asList("ASC")));
        final TableInfo _infoValidationKeyPaths = new TableInfo("validation_keypaths", _columnsValidationKeyPaths, _foreignKeysValidationKeyPaths, _indicesValidationKeyPaths);
        final TableInfo _existingValidationKeyPaths = TableInfo.read(db, "validation_keypaths");
        if (!_infoValidationKeyPaths.equals(_existingValidationKeyPaths)) {
          return new RoomOpenHelper.ValidationResult(false, "validation_keypaths(br.com.cylerel.vistorias.template.data.entity.ValidationKeyPath).\n"
                  + " Expected:\n" + _infoValidationKeyPaths + "\n"
                  + " Found:\n" + _existingValidationKeyPaths);
        }
        final HashMap<String, TableInfo.Column> _columnsValidationTargets = new HashMap<String, TableInfo.Column>(3);
        _columnsValidationTargets.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsValidationTargets.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsValidationTargets.put("validationId", new TableInfo.Column("validationId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValidationTargets = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysValidationTargets.add(new TableInfo.ForeignKey("validations", "CASCADE", "NO ACTION", Arrays.asList("validationId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesValidationTargets = new HashSet<TableInfo.Index>(1);
        _indicesValidationTargets.add(new TableInfo.Index("index_validation_targets_validationId", false, Arrays.asList("validationId"), Arrays.asList("ASC")));
        final TableInfo _infoValidationTargets = new TableInfo("validation_targets", _columnsValidationTargets, _foreignKeysValidationTargets, _indicesValidationTargets);
        final TableInfo _existingValidationTargets = TableInfo.read(db, "validation_targets");
        if (!_infoValidationTargets.equals(_existingValidationTargets)) {
          return new RoomOpenHelper.ValidationResult(false, "validation_targets(br.com.cylerel.vistorias.template.data.entity.ValidationTarget).\n"
                  + " Expected:\n" + _infoValidationTargets + "\n"
                  + " Found:\n" + _existingValidationTargets);
        }
        final HashMap<String, TableInfo.Column> _columnsOptions = new HashMap<String, TableInfo.Column>(8);
        _columnsOptions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsOptions.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsOptions.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsOptions.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
        _columnsOptions.put("rule", new TableInfo.Column("rule", "TEXT", false, 0, null, 1));
        _columnsOptions.put("isCustom", new TableInfo.Column("isCustom", "INTEGER", true, 0, null, 1));
        _columnsOptions.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
        _columnsOptions.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOptions = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysOptions.add(new TableInfo.ForeignKey("templates", "NO ACTION", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesOptions = new HashSet<TableInfo.Index>(2);
        _indicesOptions.add(new TableInfo.Index("index_options_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        // For the composite unique index, both the column order (name, then templateId) and one
        // ASC entry per column must match what SQLite reports.
        _indicesOptions.add(new TableInfo.Index("index_options_name_templateId", true, Arrays.asList("name", "templateId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoOptions = new TableInfo("options", _columnsOptions, _foreignKeysOptions, _indicesOptions);
        final TableInfo _existingOptions = TableInfo.read(db, "options");
        if (!_infoOptions.equals(_existingOptions)) {
          return new RoomOpenHelper.ValidationResult(false, "options(br.com.cylerel.vistorias.template.data.entity.OptionSuggestion).\n"
                  + " Expected:\n" + _infoOptions + "\n"
                  + " Found:\n" + _existingOptions);
        }
        final HashMap<String, TableInfo.Column> _columnsItemOption = new HashMap<String, TableInfo.Column>(2);
        _columnsItemOption.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 1, null, 1));
        _columnsItemOption.put("optionId", new TableInfo.Column("optionId", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemOption = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysItemOption.add(new TableInfo.ForeignKey("items", "CASCADE", "NO ACTION", Arrays.asList("itemId"), Arrays.asList("id")));
        _foreignKeysItemOption.add(new TableInfo.ForeignKey("options", "CASCADE", "NO ACTION", Arrays.asList("optionId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesItemOption = new HashSet<TableInfo.Index>(1);
        _indicesItemOption.add(new TableInfo.Index("index_item_option_optionId", false, Arrays.asList("optionId"), Arrays.asList("ASC")));
        final TableInfo _infoItemOption = new TableInfo("item_option", _columnsItemOption, _foreignKeysItemOption, _indicesItemOption);
        final TableInfo _existingItemOption = TableInfo.read(db, "item_option");
        if (!_infoItemOption.equals(_existingItemOption)) {
          return new RoomOpenHelper.ValidationResult(false, "item_option(br.com.cylerel.vistorias.template.data.entity.ItemOption).\n"
                  + " Expected:\n" + _infoItemOption + "\n"
                  + " Found:\n" + _existingItemOption);
        }
        final HashMap<String, TableInfo.Column> _columnsItems = new HashMap<String, TableInfo.Column>(7);
        _columnsItems.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsItems.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsItems.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsItems.put("isCustom", new TableInfo.Column("isCustom", "INTEGER", true, 0, null, 1));
        _columnsItems.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
        _columnsItems.put("evaluationGroup", new TableInfo.Column("evaluationGroup", "TEXT", false, 0, null, 1));
        _columnsItems.put("weight", new TableInfo.Column("weight", "REAL", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItems = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysItems.add(new TableInfo.ForeignKey("templates", "NO ACTION", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesItems = new HashSet<TableInfo.Index>(2);
        _indicesItems.add(new TableInfo.Index("index_items_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        _indicesItems.add(new TableInfo.Index("index_items_name_type_templateId", true, Arrays.asList("name", "type", "templateId"), Arrays.asList("ASC", "ASC", "ASC")));
        final TableInfo _infoItems = new TableInfo("items", _columnsItems, _foreignKeysItems, _indicesItems);
        final TableInfo _existingItems = TableInfo.read(db, "items");
        if (!_infoItems.equals(_existingItems)) {
          return new RoomOpenHelper.ValidationResult(false, "items(br.com.cylerel.vistorias.template.data.entity.ItemSuggestion).\n"
                  + " Expected:\n" + _infoItems + "\n"
                  + " Found:\n" + _existingItems);
        }
        final HashMap<String, TableInfo.Column> _columnsItemChildren = new HashMap<String, TableInfo.Column>(2);
        _columnsItemChildren.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 1, null, 1));
        _columnsItemChildren.put("childId", new TableInfo.Column("childId", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemChildren = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysItemChildren.add(new TableInfo.ForeignKey("items", "CASCADE", "NO ACTION", Arrays.asList("parentId"), Arrays.asList("id")));
        // item_children holds two separate foreign keys into items, one per column. They are
        // distinct set entries because their child columns differ.
        _foreignKeysItemChildren.add(new TableInfo.ForeignKey("items", "CASCADE", "NO ACTION", Arrays.asList("childId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesItemChildren = new HashSet<TableInfo.Index>(1);
        _indicesItemChildren.add(new TableInfo.Index("index_item_children_childId", false, Arrays.asList("childId"), Arrays.asList("ASC")));
        final TableInfo _infoItemChildren = new TableInfo("item_children", _columnsItemChildren, _foreignKeysItemChildren, _indicesItemChildren);
        final TableInfo _existingItemChildren = TableInfo.read(db, "item_children");
        if (!_infoItemChildren.equals(_existingItemChildren)) {
          return new RoomOpenHelper.ValidationResult(false, "item_children(br.com.cylerel.vistorias.template.data.entity.ItemChildren).\n"
                  + " Expected:\n" + _infoItemChildren + "\n"
                  + " Found:\n" + _existingItemChildren);
        }
        final HashMap<String, TableInfo.Column> _columnsValues = new HashMap<String, TableInfo.Column>(5);
        _columnsValues.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsValues.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsValues.put("isCustom", new TableInfo.Column("isCustom", "INTEGER", true, 0, null, 1));
        _columnsValues.put("optionId", new TableInfo.Column("optionId", "INTEGER", true, 0, null, 1));
        _columnsValues.put("priority", new TableInfo.Column("priority", "INTEGER", true, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysValues = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysValues.add(new TableInfo.ForeignKey("options", "CASCADE", "NO ACTION", Arrays.asList("optionId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesValues = new HashSet<TableInfo.Index>(1);
        _indicesValues.add(new TableInfo.Index("index_values_optionId", false, Arrays.asList("optionId"), Arrays.asList("ASC")));
        final TableInfo _infoValues = new TableInfo("values", _columnsValues, _foreignKeysValues, _indicesValues);
        final TableInfo _existingValues = TableInfo.read(db, "values");
        if (!_infoValues.equals(_existingValues)) {
          return new RoomOpenHelper.ValidationResult(false, "values(br.com.cylerel.vistorias.template.data.entity.ValueSuggestion).\n"
                  + " Expected:\n" + _infoValues + "\n"
                  + " Found:\n" + _existingValues);
        }
        final HashMap<String, TableInfo.Column> _columnsSections = new HashMap<String, TableInfo.Column>(7);
        _columnsSections.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsSections.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsSections.put("label", new TableInfo.Column("label", "TEXT", true, 0, null, 1));
        _columnsSections.put("order", new TableInfo.Column("order", "INTEGER", true, 0, null, 1));
        _columnsSections.put("tabs", new TableInfo.Column("tabs", "TEXT", true, 0, null, 1));
        _columnsSections.put("evaluations", new TableInfo.Column("evaluations", "TEXT", true, 0, null, 1));
        _columnsSections.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSections = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysSections.add(new TableInfo.ForeignKey("templates", "NO ACTION", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSections = new HashSet<TableInfo.Index>(1);
        _indicesSections.add(new TableInfo.Index("index_sections_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoSections = new TableInfo("sections", _columnsSections, _foreignKeysSections, _indicesSections);
        final TableInfo _existingSections = TableInfo.read(db, "sections");
        if (!_infoSections.equals(_existingSections)) {
          return new RoomOpenHelper.ValidationResult(false, "sections(br.com.cylerel.vistorias.template.data.entity.Section).\n"
                  + " Expected:\n" + _infoSections + "\n"
                  + " Found:\n" + _existingSections);
        }
        final HashMap<String, TableInfo.Column> _columnsItemDefaults = new HashMap<String, TableInfo.Column>(6);
        _columnsItemDefaults.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsItemDefaults.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsItemDefaults.put("section", new TableInfo.Column("section", "TEXT", true, 0, null, 1));
        _columnsItemDefaults.put("items", new TableInfo.Column("items", "TEXT", false, 0, null, 1));
        _columnsItemDefaults.put("details", new TableInfo.Column("details", "TEXT", false, 0, null, 1));
        _columnsItemDefaults.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemDefaults = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysItemDefaults.add(new TableInfo.ForeignKey("templates", "NO ACTION", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesItemDefaults = new HashSet<TableInfo.Index>(1);
        _indicesItemDefaults.add(new TableInfo.Index("index_item_defaults_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoItemDefaults = new TableInfo("item_defaults", _columnsItemDefaults, _foreignKeysItemDefaults, _indicesItemDefaults);
        final TableInfo _existingItemDefaults = TableInfo.read(db, "item_defaults");
        if (!_infoItemDefaults.equals(_existingItemDefaults)) {
          return new RoomOpenHelper.ValidationResult(false, "item_defaults(br.com.cylerel.vistorias.template.data.entity.ItemDefaults).\n"
                  + " Expected:\n" + _infoItemDefaults + "\n"
                  + " Found:\n" + _existingItemDefaults);
        }
        final HashMap<String, TableInfo.Column> _columnsTags = new HashMap<String, TableInfo.Column>(4);
        _columnsTags.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTags.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTags.put("tags", new TableInfo.Column("tags", "TEXT", true, 0, null, 1));
        _columnsTags.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTags = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTags.add(new TableInfo.ForeignKey("templates", "CASCADE", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTags = new HashSet<TableInfo.Index>(1);
        _indicesTags.add(new TableInfo.Index("index_tags_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoTags = new TableInfo("tags", _columnsTags, _foreignKeysTags, _indicesTags);
        final TableInfo _existingTags = TableInfo.read(db, "tags");
        if (!_infoTags.equals(_existingTags)) {
          return new RoomOpenHelper.ValidationResult(false, "tags(br.com.cylerel.vistorias.template.data.entity.TagSuggestion).\n"
                  + " Expected:\n" + _infoTags + "\n"
                  + " Found:\n" + _existingTags);
        }
        final HashMap<String, TableInfo.Column> _columnsAvailableTemplates = new HashMap<String, TableInfo.Column>(10);
        _columnsAvailableTemplates.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsAvailableTemplates.put("identifier", new TableInfo.Column("identifier", "TEXT", true, 0, null, 1));
        _columnsAvailableTemplates.put("type", new TableInfo.Column("type", "TEXT", true, 0, null, 1));
        _columnsAvailableTemplates.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsAvailableTemplates.put("shortName", new TableInfo.Column("shortName", "TEXT", true, 0, null, 1));
        _columnsAvailableTemplates.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, 1));
        _columnsAvailableTemplates.put("color", new TableInfo.Column("color", "TEXT", false, 0, null, 1));
        _columnsAvailableTemplates.put("filepath", new TableInfo.Column("filepath", "TEXT", true, 0, null, 1));
        _columnsAvailableTemplates.put("version", new TableInfo.Column("version", "INTEGER", true, 0, null, 1));
        // minAppVersion is the only column checked as nullable with a default ("0"). This matches
        // the DDL, where it lacks NOT NULL.
        _columnsAvailableTemplates.put("minAppVersion", new TableInfo.Column("minAppVersion", "INTEGER", false, 0, "0", 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAvailableTemplates = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAvailableTemplates = new HashSet<TableInfo.Index>(1);
        _indicesAvailableTemplates.add(new TableInfo.Index("index_available_templates_type", true, Arrays.asList("type"), Arrays.asList("ASC")));
        final TableInfo _infoAvailableTemplates = new TableInfo("available_templates", _columnsAvailableTemplates, _foreignKeysAvailableTemplates, _indicesAvailableTemplates);
        final TableInfo _existingAvailableTemplates = TableInfo.read(db, "available_templates");
        if (!_infoAvailableTemplates.equals(_existingAvailableTemplates)) {
          return new RoomOpenHelper.ValidationResult(false, "available_templates(br.com.cylerel.vistorias.template.data.entity.AvailableTemplate).\n"
                  + " Expected:\n" + _infoAvailableTemplates + "\n"
                  + " Found:\n" + _existingAvailableTemplates);
        }
        final HashMap<String, TableInfo.Column> _columnsTagActions = new HashMap<String, TableInfo.Column>(5);
        _columnsTagActions.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsTagActions.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsTagActions.put("value", new TableInfo.Column("value", "TEXT", true, 0, null, 1));
        _columnsTagActions.put("autoFillText", new TableInfo.Column("autoFillText", "TEXT", false, 0, null, 1));
        _columnsTagActions.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTagActions = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTagActions.add(new TableInfo.ForeignKey("templates", "CASCADE", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTagActions = new HashSet<TableInfo.Index>(3);
        _indicesTagActions.add(new TableInfo.Index("index_tag_actions_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        _indicesTagActions.add(new TableInfo.Index("index_tag_actions_name_templateId", true, Arrays.asList("name", "templateId"), Arrays.asList("ASC", "ASC")));
        _indicesTagActions.add(new TableInfo.Index("index_tag_actions_value", false, Arrays.asList("value"), Arrays.asList("ASC")));
        final TableInfo _infoTagActions = new TableInfo("tag_actions", _columnsTagActions, _foreignKeysTagActions, _indicesTagActions);
        final TableInfo _existingTagActions = TableInfo.read(db, "tag_actions");
        if (!_infoTagActions.equals(_existingTagActions)) {
          return new RoomOpenHelper.ValidationResult(false, "tag_actions(br.com.cylerel.vistorias.template.data.entity.TagAction).\n"
                  + " Expected:\n" + _infoTagActions + "\n"
                  + " Found:\n" + _existingTagActions);
        }
        final HashMap<String, TableInfo.Column> _columnsItemTagAction = new HashMap<String, TableInfo.Column>(2);
        _columnsItemTagAction.put("itemId", new TableInfo.Column("itemId", "INTEGER", true, 1, null, 1));
        _columnsItemTagAction.put("tagActionId", new TableInfo.Column("tagActionId", "INTEGER", true, 2, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemTagAction = new HashSet<TableInfo.ForeignKey>(2);
        _foreignKeysItemTagAction.add(new TableInfo.ForeignKey("items", "CASCADE", "NO ACTION", Arrays.asList("itemId"), Arrays.asList("id")));
        _foreignKeysItemTagAction.add(new TableInfo.ForeignKey("tag_actions", "CASCADE", "NO ACTION", Arrays.asList("tagActionId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesItemTagAction = new HashSet<TableInfo.Index>(1);
        _indicesItemTagAction.add(new TableInfo.Index("index_item_tag_action_id", false, Arrays.asList("tagActionId"), Arrays.asList("ASC")));
        final TableInfo _infoItemTagAction = new TableInfo("item_tag_action", _columnsItemTagAction, _foreignKeysItemTagAction, _indicesItemTagAction);
        final TableInfo _existingItemTagAction = TableInfo.read(db, "item_tag_action");
        if (!_infoItemTagAction.equals(_existingItemTagAction)) {
          return new RoomOpenHelper.ValidationResult(false, "item_tag_action(br.com.cylerel.vistorias.template.data.entity.ItemTagAction).\n"
                  + " Expected:\n" + _infoItemTagAction + "\n"
                  + " Found:\n" + _existingItemTagAction);
        }
        final HashMap<String, TableInfo.Column> _columnsItemHints = new HashMap<String, TableInfo.Column>(5);
        _columnsItemHints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsItemHints.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        _columnsItemHints.put("parentItemName", new TableInfo.Column("parentItemName", "TEXT", false, 0, null, 1));
        _columnsItemHints.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, 1));
        _columnsItemHints.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysItemHints = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysItemHints.add(new TableInfo.ForeignKey("templates", "CASCADE", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesItemHints = new HashSet<TableInfo.Index>(2);
        _indicesItemHints.add(new TableInfo.Index("index_item_hints_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        _indicesItemHints.add(new TableInfo.Index("index_item_hints_name_templateId", true, Arrays.asList("name", "templateId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoItemHints = new TableInfo("item_hints", _columnsItemHints, _foreignKeysItemHints, _indicesItemHints);
        final TableInfo _existingItemHints = TableInfo.read(db, "item_hints");
        if (!_infoItemHints.equals(_existingItemHints)) {
          return new RoomOpenHelper.ValidationResult(false, "item_hints(br.com.cylerel.vistorias.template.data.entity.ItemHint).\n"
                  + " Expected:\n" + _infoItemHints + "\n"
                  + " Found:\n" + _existingItemHints);
        }
        final HashMap<String, TableInfo.Column> _columnsGeneralInfo = new HashMap<String, TableInfo.Column>(11);
        _columnsGeneralInfo.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsGeneralInfo.put("templateId", new TableInfo.Column("templateId", "INTEGER", true, 0, null, 1));
        _columnsGeneralInfo.put("key", new TableInfo.Column("key", "TEXT", true, 0, null, 1));
        _columnsGeneralInfo.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
        _columnsGeneralInfo.put("subtitle", new TableInfo.Column("subtitle", "TEXT", false, 0, null, 1));
        _columnsGeneralInfo.put("fields", new TableInfo.Column("fields", "TEXT", true, 0, null, 1));
        _columnsGeneralInfo.put("required", new TableInfo.Column("required", "INTEGER", true, 0, null, 1));
        _columnsGeneralInfo.put("multiple", new TableInfo.Column("multiple", "INTEGER", true, 0, null, 1));
        _columnsGeneralInfo.put("photosEnabled", new TableInfo.Column("photosEnabled", "INTEGER", true, 0, null, 1));
        _columnsGeneralInfo.put("videosEnabled", new TableInfo.Column("videosEnabled", "INTEGER", true, 0, null, 1));
        _columnsGeneralInfo.put("tags", new TableInfo.Column("tags", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeneralInfo = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysGeneralInfo.add(new TableInfo.ForeignKey("templates", "CASCADE", "NO ACTION", Arrays.asList("templateId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesGeneralInfo = new HashSet<TableInfo.Index>(1);
        _indicesGeneralInfo.add(new TableInfo.Index("index_general_info_templateId", false, Arrays.asList("templateId"), Arrays.asList("ASC")));
        final TableInfo _infoGeneralInfo = new TableInfo("general_info", _columnsGeneralInfo, _foreignKeysGeneralInfo, _indicesGeneralInfo);
        final TableInfo _existingGeneralInfo = TableInfo.read(db, "general_info");
        if (!_infoGeneralInfo.equals(_existingGeneralInfo)) {
          return new RoomOpenHelper.ValidationResult(false, "general_info(br.com.cylerel.vistorias.template.data.entity.GeneralInfo).\n"
                  + " Expected:\n" + _infoGeneralInfo + "\n"
                  + " Found:\n" + _existingGeneralInfo);
        }
        // Reached only when all twenty tables matched, which lets RoomOpenHelper finish the
        // migration and go on to onOpen.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "aaee8e54fda83254279de31ae5e2bf98", "a1b595f262ca0c5d72effdcf0688bce6");
    // The configuration carries the context, the file name from the builder and the RoomOpenHelper
    // callback. A null name gives an in-memory database under the Android open helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The factory comes from the builder configuration, so the SQLite implementation in use is
    // chosen there and not in this class.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  /**
   * Lists every entity table so that writes to any of them notify observers. No shadow tables or
   * views exist, so both maps are empty. A table left out of this list would change without any
   * observer being told.
   */
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "templates","cloud_settings","path_validations","validation_functions","validations","validation_keypaths","validation_targets","options","item_option","items","item_children","values","sections","item_defaults","tags","available_templates","tag_actions","item_tag_action","item_hints","general_info");
  }

  /**
   * Deletes every row from all twenty tables in one transaction, then compacts the file. The
   * schema and room_master_table stay in place.
   */
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless main-thread queries were allowed when the
    // database was built. The deletes and the VACUUM can take a long time.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The transaction makes the deletes all-or-nothing. If any DELETE throws,
      // setTransactionSuccessful is skipped and endTransaction rolls everything back.
      super.beginTransaction();
      // Deferred so that rows can be deleted in any order despite the foreign keys
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      // templates is deleted before the child tables that reference it with NO ACTION. This order
      // works only because of the deferral above: the check waits until commit, when the child
      // tables are empty too.
      _db.execSQL("DELETE FROM `templates`");
      _db.execSQL("DELETE FROM `cloud_settings`");
      _db.execSQL("DELETE FROM `path_validations`");
      _db.execSQL("DELETE FROM `validation_functions`");
      _db.execSQL("DELETE FROM `validations`");
      _db.execSQL("DELETE FROM `validation_keypaths`");
      _db.execSQL("DELETE FROM `validation_targets`");
      _db.execSQL("DELETE FROM `options`");
      _db.execSQL("DELETE FROM `item_option`");
      _db.execSQL("DELETE FROM `items`");
      _db.execSQL("DELETE FROM `item_children`");
      _db.execSQL("DELETE FROM `values`");
      _db.execSQL("DELETE FROM `sections`");
      _db.execSQL("DELETE FROM `item_defaults`");
      _db.execSQL("DELETE FROM `tags`");
      _db.execSQL("DELETE FROM `available_templates`");
      _db.execSQL("DELETE FROM `tag_actions`");
      _db.execSQL("DELETE FROM `item_tag_action`");
      _db.execSQL("DELETE FROM `item_hints`");
      _db.execSQL("DELETE FROM `general_info`");
      // Marks success only after every DELETE has run. The commit itself happens in endTransaction
      // inside the finally block.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The finally block runs after a commit or a rollback. A full checkpoint moves write-ahead
      // log pages into the main file before it is compacted. The cursor is closed at once because
      // only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction. If the caller had an outer transaction open,
      // endTransaction only closed the inner level, so compaction is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation needs. The base class
   * uses this to check that every required converter was supplied when the database was built.
   */
  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(TemplateDao.class, TemplateDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ValidationDao.class, ValidationDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SuggestionsDao.class, SuggestionsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(DefaultsDao.class, DefaultsDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SectionDao.class, SectionDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HintDao.class, HintDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GeneralInfoDao.class, GeneralInfoDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  /**
   * No auto-migration specs are declared, so the returned set is empty.
   */
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  /**
   * No automatic migrations are registered here. Upgrades to version 11 rely on migrations or
   * destructive fallback supplied through the builder configuration.
   */
  @Override
  public List<Migration> getAutoMigrations(
      final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  /**
   * Double-checked lazy creation. After the first call, the volatile read returns the cached DAO
   * without locking. All seven getters lock on this same instance, so they also serialize against
   * one another during first creation.
   */
  @Override
  public TemplateDao templateDao() {
    if (_templateDao != null) {
      return _templateDao;
    } else {
      // The null check is repeated inside the lock because another thread may have created the DAO
      // between the unlocked read and acquiring the lock. Without it, two instances could be built
      // and one of them lost.
      synchronized(this) {
        if(_templateDao == null) {
          _templateDao = new TemplateDao_Impl(this);
        }
        return _templateDao;
      }
    }
  }

  /**
   * Same lazy pattern as templateDao: one ValidationDao_Impl per database instance, built on the
   * first call.
   */
  @Override
  public ValidationDao validationDao() {
    if (_validationDao != null) {
      return _validationDao;
    } else {
      synchronized(this) {
        if(_validationDao == null) {
          _validationDao = new ValidationDao_Impl(this);
        }
        return _validationDao;
      }
    }
  }

  /**
   * Same lazy pattern: one SuggestionsDao_Impl per database instance, shared by all callers.
   */
  @Override
  public SuggestionsDao suggestionsDao() {
    if (_suggestionsDao != null) {
      return _suggestionsDao;
    } else {
      synchronized(this) {
        if(_suggestionsDao == null) {
          _suggestionsDao = new SuggestionsDao_Impl(this);
        }
        return _suggestionsDao;
      }
    }
  }

  /**
   * Same lazy pattern: one DefaultsDao_Impl per database instance, built under the instance lock
   * on first use.
   */
  @Override
  public DefaultsDao defaultsDao() {
    if (_defaultsDao != null) {
      return _defaultsDao;
    } else {
      synchronized(this) {
        if(_defaultsDao == null) {
          _defaultsDao = new DefaultsDao_Impl(this);
        }
        return _defaultsDao;
      }
    }
  }

  /**
   * Same lazy pattern: one SectionDao_Impl per database instance, cached in a volatile field after
   * the first call.
   */
  @Override
  public SectionDao sectionDao() {
    if (_sectionDao != null) {
      return _sectionDao;
    } else {
      synchronized(this) {
        if(_sectionDao == null) {
          _sectionDao = new SectionDao_Impl(this);
        }
        return _sectionDao;
      }
    }
  }

  /**
   * Same lazy pattern: one HintDao_Impl per database instance, built on first use.
   */
  @Override
  public HintDao hintDao() {
    if (_hintDao != null) {
      return _hintDao;
    } else {
      synchronized(this) {
        if(_hintDao == null) {
          _hintDao = new HintDao_Impl(this);
        }
        return _hintDao;
      }
    }
  }

  /**
   * Same lazy pattern: one GeneralInfoDao_Impl per database instance. This is the last getter that
   * shares the instance lock.
   */
  @Override
  public GeneralInfoDao generalInfoDao() {
    if (_generalInfoDao != null) {
      return _generalInfoDao;
    } else {
      synchronized(this) {
        if(_generalInfoDao == null) {
          _generalInfoDao = new GeneralInfoDao_Impl(this);
        }
        return _generalInfoDao;
      }
    }
  }
}
