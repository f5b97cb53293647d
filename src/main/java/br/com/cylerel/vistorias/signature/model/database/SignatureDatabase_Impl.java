/*
 * Creates, opens and checks an SQLite schema of five linked tables (envelope, signee, signature,
 * photo and term), and hands out the one data-access object that works on them. createOpenHelper
 * wraps a RoomOpenHelper whose delegate creates or drops the tables, turns on foreign keys for
 * each opened connection, and compares every live table with its expected layout before the
 * database is used. createInvalidationTracker watches the same five tables so observers hear about
 * changes, and clearAllTables empties all of them in one transaction. getSignatureDao builds its
 * object from this database, so queries through it go through the helper set up here.
 */
package br.com.cylerel.vistorias.signature.model.database;


import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import signature.database.SignatureDao;
import signature.database.SignatureDao_Impl;

/**
 * Concrete database for the five tables; the base class supplies the transaction methods,
 * mDatabase and mCallbacks that the code below relies on.
 */
public final class SignatureDatabase_Impl extends SignatureDatabase {
  /**
   * Stays null until the first getSignatureDao call, which fills it once and returns it from then
   * on.
   */
  private volatile SignatureDao _signatureDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // Schema version 6 goes to the delegate; when an existing file has a lower version,
    // RoomOpenHelper runs the migrations from config or, where destructive fallback is allowed,
    // dropAllTables followed by createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // envelope is the root table that all others hang from; version gets 1 when an insert
        // leaves it out.
        db.execSQL("CREATE TABLE IF NOT EXISTS `envelope` (`id` TEXT NOT NULL, `defaultTerms` TEXT, `signeeFields` TEXT, `version` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`id`))");
        // A signee is keyed by the pair (id, envelopeId), so one id can occur under several
        // envelopes; deleting an envelope or changing its id cascades to its signees.
        db.execSQL("CREATE TABLE IF NOT EXISTS `signee` (`id` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `termId` TEXT, `type` TEXT, `fields` TEXT, `verificationTimestamp` INTEGER, `verificationCode` TEXT, `terms` TEXT, `defaultTerm` TEXT, `status` INTEGER NOT NULL, PRIMARY KEY(`id`, `envelopeId`), FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexing the foreign-key column lets the cascades and per-envelope lookups avoid a full
        // table scan.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_signee_envelopeId` ON `signee` (`envelopeId`)");
        // signature has its own single-column key id but points at signee through (signeeId,
        // envelopeId), in the same order as signee's composite key, so removing a signee also
        // removes its signatures.
        db.execSQL("CREATE TABLE IF NOT EXISTS `signature` (`envelopeId` TEXT NOT NULL, `signeeId` TEXT NOT NULL, `id` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `filePath` TEXT, `fileKey` TEXT, `verificationTimestamp` INTEGER, `verificationCode` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`signeeId`, `envelopeId`) REFERENCES `signee`(`id`, `envelopeId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_signature_signeeId_envelopeId` ON `signature` (`signeeId`, `envelopeId`)");
        // photo uses the same columns, key and cascade rules as signature, tied to the same signee
        // pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS `photo` (`envelopeId` TEXT NOT NULL, `signeeId` TEXT NOT NULL, `id` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `filePath` TEXT, `fileKey` TEXT, `verificationTimestamp` INTEGER, `verificationCode` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`signeeId`, `envelopeId`) REFERENCES `signee`(`id`, `envelopeId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_photo_signeeId_envelopeId` ON `photo` (`signeeId`, `envelopeId`)");
        // term, like signee, uses a composite (id, envelopeId) key and cascades from envelope.
        db.execSQL("CREATE TABLE IF NOT EXISTS `term` (`id` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `template` TEXT NOT NULL, `fields` TEXT, `title` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`, `envelopeId`), FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_term_envelopeId` ON `term` (`envelopeId`)");
        // room_master_table holds the schema identity hash that later opens compare against the
        // expected one, catching schema changes made without a version bump.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps a single row; this string must stay identical to
        // the first hash passed to the RoomOpenHelper constructor, or every open reports a
        // mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d926245aa699ee37755c798eab6fa5f')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Reached only on destructive migration, so every stored row is lost; registered callbacks
        // are told afterwards through onDestructiveMigration.
        db.execSQL("DROP TABLE IF EXISTS `envelope`");
        db.execSQL("DROP TABLE IF EXISTS `signee`");
        db.execSQL("DROP TABLE IF EXISTS `signature`");
        db.execSQL("DROP TABLE IF EXISTS `photo`");
        db.execSQL("DROP TABLE IF EXISTS `term`");
        // Reading mCallbacks once into a local makes the null check and the loop use the same
        // list.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        // Runs after createAllTables on a fresh file, giving callbacks a chance to seed data.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase is set first because the invalidation tracker and the onOpen callbacks that
        // follow use this connection.
        mDatabase = db;
        db.execSQL("PRAGMA foreign_keys = ON");
        // Starts change tracking on this connection for the tables listed in
        // createInvalidationTracker.
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Called before migrations run, clearing any full-text sync triggers so they don't fire
        // during schema changes.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs to happen after a migration here.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Each table gets the same check: build the expected TableInfo, read the real one with
        // TableInfo.read, and return a failure at the first mismatch, so tables after a failing
        // one are not checked. Column arguments are name, type, not-null flag, position in the
        // primary key (0 means not part of it) and default value.
        final HashMap<String, TableInfo.Column> _columnsEnvelope = new HashMap<String, TableInfo.Column>(4);
        _columnsEnvelope.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnvelope.put("defaultTerms", new TableInfo.Column("defaultTerms", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsEnvelope.put("signeeFields", new TableInfo.Column("signeeFields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default "1" must match DEFAULT 1 in the CREATE statement, otherwise validation fails
        // on every existing database.
        _columnsEnvelope.put("version", new TableInfo.Column("version", "INTEGER", true, 0, "1", TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysEnvelope = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesEnvelope = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoEnvelope = new TableInfo("envelope", _columnsEnvelope, _foreignKeysEnvelope, _indicesEnvelope);
        final TableInfo _existingEnvelope = TableInfo.read(db, "envelope");
        if (!_infoEnvelope.equals(_existingEnvelope)) {
          // The failure message names the table and its model class, then prints expected and
          // found layouts for comparison.
          return new RoomOpenHelper.ValidationResult(false, "envelope(br.com.cylerel.vistorias.signature.model.Envelope).\n"
                  + " Expected:\n" + _infoEnvelope + "\n"
                  + " Found:\n" + _existingEnvelope);
        }
        final HashMap<String, TableInfo.Column> _columnsSignee = new HashMap<String, TableInfo.Column>(10);
        _columnsSignee.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Key position 2 puts envelopeId second in the composite key, matching PRIMARY KEY(`id`,
        // `envelopeId`); swapping positions would fail validation.
        _columnsSignee.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignee.put("termId", new TableInfo.Column("termId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignee.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignee.put("fields", new TableInfo.Column("fields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignee.put("verificationTimestamp", new TableInfo.Column("verificationTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignee.put("verificationCode", new TableInfo.Column("verificationCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignee.put("terms", new TableInfo.Column("terms", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignee.put("defaultTerm", new TableInfo.Column("defaultTerm", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignee.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignee = new HashSet<TableInfo.ForeignKey>(1);
        // Arguments are referenced table, on-delete action, on-update action, local columns and
        // referenced columns, paired by position.
        _foreignKeysSignee.add(new TableInfo.ForeignKey("envelope", "CASCADE", "CASCADE", Arrays.asList("envelopeId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesSignee = new HashSet<TableInfo.Index>(1);
        _indicesSignee.add(new TableInfo.Index("index_signee_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        final TableInfo _infoSignee = new TableInfo("signee", _columnsSignee, _foreignKeysSignee, _indicesSignee);
        final TableInfo _existingSignee = TableInfo.read(db, "signee");
        if (!_infoSignee.equals(_existingSignee)) {
          return new RoomOpenHelper.ValidationResult(false, "signee(br.com.cylerel.vistorias.signature.model.Signee).\n"
                  + " Expected:\n" + _infoSignee + "\n"
                  + " Found:\n" + _existingSignee);
        }
        final HashMap<String, TableInfo.Column> _columnsSignature = new HashMap<String, TableInfo.Column>(8);
        // envelopeId and signeeId are required but have key position 0, since this table's key is
        // id alone.
        _columnsSignature.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("signeeId", new TableInfo.Column("signeeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("verificationTimestamp", new TableInfo.Column("verificationTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSignature.put("verificationCode", new TableInfo.Column("verificationCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSignature = new HashSet<TableInfo.ForeignKey>(1);
        // Columns pair by position: signeeId maps to signee.id and envelopeId to
        // signee.envelopeId, so the list order must match the CREATE statement.
        _foreignKeysSignature.add(new TableInfo.ForeignKey("signee", "CASCADE", "CASCADE", Arrays.asList("signeeId", "envelopeId"), Arrays.asList("id", "envelopeId")));
        final HashSet<TableInfo.Index> _indicesSignature = new HashSet<TableInfo.Index>(1);
        _indicesSignature.add(new TableInfo.Index("index_signature_signeeId_envelopeId", false, Arrays.asList("signeeId", "envelopeId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoSignature = new TableInfo("signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final TableInfo _existingSignature = TableInfo.read(db, "signature");
        if (!_infoSignature.equals(_existingSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "signature(br.com.cylerel.vistorias.signature.model.SignatureEvidency).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
        // photo must match the same description as signature, apart from its table and index
        // names.
        final HashMap<String, TableInfo.Column> _columnsPhoto = new HashMap<String, TableInfo.Column>(8);
        _columnsPhoto.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("signeeId", new TableInfo.Column("signeeId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("filePath", new TableInfo.Column("filePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("fileKey", new TableInfo.Column("fileKey", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("verificationTimestamp", new TableInfo.Column("verificationTimestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPhoto.put("verificationCode", new TableInfo.Column("verificationCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPhoto = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysPhoto.add(new TableInfo.ForeignKey("signee", "CASCADE", "CASCADE", Arrays.asList("signeeId", "envelopeId"), Arrays.asList("id", "envelopeId")));
        final HashSet<TableInfo.Index> _indicesPhoto = new HashSet<TableInfo.Index>(1);
        _indicesPhoto.add(new TableInfo.Index("index_photo_signeeId_envelopeId", false, Arrays.asList("signeeId", "envelopeId"), Arrays.asList("ASC", "ASC")));
        final TableInfo _infoPhoto = new TableInfo("photo", _columnsPhoto, _foreignKeysPhoto, _indicesPhoto);
        final TableInfo _existingPhoto = TableInfo.read(db, "photo");
        if (!_infoPhoto.equals(_existingPhoto)) {
          return new RoomOpenHelper.ValidationResult(false, "photo(br.com.cylerel.vistorias.signature.model.PhotoEvidency).\n"
                  + " Expected:\n" + _infoPhoto + "\n"
                  + " Found:\n" + _existingPhoto);
        }
        final HashMap<String, TableInfo.Column> _columnsTerm = new HashMap<String, TableInfo.Column>(6);
        _columnsTerm.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerm.put("envelopeId", new TableInfo.Column("envelopeId", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerm.put("template", new TableInfo.Column("template", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerm.put("fields", new TableInfo.Column("fields", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerm.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTerm.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTerm = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysTerm.add(new TableInfo.ForeignKey("envelope", "CASCADE", "CASCADE", Arrays.asList("envelopeId"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesTerm = new HashSet<TableInfo.Index>(1);
        _indicesTerm.add(new TableInfo.Index("index_term_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        final TableInfo _infoTerm = new TableInfo("term", _columnsTerm, _foreignKeysTerm, _indicesTerm);
        final TableInfo _existingTerm = TableInfo.read(db, "term");
        if (!_infoTerm.equals(_existingTerm)) {
          return new RoomOpenHelper.ValidationResult(false, "term(br.com.cylerel.vistorias.signature.model.Term).\n"
                  + " Expected:\n" + _infoTerm + "\n"
                  + " Found:\n" + _existingTerm);
        }
        // Reached only when all five tables matched.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1d926245aa699ee37755c798eab6fa5f", "decb749df552dc81eab7bef01fc3a8dd");
    // The helper is built by the factory supplied in config, under config.name, with the callback
    // above driving create, upgrade, validation and open.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because no table here has full-text shadow tables and no views are
    // defined.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "envelope","signee","signature","photo","term");
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread through the base-class check before any rows are touched.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // Foreign-key checks are put off until commit, when every table is empty, so the delete
      // order below cannot trip a constraint halfway through.
      _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      _db.execSQL("DELETE FROM `envelope`");
      _db.execSQL("DELETE FROM `signee`");
      _db.execSQL("DELETE FROM `signature`");
      _db.execSQL("DELETE FROM `photo`");
      _db.execSQL("DELETE FROM `term`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction sits in finally so the transaction always ends: committed if
      // setTransactionSuccessful ran, rolled back if a delete threw.
      super.endTransaction();
      // A full WAL checkpoint moves committed changes into the main file; the cursor is closed at
      // once because only the side effect matters.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when an outer transaction is
      // still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The type converters required by SignatureDao are looked up through SignatureDao_Impl and keyed
    // by the interface class.
    _typeConvertersMap.put(SignatureDao.class, SignatureDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set stays empty because the database declares no auto-migration specs.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    // No auto-migrations are returned, so upgrades depend only on migrations supplied through the
    // configuration or on destructive fallback.
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public SignatureDao getSignatureDao() {
    // Double-checked locking, so only one SignatureDao_Impl is ever built. The field is volatile so
    // threads taking the unlocked path see a fully constructed instance.
    if (_signatureDao != null) {
      return _signatureDao;
    } else {
      synchronized(this) {
        if(_signatureDao == null) {
          _signatureDao = new SignatureDao_Impl(this);
        }
        return _signatureDao;
      }
    }
  }
}
