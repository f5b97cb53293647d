/*
 * Stores and reads Unavailability records in the SQLite table unavailability through Room. Writes
 * go through four statement adapters built in the constructor: insert-or-replace, insert-or-abort,
 * delete by id and update by id. Each suspend write wraps its adapter call in a database
 * transaction run through CoroutinesRoom. Reads bind at most one parameter, run a SELECT * with a
 * fixed filter, and map every cursor row to a new Unavailability with the same column-by-column
 * steps. Calendar and Date values cross into the database as nullable Long timestamps through one
 * shared Converters instance, and the three flags are stored as 0 or 1.
 */
package app.event;


import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Implements the abstract UnavailabilityDao against a RoomDatabase with fixed SQL text. The column
 * order id, start, end, note, synced, remoteRegistered, deleted is the same in every write
 * statement, every bind method and every Unavailability constructor call, so a column change has
 * to be made in all of them together.
 */
@SuppressWarnings({"unchecked", "deprecation", "KotlinInternal", "KotlinInternalInJava",
        "cast", "ClassName"})
public final class UnavailabilityDaoImpl extends UnavailabilityDao {
  // The database that every statement, query, transaction and invalidation-tracker call goes
  // through; it is set once in the constructor and shared by all four adapters.
  private final RoomDatabase __db;

  // Writes with INSERT OR REPLACE, so an existing row with the same id is replaced rather than
  // rejected; it is used only by update.
  private final EntityInsertionAdapter<Unavailability> __insertionAdapterOfUnavailability;

  // Binds exactly the same seven parameters as the replace adapter; only the conflict clause in
  // its SQL differs.
  private final EntityInsertionAdapter<Unavailability> __insertionAdapterOfUnavailability_1;

  // Deletes by primary key, so only the entity's id matters here; the other fields of the passed
  // entity are ignored.
  private final EntityDeletionOrUpdateAdapter<Unavailability> __deletionAdapterOfUnavailability;

  // Rewrites all seven columns of the row whose id matches the entity's id; it is used by
  // updateAll.
  private final EntityDeletionOrUpdateAdapter<Unavailability> __updateAdapterOfUnavailability;

  // One Converters instance shared by every bind and every read, turning Calendar and Date values
  // into nullable Long timestamps and timestamps back into Calendar.
  private final Converters __converters = new Converters();

