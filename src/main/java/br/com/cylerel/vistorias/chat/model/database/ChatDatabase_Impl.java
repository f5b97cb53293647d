package br.com.cylerel.vistorias.chat.model.database;

import I1.g_2;
import I1.h_2;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;

import br.com.cylerel.vistorias.chat.model.database.dao.ChatDao;
import br.com.cylerel.vistorias.chat.model.database.dao.ChatDao_Impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room database at schema version 5 holding `channels` and `messages`. Any change to either table
 * must be made alike in createAllTables, onValidateSchema and both identity hashes, or opening an
 * existing file fails validation.
 */
@SuppressWarnings("unchecked")
public final class ChatDatabase_Impl extends ChatDatabase {
  /**
   * Volatile so the double-checked lazy init in chatDao publishes a fully built DAO to other
   * threads.
   */
  private volatile ChatDao _chatDao;

  @Override
  @NonNull
  protected h_2 createOpenHelper(@NonNull final DatabaseConfiguration configuration) {
    final RoomOpenHelper _openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(@NonNull final g_2 db) {
        db.K("CREATE TABLE IF NOT EXISTS `channels` (`id` TEXT NOT NULL, `lastMessageId` TEXT, `needsUpdate` INTEGER NOT NULL, `hasNewMessages` INTEGER NOT NULL, `messageCount` INTEGER NOT NULL, `parameters` TEXT, `lastAccess` INTEGER, PRIMARY KEY(`id`))");
        // Each message must point at an existing channel. Deleting a channel deletes its messages,
        // and changing a channel id rewrites channelId in its messages.
        db.K("CREATE TABLE IF NOT EXISTS `messages` (`id` TEXT NOT NULL, `channelId` TEXT NOT NULL, `threadId` TEXT, `status` TEXT NOT NULL, `traceId` TEXT, `createdAt` INTEGER NOT NULL, `parent` TEXT, `type` TEXT NOT NULL, `category` TEXT, `sender` TEXT NOT NULL, `receiver` TEXT, `contentType` TEXT, `content` TEXT NOT NULL, `ordering` INTEGER, `latLong` TEXT, `operationStatus` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`channelId`) REFERENCES `channels`(`id`) ON UPDATE CASCADE ON DELETE CASCADE )");
        // Index names and columns here must match the index set expected in onValidateSchema.
        db.K("CREATE INDEX IF NOT EXISTS `index_message_channel` ON `messages` (`channelId`)");
        db.K("CREATE INDEX IF NOT EXISTS `index_traceId` ON `messages` (`traceId`)");
        db.K("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed row id 42 holds the identity hash. It must equal the first hash passed with
        // this delegate, or Room rejects the database on open.
        db.K("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '9da9c54b1f06d3415034f0374349bd57')");
      }

      @Override
      public void dropAllTables(@NonNull final g_2 db) {
        db.K("DROP TABLE IF EXISTS `channels`");
        db.K("DROP TABLE IF EXISTS `messages`");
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
        mDatabase = db;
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
        // Expected columns must stay in step with the CREATE TABLE for `channels`. Any difference
        // in name, type, nullability or key makes validation fail.
        final HashMap<String, G1.f_2.a_2> _columnsChannels = new HashMap<String, G1.f_2.a_2>(7);
        _columnsChannels.put("id", new G1.f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsChannels.put("lastMessageId", new G1.f_2.a_2("lastMessageId", "TEXT", false, 0, null, 1));
        _columnsChannels.put("needsUpdate", new G1.f_2.a_2("needsUpdate", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("hasNewMessages", new G1.f_2.a_2("hasNewMessages", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("messageCount", new G1.f_2.a_2("messageCount", "INTEGER", true, 0, null, 1));
        _columnsChannels.put("parameters", new G1.f_2.a_2("parameters", "TEXT", false, 0, null, 1));
        _columnsChannels.put("lastAccess", new G1.f_2.a_2("lastAccess", "INTEGER", false, 0, null, 1));
        final HashSet<G1.f_2.c_2> _foreignKeysChannels = new HashSet<G1.f_2.c_2>(0);
        final HashSet<G1.f_2.e_2> _indicesChannels = new HashSet<G1.f_2.e_2>(0);
        final G1.f_2 _infoChannels = new G1.f_2("channels", _columnsChannels, _foreignKeysChannels, _indicesChannels);
        final G1.f_2 _existingChannels = G1.f_2.a(db, "channels");
        // A mismatch returns at once with expected and found text, so `messages` is not checked
        // when `channels` differs.
        if (!_infoChannels.equals(_existingChannels)) {
          return new RoomOpenHelper.ValidationResult(false, "channels(br.com.cylerel.vistorias.chat.model.Channel).\n"
                  + " Expected:\n" + _infoChannels + "\n"
                  + " Found:\n" + _existingChannels);
        }
        final HashMap<String, G1.f_2.a_2> _columnsMessages = new HashMap<String, G1.f_2.a_2>(16);
        _columnsMessages.put("id", new G1.f_2.a_2("id", "TEXT", true, 1, null, 1));
        _columnsMessages.put("channelId", new G1.f_2.a_2("channelId", "TEXT", true, 0, null, 1));
        _columnsMessages.put("threadId", new G1.f_2.a_2("threadId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("status", new G1.f_2.a_2("status", "TEXT", true, 0, null, 1));
        _columnsMessages.put("traceId", new G1.f_2.a_2("traceId", "TEXT", false, 0, null, 1));
        _columnsMessages.put("createdAt", new G1.f_2.a_2("createdAt", "INTEGER", true, 0, null, 1));
        _columnsMessages.put("parent", new G1.f_2.a_2("parent", "TEXT", false, 0, null, 1));
        _columnsMessages.put("type", new G1.f_2.a_2("type", "TEXT", true, 0, null, 1));
        _columnsMessages.put("category", new G1.f_2.a_2("category", "TEXT", false, 0, null, 1));
        _columnsMessages.put("sender", new G1.f_2.a_2("sender", "TEXT", true, 0, null, 1));
        _columnsMessages.put("receiver", new G1.f_2.a_2("receiver", "TEXT", false, 0, null, 1));
        _columnsMessages.put("contentType", new G1.f_2.a_2("contentType", "TEXT", false, 0, null, 1));
        _columnsMessages.put("content", new G1.f_2.a_2("content", "TEXT", true, 0, null, 1));
        _columnsMessages.put("ordering", new G1.f_2.a_2("ordering", "INTEGER", false, 0, null, 1));
        _columnsMessages.put("latLong", new G1.f_2.a_2("latLong", "TEXT", false, 0, null, 1));
        _columnsMessages.put("operationStatus", new G1.f_2.a_2("operationStatus", "TEXT", true, 0, null, 1));
        final HashSet<G1.f_2.c_2> _foreignKeysMessages = new HashSet<G1.f_2.c_2>(1);
        // Mirrors the ON UPDATE/ON DELETE CASCADE clause of `messages`. Dropping either cascade
        // from the SQL without changing this fails validation.
        _foreignKeysMessages.add(new G1.f_2.c_2("channels", "CASCADE", "CASCADE", Arrays.asList("channelId"), Arrays.asList("id")));
        final HashSet<G1.f_2.e_2> _indicesMessages = new HashSet<G1.f_2.e_2>(2);
        _indicesMessages.add(new G1.f_2.e_2("index_message_channel", false, Arrays.asList("channelId"), Arrays.asList("ASC")));
        _indicesMessages.add(new G1.f_2.e_2("index_traceId", false, Arrays.asList("traceId"), Arrays.asList("ASC")));
        final G1.f_2 _infoMessages = new G1.f_2("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
        final G1.f_2 _existingMessages = G1.f_2.a(db, "messages");
        if (!_infoMessages.equals(_existingMessages)) {
          return new RoomOpenHelper.ValidationResult(false, "messages(br.com.cylerel.vistorias.chat.model.Message).\n"
                  + " Expected:\n" + _infoMessages + "\n"
                  + " Found:\n" + _existingMessages);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "9da9c54b1f06d3415034f0374349bd57", "b32a9615d6f24b6f1131cefbe085092a");
    final h_2.b_2 _sqliteConfig = h_2.b_2.a(configuration.a).d(configuration.b).c(_openHelper).b();
    final h_2 _helper = configuration.c.a(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No shadow tables or views, so invalidation tracks only the two named tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "channels","messages");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, since the deletes below block.
    super.assertNotMainThread();
    final g_2 _db = super.getOpenHelper().x0();
    try {
      super.beginTransaction();
      // Deferring foreign-key checks to commit lets the tables be emptied in either order without
      // a mid-transaction constraint error.
      _db.K("PRAGMA defer_foreign_keys = TRUE");
      _db.K("DELETE FROM `channels`");
      _db.K("DELETE FROM `messages`");
      super.setTransactionSuccessful();
    } finally {
      // Runs even if a delete threw; without setTransactionSuccessful the transaction rolls back.
      super.endTransaction();
      // A FULL checkpoint moves the WAL contents into the main file before VACUUM compacts it.
      _db.y0("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.b1()) {
        // SQLite rejects VACUUM inside a transaction, so it comes only after endTransaction.
        _db.K("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Converters are listed per DAO class; ChatDao_Impl supplies its own list.
    _typeConvertersMap.put(ChatDao.class, ChatDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends F1.a_2>> getRequiredAutoMigrationSpecs() {
    // No auto-migration specs are declared, so the set is empty.
    final HashSet<Class<? extends F1.a_2>> _autoMigrationSpecsSet = new HashSet<Class<? extends F1.a_2>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<F1.b_2> getAutoMigrations(
      @NonNull final Map<Class<? extends F1.a_2>, F1.a_2> autoMigrationSpecs) {
    // No auto-migrations exist; upgrades from earlier versions rely on migrations given elsewhere.
    final List<F1.b_2> _autoMigrations = new ArrayList<F1.b_2>();
    return _autoMigrations;
  }

  @Override
  public ChatDao chatDao() {
    // Fast path skips the lock once the DAO exists. The second check inside the lock keeps two
    // racing threads from building two instances.
    if (_chatDao != null) {
      return _chatDao;
    } else {
      synchronized(this) {
        if(_chatDao == null) {
          _chatDao = new ChatDao_Impl(this);
        }
        return _chatDao;
      }
    }
  }
}
