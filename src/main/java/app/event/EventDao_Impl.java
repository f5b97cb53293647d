/*
 * Reads and writes Event rows through Room, converting dates to millis and orders to JSON with one
 * shared Converters instance. Insert and update fill the same eight columns through bindEvent, and
 * update adds the row id as a ninth argument for its WHERE clause. Each list write runs inside a
 * single transaction. Reads of all rows, of rows from a start date onward, and the observed query
 * all map rows to Event objects through readEvents.
 */
package app.event;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room DAO over the `Event` table (the implementation Room's processor would generate for EventDao).
 * Columns are bound in the order id, uuid, observation, date, startTime, endTime, order, flextime.
 */
public final class EventDao_Impl extends EventDao {
  private final RoomDatabase __db;

  /**
   * Shared by binding and reading, so a date written as millis is read back by the same
   * conversion.
   */
  private final Converters __converters = new Converters();

  /**
   * Uses INSERT OR IGNORE, so an event whose id already exists is skipped silently instead of
   * failing the batch.
   */
  private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

  private final EntityDeletionOrUpdateAdapter<Event> __deletionAdapterOfEvent;

  /**
   * Binds nine placeholders: the eight columns, then the id again for the WHERE match.
   */
  private final EntityDeletionOrUpdateAdapter<Event> __updateAdapterOfEvent;

  public EventDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Event entity) {
        bindEvent(statement, entity);
      }

      @Override
      protected String createQuery() {
        // An id of 0 counts as unset, so SQLite assigns the next one.
        return "INSERT OR IGNORE INTO `Event` (`id`,`uuid`,`observation`,`date`,`startTime`,`endTime`,`order`,`flextime`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }
    };
    // Matches rows by id alone; the other fields of the entity play no part in deletion.
    this.__deletionAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Event entity) {
        statement.bindLong(1, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `Event` WHERE `id` = ?";
      }
    };
    this.__updateAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement, final Event entity) {
        bindEvent(statement, entity);
        // SET also writes id from position 1 with the same value, so an update never moves a row
        // to a new id.
        statement.bindLong(9, entity.getId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `Event` SET `id` = ?,`uuid` = ?,`observation` = ?,`date` = ?,`startTime` = ?,`endTime` = ?,`order` = ?,`flextime` = ? WHERE `id` = ?";
      }
    };
  }

  /**
   * Positions 1 to 8 follow the column list of both the insert and the update. date, startTime and
   * endTime are bound without a null check, so they must be non-null here.
   */
  private void bindEvent(final SupportSQLiteStatement statement, final Event entity) {
    statement.bindLong(1, entity.getId());
    bindText(statement, 2, entity.getUuid());
    bindText(statement, 3, entity.getObservation());
    statement.bindLong(4, __converters.dateToTimestamp(entity.getDate()));
    statement.bindString(5, entity.getStartTime());
    statement.bindString(6, entity.getEndTime());
    bindText(statement, 7, __converters.orderToJson(entity.getOrder()));
    // Stored as 1 or 0, with null kept as NULL, so all three states survive a round trip.
    final Boolean _flextime = entity.getFlextime();
    if (_flextime == null) {
      statement.bindNull(8);
    } else {
      statement.bindLong(8, _flextime ? 1 : 0);
    }
  }

  private static void bindText(final SupportSQLiteStatement statement, final int index, final String value) {
    if (value == null) {
      statement.bindNull(index);
    } else {
      statement.bindString(index, value);
    }
  }

  @Override
  public void insertAll(final List<Event> events) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if every insert finished, so endTransaction commits
    // all or nothing: if the second of three events throws, none are stored.
    __db.beginTransaction();
    try {
      __insertionAdapterOfEvent.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final List<Event> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the update once per event; an event whose id matches no row changes nothing.
      __updateAdapterOfEvent.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll(final List<Event> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEvent.handleMultiple(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<Event> getAll() {
    // The pooled statement is released in finally, even if reading fails.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM event", 0);
    __db.assertNotSuspendingTransaction();
    try {
      return readEvents(_statement);
    } finally {
      _statement.release();
    }
  }

  @Override
  public List<Event> getEventsFrom(final Date startTime) {
    final RoomSQLiteQuery _statement = acquireFrom(startTime);
    __db.assertNotSuspendingTransaction();
    try {
      return readEvents(_statement);
    } finally {
      _statement.release();
    }
  }

  // Re-runs the query after every write to `Event`; the statement is kept for those runs.
  @Override
  public LiveData<List<Event>> observeEventsFrom(final Date startTime) {
    final RoomSQLiteQuery _statement = acquireFrom(startTime);
    // Re-runs are triggered by invalidations of the Event table and run outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[] {"Event"}, false, new Callable<List<Event>>() {
      @Override
      public List<Event> call() {
        return readEvents(_statement);
      }

      @Override
      protected void finalize() {
        // Released only when the callable is garbage collected, since the LiveData may run the
        // query many times.
        _statement.release();
      }
    });
  }

  private RoomSQLiteQuery acquireFrom(final Date startTime) {
    // Inclusive bound: with startTime at 1000 ms, an event dated exactly 1000 ms is returned.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM event WHERE date >= ?", 1);
    _statement.bindLong(1, __converters.dateToTimestamp(startTime));
    return _statement;
  }

  private List<Event> readEvents(final RoomSQLiteQuery _statement) {
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name; a missing column throws before any row is read.
      final int _id = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _uuid = CursorUtil.getColumnIndexOrThrow(_cursor, "uuid");
      final int _observation = CursorUtil.getColumnIndexOrThrow(_cursor, "observation");
      final int _date = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _startTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startTime");
      final int _endTime = CursorUtil.getColumnIndexOrThrow(_cursor, "endTime");
      final int _order = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
      final int _flextime = CursorUtil.getColumnIndexOrThrow(_cursor, "flextime");
      final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // A NULL flextime stays null instead of reading as false.
        final Boolean _tmpFlextime = _cursor.isNull(_flextime) ? null : _cursor.getInt(_flextime) != 0;
        _result.add(new Event(
            _cursor.getLong(_id),
            _cursor.isNull(_uuid) ? null : _cursor.getString(_uuid),
            _cursor.isNull(_observation) ? null : _cursor.getString(_observation),
            __converters.timestampToDate(_cursor.getLong(_date)),
            _cursor.getString(_startTime),
            _cursor.getString(_endTime),
            __converters.jsonToOrder(_cursor.isNull(_order) ? null : _cursor.getString(_order)),
            _tmpFlextime));
      }
      return _result;
    } finally {
      // Closed even if mapping a row throws.
      _cursor.close();
    }
  }
}