  // Only builds the four statement adapters; no query runs here.
  public UnavailabilityDaoImpl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUnavailability = new EntityInsertionAdapter<Unavailability>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Unavailability entity) {
        // bindString does not accept null, so the entity's id must be non-null for this write to
        // succeed.
        statement.bindString(1, entity.getId());
        // A null timestamp from the converter goes to bindNull instead of bindLong, so no null Long
        // is handed to bindLong.
        final Long _tmp = __converters.calendarToTimestamp(entity.getStart());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        // End goes through the same converter as start, into parameter 3; start and end are not
        // compared, so an end earlier than start is written as given.
        final Long _tmp_1 = __converters.calendarToTimestamp(entity.getEnd());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        // Note is bound with bindNull when missing, so the column holds a real SQL NULL and reads
        // back as null through the isNull check in the queries.
        if (entity.getNote() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNote());
        }
        // Booleans are stored as integers, true as 1 and false as 0, which is what the synced = 1
        // and deleted = 0 tests in the queries below compare against.
        final int _tmp_2 = entity.isSynced() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        final int _tmp_3 = entity.isRemoteRegistered() ? 1 : 0;
        statement.bindLong(6, _tmp_3);
        final int _tmp_4 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(7, _tmp_4);
      }

      @Override
      protected String createQuery() {
        // The seven placeholders are filled by position in bind, 1 through 7, in the column order
        // listed here.
        return "INSERT OR REPLACE INTO `unavailability` (`id`,`start`,`end`,`note`,`synced`,`remoteRegistered`,`deleted`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    // INSERT OR ABORT: a conflicting id makes the statement fail instead of replacing the row.
    // Used only by insertAll, where that failure rolls back the whole list.
    this.__insertionAdapterOfUnavailability_1 = new EntityInsertionAdapter<Unavailability>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Unavailability entity) {
        // Same binding as the replace adapter: id, start, end, note, then the three flags as 0 or
        // 1 in positions 5 to 7.
        statement.bindString(1, entity.getId());
        final Long _tmp = __converters.calendarToTimestamp(entity.getStart());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        final Long _tmp_1 = __converters.calendarToTimestamp(entity.getEnd());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        if (entity.getNote() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNote());
        }
        final int _tmp_2 = entity.isSynced() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        final int _tmp_3 = entity.isRemoteRegistered() ? 1 : 0;
        statement.bindLong(6, _tmp_3);
        final int _tmp_4 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(7, _tmp_4);
      }

      @Override
      protected String createQuery() {
        return "INSERT OR ABORT INTO `unavailability` (`id`,`start`,`end`,`note`,`synced`,`remoteRegistered`,`deleted`) VALUES (?,?,?,?,?,?,?)";
      }
    };
    this.__deletionAdapterOfUnavailability = new EntityDeletionOrUpdateAdapter<Unavailability>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Unavailability entity) {
        // Only the id is bound, matching the single placeholder in the DELETE; an id not present
        // in the table deletes zero rows and raises no error.
        statement.bindString(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `unavailability` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfUnavailability = new EntityDeletionOrUpdateAdapter<Unavailability>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Unavailability entity) {
        // The id is bound twice, here for SET id = ? and again as parameter 8 for WHERE id = ?,
        // both from getId, so the id column is rewritten to the same value it is matched on.
        statement.bindString(1, entity.getId());
        final Long _tmp = __converters.calendarToTimestamp(entity.getStart());
        if (_tmp == null) {
          statement.bindNull(2);
        } else {
          statement.bindLong(2, _tmp);
        }
        final Long _tmp_1 = __converters.calendarToTimestamp(entity.getEnd());
        if (_tmp_1 == null) {
          statement.bindNull(3);
        } else {
          statement.bindLong(3, _tmp_1);
        }
        if (entity.getNote() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getNote());
        }
        final int _tmp_2 = entity.isSynced() ? 1 : 0;
        statement.bindLong(5, _tmp_2);
        final int _tmp_3 = entity.isRemoteRegistered() ? 1 : 0;
        statement.bindLong(6, _tmp_3);
        final int _tmp_4 = entity.isDeleted() ? 1 : 0;
        statement.bindLong(7, _tmp_4);
        // Parameter 8 is the WHERE key; if no row has this id the UPDATE changes nothing and
        // raises no error, so updateAll never creates rows.
        statement.bindString(8, entity.getId());
      }

      @Override
      protected String createQuery() {
        // OR ABORT makes a constraint violation fail the statement; inside updateAll that
        // exception skips setTransactionSuccessful, so the whole batch is rolled back.
        return "UPDATE OR ABORT `unavailability` SET `id` = ?,`start` = ?,`end` = ?,`note` = ?,`synced` = ?,`remoteRegistered` = ?,`deleted` = ? WHERE `id` = ?";
      }
    };
  }

  @Override
  public Object delete(final Unavailability entity,
      final Continuation<? super Unit> p1) {
    // The true argument marks the work as a transaction, so CoroutinesRoom runs it on Room's
    // transaction executor and the caller suspends until it finishes.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The order begin, setTransactionSuccessful, endTransaction in finally means the delete
        // commits only if handle returned; an exception skips the success mark, the transaction
        // rolls back and the exception reaches the caller.
        __db.beginTransaction();
        try {
          __deletionAdapterOfUnavailability.handle(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Deletes every entity in the list inside one transaction, one DELETE by id per entity; an empty
  // list commits an empty transaction, and ids not in the table are passed over.
  @Override
  public Object deleteAll(final List<Unavailability> entities,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfUnavailability.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Blocking read, not a suspend function: it runs on the caller's thread and returns rows ending
  // at or after from, earliest start first. Unlike observeUnavailabilitiesFrom it has no deleted
  // filter, so rows flagged deleted are included.
  @Override
  public List<Unavailability> getUnavailabilitiesFrom(final Date from) {
    // The bound is inclusive: with from converting to 1000, a row with stored end 1000 is returned
    // and one with end 999 is not, and a row with NULL end never matches.
    final String _sql = "SELECT * FROM unavailability WHERE `end` >= ? ORDER BY start ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // When the converter yields null, parameter 1 is bound as NULL, and since end >= NULL is never
    // true in SQL the result is an empty list.
    final Long _tmp = __converters.dateToTimestamp(from);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    // Throws when called inside a suspending Room transaction, where a blocking read on the
    // current thread is not allowed.
    __db.assertNotSuspendingTransaction();
    // The query runs with no cancellation signal; the cursor and the pooled RoomSQLiteQuery are
    // both released in the finally, on success or on exception.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name before the loop, so the column order of SELECT *
      // does not matter, and a missing column throws here instead of yielding wrong data.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
      final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
      final int _cursorIndexOfRemoteRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteRegistered");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      // The list is presized to the cursor's row count; zero rows give an empty list, not null.
      final int _arraySize = _cursor.getCount();
      final List<Unavailability> _result = new ArrayList<Unavailability>(_arraySize);
      while (_cursor.moveToNext()) {
        final Unavailability _item;
        final String _tmpId;
        // The id is read without a null check, matching every write here, which binds it with
        // bindString.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Calendar _tmpStart;
        final Long _tmp_1;
        // NULL is tested with isNull first so the converter receives a null Long instead of
        // whatever getLong returns for a NULL column.
        if (_cursor.isNull(_cursorIndexOfStart)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfStart);
        }
        _tmpStart = __converters.timestampToCalendar(_tmp_1);
        final Calendar _tmpEnd;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfEnd)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfEnd);
        }
        _tmpEnd = __converters.timestampToCalendar(_tmp_2);
        final String _tmpNote;
        // Start, end and note are the only null-checked columns; note stays null when the column
        // is NULL.
        if (_cursor.isNull(_cursorIndexOfNote)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfNote);
        }
        final boolean _tmpSynced;
        final int _tmp_3;
        _tmp_3 = _cursor.getInt(_cursorIndexOfSynced);
        // Any non-zero integer reads back as true, so the stored 1 written by the adapters gives
        // true and 0 gives false.
        _tmpSynced = _tmp_3 != 0;
        final boolean _tmpRemoteRegistered;
        final int _tmp_4;
        _tmp_4 = _cursor.getInt(_cursorIndexOfRemoteRegistered);
        _tmpRemoteRegistered = _tmp_4 != 0;
        final boolean _tmpDeleted;
        final int _tmp_5;
        _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
        _tmpDeleted = _tmp_5 != 0;
        // Constructor arguments follow the column order id, start, end, note, synced,
        // remoteRegistered, deleted.
        _item = new Unavailability(_tmpId,_tmpStart,_tmpEnd,_tmpNote,_tmpSynced,_tmpRemoteRegistered,_tmpDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released back to RoomSQLiteQuery's shared pool,
      // after which _statement must not be touched.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns LiveData that reruns the query whenever the unavailability table is invalidated, such
  // as after a write to it commits; rows flagged deleted are excluded, unlike
  // getUnavailabilitiesFrom.
  @Override
  public LiveData<List<Unavailability>> observeUnavailabilitiesFrom(final Date from) {
    final String _sql = "SELECT * FROM unavailability WHERE `end` >= ? AND deleted = 0 ORDER BY start ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // from is converted and bound once, when the LiveData is created; every rerun reuses that
    // bound value, so a different from needs a new call.
    final Long _tmp = __converters.dateToTimestamp(from);
    if (_tmp == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindLong(1, _tmp);
    }
    // The table array names what the invalidation tracker watches, and false runs the callable
    // outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"unavailability"}, false, new Callable<List<Unavailability>>() {
      @Override
      public List<Unavailability> call() throws Exception {
        // Each rerun opens a fresh cursor on the same bound statement and closes it in the
        // finally, but leaves the statement itself in use.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoteRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteRegistered");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _arraySize = _cursor.getCount();
          final List<Unavailability> _result = new ArrayList<Unavailability>(_arraySize);
          while (_cursor.moveToNext()) {
            final Unavailability _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final Calendar _tmpStart;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfStart);
            }
            _tmpStart = __converters.timestampToCalendar(_tmp_1);
            final Calendar _tmpEnd;
            final Long _tmp_2;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getLong(_cursorIndexOfEnd);
            }
            _tmpEnd = __converters.timestampToCalendar(_tmp_2);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final boolean _tmpSynced;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_3 != 0;
            final boolean _tmpRemoteRegistered;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfRemoteRegistered);
            _tmpRemoteRegistered = _tmp_4 != 0;
            final boolean _tmpDeleted;
            final int _tmp_5;
            _tmp_5 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_5 != 0;
            _item = new Unavailability(_tmpId,_tmpStart,_tmpEnd,_tmpNote,_tmpSynced,_tmpRemoteRegistered,_tmpDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The query is reused on every invalidation, so it is only released once the callable is collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Returns only rows with synced = 1; rows flagged deleted are not excluded and no ORDER BY is
  // given, so row order is whatever SQLite produces.
  @Override
  public Object getAll(final Continuation<? super List<Unavailability>> p0) {
    final String _sql = "SELECT * FROM unavailability WHERE synced = 1";
    // Zero is the number of placeholders in the SQL; acquire takes a pooled query sized for that
    // many bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The signal is handed to CoroutinesRoom.execute, which cancels it when the calling coroutine
    // is cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // The false argument runs this read outside a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Unavailability>>() {
      @Override
      public List<Unavailability> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoteRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteRegistered");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _arraySize = _cursor.getCount();
          final List<Unavailability> _result = new ArrayList<Unavailability>(_arraySize);
          while (_cursor.moveToNext()) {
            final Unavailability _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final Calendar _tmpStart;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStart);
            }
            _tmpStart = __converters.timestampToCalendar(_tmp);
            final Calendar _tmpEnd;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEnd);
            }
            _tmpEnd = __converters.timestampToCalendar(_tmp_1);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final boolean _tmpSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_2 != 0;
            final boolean _tmpRemoteRegistered;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRemoteRegistered);
            _tmpRemoteRegistered = _tmp_3 != 0;
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            _item = new Unavailability(_tmpId,_tmpStart,_tmpEnd,_tmpNote,_tmpSynced,_tmpRemoteRegistered,_tmpDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          // The statement is released here, inside the callable, because each suspend read builds
          // its own query and uses it once.
          _statement.release();
        }
      }
    }, p0);
  }

  @Override
  public Object getDeleted(final Continuation<? super List<Unavailability>> p0) {
    // The only read that selects on deleted = 1, returning those rows whatever their synced and
    // remoteRegistered values.
    final String _sql = "SELECT * FROM unavailability WHERE deleted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Unavailability>>() {
      @Override
      public List<Unavailability> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoteRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteRegistered");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _arraySize = _cursor.getCount();
          final List<Unavailability> _result = new ArrayList<Unavailability>(_arraySize);
          while (_cursor.moveToNext()) {
            final Unavailability _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final Calendar _tmpStart;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStart);
            }
            _tmpStart = __converters.timestampToCalendar(_tmp);
            final Calendar _tmpEnd;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEnd);
            }
            _tmpEnd = __converters.timestampToCalendar(_tmp_1);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final boolean _tmpSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_2 != 0;
            final boolean _tmpRemoteRegistered;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRemoteRegistered);
            _tmpRemoteRegistered = _tmp_3 != 0;
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            _item = new Unavailability(_tmpId,_tmpStart,_tmpEnd,_tmpNote,_tmpSynced,_tmpRemoteRegistered,_tmpDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  @Override
  public Object getPending(final Continuation<? super List<Unavailability>> p0) {
    // Rows not yet remote-registered and not flagged deleted. For example, flags synced 0,
    // remoteRegistered 0, deleted 0 put a row in both getPending and getUnsynced, while synced 0,
    // remoteRegistered 1, deleted 0 put it only in getUnsynced.
    final String _sql = "SELECT * FROM unavailability WHERE remoteRegistered = 0 AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Unavailability>>() {
      @Override
      public List<Unavailability> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoteRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteRegistered");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _arraySize = _cursor.getCount();
          final List<Unavailability> _result = new ArrayList<Unavailability>(_arraySize);
          while (_cursor.moveToNext()) {
            final Unavailability _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final Calendar _tmpStart;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStart);
            }
            _tmpStart = __converters.timestampToCalendar(_tmp);
            final Calendar _tmpEnd;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEnd);
            }
            _tmpEnd = __converters.timestampToCalendar(_tmp_1);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final boolean _tmpSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_2 != 0;
            final boolean _tmpRemoteRegistered;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRemoteRegistered);
            _tmpRemoteRegistered = _tmp_3 != 0;
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            _item = new Unavailability(_tmpId,_tmpStart,_tmpEnd,_tmpNote,_tmpSynced,_tmpRemoteRegistered,_tmpDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Returns rows with synced = 0 that are not flagged deleted. A row with both flags set shows up
  // only in getDeleted.
  @Override
  public Object getUnsynced(final Continuation<? super List<Unavailability>> p0) {
    // No placeholders are bound, so the zero passed to acquire matches the SQL and the callable
    // can run the query as built.
    final String _sql = "SELECT * FROM unavailability WHERE synced = 0 AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Unavailability>>() {
      @Override
      public List<Unavailability> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfStart = CursorUtil.getColumnIndexOrThrow(_cursor, "start");
          final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
          final int _cursorIndexOfNote = CursorUtil.getColumnIndexOrThrow(_cursor, "note");
          final int _cursorIndexOfSynced = CursorUtil.getColumnIndexOrThrow(_cursor, "synced");
          final int _cursorIndexOfRemoteRegistered = CursorUtil.getColumnIndexOrThrow(_cursor, "remoteRegistered");
          final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
          final int _arraySize = _cursor.getCount();
          final List<Unavailability> _result = new ArrayList<Unavailability>(_arraySize);
          while (_cursor.moveToNext()) {
            final Unavailability _item;
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final Calendar _tmpStart;
            final Long _tmp;
            if (_cursor.isNull(_cursorIndexOfStart)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfStart);
            }
            _tmpStart = __converters.timestampToCalendar(_tmp);
            final Calendar _tmpEnd;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfEnd)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfEnd);
            }
            _tmpEnd = __converters.timestampToCalendar(_tmp_1);
            final String _tmpNote;
            if (_cursor.isNull(_cursorIndexOfNote)) {
              _tmpNote = null;
            } else {
              _tmpNote = _cursor.getString(_cursorIndexOfNote);
            }
            final boolean _tmpSynced;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfSynced);
            _tmpSynced = _tmp_2 != 0;
            final boolean _tmpRemoteRegistered;
            final int _tmp_3;
            _tmp_3 = _cursor.getInt(_cursorIndexOfRemoteRegistered);
            _tmpRemoteRegistered = _tmp_3 != 0;
            final boolean _tmpDeleted;
            final int _tmp_4;
            _tmp_4 = _cursor.getInt(_cursorIndexOfDeleted);
            _tmpDeleted = _tmp_4 != 0;
            _item = new Unavailability(_tmpId,_tmpStart,_tmpEnd,_tmpNote,_tmpSynced,_tmpRemoteRegistered,_tmpDeleted);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, p0);
  }

  // Inserts the whole list in one transaction with the abort-on-conflict adapter.
  @Override
  public Object insertAll(final List<Unavailability> entities,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Two entries sharing an id within this one list also conflict, because the first is
          // already in the table when the second is inserted.
          __insertionAdapterOfUnavailability_1.insert(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Entities are updated one by one in list order in a single transaction; if the same id appears
  // twice, the later entity's values are what remain after commit.
  @Override
  public Object updateAll(final List<Unavailability> entities,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handleMultiple runs the UPDATE once per entity; an entity whose id has no row changes
          // nothing.
          __updateAdapterOfUnavailability.handleMultiple(entities);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Writes through the INSERT OR REPLACE adapter, not the UPDATE adapter, so an id missing from
  // the table inserts a new row and an existing id has its row replaced by all seven columns of
  // entity.
  @Override
  public Object update(final Unavailability entity,
      final Continuation<? super Unit> p1) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // Runs inside its own transaction, so a failed insert leaves the table as it was before
          // the call.
          __insertionAdapterOfUnavailability.insert(entity);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, p1);
  }

  // Converters is created by this class itself, so there are no converters for the database
  // builder to supply and the list is empty.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
