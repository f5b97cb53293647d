package br.com.cylerel.vistorias.signature.model.database;

import G1.f_2;
import I1.g_2;
import I1.h_2;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import signature.database.SignatureDao;
import signature.database.SignatureDao2;

public final class SignatureDatabase_Impl extends SignatureDatabase {
  private volatile SignatureDao _signatureDao;

  @Override
  @NonNull
  protected h_2 createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // 6 is the schema version. Any change to the CREATE statements or to onValidateSchema needs a
    // new version and matching hashes, or existing installs fail validation.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(6) {
      @Override
      public void createAllTables(@NonNull final g_2 db) {
        db.K("CREATE TABLE IF NOT EXISTS `envelope` (`id` TEXT NOT NULL, `defaultTerms` TEXT, `signeeFields` TEXT, `version` INTEGER NOT NULL DEFAULT 1, PRIMARY KEY(`id`))");
        // The key is (id, envelopeId), so the same signee id may appear under several envelopes.
        // Child tables must reference both columns in that order.
        db.K("CREATE TABLE IF NOT EXISTS `signee` (`id` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `termId` TEXT, `type` TEXT, `fields` TEXT, `verificationTimestamp` INTEGER, `verificationCode` TEXT, `terms` TEXT, `defaultTerm` TEXT, `status` INTEGER NOT NULL, PRIMARY KEY(`id`, `envelopeId`), FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.K("CREATE INDEX IF NOT EXISTS `index_signee_envelopeId` ON `signee` (`envelopeId`)");
        // The id column alone is the key here. The foreign key lists (signeeId, envelopeId) in the
        // same order as signee's (id, envelopeId) key, so deleting or re-keying a signee cascades
        // to its signatures.
        db.K("CREATE TABLE IF NOT EXISTS `signature` (`envelopeId` TEXT NOT NULL, `signeeId` TEXT NOT NULL, `id` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `filePath` TEXT, `fileKey` TEXT, `verificationTimestamp` INTEGER, `verificationCode` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`signeeId`, `envelopeId`) REFERENCES `signee`(`id`, `envelopeId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Indexing the child side of the foreign key keeps each cascade from scanning the whole
        // signature table.
        db.K("CREATE INDEX IF NOT EXISTS `index_signature_signeeId_envelopeId` ON `signature` (`signeeId`, `envelopeId`)");
        db.K("CREATE TABLE IF NOT EXISTS `photo` (`envelopeId` TEXT NOT NULL, `signeeId` TEXT NOT NULL, `id` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `filePath` TEXT, `fileKey` TEXT, `verificationTimestamp` INTEGER, `verificationCode` TEXT, PRIMARY KEY(`id`), FOREIGN KEY(`signeeId`, `envelopeId`) REFERENCES `signee`(`id`, `envelopeId`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.K("CREATE INDEX IF NOT EXISTS `index_photo_signeeId_envelopeId` ON `photo` (`signeeId`, `envelopeId`)");
        db.K("CREATE TABLE IF NOT EXISTS `term` (`id` TEXT NOT NULL, `envelopeId` TEXT NOT NULL, `template` TEXT NOT NULL, `fields` TEXT, `title` TEXT NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`id`, `envelopeId`), FOREIGN KEY(`envelopeId`) REFERENCES `envelope`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        db.K("CREATE INDEX IF NOT EXISTS `index_term_envelopeId` ON `term` (`envelopeId`)");
        db.K("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // There is a single row, id 42, which INSERT OR REPLACE overwrites. The hash written here
        // must equal the first hash string passed to RoomOpenHelper below, or the stored schema is
        // treated as different.
        db.K("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1d926245aa699ee37755c798eab6fa5f')");
      }

      @Override
      public void dropAllTables(@NonNull final g_2 db) {
        db.K("DROP TABLE IF EXISTS `envelope`");
        db.K("DROP TABLE IF EXISTS `signee`");
        db.K("DROP TABLE IF EXISTS `signature`");
        db.K("DROP TABLE IF EXISTS `photo`");
        db.K("DROP TABLE IF EXISTS `term`");
        // Registered callbacks run after the tables are gone. Callbacks must not expect any of the
        // five tables to exist.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.b(db);
          }
        }
      }

      @Override
      public void onCreate(@NonNull final g_2 db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.a(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final g_2 db) {
        // mDatabase is set before the invalidation tracker and callbacks run, so they see the
        // opened database.
        mDatabase = db;
        // SQLite starts each connection with foreign keys off, so this runs on every open. Without
        // it, none of the ON DELETE/ON UPDATE CASCADE rules on signee, signature, photo and term
        // take effect.
        db.K("PRAGMA foreign_keys = ON");
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.c(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final g_2 db) {
        G1.b_2.b(db);
      }

      @Override
      public void onPostMigrate(@NonNull final g_2 db) {
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final g_2 db) {
        // Every entry must mirror the CREATE statement above. In id and envelopeId entries
        // elsewhere, 1 and 2 follow their order in the PRIMARY KEY clause, and 0 marks columns
        // outside the key.
        final HashMap<String, f_2.a_2> _columnsEnvelope = new HashMap<String, f_2.a_2>(4);
        _columnsEnvelope.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsEnvelope.put("defaultTerms", new f_2.a_2("defaultTerms", "TEXT", false, 0, null, 1));
        _columnsEnvelope.put("signeeFields", new f_2.a_2("signeeFields", "TEXT", false, 0, null, 1));
        // The "1" mirrors DEFAULT 1 on version. Changing one without the other makes validation
        // fail.
        _columnsEnvelope.put("version", new f_2.a_2("version", "INTEGER", true, 0, "1", 1));
        final HashSet<f_2.c_2> _foreignKeysEnvelope = new HashSet<f_2.c_2>(0);
        final HashSet<f_2.e_2> _indicesEnvelope = new HashSet<f_2.e_2>(0);
        final f_2 _infoEnvelope = new f_2("envelope", _columnsEnvelope, _foreignKeysEnvelope, _indicesEnvelope);
        final f_2 _existingEnvelope = f_2.a(db, "envelope");
        // Validation stops at the first table that differs and reports both the expected and the
        // found layout. Later tables are not checked.
        if (!_infoEnvelope.equals(_existingEnvelope)) {
          return new RoomOpenHelper.ValidationResult(false, "envelope(br.com.cylerel.vistorias.signature.model.Envelope).\n"
                  + " Expected:\n" + _infoEnvelope + "\n"
                  + " Found:\n" + _existingEnvelope);
        }
        final HashMap<String, f_2.a_2> _columnsSignee = new HashMap<String, f_2.a_2>(10);
        _columnsSignee.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsSignee.put("envelopeId", new f_2.a_2("envelopeId", "TEXT", true, 2, null, 1));
        _columnsSignee.put("termId", new f_2.a_2("termId", "TEXT", false, 0, null, 1));
        _columnsSignee.put("type", new f_2.a_2("type", "TEXT", false, 0, null, 1));
        _columnsSignee.put("fields", new f_2.a_2("fields", "TEXT", false, 0, null, 1));
        _columnsSignee.put("verificationTimestamp", new f_2.a_2("verificationTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSignee.put("verificationCode", new f_2.a_2("verificationCode", "TEXT", false, 0, null, 1));
        _columnsSignee.put("terms", new f_2.a_2("terms", "TEXT", false, 0, null, 1));
        _columnsSignee.put("defaultTerm", new f_2.a_2("defaultTerm", "TEXT", false, 0, null, 1));
        _columnsSignee.put("status", new f_2.a_2("status", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysSignee = new HashSet<f_2.c_2>(1);
        _foreignKeysSignee.add(new f_2.c_2("envelope", "CASCADE", "CASCADE", Arrays.asList("envelopeId"), Arrays.asList("id")));
        final HashSet<f_2.e_2> _indicesSignee = new HashSet<f_2.e_2>(1);
        _indicesSignee.add(new f_2.e_2("index_signee_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        final f_2 _infoSignee = new f_2("signee", _columnsSignee, _foreignKeysSignee, _indicesSignee);
        final f_2 _existingSignee = f_2.a(db, "signee");
        if (!_infoSignee.equals(_existingSignee)) {
          return new RoomOpenHelper.ValidationResult(false, "signee(br.com.cylerel.vistorias.signature.model.Signee).\n"
                  + " Expected:\n" + _infoSignee + "\n"
                  + " Found:\n" + _existingSignee);
        }
        final HashMap<String, f_2.a_2> _columnsSignature = new HashMap<String, f_2.a_2>(8);
        _columnsSignature.put("envelopeId", new f_2.a_2("envelopeId", "TEXT", true, 0, null, 1));
        _columnsSignature.put("signeeId", new f_2.a_2("signeeId", "TEXT", true, 0, null, 1));
        _columnsSignature.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsSignature.put("createdAt", new f_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsSignature.put("filePath", new f_2.a_2("filePath", "TEXT", false, 0, null, 1));
        _columnsSignature.put("fileKey", new f_2.a_2("fileKey", "TEXT", false, 0, null, 1));
        _columnsSignature.put("verificationTimestamp", new f_2.a_2("verificationTimestamp", "INTEGER", false, 0, null, 1));
        _columnsSignature.put("verificationCode", new f_2.a_2("verificationCode", "TEXT", false, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysSignature = new HashSet<f_2.c_2>(1);
        _foreignKeysSignature.add(new f_2.c_2("signee", "CASCADE", "CASCADE", Arrays.asList("signeeId", "envelopeId"), Arrays.asList("id", "envelopeId")));
        final HashSet<f_2.e_2> _indicesSignature = new HashSet<f_2.e_2>(1);
        _indicesSignature.add(new f_2.e_2("index_signature_signeeId_envelopeId", false, Arrays.asList("signeeId", "envelopeId"), Arrays.asList("ASC", "ASC")));
        final f_2 _infoSignature = new f_2("signature", _columnsSignature, _foreignKeysSignature, _indicesSignature);
        final f_2 _existingSignature = f_2.a(db, "signature");
        if (!_infoSignature.equals(_existingSignature)) {
          return new RoomOpenHelper.ValidationResult(false, "signature(br.com.cylerel.vistorias.signature.model.SignatureEvidency).\n"
                  + " Expected:\n" + _infoSignature + "\n"
                  + " Found:\n" + _existingSignature);
        }
        final HashMap<String, f_2.a_2> _columnsPhoto = new HashMap<String, f_2.a_2>(8);
        _columnsPhoto.put("envelopeId", new f_2.a_2("envelopeId", "TEXT", true, 0, null, 1));
        _columnsPhoto.put("signeeId", new f_2.a_2("signeeId", "TEXT", true, 0, null, 1));
        _columnsPhoto.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsPhoto.put("createdAt", new f_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsPhoto.put("filePath", new f_2.a_2("filePath", "TEXT", false, 0, null, 1));
        _columnsPhoto.put("fileKey", new f_2.a_2("fileKey", "TEXT", false, 0, null, 1));
        _columnsPhoto.put("verificationTimestamp", new f_2.a_2("verificationTimestamp", "INTEGER", false, 0, null, 1));
        _columnsPhoto.put("verificationCode", new f_2.a_2("verificationCode", "TEXT", false, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysPhoto = new HashSet<f_2.c_2>(1);
        _foreignKeysPhoto.add(new f_2.c_2("signee", "CASCADE", "CASCADE", Arrays.asList("signeeId", "envelopeId"), Arrays.asList("id", "envelopeId")));
        final HashSet<f_2.e_2> _indicesPhoto = new HashSet<f_2.e_2>(1);
        _indicesPhoto.add(new f_2.e_2("index_photo_signeeId_envelopeId", false, Arrays.asList("signeeId", "envelopeId"), Arrays.asList("ASC", "ASC")));
        final f_2 _infoPhoto = new f_2("photo", _columnsPhoto, _foreignKeysPhoto, _indicesPhoto);
        final f_2 _existingPhoto = f_2.a(db, "photo");
        if (!_infoPhoto.equals(_existingPhoto)) {
          return new RoomOpenHelper.ValidationResult(false, "photo(br.com.cylerel.vistorias.signature.model.PhotoEvidency).\n"
                  + " Expected:\n" + _infoPhoto + "\n"
                  + " Found:\n" + _existingPhoto);
        }
        final HashMap<String, f_2.a_2> _columnsTerm = new HashMap<String, f_2.a_2>(6);
        _columnsTerm.put("id", new f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsTerm.put("envelopeId", new f_2.a_2("envelopeId", "TEXT", true, 2, null, 1));
        _columnsTerm.put("template", new f_2.a_2("template", "TEXT", true, 0, null, 1));
        _columnsTerm.put("fields", new f_2.a_2("fields", "TEXT", false, 0, null, 1));
        _columnsTerm.put("title", new f_2.a_2("title", "TEXT", true, 0, null, 1));
        _columnsTerm.put("status", new f_2.a_2("status", "INTEGER", true, 0, null, 1));
        final HashSet<f_2.c_2> _foreignKeysTerm = new HashSet<f_2.c_2>(1);
        _foreignKeysTerm.add(new f_2.c_2("envelope", "CASCADE", "CASCADE", Arrays.asList("envelopeId"), Arrays.asList("id")));
        final HashSet<f_2.e_2> _indicesTerm = new HashSet<f_2.e_2>(1);
        _indicesTerm.add(new f_2.e_2("index_term_envelopeId", false, Arrays.asList("envelopeId"), Arrays.asList("ASC")));
        final f_2 _infoTerm = new f_2("term", _columnsTerm, _foreignKeysTerm, _indicesTerm);
        final f_2 _existingTerm = f_2.a(db, "term");
        if (!_infoTerm.equals(_existingTerm)) {
          return new RoomOpenHelper.ValidationResult(false, "term(br.com.cylerel.vistorias.signature.model.Term).\n"
                  + " Expected:\n" + _infoTerm + "\n"
                  + " Found:\n" + _existingTerm);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "1d926245aa699ee37755c798eab6fa5f", "decb749df552dc81eab7bef01fc3a8dd");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a)
        .d(config.b)
        .c(_openCallback)
        .b();
    final h_2 _helper = config.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Only the tables named here notify observers. A new table left out of this list never
    // triggers invalidation.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "envelope","signee","signature","photo","term");
  }

  @Override
  public void clearAllTables() {
    // Clearing is refused on the main thread because it runs several statements plus a checkpoint
    // and VACUUM.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().x0();
    try {
      super.beginTransaction();
      // The DELETEs run parent-first while the children still hold rows. Deferring foreign key
      // checks to commit lets each statement succeed, and by commit every table is empty.
      _db.K("PRAGMA defer_foreign_keys = TRUE");
      _db.K("DELETE FROM `envelope`");
      _db.K("DELETE FROM `signee`");
      _db.K("DELETE FROM `signature`");
      _db.K("DELETE FROM `photo`");
      _db.K("DELETE FROM `term`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // This runs in the finally block after endTransaction because SQLite refuses VACUUM inside
      // an open transaction. It also runs when the deletes threw.
      _db.y0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.b1()) {
        _db.K("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The type converters required by SignatureDao are looked up through SignatureDao2 and keyed
    // by the interface class.
    _typeConvertersMap.put(SignatureDao.class, SignatureDao2.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends F1.a_2>> getRequiredAutoMigrationSpecs() {
    // The set is empty, so no auto-migration specs are expected.
    final HashSet<Class<? extends F1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends F1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<F1.b_2> getAutoMigrations(
      @NonNull final Map<Class<? extends F1.a_2>, F1.a_2> autoMigrationSpecsMap) {
    // The list is empty, so version changes rely on migrations given elsewhere in the
    // configuration, or on RoomOpenHelper's handling when none match.
    final List<F1.b_2> _autoMigrations = new ArrayList<F1.b_2>();
    return _autoMigrations;
  }

  @Override
  public SignatureDao getSignatureDao() {
    // Double-checked locking, so only one SignatureDao2 is ever built. The field is volatile so
    // threads taking the unlocked path see a fully constructed instance.
    if (_signatureDao != null) {
      return _signatureDao;
    } else {
      synchronized(this) {
        if(_signatureDao == null) {
          _signatureDao = new SignatureDao2(this);
        }
        return _signatureDao;
      }
    }
  }
}
