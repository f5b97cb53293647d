/*
 * Reads and writes the channels and messages tables of a Room database for ChatDao. Writes run
 * inside their own transaction, through reusable insert, update and delete adapters or through
 * one-column UPDATE statements that are shared between calls. Reads bind a query, walk the cursor
 * and rebuild Channel, Message or count values on the caller's thread; the LiveData and paging
 * variants instead keep their bound query and run it again whenever Room reports a change to the
 * watched table. All non-primitive values pass through one shared Converters instance in both
 * directions, so stored text and numbers must keep the form those converters produce. Several
 * queries share one rule for open requests: request messages with no response pointing at them,
 * newer than the channel's latest response, reduced to the newest one per thread.
 */
package br.com.cylerel.vistorias.chat.model.database.dao;

import androidx.room.util.StringUtil;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;

import br.com.cylerel.vistorias.chat.model.Channel;
import br.com.cylerel.vistorias.chat.model.ChannelParameters;
import br.com.cylerel.vistorias.chat.model.ContentType;
import br.com.cylerel.vistorias.chat.model.LatLong;
import br.com.cylerel.vistorias.chat.model.Message;
import br.com.cylerel.vistorias.chat.model.MessageContent;
import br.com.cylerel.vistorias.chat.model.MessageStatus;
import br.com.cylerel.vistorias.chat.model.MessageType;
import br.com.cylerel.vistorias.chat.model.OperationStatus;
import br.com.cylerel.vistorias.chat.model.database.Converters;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DAO built around the one RoomDatabase given to its constructor. Every field is final
 * and set during construction, and per-call state lives only in local statements and cursors. Each
 * public method either runs a complete transaction of its own or, for the observable reads, hands
 * a bound query to Room to run later.
 */
@SuppressWarnings("unchecked")
public final class ChatDao_Impl extends ChatDao {
  /**
   * Database that every adapter, shared statement and query here runs against. It also supplies
   * the transactions around each write and the invalidation tracker behind the LiveData reads.
   */
  private final RoomDatabase __db;

  /**
   * Writes a whole Channel row with insert-or-replace semantics. Used only by insert(Channel).
   */
  private final EntityInsertionAdapter<Channel> __insertionAdapterOfChannel;

  /**
   * Single converter instance used for every bind and every read. A value written through a
   * from... method comes back through the matching to... method, so both directions have to agree
   * on the stored form, or rows written here will fail to decode later.
   */
  private final Converters __converters = new Converters();

  /**
   * Writes whole Message rows. Shared by the single-message and list overloads of insert, which
   * differ only in whether one row or many are bound and executed.
   */
  private final EntityInsertionAdapter<Message> __insertionAdapterOfMessage;

  /**
   * Removes messages by id alone. The other fields of the Message passed in play no part in which
   * row is deleted.
   */
  private final EntityDeletionOrUpdateAdapter<Message> __deletionAdapterOfMessage;

  /**
   * Rewrites every column of an existing channel row, matched by id. Used by update(Channel).
   */
  private final EntityDeletionOrUpdateAdapter<Channel> __updateAdapterOfChannel;

  /**
   * Rewrites every column of an existing message row, matched by id. Used by both update overloads
   * for messages.
   */
  private final EntityDeletionOrUpdateAdapter<Message> __updateAdapterOfMessage;

  /**
   * Compiled statement for setChannelParameters. acquire hands out the cached compiled form when
   * it is free, so repeated calls skip recompiling as long as each caller releases it afterwards.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetChannelParameters;

  /**
   * Shared statement behind setChannelNeedUpdate. It changes only the needsUpdate column of one
   * channel.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetChannelNeedUpdate;

  /**
   * Shared statement behind setChannelHasNewMessages. It changes only the hasNewMessages column of
   * one channel.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetChannelHasNewMessages;

  /**
   * Shared statement behind setChannelAccessAt. It writes the lastAccess value that the
   * old-channel cleanup queries compare against.
   */
  private final SharedSQLiteStatement __preparedStmtOfSetChannelAccessAt;

  /**
   * Shared statement behind updateMessageStatus. It changes only the status column of one message.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateMessageStatus;

  /**
   * Creates the adapters and shared statements without touching the database. Each one asks
   * createQuery for its SQL only when it first needs a compiled statement, so a mistake in the SQL
   * text surfaces on first use, not here.
   */
  public ChatDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Binds sixteen parameters, numbered in the same order as the column list in createQuery.
    // Adding or moving a column means changing that list, the bind order and the update adapter's
    // SET list together.
    this.__insertionAdapterOfMessage = new EntityInsertionAdapter<Message>(__db) {
      @Override
      protected String createQuery() {
        // A row that clashes with an existing one on a unique key, such as a repeated id, is
        // deleted and the new row is written in its place. Re-inserting a message that is already
        // stored therefore overwrites it and does not fail.
        return "INSERT OR REPLACE INTO `messages` (`id`,`channelId`,`threadId`,`status`,`traceId`,`createdAt`,`parent`,`type`,`category`,`sender`,`receiver`,`contentType`,`content`,`ordering`,`latLong`,`operationStatus`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Message value) {
        // id, channelId and sender are bound without a null check. bindString rejects null, so a
        // Message with any of those unset makes the insert throw and the surrounding transaction
        // roll back.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getChannelId());
        // Optional plain-text columns store SQL NULL when the getter returns null. The readers
        // turn that NULL back into null through the matching isNull check.
        if (value.getThreadId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThreadId());
        }
        // Typed fields are first turned into storage text by the converter, and a null result
        // becomes SQL NULL. status is later read back as required, so a NULL stored here makes
        // every read of this row throw.
        final String _tmp = __converters.fromMessageStatus(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getTraceId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTraceId());
        }
        // createdAt is stored as the Long the converter derives from the Date. Every ORDER BY, MAX
        // and comparison on createdAt in this class works on those numbers.
        final Long _tmp_1 = __converters.fromDate(value.getCreatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getParent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParent());
        }
        final String _tmp_2 = __converters.fromMessageType(value.getType());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        if (value.getCategory() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategory());
        }
        // sender is the third column bound without a null guard, matching the readers, which also
        // read it back without checking for NULL.
        stmt.bindString(10, value.getSender());
        if (value.getReceiver() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReceiver());
        }
        // contentType goes through the converter here. The queries that filter on contentType
        // compare the stored column against plain literals such as 'workflow', 'photo' or 'opt',
        // or against caller text, and never against converter output.
        final String _tmp_3 = __converters.fromContentType(value.getContentType());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4 = __converters.fromMessageContent(value.getContent());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        // ordering is a nullable Long bound as an integer. The ordered queries use it only to
        // break ties between messages that share a createdAt.
        if (value.getOrdering() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getOrdering());
        }
        // latLong may be null and is stored as NULL in that case. Readers accept a null LatLong
        // without complaint.
        final String _tmp_5 = __converters.fromLatLong(value.getLatLong());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        // operationStatus is written through its converter. The function-operation queries filter
        // on the stored text with NOT IN.
        final String _tmp_6 = __converters.fromOperationStatus(value.getOperationStatus());
        if (_tmp_6 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_6);
        }
      }
    };
    // Channel inserts have seven columns and also replace an existing row that clashes on a unique
    // key, as the message insert does.
    this.__insertionAdapterOfChannel = new EntityInsertionAdapter<Channel>(__db) {
      @Override
      protected String createQuery() {
        return "INSERT OR REPLACE INTO `channels` (`id`,`lastMessageId`,`needsUpdate`,`hasNewMessages`,`messageCount`,`parameters`,`lastAccess`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Channel value) {
        stmt.bindString(1, value.getId());
        if (value.getLastMessageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastMessageId());
        }
        // Booleans are stored as 1 for true and 0 for false. The readers treat any non-zero
        // integer as true, so a row edited to hold 2 still reads back as true.
        final int _tmp = value.getNeedsUpdate() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1 = value.getHasNewMessages() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        // messageCount is a primitive and is always bound. No NULL is ever written for it, and the
        // readers read it without a null check.
        stmt.bindLong(5, value.getMessageCount());
        final String _tmp_2 = __converters.fromChannelParameters(value.getParameters());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        // A null lastAccess stores NULL. Both deleteOldChannels and
        // getPhotoMessagesContentInOldChannels require lastAccess IS NOT null, so such a channel
        // is left alone by the cleanup.
        final Long _tmp_3 = __converters.fromDate(value.getLastAccess());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
      }
    };
    // Deletes by primary key value only. handle and handleMultiple run this statement once per
    // message.
    this.__deletionAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      protected String createQuery() {
        return "DELETE FROM `messages` WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Message value) {
        // Only the id is bound. Deleting a message that is no longer stored affects no row and
        // raises no error.
        stmt.bindString(1, value.getId());
      }
    };
    // Full-row update for channels. The WHERE key comes from the same object as the new values.
    this.__updateAdapterOfChannel = new EntityDeletionOrUpdateAdapter<Channel>(__db) {
      @Override
      protected String createQuery() {
        // UPDATE OR ABORT: a constraint violation aborts this statement and surfaces as an
        // exception. Unlike the insert adapter, nothing is created when the id has no row.
        return "UPDATE OR ABORT `channels` SET `id` = ?,`lastMessageId` = ?,`needsUpdate` = ?,`hasNewMessages` = ?,`messageCount` = ?,`parameters` = ?,`lastAccess` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Channel value) {
        // Parameters 1 to 7 are the new values, in the same column order as the insert adapter.
        stmt.bindString(1, value.getId());
        if (value.getLastMessageId() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLastMessageId());
        }
        final int _tmp = value.getNeedsUpdate() ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final int _tmp_1 = value.getHasNewMessages() ? 1 : 0;
        stmt.bindLong(4, _tmp_1);
        stmt.bindLong(5, value.getMessageCount());
        final String _tmp_2 = __converters.fromChannelParameters(value.getParameters());
        if (_tmp_2 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, _tmp_2);
        }
        final Long _tmp_3 = __converters.fromDate(value.getLastAccess());
        if (_tmp_3 == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, _tmp_3);
        }
        // Parameter 8 is the WHERE key and gets the same id as parameter 1. An update can
        // therefore never move a row to another id, and a Channel whose id is not stored changes
        // nothing.
        stmt.bindString(8, value.getId());
      }
    };
    // Full-row update for messages. It uses the sixteen-column bind order of the message insert
    // plus the key in seventeenth place.
    this.__updateAdapterOfMessage = new EntityDeletionOrUpdateAdapter<Message>(__db) {
      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `messages` SET `id` = ?,`channelId` = ?,`threadId` = ?,`status` = ?,`traceId` = ?,`createdAt` = ?,`parent` = ?,`type` = ?,`category` = ?,`sender` = ?,`receiver` = ?,`contentType` = ?,`content` = ?,`ordering` = ?,`latLong` = ?,`operationStatus` = ? WHERE `id` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement stmt, Message value) {
        // As in the insert adapter, id, channelId and sender must be non-null, or bindString
        // throws before any SQL runs.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getChannelId());
        if (value.getThreadId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getThreadId());
        }
        final String _tmp = __converters.fromMessageStatus(value.getStatus());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getTraceId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTraceId());
        }
        final Long _tmp_1 = __converters.fromDate(value.getCreatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp_1);
        }
        if (value.getParent() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getParent());
        }
        final String _tmp_2 = __converters.fromMessageType(value.getType());
        if (_tmp_2 == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, _tmp_2);
        }
        if (value.getCategory() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCategory());
        }
        stmt.bindString(10, value.getSender());
        if (value.getReceiver() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getReceiver());
        }
        final String _tmp_3 = __converters.fromContentType(value.getContentType());
        if (_tmp_3 == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, _tmp_3);
        }
        final String _tmp_4 = __converters.fromMessageContent(value.getContent());
        if (_tmp_4 == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp_4);
        }
        if (value.getOrdering() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.getOrdering());
        }
        final String _tmp_5 = __converters.fromLatLong(value.getLatLong());
        if (_tmp_5 == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, _tmp_5);
        }
        final String _tmp_6 = __converters.fromOperationStatus(value.getOperationStatus());
        if (_tmp_6 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_6);
        }
        // The seventeenth parameter repeats the id as the WHERE key, so the row matched is always
        // the row whose id the Message already carries.
        stmt.bindString(17, value.getId());
      }
    };
    // Unlike the entity adapters, these shared statements do no binding of their own. Each set...
    // method binds its parameters by position after acquire.
    this.__preparedStmtOfSetChannelParameters = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // First placeholder is the new parameters value and the second is the channel id.
        // setChannelParameters binds them in exactly that order.
        final String _query = "UPDATE channels SET parameters = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetChannelNeedUpdate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the 1 or 0 flag and placeholder 2 the channel id.
        final String _query = "UPDATE channels SET needsUpdate = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetChannelHasNewMessages = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same two-parameter shape as the needsUpdate statement, with the flag written to
        // hasNewMessages.
        final String _query = "UPDATE channels SET hasNewMessages = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfSetChannelAccessAt = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the converted date or NULL, and placeholder 2 the channel id.
        final String _query = "UPDATE channels SET lastAccess = ? WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateMessageStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 takes the converted status text and placeholder 2 the message id. Messages
        // in any channel can match, since only id is tested.
        final String _query = "UPDATE messages SET status = ? WHERE id = ?";
        return _query;
      }
    };
  }

  /**
   * Writes or replaces one channel row inside a transaction of its own. If the caller already
   * holds a transaction, this one nests inside it and commits only when the outer one does.
   */
  @Override
  public void insert(final Channel channels) {
    // Room's check that this blocking call is not made from inside a suspending transaction. It
    // runs before any transaction is opened here.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfChannel.insert(channels);
      // Only this call marks the transaction for commit. If the adapter throws, the line is
      // skipped and endTransaction rolls the write back.
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs on success and on failure alike, so the transaction is always closed
      // whether or not the insert succeeded.
      __db.endTransaction();
    }
  }

  /**
   * Writes or replaces a single message row, following the same transaction pattern as the channel
   * insert.
   */
  @Override
  public void insert(final Message messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Every message in the list is written inside one transaction. A failure on any row, for example
   * a null id, leaves none of the list stored. An empty list opens and commits a transaction that
   * writes nothing.
   */
  @Override
  public void insert(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfMessage.insert(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites an existing channel row in full. To change a single column and leave concurrent
   * changes to the others alone, use the set... methods instead.
   */
  @Override
  public void update(final Channel channels) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is dropped here. A caller cannot tell
      // whether the channel existed.
      __updateAdapterOfChannel.handle(channels);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Rewrites one stored message in full, matched by its id.
   */
  @Override
  public void update(final Message messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfMessage.handle(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates each message in turn inside one transaction, so a constraint failure on any of them
   * rolls back all of the earlier updates too.
   */
  @Override
  public void update(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handleMultiple reuses one compiled statement for the whole list and rebinds it for each
      // message.
      __updateAdapterOfMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes one message by id inside its own transaction. A message that is not stored is a no-op.
   */
  @Override
  public void delete(final Message message) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMessage.handle(message);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every listed message in one transaction, either all or none. Ids repeated in the list
   * are harmless, since a second delete of the same id finds no row.
   */
  @Override
  public void delete(final List<Message> messages) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMessage.handleMultiple(messages);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Changes only the parameters column of one channel, leaving lastAccess, the flags and the
   * counters untouched. update(Channel), by contrast, rewrites every column from the object passed
   * in.
   */
  @Override
  public void setChannelParameters(final String channelId, final ChannelParameters parameters) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the cached compiled statement if no other caller holds it, and otherwise a
    // freshly compiled one. The release below makes the cached one available again.
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetChannelParameters.acquire();
    int _argIndex = 1;
    // Null parameters, or a null from the converter, are stored as NULL. getChannelById then
    // passes that NULL through toChannelParameters without a null check.
    final String _tmp = __converters.fromChannelParameters(parameters);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // channelId goes to placeholder 2. A null id makes bindString throw, and that happens before
    // the try block is entered.
    _stmt.bindString(_argIndex, channelId);
    try {
      __db.beginTransaction();
      try {
        // The changed-row count is ignored, so an unknown channel id quietly updates nothing.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      // release sits in the outer finally so the shared statement is handed back even when the
      // update or commit throws, letting the next call reuse it without recompiling.
      __preparedStmtOfSetChannelParameters.release(_stmt);
    }
  }

  /**
   * Same acquire, bind, run, release pattern as setChannelParameters. The flag is stored as 1 for
   * true and 0 for false.
   */
  @Override
  public void setChannelNeedUpdate(final String channelId, final boolean needsUpdate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetChannelNeedUpdate.acquire();
    int _argIndex = 1;
    final int _tmp = needsUpdate ? 1 : 0;
    // Parameter 1 is always a number here; no NULL is possible, unlike the converter-based
    // setters.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindString(_argIndex, channelId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetChannelNeedUpdate.release(_stmt);
    }
  }

  /**
   * Sets the hasNewMessages flag of one channel. getChannelUpdatedStatus later reports this column
   * unchanged for each channel asked about.
   */
  @Override
  public void setChannelHasNewMessages(final String channelId, final boolean hasNewMessages) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetChannelHasNewMessages.acquire();
    int _argIndex = 1;
    final int _tmp = hasNewMessages ? 1 : 0;
    // true becomes 1 and false becomes 0, matching the != 0 test the readers apply.
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindString(_argIndex, channelId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetChannelHasNewMessages.release(_stmt);
    }
  }

  /**
   * Stamps a channel's lastAccess. This is the value deleteOldChannels and the photo query compare
   * with their cutoff date.
   */
  @Override
  public void setChannelAccessAt(final String channelId, final Date lastAccess) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetChannelAccessAt.acquire();
    int _argIndex = 1;
    // A null date stores NULL, and NULL exempts the channel from the old-channel cleanup because
    // both cleanup queries require lastAccess IS NOT null.
    final Long _tmp = __converters.fromDate(lastAccess);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindString(_argIndex, channelId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfSetChannelAccessAt.release(_stmt);
    }
  }

  /**
   * Changes only the status of one message and leaves all other columns as stored.
   */
  @Override
  public void updateMessageStatus(final String messageId, final MessageStatus status) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateMessageStatus.acquire();
    int _argIndex = 1;
    // If the status converts to null, NULL is stored. Every full-message reader here then throws
    // IllegalStateException on that row, because status is required when reading.
    final String _tmp = __converters.fromMessageStatus(status);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    // messageId goes to placeholder 2. The WHERE clause tests only id, so the channel plays no
    // part.
    _stmt.bindString(_argIndex, messageId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateMessageStatus.release(_stmt);
    }
  }

  /**
   * Deletes every channel whose id is not in channelIds and whose lastAccess is set and earlier
   * than previousDate. The SQL text is rebuilt on every call because the IN list needs one
   * placeholder per id.
   */
  @Override
  public void deleteOldChannels(final List<String> channelIds, final Date previousDate) {
    __db.assertNotSuspendingTransaction();
    // The newlines and spaces appended below only lay out the SQL text. What matters is the order:
    // the id placeholders come first and the date placeholder last.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        DELETE");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM channels ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            id NOT IN (");
    final int _inputSize = channelIds.size();
    // appendPlaceholders writes one comma-separated question mark per id. For three ids the clause
    // reads id NOT IN (?,?,?).
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            lastAccess IS NOT null AND");
    _stringBuilder.append("\n");
    _stringBuilder.append("            lastAccess < ");
    // The cutoff placeholder always comes after the whole id list, so its index depends on how
    // many ids there are.
    _stringBuilder.append("?");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // Compiled fresh on each call and not shared, because the SQL text changes with the size of
    // the list.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // Ids are bound from 1 upward in list order. A null id makes bindString throw before anything
    // is deleted.
    for (String _item : channelIds) {
      _stmt.bindString(_argIndex, _item);
      _argIndex++;
    }
    // The date takes the slot right after the ids: with three ids it is parameter 4. With an empty
    // list it is parameter 1, and NOT IN () is true for every row, so every channel last accessed
    // before the cutoff is deleted.
    _argIndex = 1 + _inputSize;
    // A null previousDate binds NULL, and lastAccess < NULL is never true, so no channel is
    // deleted at all.
    final Long _tmp = __converters.fromDate(previousDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindLong(_argIndex, _tmp);
    }
    // The delete runs in its own transaction. Whether messages of deleted channels go too depends
    // on schema rules that are not part of this class.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Looks up one message by id on the caller's thread. Returns null when no row matches.
   */
  @Override
  public Message getMessageById(final String messageId) {
    final String _sql = "SELECT * FROM messages WHERE id = ?";
    // Takes a query object from Room's pool, sized for one argument. It is returned to the pool in
    // the finally block below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, messageId);
    __db.assertNotSuspendingTransaction();
    // Runs the query at once on the calling thread. The false and null arguments ask for neither a
    // copied cursor nor cancellation support.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * gives no fixed column order, so each column is found by name.
      // getColumnIndexOrThrow throws if a column is missing, which makes a table without any of
      // these sixteen columns fail here and not later.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
      final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
      final Message _result;
      // Only the first row is decoded. Since id is the lookup key, at most one row is expected.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        // id, channelId and sender are read without an isNull check, so a NULL in one of them
        // comes back as whatever getString returns for NULL.
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final MessageStatus _tmpStatus;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        // The status text is mapped back through the converter, and the result must not be null.
        _tmpStatus = __converters.toMessageStatus(_tmp);
        if (_tmpStatus == null) {
          // A NULL status column, or any text the converter maps to null, ends the read with this
          // exception. No Message with a null status is ever returned.
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        // createdAt is also required. A NULL column reaches toDate as null and, if the result is
        // null, the lookup throws.
        _tmpCreatedAt = __converters.toDate(_tmp_1);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(_cursorIndexOfParent)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(_cursorIndexOfParent);
        }
        final MessageType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        // type is required as well. The same null check guards it as status and createdAt.
        _tmpType = __converters.toMessageType(_tmp_2);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final ContentType _tmpContentType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfContentType);
        }
        // contentType and latLong are the two converted fields allowed to stay null; no check
        // follows their conversion.
        _tmpContentType = __converters.toContentType(_tmp_3);
        final MessageContent _tmpContent;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfContent);
        }
        // content is required, like status, createdAt, type and operationStatus. Any of the five
        // coming back null makes the whole lookup throw.
        _tmpContent = __converters.toMessageContent(_tmp_4);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
        }
        final LatLong _tmpLatLong;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLatLong)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLatLong);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_5);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfOperationStatus);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        // Constructor arguments follow the table's column order. The readers below all build
        // Message the same way, so a new column must be added in every one of them.
        _result = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
      } else {
        // No matching row gives null and does not throw.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query goes back to the pool, and both steps run even when
      // decoding throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable version of getMessageById. The query is bound once here and run by the LiveData:
   * first when it gains an active observer, then again whenever the messages table is invalidated.
   */
  @Override
  public LiveData<Message> getMessageByIdLive(final String messageId) {
    final String _sql = "SELECT * FROM messages WHERE id = ?";
    // This query object belongs to the returned LiveData for its whole life. It is not released
    // after the first run.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, messageId);
    // Watches the messages table only, and the false argument means no transaction wraps each run.
    // A change to any message, not just this id, reruns the lookup and emits again.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<Message>() {
      @Override
      public Message call() throws Exception {
        // Runs on Room's background query executor, not on the caller's thread, which is why no
        // thread assertion appears in this callable.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
          final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
          final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
          final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
          final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
          final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
          final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
          final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
          // The decoding steps below match getMessageById, including the IllegalStateException for
          // a null required field, which here surfaces inside the LiveData's background
          // computation.
          final Message _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
            final String _tmpThreadId;
            if (_cursor.isNull(_cursorIndexOfThreadId)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
            }
            final MessageStatus _tmpStatus;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfStatus)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfStatus);
            }
            _tmpStatus = __converters.toMessageStatus(_tmp);
            if (_tmpStatus == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
            }
            final String _tmpTraceId;
            if (_cursor.isNull(_cursorIndexOfTraceId)) {
              _tmpTraceId = null;
            } else {
              _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_1;
            if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
            }
            _tmpCreatedAt = __converters.toDate(_tmp_1);
            if (_tmpCreatedAt == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            }
            final String _tmpParent;
            if (_cursor.isNull(_cursorIndexOfParent)) {
              _tmpParent = null;
            } else {
              _tmpParent = _cursor.getString(_cursorIndexOfParent);
            }
            final MessageType _tmpType;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfType);
            }
            _tmpType = __converters.toMessageType(_tmp_2);
            if (_tmpType == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
            }
            final String _tmpCategory;
            if (_cursor.isNull(_cursorIndexOfCategory)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
            }
            final String _tmpSender;
            _tmpSender = _cursor.getString(_cursorIndexOfSender);
            final String _tmpReceiver;
            if (_cursor.isNull(_cursorIndexOfReceiver)) {
              _tmpReceiver = null;
            } else {
              _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
            }
            final ContentType _tmpContentType;
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfContentType)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfContentType);
            }
            _tmpContentType = __converters.toContentType(_tmp_3);
            final MessageContent _tmpContent;
            final String _tmp_4;
            if (_cursor.isNull(_cursorIndexOfContent)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(_cursorIndexOfContent);
            }
            _tmpContent = __converters.toMessageContent(_tmp_4);
            if (_tmpContent == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
            }
            final Long _tmpOrdering;
            if (_cursor.isNull(_cursorIndexOfOrdering)) {
              _tmpOrdering = null;
            } else {
              _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
            }
            final LatLong _tmpLatLong;
            final String _tmp_5;
            if (_cursor.isNull(_cursorIndexOfLatLong)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(_cursorIndexOfLatLong);
            }
            _tmpLatLong = __converters.toLatLong(_tmp_5);
            final OperationStatus _tmpOperationStatus;
            final String _tmp_6;
            if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(_cursorIndexOfOperationStatus);
            }
            _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
            if (_tmpOperationStatus == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
            }
            _result = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
          } else {
            _result = null;
          }
          // Emits null when the message is absent, for example after it is deleted, so observers
          // must handle null values.
          return _result;
        } finally {
          // Only the cursor is closed after each run. The bound query stays open so it can be run
          // again on the next invalidation.
          _cursor.close();
        }
      }

      // The pooled query goes back only when this callable is finalized, that is, after the
      // LiveData and its callable are no longer reachable.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Finds a message by traceId within one channel. If several rows match, only the first one the
   * database returns is decoded.
   */
  @Override
  public Message getMessageByTraceIdAndChannel(final String traceId, final String channelId) {
    final String _sql = "SELECT * FROM messages WHERE channelId = ? AND traceId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // channelId fills placeholder 1 and traceId placeholder 2, following the SQL order, which is
    // the reverse of the method's parameter order.
    _statement.bindString(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindString(_argIndex, traceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
      final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
      final Message _result;
      // No ORDER BY is given, so with more than one match which row comes first is left to SQLite.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final MessageStatus _tmpStatus;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        _tmpStatus = __converters.toMessageStatus(_tmp);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_1);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(_cursorIndexOfParent)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(_cursorIndexOfParent);
        }
        final MessageType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.toMessageType(_tmp_2);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final ContentType _tmpContentType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfContentType);
        }
        _tmpContentType = __converters.toContentType(_tmp_3);
        final MessageContent _tmpContent;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfContent);
        }
        _tmpContent = __converters.toMessageContent(_tmp_4);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
        }
        final LatLong _tmpLatLong;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLatLong)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLatLong);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_5);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfOperationStatus);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        _result = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
      } else {
        _result = null;
      }
      // Returns null when the channel has no message with that traceId.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the open request of each thread in a channel. A request counts when it belongs to the
   * channel, has type request, is not the parent of any response in that channel, and was created
   * after the channel's latest response. The survivors are then cut down to the newest request per
   * thread.
   */
  @Override
  public List<Message> getRequestMessagesByChannel(final String channelId) {
    // With a single max() aggregate, SQLite takes the other selected columns from the row holding
    // that maximum, so each threadId group returns its newest qualifying request whole. Example:
    // requests at 100 and 300 in thread A, 250 in thread B, and one response at 200 to the first
    // request; the request at 100 is dropped, and the result is the 300 row for A and the 250 row
    // for B.
    final String _sql = "\n"
            + "        SELECT id, channelId, threadId, status, traceId, max(createdAt) as createdAt,\n"
            + "                parent, type, category, sender, receiver, contentType, content, ordering, latLong, operationStatus\n"
            + "            FROM messages\n"
            + "                WHERE channelId = ?\n"
            + "                AND type = \"request\"\n"
            + "                AND id NOT IN (SELECT IFNULL(parent, 0) FROM messages\n"
            + "                        WHERE channelId = ?\n"
            + "                        AND type = \"response\"\n"
            + "                )\n"
            + "                AND createdAt > (SELECT IFNULL(MAX(createdAt),0) FROM messages\n"
            + "                            WHERE channelId = ?\n"
            + "                            AND type = 'response')\n"
            + "        GROUP BY threadId\n"
            + "        ";
    // The SQL has three placeholders, all compared with the same channel, so the id is bound three
    // times.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Inside the SQL, IFNULL(parent, 0) puts 0 in the NOT IN list for a response without a parent,
    // instead of NULL, which would make NOT IN never true and drop every request.
    // IFNULL(MAX(createdAt),0) gives 0 when the channel has no response, so any request with a
    // stored createdAt above 0 passes.
    _statement.bindString(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindString(_argIndex, channelId);
    _argIndex = 3;
    _statement.bindString(_argIndex, channelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list to the row count up front, and the loop then appends one Message
      // per row.
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final String _tmpId;
        // The explicit select list fixes the column order, so fields are read by position from 0
        // to 15. Reordering the SELECT list without changing these indexes would put values into
        // the wrong fields.
        _tmpId = _cursor.getString(0);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(1);
        final String _tmpThreadId;
        // GROUP BY puts all requests with a NULL threadId into one group, so at most one request
        // without a thread is returned.
        if (_cursor.isNull(2)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(2);
        }
        final MessageStatus _tmpStatus;
        final String _tmp;
        if (_cursor.isNull(3)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(3);
        }
        _tmpStatus = __converters.toMessageStatus(_tmp);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(4)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(4);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        // Position 5 is the max(createdAt) aliased as createdAt. For the group's chosen row it
        // equals that row's own createdAt.
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(5);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_1);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(6)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(6);
        }
        final MessageType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(7)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(7);
        }
        // As in the single lookups, a type that converts to null throws, and the whole list is
        // lost.
        _tmpType = __converters.toMessageType(_tmp_2);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(8)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(8);
        }
        final String _tmpSender;
        // Position 9 is sender, read without an isNull check, like id and channelId at positions 0
        // and 1.
        _tmpSender = _cursor.getString(9);
        final String _tmpReceiver;
        if (_cursor.isNull(10)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(10);
        }
        final ContentType _tmpContentType;
        final String _tmp_3;
        if (_cursor.isNull(11)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(11);
        }
        _tmpContentType = __converters.toContentType(_tmp_3);
        final MessageContent _tmpContent;
        final String _tmp_4;
        if (_cursor.isNull(12)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(12);
        }
        _tmpContent = __converters.toMessageContent(_tmp_4);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(13)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(13);
        }
        final LatLong _tmpLatLong;
        final String _tmp_5;
        if (_cursor.isNull(14)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(14);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_5);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_6;
        if (_cursor.isNull(15)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(15);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        // One Message per thread group. No ORDER BY follows GROUP BY, so the order of the list is
        // not set by the SQL.
        _item = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData form of getRequestMessagesByChannel with the same SQL, rerun on every change to the
   * messages table.
   */
  @Override
  public LiveData<List<Message>> getRequestMessagesByChannelLive(final String channelId) {
    final String _sql = "\n"
            + "        SELECT id, channelId, threadId, status, traceId, max(createdAt) as createdAt,\n"
            + "                parent, type, category, sender, receiver, contentType, content, ordering, latLong, operationStatus\n"
            + "            FROM messages\n"
            + "                WHERE channelId = ?\n"
            + "                AND type = \"request\"\n"
            + "                AND id NOT IN (SELECT IFNULL(parent, 0) FROM messages\n"
            + "                        WHERE channelId = ?\n"
            + "                        AND type = \"response\"\n"
            + "                )\n"
            + "                AND createdAt > (SELECT IFNULL(MAX(createdAt),0) FROM messages\n"
            + "                            WHERE channelId = ?\n"
            + "                            AND type = 'response')\n"
            + "        GROUP BY threadId\n"
            + "        ";
    // Bound once with the channel in all three slots. Every rerun reuses these bindings.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindString(_argIndex, channelId);
    _argIndex = 3;
    _statement.bindString(_argIndex, channelId);
    // Only messages is watched. A change to the channels table does not rerun this list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each rerun builds a new list, so observers receive a fresh object on every emission.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final String _tmpId;
            // The positions 0 to 15 follow the same select list as the non-live version. Changing
            // the SQL means changing both methods and their indexes together.
            _tmpId = _cursor.getString(0);
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(1);
            final String _tmpThreadId;
            if (_cursor.isNull(2)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getString(2);
            }
            final MessageStatus _tmpStatus;
            final String _tmp;
            if (_cursor.isNull(3)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(3);
            }
            _tmpStatus = __converters.toMessageStatus(_tmp);
            if (_tmpStatus == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
            }
            final String _tmpTraceId;
            if (_cursor.isNull(4)) {
              _tmpTraceId = null;
            } else {
              _tmpTraceId = _cursor.getString(4);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_1;
            if (_cursor.isNull(5)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(5);
            }
            _tmpCreatedAt = __converters.toDate(_tmp_1);
            if (_tmpCreatedAt == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            }
            final String _tmpParent;
            if (_cursor.isNull(6)) {
              _tmpParent = null;
            } else {
              _tmpParent = _cursor.getString(6);
            }
            final MessageType _tmpType;
            final String _tmp_2;
            if (_cursor.isNull(7)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(7);
            }
            _tmpType = __converters.toMessageType(_tmp_2);
            if (_tmpType == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
            }
            final String _tmpCategory;
            if (_cursor.isNull(8)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(8);
            }
            final String _tmpSender;
            _tmpSender = _cursor.getString(9);
            final String _tmpReceiver;
            if (_cursor.isNull(10)) {
              _tmpReceiver = null;
            } else {
              _tmpReceiver = _cursor.getString(10);
            }
            final ContentType _tmpContentType;
            final String _tmp_3;
            if (_cursor.isNull(11)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(11);
            }
            _tmpContentType = __converters.toContentType(_tmp_3);
            final MessageContent _tmpContent;
            final String _tmp_4;
            if (_cursor.isNull(12)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(12);
            }
            _tmpContent = __converters.toMessageContent(_tmp_4);
            if (_tmpContent == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
            }
            final Long _tmpOrdering;
            if (_cursor.isNull(13)) {
              _tmpOrdering = null;
            } else {
              _tmpOrdering = _cursor.getLong(13);
            }
            final LatLong _tmpLatLong;
            final String _tmp_5;
            if (_cursor.isNull(14)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(14);
            }
            _tmpLatLong = __converters.toLatLong(_tmp_5);
            final OperationStatus _tmpOperationStatus;
            final String _tmp_6;
            if (_cursor.isNull(15)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(15);
            }
            _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
            if (_tmpOperationStatus == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
            }
            _item = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed after each run, and the bound query is kept for the next one.
          _cursor.close();
        }
      }

      // Releases the pooled query once the callable is collected, ending its reuse.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the newest message per thread among the channel's messages whose stored contentType is
   * the text workflow, using the same max-per-group rule as the request query.
   */
  @Override
  public List<Message> getWorkflowMessagesByChannel(final String channelId) {
    final String _sql = "\n"
            + "        SELECT id, channelId, threadId, status, traceId, max(createdAt) as createdAt,\n"
            + "                parent, type, category, sender, receiver, contentType, content, ordering, latLong, operationStatus \n"
            + "            FROM messages WHERE channelId = ?\n"
            + "\t\t    AND contentType = \"workflow\"\n"
            + "        GROUP BY threadId\n"
            + "    ";
    // Only the channel is a parameter; the literal workflow is part of the SQL text.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final String _tmpId;
        // Positional reads again, in the order of the explicit select list, with createdAt at
        // position 5 holding the group's maximum.
        _tmpId = _cursor.getString(0);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(1);
        final String _tmpThreadId;
        // Messages with no thread form a single group, so at most one of them appears in the
        // result.
        if (_cursor.isNull(2)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(2);
        }
        final MessageStatus _tmpStatus;
        final String _tmp;
        if (_cursor.isNull(3)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(3);
        }
        _tmpStatus = __converters.toMessageStatus(_tmp);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(4)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(4);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(5)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(5);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_1);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(6)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(6);
        }
        final MessageType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(7)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(7);
        }
        _tmpType = __converters.toMessageType(_tmp_2);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(8)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(8);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(9);
        final String _tmpReceiver;
        if (_cursor.isNull(10)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(10);
        }
        final ContentType _tmpContentType;
        final String _tmp_3;
        if (_cursor.isNull(11)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(11);
        }
        _tmpContentType = __converters.toContentType(_tmp_3);
        final MessageContent _tmpContent;
        final String _tmp_4;
        if (_cursor.isNull(12)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(12);
        }
        _tmpContent = __converters.toMessageContent(_tmp_4);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(13)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(13);
        }
        final LatLong _tmpLatLong;
        final String _tmp_5;
        if (_cursor.isNull(14)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(14);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_5);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_6;
        if (_cursor.isNull(15)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(15);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        // Rows in one thread collapse to one, so each Message here stands for a whole thread's
        // latest workflow message.
        _item = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every message in a channel with the given category and stored contentType, with no
   * grouping and no ORDER BY.
   */
  @Override
  public List<Message> getWorkflowMessagesByChannelAndCategoryAndContentType(
          final String channelId, final String category, final String contentType) {
    final String _sql = "\n"
            + "        SELECT * FROM messages WHERE channelId = ?\n"
            + "\t\t    AND category = ?\n"
            + "            AND contentType = ?\n"
            + "    ";
    // Three parameters bound as plain text. The contentType argument is not passed through the
    // converter, so the caller must supply the text as stored.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    _argIndex = 2;
    // A null category or contentType makes bindString throw. Matching rows with a NULL category
    // therefore cannot be requested through this method.
    _statement.bindString(_argIndex, category);
    _argIndex = 3;
    _statement.bindString(_argIndex, contentType);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // SELECT * again, so columns are found by name and not by position, unlike the grouped
      // queries above.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
      final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final MessageStatus _tmpStatus;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        _tmpStatus = __converters.toMessageStatus(_tmp);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_1);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(_cursorIndexOfParent)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(_cursorIndexOfParent);
        }
        final MessageType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.toMessageType(_tmp_2);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final ContentType _tmpContentType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfContentType);
        }
        _tmpContentType = __converters.toContentType(_tmp_3);
        final MessageContent _tmpContent;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfContent);
        }
        _tmpContent = __converters.toMessageContent(_tmp_4);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
        }
        final LatLong _tmpLatLong;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLatLong)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLatLong);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_5);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfOperationStatus);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        // Every matching row is returned, including several from the same thread.
        _item = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as the contentType variant but filters on the stored type column, again compared with the
   * raw text given by the caller.
   */
  @Override
  public List<Message> getWorkflowMessagesByChannelAndCategoryAndType(final String channelId,
          final String category, final String type) {
    final String _sql = "\n"
            + "        SELECT * FROM messages WHERE channelId = ?\n"
            + "\t\t    AND category = ?\n"
            + "            AND type = ?\n"
            + "    ";
    // The three placeholders are bound in SQL order: channel, category, type.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    _argIndex = 2;
    _statement.bindString(_argIndex, category);
    _argIndex = 3;
    // type is bound as given. Values such as request or response must match the stored text
    // exactly, since = is case-sensitive here, unlike the LIKE tests elsewhere.
    _statement.bindString(_argIndex, type);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
      final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final MessageStatus _tmpStatus;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        _tmpStatus = __converters.toMessageStatus(_tmp);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_1);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(_cursorIndexOfParent)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(_cursorIndexOfParent);
        }
        final MessageType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.toMessageType(_tmp_2);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final ContentType _tmpContentType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfContentType);
        }
        _tmpContentType = __converters.toContentType(_tmp_3);
        final MessageContent _tmpContent;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfContent);
        }
        _tmpContent = __converters.toMessageContent(_tmp_4);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
        }
        final LatLong _tmpLatLong;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLatLong)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLatLong);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_5);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfOperationStatus);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        _item = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData form of getWorkflowMessagesByChannel, rerun whenever any message changes.
   */
  @Override
  public LiveData<List<Message>> getWorkflowMessagesByChannelLive(final String channelId) {
    final String _sql = "\n"
            + "        SELECT id, channelId, threadId, status, traceId, max(createdAt) as createdAt,\n"
            + "                parent, type, category, sender, receiver, contentType, content, ordering, latLong, operationStatus\n"
            + "            FROM messages WHERE channelId = ?\n"
            + "\t\t    AND contentType = \"workflow\"\n"
            + "        GROUP BY threadId\n"
            + "    ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    // Reruns on changes to messages only, emitting one newest workflow message per thread each
    // time.
    return __db.getInvalidationTracker().createLiveData(new String[]{"messages"}, false, new Callable<List<Message>>() {
      @Override
      public List<Message> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Decoding follows the select list by position, as in the non-live workflow query.
          final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Message _item;
            final String _tmpId;
            _tmpId = _cursor.getString(0);
            final String _tmpChannelId;
            _tmpChannelId = _cursor.getString(1);
            final String _tmpThreadId;
            if (_cursor.isNull(2)) {
              _tmpThreadId = null;
            } else {
              _tmpThreadId = _cursor.getString(2);
            }
            final MessageStatus _tmpStatus;
            final String _tmp;
            if (_cursor.isNull(3)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(3);
            }
            _tmpStatus = __converters.toMessageStatus(_tmp);
            if (_tmpStatus == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
            }
            final String _tmpTraceId;
            if (_cursor.isNull(4)) {
              _tmpTraceId = null;
            } else {
              _tmpTraceId = _cursor.getString(4);
            }
            final Date _tmpCreatedAt;
            final Long _tmp_1;
            if (_cursor.isNull(5)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getLong(5);
            }
            _tmpCreatedAt = __converters.toDate(_tmp_1);
            if (_tmpCreatedAt == null) {
              throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
            }
            final String _tmpParent;
            if (_cursor.isNull(6)) {
              _tmpParent = null;
            } else {
              _tmpParent = _cursor.getString(6);
            }
            final MessageType _tmpType;
            final String _tmp_2;
            if (_cursor.isNull(7)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(7);
            }
            _tmpType = __converters.toMessageType(_tmp_2);
            if (_tmpType == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
            }
            final String _tmpCategory;
            if (_cursor.isNull(8)) {
              _tmpCategory = null;
            } else {
              _tmpCategory = _cursor.getString(8);
            }
            final String _tmpSender;
            _tmpSender = _cursor.getString(9);
            final String _tmpReceiver;
            if (_cursor.isNull(10)) {
              _tmpReceiver = null;
            } else {
              _tmpReceiver = _cursor.getString(10);
            }
            final ContentType _tmpContentType;
            final String _tmp_3;
            if (_cursor.isNull(11)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(11);
            }
            _tmpContentType = __converters.toContentType(_tmp_3);
            final MessageContent _tmpContent;
            final String _tmp_4;
            if (_cursor.isNull(12)) {
              _tmp_4 = null;
            } else {
              _tmp_4 = _cursor.getString(12);
            }
            _tmpContent = __converters.toMessageContent(_tmp_4);
            if (_tmpContent == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
            }
            final Long _tmpOrdering;
            if (_cursor.isNull(13)) {
              _tmpOrdering = null;
            } else {
              _tmpOrdering = _cursor.getLong(13);
            }
            final LatLong _tmpLatLong;
            final String _tmp_5;
            if (_cursor.isNull(14)) {
              _tmp_5 = null;
            } else {
              _tmp_5 = _cursor.getString(14);
            }
            _tmpLatLong = __converters.toLatLong(_tmp_5);
            final OperationStatus _tmpOperationStatus;
            final String _tmp_6;
            if (_cursor.isNull(15)) {
              _tmp_6 = null;
            } else {
              _tmp_6 = _cursor.getString(15);
            }
            _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
            if (_tmpOperationStatus == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
            }
            _item = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
            _result.add(_item);
          }
          // Emits an empty list, not null, when the channel has no workflow messages.
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The bound query lives as long as this callable and is returned to the pool on
      // finalization.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the newest message of category workflow_action in one thread of one channel, or null
   * if there is none.
   */
  @Override
  public Message getLastWorkflowActionByChannelThread(final String channelId,
          final String threadId) {
    // Rows are sorted by createdAt descending, then ordering descending, and LIMIT 1 keeps the top
    // one. SQLite places NULL ordering values last in a descending sort, so among ties a message
    // with an ordering wins over one without.
    final String _sql = "\n"
            + "        SELECT * FROM messages\n"
            + "            WHERE channelId = ?\n"
            + "            AND threadId = ?\n"
            + "            AND category = \"workflow_action\"\n"
            + "            ORDER BY createdAt DESC, ordering DESC LIMIT 1\n"
            + "    ";
    // Two parameters in SQL order: channel first, then thread.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    _argIndex = 2;
    // A null threadId makes bindString throw, so this method cannot look up messages that have no
    // thread.
    _statement.bindString(_argIndex, threadId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
      final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
      final Message _result;
      // With LIMIT 1 the cursor holds at most one row, and moveToFirst tells the found case from
      // the absent one.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final MessageStatus _tmpStatus;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        _tmpStatus = __converters.toMessageStatus(_tmp);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_1);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(_cursorIndexOfParent)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(_cursorIndexOfParent);
        }
        final MessageType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.toMessageType(_tmp_2);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final ContentType _tmpContentType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfContentType);
        }
        _tmpContentType = __converters.toContentType(_tmp_3);
        final MessageContent _tmpContent;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfContent);
        }
        _tmpContent = __converters.toMessageContent(_tmp_4);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
        }
        final LatLong _tmpLatLong;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLatLong)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLatLong);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_5);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfOperationStatus);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        _result = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
      } else {
        // Returns null when the thread has no workflow_action message, so callers must handle
        // null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Wraps the inherited implementation in one transaction. All the inserts and updates it makes
   * commit together, or roll back together if it throws.
   */
  @Override
  public List<Message> insertReceivedMessagesTransaction(final Channel channel,
          final List<Message> messages) {
    __db.beginTransaction();
    try {
      // The logic of the work lives in the superclass; this override only adds the transaction
      // around it and passes the result through.
      List<Message> _result = super.insertReceivedMessagesTransaction(channel, messages);
      // Reached only when the inherited call returns normally. An exception skips it and
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Counts messages in any channel whose status is among the given values. The IN list gets one
   * placeholder per argument.
   */
  @Override
  public int getCountMessagesByStatus(final MessageStatus... status) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT count(*) FROM messages WHERE status IN (");
    final int _inputSize = status.length;
    // For PENDING and ERROR the SQL becomes status IN (?,?). With no arguments the list is empty
    // and SQLite matches no row, so the count is 0.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // The pooled query is sized to exactly the number of statuses.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    for (MessageStatus _item : status) {
      // Each status is converted to its stored text before binding. One that converts to null
      // binds NULL, which matches no row, since NULL never equals anything.
      final String _tmp = __converters.fromMessageStatus(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // count(*) always yields one row. The 0 branch below covers only a cursor that comes back
        // empty.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all messages with any of the given statuses, oldest first, ordering breaking ties
   * within the same createdAt.
   */
  @Override
  public List<Message> getMessagesByStatus(final MessageStatus... status) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM messages WHERE status IN (");
    final int _inputSize = status.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Ascending sort on both keys. SQLite sorts NULL ordering values first within a createdAt tie.
    _stringBuilder.append(") ORDER BY createdAt ASC, ordering ASC");
    final String _sql = _stringBuilder.toString();
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Statuses are bound from position 1 upward in argument order, each through the converter.
    for (MessageStatus _item : status) {
      final String _tmp = __converters.fromMessageStatus(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    // The thread check runs only after binding, just before the query executes.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name because of SELECT *.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
      final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item_1;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final MessageStatus _tmpStatus;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        }
        // Each row's status is decoded again through the converter, so a row that matched on text
        // the converter cannot map back still throws here.
        _tmpStatus = __converters.toMessageStatus(_tmp_1);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_2);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(_cursorIndexOfParent)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(_cursorIndexOfParent);
        }
        final MessageType _tmpType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.toMessageType(_tmp_3);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final ContentType _tmpContentType;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfContentType);
        }
        _tmpContentType = __converters.toContentType(_tmp_4);
        final MessageContent _tmpContent;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfContent);
        }
        _tmpContent = __converters.toMessageContent(_tmp_5);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
        }
        final LatLong _tmpLatLong;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLatLong)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfLatLong);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_6);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfOperationStatus);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_7);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        _item_1 = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
        // Rows are appended in cursor order, which keeps the ascending createdAt and ordering
        // sort.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns each channel id that has at least one message with status PENDING or ERROR.
   */
  @Override
  public List<String> getChannelsIdsWithNotSentMessages() {
    // The statuses are written as literal text in the SQL and not bound through the converter. The
    // query only works while the converter stores those statuses as exactly PENDING and ERROR.
    final String _sql = "\n"
            + "        SELECT \n"
            + "            distinct channelId \n"
            + "        FROM messages \n"
            + "            WHERE status IN ('PENDING', 'ERROR')\n"
            + "        ";
    // No parameters. A zero-size query is still taken from the pool and released afterwards.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // Only column 0 exists. DISTINCT makes each channel id appear once.
        _item = _cursor.getString(0);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Paged, observable list of a channel's messages, newest first, leaving out those whose type is
   * opt.
   */
  @Override
  public DataSource.Factory<Integer, Message> getVisibleMessagesByChannelLive(
          final String channelId) {
    // LIKE with no wildcard matches the text opt exactly, ignoring ASCII case, so OPT is excluded
    // too. A NULL type makes NOT LIKE unknown, so such rows are dropped as well.
    final String _sql = "SELECT * FROM messages WHERE channelId = ? AND type NOT LIKE 'opt' ORDER BY createdAt DESC, ordering DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Bound once for the factory's whole life. Every data source it creates shares this query
    // object.
    _statement.bindString(_argIndex, channelId);
    // Each call to create returns a new data source, which the paging library requests again after
    // the current one is invalidated.
    return new DataSource.Factory<Integer, Message>() {
      @Override
      public DataSource<Integer, Message> create() {
        // LimitOffsetDataSource loads each page by adding LIMIT and OFFSET to this query, and
        // watches the messages table so that any message change invalidates the current source.
        return new LimitOffsetDataSource<Message>(__db, _statement, false, true, "messages") {
          @Override
          protected List<Message> convertRows(Cursor cursor) {
            // Column positions are found on each page's cursor by name, since SELECT * is run
            // through the paging wrapper.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(cursor, "channelId");
            final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(cursor, "threadId");
            final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(cursor, "status");
            final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(cursor, "traceId");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(cursor, "parent");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(cursor, "category");
            final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(cursor, "sender");
            final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(cursor, "receiver");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
            final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(cursor, "content");
            final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(cursor, "ordering");
            final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(cursor, "latLong");
            final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(cursor, "operationStatus");
            // The list holds only this page's rows, in the newest-first order of the SQL.
            final List<Message> _result = new ArrayList<Message>(cursor.getCount());
            while(cursor.moveToNext()) {
              final Message _item;
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final String _tmpChannelId;
              _tmpChannelId = cursor.getString(_cursorIndexOfChannelId);
              final String _tmpThreadId;
              if (cursor.isNull(_cursorIndexOfThreadId)) {
                _tmpThreadId = null;
              } else {
                _tmpThreadId = cursor.getString(_cursorIndexOfThreadId);
              }
              final MessageStatus _tmpStatus;
              final String _tmp;
              if (cursor.isNull(_cursorIndexOfStatus)) {
                _tmp = null;
              } else {
                _tmp = cursor.getString(_cursorIndexOfStatus);
              }
              // A bad status in any row of a page makes loading that page throw.
              _tmpStatus = __converters.toMessageStatus(_tmp);
              if (_tmpStatus == null) {
                throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
              }
              final String _tmpTraceId;
              if (cursor.isNull(_cursorIndexOfTraceId)) {
                _tmpTraceId = null;
              } else {
                _tmpTraceId = cursor.getString(_cursorIndexOfTraceId);
              }
              final Date _tmpCreatedAt;
              final Long _tmp_1;
              if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmp_1 = null;
              } else {
                _tmp_1 = cursor.getLong(_cursorIndexOfCreatedAt);
              }
              _tmpCreatedAt = __converters.toDate(_tmp_1);
              if (_tmpCreatedAt == null) {
                throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
              }
              final String _tmpParent;
              if (cursor.isNull(_cursorIndexOfParent)) {
                _tmpParent = null;
              } else {
                _tmpParent = cursor.getString(_cursorIndexOfParent);
              }
              final MessageType _tmpType;
              final String _tmp_2;
              if (cursor.isNull(_cursorIndexOfType)) {
                _tmp_2 = null;
              } else {
                _tmp_2 = cursor.getString(_cursorIndexOfType);
              }
              _tmpType = __converters.toMessageType(_tmp_2);
              if (_tmpType == null) {
                throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
              }
              final String _tmpCategory;
              if (cursor.isNull(_cursorIndexOfCategory)) {
                _tmpCategory = null;
              } else {
                _tmpCategory = cursor.getString(_cursorIndexOfCategory);
              }
              final String _tmpSender;
              _tmpSender = cursor.getString(_cursorIndexOfSender);
              final String _tmpReceiver;
              if (cursor.isNull(_cursorIndexOfReceiver)) {
                _tmpReceiver = null;
              } else {
                _tmpReceiver = cursor.getString(_cursorIndexOfReceiver);
              }
              final ContentType _tmpContentType;
              final String _tmp_3;
              if (cursor.isNull(_cursorIndexOfContentType)) {
                _tmp_3 = null;
              } else {
                _tmp_3 = cursor.getString(_cursorIndexOfContentType);
              }
              _tmpContentType = __converters.toContentType(_tmp_3);
              final MessageContent _tmpContent;
              final String _tmp_4;
              if (cursor.isNull(_cursorIndexOfContent)) {
                _tmp_4 = null;
              } else {
                _tmp_4 = cursor.getString(_cursorIndexOfContent);
              }
              _tmpContent = __converters.toMessageContent(_tmp_4);
              if (_tmpContent == null) {
                throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
              }
              final Long _tmpOrdering;
              if (cursor.isNull(_cursorIndexOfOrdering)) {
                _tmpOrdering = null;
              } else {
                _tmpOrdering = cursor.getLong(_cursorIndexOfOrdering);
              }
              final LatLong _tmpLatLong;
              final String _tmp_5;
              if (cursor.isNull(_cursorIndexOfLatLong)) {
                _tmp_5 = null;
              } else {
                _tmp_5 = cursor.getString(_cursorIndexOfLatLong);
              }
              _tmpLatLong = __converters.toLatLong(_tmp_5);
              final OperationStatus _tmpOperationStatus;
              final String _tmp_6;
              if (cursor.isNull(_cursorIndexOfOperationStatus)) {
                _tmp_6 = null;
              } else {
                _tmp_6 = cursor.getString(_cursorIndexOfOperationStatus);
              }
              _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
              if (_tmpOperationStatus == null) {
                throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
              }
              _item = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
              _result.add(_item);
            }
            // Returns the converted page. The paging library places it by offset in the overall
            // list.
            return _result;
          }
        };
      }
    };
  }

  /**
   * Returns a channel's messages whose type and contentType are both the text opt, ignoring ASCII
   * case, oldest first.
   */
  @Override
  public List<Message> getFunctionOperationMessages(final String channelId) {
    final String _sql = "\n"
            + "        SELECT * FROM messages WHERE channelId = ? \n"
            + "        AND type LIKE 'opt'\n"
            + "        AND contentType LIKE 'opt'\n"
            + "        ORDER BY createdAt ASC\n"
            + "    ";
    // Only the channel is bound; both opt tests are literals.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    // Runs on the caller's thread; the assertion forbids doing so from inside a suspending
    // transaction.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions by name, as in every SELECT * reader here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
      final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final MessageStatus _tmpStatus;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfStatus);
        }
        _tmpStatus = __converters.toMessageStatus(_tmp);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_1);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(_cursorIndexOfParent)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(_cursorIndexOfParent);
        }
        final MessageType _tmpType;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.toMessageType(_tmp_2);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final ContentType _tmpContentType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfContentType);
        }
        _tmpContentType = __converters.toContentType(_tmp_3);
        final MessageContent _tmpContent;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfContent);
        }
        _tmpContent = __converters.toMessageContent(_tmp_4);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
        }
        final LatLong _tmpLatLong;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfLatLong)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfLatLong);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_5);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfOperationStatus);
        }
        // operationStatus is required; a row with NULL there makes this method throw and return
        // nothing.
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_6);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        _item = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
        // Rows keep the ascending createdAt order of the SQL; ties have no set order because
        // ordering is not sorted on.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same selection as the one-argument overload, but rows whose operationStatus is one of the
   * given values are left out.
   */
  @Override
  public List<Message> getFunctionOperationMessages(final String channelId,
          final OperationStatus... operationStatus) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    // The channel placeholder comes first and the status list follows, so the channel is always
    // parameter 1.
    _stringBuilder.append("        SELECT * FROM messages WHERE channelId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND type LIKE 'opt'");
    _stringBuilder.append("\n");
    _stringBuilder.append("        AND contentType LIKE 'opt'");
    _stringBuilder.append("\n");
    // NOT IN also drops rows whose operationStatus is NULL, since a NULL test in SQL is never
    // true. With no statuses the list is empty, NOT IN () is true for every row, and the result
    // equals the one-argument overload.
    _stringBuilder.append("        AND operationStatus NOT IN (");
    final int _inputSize = operationStatus.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ORDER BY createdAt ASC");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // One slot for the channel plus one per status: excluding two statuses needs three parameters.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    // Statuses start at parameter 2 and are numbered in argument order.
    _argIndex = 2;
    for (OperationStatus _item : operationStatus) {
      // A status that converts to null binds NULL, and a NOT IN list containing NULL is never
      // true, so the whole result would then be empty.
      final String _tmp = __converters.fromOperationStatus(_item);
      if (_tmp == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _tmp);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
      final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      // The loop variable is named _item_1 because _item is already used by the binding loop
      // above.
      while(_cursor.moveToNext()) {
        final Message _item_1;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final MessageStatus _tmpStatus;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        }
        _tmpStatus = __converters.toMessageStatus(_tmp_1);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_2);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(_cursorIndexOfParent)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(_cursorIndexOfParent);
        }
        final MessageType _tmpType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.toMessageType(_tmp_3);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final ContentType _tmpContentType;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfContentType);
        }
        _tmpContentType = __converters.toContentType(_tmp_4);
        final MessageContent _tmpContent;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfContent);
        }
        _tmpContent = __converters.toMessageContent(_tmp_5);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
        }
        final LatLong _tmpLatLong;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLatLong)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfLatLong);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_6);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfOperationStatus);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_7);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        _item_1 = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
        // Rows come back oldest first, as ordered by the SQL.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one channel by id on the caller's thread. Returns null when it is not stored.
   */
  @Override
  public Channel getChannelById(final String channelId) {
    final String _sql = "SELECT * FROM channels WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Seven columns, found by name since the query uses SELECT *.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
      final int _cursorIndexOfNeedsUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpdate");
      final int _cursorIndexOfHasNewMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNewMessages");
      final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCount");
      final int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parameters");
      final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
      final Channel _result;
      // Only the first row is read; id is the lookup key.
      if (_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpLastMessageId;
        if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
          _tmpLastMessageId = null;
        } else {
          _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
        }
        final boolean _tmpNeedsUpdate;
        final int _tmp;
        // Stored as an integer; 0 becomes false and any other value true.
        _tmp = _cursor.getInt(_cursorIndexOfNeedsUpdate);
        _tmpNeedsUpdate = _tmp != 0;
        final boolean _tmpHasNewMessages;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfHasNewMessages);
        _tmpHasNewMessages = _tmp_1 != 0;
        final long _tmpMessageCount;
        // messageCount is read as a long. A NULL there would come back as 0 from getLong, since no
        // isNull check is made.
        _tmpMessageCount = _cursor.getLong(_cursorIndexOfMessageCount);
        final ChannelParameters _tmpParameters;
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfParameters)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfParameters);
        }
        // parameters may be null. Neither a NULL column nor a null converter result is treated as
        // an error, unlike the required Message fields.
        _tmpParameters = __converters.toChannelParameters(_tmp_2);
        final Date _tmpLastAccess;
        final Long _tmp_3;
        if (_cursor.isNull(_cursorIndexOfLastAccess)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getLong(_cursorIndexOfLastAccess);
        }
        // lastAccess may also be null, which the cleanup queries read as a channel never stamped.
        _tmpLastAccess = __converters.toDate(_tmp_3);
        // Constructor arguments follow the seven-column order of the insert adapter.
        _result = new Channel(_tmpId,_tmpLastMessageId,_tmpNeedsUpdate,_tmpHasNewMessages,_tmpMessageCount,_tmpParameters,_tmpLastAccess);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Observable version of getChannelById, run on Room's executor when it gains an active observer
   * and again after each change to the channels table.
   */
  @Override
  public LiveData<Channel> getChannelByIdLive(final String channelId) {
    final String _sql = "SELECT * FROM channels WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    // Watches channels only. New messages do not rerun this lookup unless something also writes
    // the channel row, for example setChannelHasNewMessages.
    return __db.getInvalidationTracker().createLiveData(new String[]{"channels"}, false, new Callable<Channel>() {
      @Override
      public Channel call() throws Exception {
        // Each run reads the current row afresh with the query bound when the LiveData was
        // created.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfLastMessageId = CursorUtil.getColumnIndexOrThrow(_cursor, "lastMessageId");
          final int _cursorIndexOfNeedsUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "needsUpdate");
          final int _cursorIndexOfHasNewMessages = CursorUtil.getColumnIndexOrThrow(_cursor, "hasNewMessages");
          final int _cursorIndexOfMessageCount = CursorUtil.getColumnIndexOrThrow(_cursor, "messageCount");
          final int _cursorIndexOfParameters = CursorUtil.getColumnIndexOrThrow(_cursor, "parameters");
          final int _cursorIndexOfLastAccess = CursorUtil.getColumnIndexOrThrow(_cursor, "lastAccess");
          final Channel _result;
          if (_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpLastMessageId;
            if (_cursor.isNull(_cursorIndexOfLastMessageId)) {
              _tmpLastMessageId = null;
            } else {
              _tmpLastMessageId = _cursor.getString(_cursorIndexOfLastMessageId);
            }
            final boolean _tmpNeedsUpdate;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfNeedsUpdate);
            _tmpNeedsUpdate = _tmp != 0;
            final boolean _tmpHasNewMessages;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfHasNewMessages);
            _tmpHasNewMessages = _tmp_1 != 0;
            final long _tmpMessageCount;
            _tmpMessageCount = _cursor.getLong(_cursorIndexOfMessageCount);
            final ChannelParameters _tmpParameters;
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfParameters)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfParameters);
            }
            _tmpParameters = __converters.toChannelParameters(_tmp_2);
            final Date _tmpLastAccess;
            final Long _tmp_3;
            if (_cursor.isNull(_cursorIndexOfLastAccess)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getLong(_cursorIndexOfLastAccess);
            }
            _tmpLastAccess = __converters.toDate(_tmp_3);
            _result = new Channel(_tmpId,_tmpLastMessageId,_tmpNeedsUpdate,_tmpHasNewMessages,_tmpMessageCount,_tmpParameters,_tmpLastAccess);
          } else {
            _result = null;
          }
          // Emits null while the channel is absent, including after it is deleted.
          return _result;
        } finally {
          // The cursor is closed after each run, and the query stays bound for later runs.
          _cursor.close();
        }
      }

      // The pooled query is released only when this callable is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * For each listed channel that exists, returns its id, its hasNewMessages flag and the number of
   * threads holding an open request, counted with the same rule as getRequestMessagesByChannel.
   */
  @Override
  public List<ChannelUpdatedStatus> getChannelUpdatedStatus(final List<String> channelIds) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    // Selects three columns per channel; the third is the correlated count computed below.
    _stringBuilder.append("        SELECT c.id, c.hasNewMessages, ");
    _stringBuilder.append("\n");
    // The inner GROUP BY threadId produces one row per thread with an open request, and count(*)
    // counts those rows. Example: open requests in threads A, A and B give a count of 2.
    _stringBuilder.append("         (SELECT count(*) FROM (SELECT id, channelId, threadId, status, traceId, max(createdAt) as createdAt,");
    _stringBuilder.append("\n");
    _stringBuilder.append("                parent, type, category, sender, receiver, contentType, content, ordering, latLong, operationStatus FROM (");
    _stringBuilder.append("\n");
    _stringBuilder.append("            SELECT * FROM messages");
    _stringBuilder.append("\n");
    // c.id ties each subquery to the channel row currently being read, so the rule applies to each
    // channel separately without a bound parameter.
    _stringBuilder.append("                WHERE channelId = c.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("                AND type = 'request'");
    _stringBuilder.append("\n");
    // As in the request query, IFNULL keeps a response without a parent from putting NULL into the
    // NOT IN list, which would make it never true.
    _stringBuilder.append("                AND id NOT IN (SELECT IFNULL(parent, 0) FROM messages");
    _stringBuilder.append("\n");
    _stringBuilder.append("                        WHERE channelId = c.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("                        AND type = 'response'");
    _stringBuilder.append("\n");
    _stringBuilder.append("                )");
    _stringBuilder.append("\n");
    // A channel with no responses gets a threshold of 0, so every request with a stored createdAt
    // above 0 counts.
    _stringBuilder.append("                AND createdAt > (SELECT IFNULL(MAX(createdAt),0) FROM messages");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            WHERE channelId = c.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("                            AND type = 'response')");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ) GROUP BY threadId)) requestMessagesCount");
    _stringBuilder.append("\n");
    // Ids that have no channel row produce no result row, so the result can be shorter than the
    // input. No ORDER BY is given, so results need not follow the input order.
    _stringBuilder.append("        FROM channels c WHERE c.id IN (");
    final int _inputSize = channelIds.size();
    // With an empty list the IN clause matches nothing and the result is empty.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // Only the ids are parameters; the correlated subqueries have none of their own.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _inputSize);
    int _argIndex = 1;
    // Ids are bound from 1 upward in list order. A null id makes bindString throw.
    for (String _item : channelIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<ChannelUpdatedStatus> _result = new ArrayList<ChannelUpdatedStatus>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ChannelUpdatedStatus _item_1;
        final String _tmpId;
        // Columns are read by position: 0 is c.id, 1 is hasNewMessages, 2 is the aliased thread
        // count.
        _tmpId = _cursor.getString(0);
        final boolean _tmpHasNewMessages;
        final int _tmp;
        _tmp = _cursor.getInt(1);
        // Non-zero means true, matching how the flag is written.
        _tmpHasNewMessages = _tmp != 0;
        final int _tmpRequestMessagesCount;
        // The count is read as an int. A channel with no open request reads 0, since count(*) over
        // no rows is 0.
        _tmpRequestMessagesCount = _cursor.getInt(2);
        _item_1 = new ChannelUpdatedStatus(_tmpId,_tmpHasNewMessages,_tmpRequestMessagesCount);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts every message of a channel, of any type and status, including opt messages.
   */
  @Override
  public long getCountMessagesByChannelId(final String channelId) {
    final String _sql = "SELECT count(*) FROM messages WHERE channelId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, channelId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        // count(*) always yields a row; the 0 below is only a fallback for an empty cursor.
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts messages with this threadId across all channels, leaving out type opt in the same way
   * as the visible-message list.
   */
  @Override
  public long getCountMessagesByThreadId(final String threadId) {
    // NOT LIKE 'opt' ignores ASCII case and also leaves out rows whose type is NULL.
    final String _sql = "SELECT count(*) FROM messages WHERE threadId = ? AND type NOT LIKE 'opt'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null threadId makes bindString throw, so messages without a thread cannot be counted here.
    _statement.bindString(_argIndex, threadId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the photo messages of exactly the channels deleteOldChannels would remove for the same
   * arguments. Call it before that delete, because once the channel rows are gone the join below
   * finds nothing.
   */
  @Override
  public List<Message> getPhotoMessagesContentInOldChannels(final List<String> channelIds,
          final Date previousDate) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("\n");
    _stringBuilder.append("        SELECT ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            messages.* ");
    _stringBuilder.append("\n");
    _stringBuilder.append("        FROM messages ");
    _stringBuilder.append("\n");
    // The inner join keeps only messages whose channelId matches a stored channel; messages of
    // channels never stored are not returned.
    _stringBuilder.append("            INNER JOIN channels ON messages.channelId = channels.id");
    _stringBuilder.append("\n");
    _stringBuilder.append("        WHERE ");
    _stringBuilder.append("\n");
    // Same NOT IN list and the same empty-list behaviour as deleteOldChannels: no ids means every
    // channel passes this test.
    _stringBuilder.append("            channels.id NOT IN (");
    final int _inputSize = channelIds.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") AND ");
    _stringBuilder.append("\n");
    _stringBuilder.append("            channels.lastAccess IS NOT null AND");
    _stringBuilder.append("\n");
    // Same strict less-than as the delete, so a channel accessed exactly at the cutoff is kept by
    // both.
    _stringBuilder.append("            channels.lastAccess < ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND");
    _stringBuilder.append("\n");
    // photo is a literal compared with =, so only the exact stored text photo matches.
    _stringBuilder.append("            messages.contentType = 'photo'");
    _stringBuilder.append("\n");
    _stringBuilder.append("        ");
    _stringBuilder.append("\n");
    _stringBuilder.append("    ");
    final String _sql = _stringBuilder.toString();
    // One slot per id plus one for the cutoff date.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : channelIds) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    // The cutoff follows the ids: with two ids it is parameter 3, and with none it is parameter 1.
    _argIndex = 1 + _inputSize;
    // A null previousDate binds NULL, so lastAccess < NULL is never true and the result is empty,
    // matching the delete, which then removes nothing.
    final Long _tmp = __converters.fromDate(previousDate);
    if (_tmp == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, _tmp);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name. messages.* keeps the message column names, so the same sixteen
      // lookups work here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
      final int _cursorIndexOfThreadId = CursorUtil.getColumnIndexOrThrow(_cursor, "threadId");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final int _cursorIndexOfTraceId = CursorUtil.getColumnIndexOrThrow(_cursor, "traceId");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfParent = CursorUtil.getColumnIndexOrThrow(_cursor, "parent");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfSender = CursorUtil.getColumnIndexOrThrow(_cursor, "sender");
      final int _cursorIndexOfReceiver = CursorUtil.getColumnIndexOrThrow(_cursor, "receiver");
      final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfLatLong = CursorUtil.getColumnIndexOrThrow(_cursor, "latLong");
      final int _cursorIndexOfOperationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "operationStatus");
      final List<Message> _result = new ArrayList<Message>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Message _item_1;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpChannelId;
        _tmpChannelId = _cursor.getString(_cursorIndexOfChannelId);
        final String _tmpThreadId;
        if (_cursor.isNull(_cursorIndexOfThreadId)) {
          _tmpThreadId = null;
        } else {
          _tmpThreadId = _cursor.getString(_cursorIndexOfThreadId);
        }
        final MessageStatus _tmpStatus;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfStatus)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfStatus);
        }
        _tmpStatus = __converters.toMessageStatus(_tmp_1);
        if (_tmpStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageStatus', but it was NULL.");
        }
        final String _tmpTraceId;
        if (_cursor.isNull(_cursorIndexOfTraceId)) {
          _tmpTraceId = null;
        } else {
          _tmpTraceId = _cursor.getString(_cursorIndexOfTraceId);
        }
        final Date _tmpCreatedAt;
        final Long _tmp_2;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        _tmpCreatedAt = __converters.toDate(_tmp_2);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpParent;
        if (_cursor.isNull(_cursorIndexOfParent)) {
          _tmpParent = null;
        } else {
          _tmpParent = _cursor.getString(_cursorIndexOfParent);
        }
        final MessageType _tmpType;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfType);
        }
        _tmpType = __converters.toMessageType(_tmp_3);
        if (_tmpType == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageType', but it was NULL.");
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfCategory)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfCategory);
        }
        final String _tmpSender;
        _tmpSender = _cursor.getString(_cursorIndexOfSender);
        final String _tmpReceiver;
        if (_cursor.isNull(_cursorIndexOfReceiver)) {
          _tmpReceiver = null;
        } else {
          _tmpReceiver = _cursor.getString(_cursorIndexOfReceiver);
        }
        final ContentType _tmpContentType;
        final String _tmp_4;
        if (_cursor.isNull(_cursorIndexOfContentType)) {
          _tmp_4 = null;
        } else {
          _tmp_4 = _cursor.getString(_cursorIndexOfContentType);
        }
        _tmpContentType = __converters.toContentType(_tmp_4);
        final MessageContent _tmpContent;
        final String _tmp_5;
        if (_cursor.isNull(_cursorIndexOfContent)) {
          _tmp_5 = null;
        } else {
          _tmp_5 = _cursor.getString(_cursorIndexOfContent);
        }
        _tmpContent = __converters.toMessageContent(_tmp_5);
        if (_tmpContent == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.MessageContent', but it was NULL.");
        }
        final Long _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getLong(_cursorIndexOfOrdering);
        }
        final LatLong _tmpLatLong;
        final String _tmp_6;
        if (_cursor.isNull(_cursorIndexOfLatLong)) {
          _tmp_6 = null;
        } else {
          _tmp_6 = _cursor.getString(_cursorIndexOfLatLong);
        }
        _tmpLatLong = __converters.toLatLong(_tmp_6);
        final OperationStatus _tmpOperationStatus;
        final String _tmp_7;
        if (_cursor.isNull(_cursorIndexOfOperationStatus)) {
          _tmp_7 = null;
        } else {
          _tmp_7 = _cursor.getString(_cursorIndexOfOperationStatus);
        }
        _tmpOperationStatus = __converters.toOperationStatus(_tmp_7);
        if (_tmpOperationStatus == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.chat.model.OperationStatus', but it was NULL.");
        }
        _item_1 = new Message(_tmpId,_tmpChannelId,_tmpThreadId,_tmpStatus,_tmpTraceId,_tmpCreatedAt,_tmpParent,_tmpType,_tmpCategory,_tmpSender,_tmpReceiver,_tmpContentType,_tmpContent,_tmpOrdering,_tmpLatLong,_tmpOperationStatus);
        // Messages from several channels may appear; the list has no set order because the SQL has
        // no ORDER BY.
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reports the converter classes Room must supply to this DAO. The list is empty because
   * __converters is created directly in this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
