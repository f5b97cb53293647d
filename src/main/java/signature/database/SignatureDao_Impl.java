/*
 * Stores and loads the signing data kept in a Room database: envelopes, their signees and terms,
 * and the signature and photo records attached to a signee. The constructor builds the insertion,
 * deletion and update adapters and three shared partial-update statements once. Each write method
 * uses one of these inside its own transaction. Each read binds its arguments into a pooled
 * RoomSQLiteQuery, walks the cursor and builds model objects column by column. Every JSON, date
 * and status conversion, on both the write and the read side, goes through the one RoomConverters
 * instance held in a field. The observe methods return LiveData that re-runs its query when any of
 * the tables it names changes, and the three detail methods run the superclass's multi-step reads
 * inside a single transaction.
 */
package signature.database;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import android.database.Cursor;

import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus;
import br.com.cylerel.vistorias.signature.model.TermSyncStatus;
import br.com.cylerel.vistorias.signature.model.database.RoomConverters;

import signature.Envelope;
import signature.InputFields;
import signature.PhotoEvidency;
import signature.SignatureEvidency;
import signature.Signee;
import signature.SigneeListItem;
import signature.SigneeWithChildren;
import signature.Term;
import signature.TermListItem;
import signature.TermTemplate;
import signature.TermWithChildren;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Concrete DAO that implements each abstract query of SignatureDao with fixed SQL and hand-written
 * cursor mapping. For the three detail methods it calls the superclass's own bodies and only adds
 * a transaction around them.
 */
public final class SignatureDao_Impl extends SignatureDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against. It is
   * passed to each adapter so that each one compiles its statement on this database.
   */
  private final RoomDatabase __db;

  /**
   * Writes signee rows with INSERT OR IGNORE. A signee that conflicts with a stored row leaves
   * that row untouched, so changes to an existing signee must go through updateSignee.
   */
  private final EntityInsertionAdapter<Signee> __insertionAdapterOfSignee;

  /**
   * Signature and photo records are written with INSERT OR IGNORE as well, so inserting a
   * conflicting record again keeps the first stored copy.
   */
  private final EntityInsertionAdapter<SignatureEvidency> __insertionAdapterOfSignatureEvidency;

  private final EntityInsertionAdapter<PhotoEvidency> __insertionAdapterOfPhotoEvidency;

  /**
   * The only insertion adapter that replaces on conflict rather than ignoring, so a second insert
   * of the same envelope overwrites the stored one.
   */
  private final EntityInsertionAdapter<Envelope> __insertionAdapterOfEnvelope;

  private final EntityInsertionAdapter<Term> __insertionAdapterOfTerm;

  /**
   * The deletion adapters bind only the key columns of the object they are given. The rest of the
   * object's state does not affect which row is removed.
   */
  private final EntityDeletionOrUpdateAdapter<Envelope> __deletionAdapterOfEnvelope;

  private final EntityDeletionOrUpdateAdapter<Signee> __deletionAdapterOfSignee;

  private final EntityDeletionOrUpdateAdapter<PhotoEvidency> __deletionAdapterOfPhotoEvidency;

  private final EntityDeletionOrUpdateAdapter<SignatureEvidency> __deletionAdapterOfSignatureEvidency;

  /**
   * The update adapters rewrite every column of the row matched by the object's own key. They run
   * under OR ABORT, so a constraint violation fails the statement instead of being skipped.
   */
  private final EntityDeletionOrUpdateAdapter<Envelope> __updateAdapterOfEnvelope;

  private final EntityDeletionOrUpdateAdapter<Signee> __updateAdapterOfSignee;

  private final EntityDeletionOrUpdateAdapter<Term> __updateAdapterOfTerm;

  private final EntityDeletionOrUpdateAdapter<SignatureEvidency> __updateAdapterOfSignatureEvidency;

  private final EntityDeletionOrUpdateAdapter<PhotoEvidency> __updateAdapterOfPhotoEvidency;

  /**
   * Reusable compiled statements for the partial status updates. Each call acquires one, binds it,
   * runs it and releases it, so the bindings of one call do not leak into the next.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateTermStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSigneeStatus;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSigneeStatusAndCode;

  /**
   * One converter instance serves the JSON fields, term templates, dates and both status enums on
   * every write and read path. Because it is created here, getRequiredConverters has nothing to
   * report.
   */
  private final RoomConverters __roomConverters = new RoomConverters();

  public SignatureDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapters pair a fixed SQL string with a bind method. Room calls bind for each
    // entity before executing the compiled statement.
    this.__insertionAdapterOfSignee = new EntityInsertionAdapter<Signee>(__db) {
      @Override
      public String createQuery() {
        // Placeholders are numbered in the order of this column list, so the bind method below
        // must fill positions 1 to 10 in exactly this order.
        return "INSERT OR IGNORE INTO `signee` (`id`,`envelopeId`,`termId`,`type`,`fields`,`verificationTimestamp`,`verificationCode`,`terms`,`defaultTerm`,`status`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Signee value) {
        // id and envelopeId are bound without a null check, so both must be non-null on every
        // signee passed to insertSignee.
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getEnvelopeId());
        // Each nullable column gets an explicit bindNull when its value is null, so the
        // placeholder is set to SQL NULL instead of being left with an earlier binding.
        if (value.getTermId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTermId());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        final String _tmp;
        // fields is stored as JSON text. A null result from the converter becomes SQL NULL, not a
        // text value.
        _tmp = __roomConverters.fieldsToJson(value.getFields());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        // verificationTimestamp is bound as a long here, while every read in this class takes it
        // back with getInt into an Integer.
        if (value.getVerificationTimestamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getVerificationTimestamp());
        }
        if (value.getVerificationCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVerificationCode());
        }
        if (value.getTerms() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTerms());
        }
        if (value.getDefaultTerm() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDefaultTerm());
        }
        // Status is always written as an integer through signeeStatusToInt. The count and pending
        // queries further down compare against these integers directly.
        stmt.bindLong(10, __roomConverters.signeeStatusToInt(value.getStatus()));
      }
    };
    this.__insertionAdapterOfSignatureEvidency = new EntityInsertionAdapter<SignatureEvidency>(__db) {
      @Override
      public String createQuery() {
        // The column order here is envelopeId, signeeId, id, which differs from the constructor
        // order used on the read side. Only the bind positions below have to follow this list.
        return "INSERT OR IGNORE INTO `signature` (`envelopeId`,`signeeId`,`id`,`createdAt`,`filePath`,`fileKey`,`verificationTimestamp`,`verificationCode`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignatureEvidency value) {
        stmt.bindString(1, value.getEnvelopeId());
        stmt.bindString(2, value.getSigneeId());
        stmt.bindString(3, value.getId());
        final Long _tmp;
        // createdAt goes through dateToTimestamp. If that yields null the column is written as
        // NULL, and every reader in this class throws when it meets such a row.
        _tmp = __roomConverters.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getFileKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileKey());
        }
        if (value.getVerificationTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getVerificationTimestamp());
        }
        if (value.getVerificationCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVerificationCode());
        }
      }
    };
    this.__insertionAdapterOfPhotoEvidency = new EntityInsertionAdapter<PhotoEvidency>(__db) {
      @Override
      public String createQuery() {
        // Same layout and binding as the signature adapter, aimed at the photo table. The read
        // paths build both record types with the same constructor argument order, so the two must
        // stay aligned.
        return "INSERT OR IGNORE INTO `photo` (`envelopeId`,`signeeId`,`id`,`createdAt`,`filePath`,`fileKey`,`verificationTimestamp`,`verificationCode`) VALUES (?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoEvidency value) {
        stmt.bindString(1, value.getEnvelopeId());
        stmt.bindString(2, value.getSigneeId());
        stmt.bindString(3, value.getId());
        final Long _tmp;
        _tmp = __roomConverters.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getFileKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileKey());
        }
        if (value.getVerificationTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getVerificationTimestamp());
        }
        if (value.getVerificationCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVerificationCode());
        }
      }
    };
    this.__insertionAdapterOfEnvelope = new EntityInsertionAdapter<Envelope>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE: inserting an envelope whose id conflicts deletes the old row and
        // writes this one, so defaultTerms, signeeFields and version all take the new values.
        return "INSERT OR REPLACE INTO `envelope` (`id`,`defaultTerms`,`signeeFields`,`version`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Envelope value) {
        stmt.bindString(1, value.getId());
        // The model property defaultTerm is written to the column defaultTerms. getEnvelope and
        // observeEnvelope read it back through the same pairing.
        if (value.getDefaultTerm() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDefaultTerm());
        }
        final String _tmp;
        // signeeFields is converted with the same fieldsToJson used for signee and term fields, so
        // all three columns share one JSON format.
        _tmp = __roomConverters.fieldsToJson(value.getSigneeFields());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        // version is bound with no null branch, so it always has a value in the stored row.
        stmt.bindLong(4, value.getVersion());
      }
    };
    this.__insertionAdapterOfTerm = new EntityInsertionAdapter<Term>(__db) {
      @Override
      public String createQuery() {
        // Terms are inserted with OR IGNORE, so re-inserting a term keeps its stored template,
        // fields, title and status. updateTerm or updateTermStatus is needed to change them.
        return "INSERT OR IGNORE INTO `term` (`id`,`envelopeId`,`template`,`fields`,`title`,`status`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Term value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getEnvelopeId());
        final String _tmp;
        // The template is stored as JSON through termToJson. Every full term read in this class
        // throws if jsonToTerm later turns the stored text back into null.
        _tmp = __roomConverters.termToJson(value.getTemplate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __roomConverters.fieldsToJson(value.getFields());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        // title and status have no null branch. title is bound directly, and status always passes
        // through termStatusToInt.
        stmt.bindString(5, value.getTitle());
        stmt.bindLong(6, __roomConverters.termStatusToInt(value.getStatus()));
      }
    };
    this.__deletionAdapterOfEnvelope = new EntityDeletionOrUpdateAdapter<Envelope>(__db) {
      @Override
      public String createQuery() {
        // Envelopes are matched by id alone. Nothing in this statement touches the signee, term,
        // photo or signature rows that carry the same envelopeId.
        return "DELETE FROM `envelope` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Envelope value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__deletionAdapterOfSignee = new EntityDeletionOrUpdateAdapter<Signee>(__db) {
      @Override
      public String createQuery() {
        // Matching on both id and envelopeId means a signee row with the same id under another
        // envelope is left alone.
        return "DELETE FROM `signee` WHERE `id` = ? AND `envelopeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Signee value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getEnvelopeId());
      }
    };
    this.__deletionAdapterOfPhotoEvidency = new EntityDeletionOrUpdateAdapter<PhotoEvidency>(__db) {
      @Override
      public String createQuery() {
        // Photo and signature deletions match on id alone, unlike signees and terms, which also
        // match on envelopeId.
        return "DELETE FROM `photo` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoEvidency value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__deletionAdapterOfSignatureEvidency = new EntityDeletionOrUpdateAdapter<SignatureEvidency>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `signature` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignatureEvidency value) {
        stmt.bindString(1, value.getId());
      }
    };
    this.__updateAdapterOfEnvelope = new EntityDeletionOrUpdateAdapter<Envelope>(__db) {
      @Override
      public String createQuery() {
        // The SET clause writes id with the same value that is bound for the WHERE key, both taken
        // from the object. The key never changes, and only a row whose id already matches is
        // touched.
        return "UPDATE OR ABORT `envelope` SET `id` = ?,`defaultTerms` = ?,`signeeFields` = ?,`version` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Envelope value) {
        stmt.bindString(1, value.getId());
        if (value.getDefaultTerm() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDefaultTerm());
        }
        final String _tmp;
        _tmp = __roomConverters.fieldsToJson(value.getSigneeFields());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        stmt.bindLong(4, value.getVersion());
        // Placeholder 5 repeats the id for the WHERE clause. It must be bound even though position
        // 1 holds the same value.
        stmt.bindString(5, value.getId());
      }
    };
    this.__updateAdapterOfSignee = new EntityDeletionOrUpdateAdapter<Signee>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, so passing a signee object with a null field clears that
        // column in the stored row.
        return "UPDATE OR ABORT `signee` SET `id` = ?,`envelopeId` = ?,`termId` = ?,`type` = ?,`fields` = ?,`verificationTimestamp` = ?,`verificationCode` = ?,`terms` = ?,`defaultTerm` = ?,`status` = ? WHERE `id` = ? AND `envelopeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Signee value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getEnvelopeId());
        if (value.getTermId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTermId());
        }
        if (value.getType() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getType());
        }
        final String _tmp;
        _tmp = __roomConverters.fieldsToJson(value.getFields());
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.getVerificationTimestamp() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getVerificationTimestamp());
        }
        if (value.getVerificationCode() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getVerificationCode());
        }
        if (value.getTerms() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getTerms());
        }
        if (value.getDefaultTerm() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getDefaultTerm());
        }
        stmt.bindLong(10, __roomConverters.signeeStatusToInt(value.getStatus()));
        // Positions 11 and 12 supply the WHERE key from the same object's id and envelopeId. A
        // signee that does not exist under that pair changes nothing.
        stmt.bindString(11, value.getId());
        stmt.bindString(12, value.getEnvelopeId());
      }
    };
    this.__updateAdapterOfTerm = new EntityDeletionOrUpdateAdapter<Term>(__db) {
      @Override
      public String createQuery() {
        // Terms are updated by the pair id and envelopeId, the same pair used by getTerm,
        // observeTerm and updateTermStatus.
        return "UPDATE OR ABORT `term` SET `id` = ?,`envelopeId` = ?,`template` = ?,`fields` = ?,`title` = ?,`status` = ? WHERE `id` = ? AND `envelopeId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Term value) {
        stmt.bindString(1, value.getId());
        stmt.bindString(2, value.getEnvelopeId());
        final String _tmp;
        _tmp = __roomConverters.termToJson(value.getTemplate());
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, _tmp);
        }
        final String _tmp_1;
        _tmp_1 = __roomConverters.fieldsToJson(value.getFields());
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp_1);
        }
        stmt.bindString(5, value.getTitle());
        stmt.bindLong(6, __roomConverters.termStatusToInt(value.getStatus()));
        stmt.bindString(7, value.getId());
        stmt.bindString(8, value.getEnvelopeId());
      }
    };
    this.__updateAdapterOfSignatureEvidency = new EntityDeletionOrUpdateAdapter<SignatureEvidency>(__db) {
      @Override
      public String createQuery() {
        // Signature and photo updates are keyed on id alone. A changed envelopeId or signeeId on
        // the object is written into the row and is not used to find it.
        return "UPDATE OR ABORT `signature` SET `envelopeId` = ?,`signeeId` = ?,`id` = ?,`createdAt` = ?,`filePath` = ?,`fileKey` = ?,`verificationTimestamp` = ?,`verificationCode` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SignatureEvidency value) {
        stmt.bindString(1, value.getEnvelopeId());
        stmt.bindString(2, value.getSigneeId());
        stmt.bindString(3, value.getId());
        final Long _tmp;
        _tmp = __roomConverters.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getFileKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileKey());
        }
        if (value.getVerificationTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getVerificationTimestamp());
        }
        if (value.getVerificationCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVerificationCode());
        }
        // Position 9 is the WHERE id. It comes after the eight SET values, so the order of
        // bindings mirrors the order of the SQL text.
        stmt.bindString(9, value.getId());
      }
    };
    this.__updateAdapterOfPhotoEvidency = new EntityDeletionOrUpdateAdapter<PhotoEvidency>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `photo` SET `envelopeId` = ?,`signeeId` = ?,`id` = ?,`createdAt` = ?,`filePath` = ?,`fileKey` = ?,`verificationTimestamp` = ?,`verificationCode` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PhotoEvidency value) {
        stmt.bindString(1, value.getEnvelopeId());
        stmt.bindString(2, value.getSigneeId());
        stmt.bindString(3, value.getId());
        final Long _tmp;
        _tmp = __roomConverters.dateToTimestamp(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp);
        }
        if (value.getFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getFilePath());
        }
        if (value.getFileKey() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getFileKey());
        }
        if (value.getVerificationTimestamp() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getVerificationTimestamp());
        }
        if (value.getVerificationCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getVerificationCode());
        }
        stmt.bindString(9, value.getId());
      }
    };
    this.__preparedStmtOfUpdateTermStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the status column of one term, found by id and envelopeId, and leaves its
        // template, fields and title as stored.
        final String _query = "UPDATE term SET status = ? WHERE id = ? AND envelopeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSigneeStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Changes only the signee's status. Its verification fields, fields and term link stay as
        // they are.
        final String _query = "UPDATE signee SET status = ? WHERE id = ? AND envelopeId = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSigneeStatusAndCode = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // verificationCode appears only in the WHERE clause, so the status changes only when the
        // stored code equals the one given. A stored NULL code never matches under SQL equality,
        // and a mismatch updates zero rows without raising an error.
        final String _query = "UPDATE signee SET status = ? WHERE id = ? AND envelopeId = ? AND verificationCode = ?";
        return _query;
      }
    };
  }

  /**
   * Inserts a signee in its own transaction. Callers that need several inserts to succeed or fail
   * together must open an outer transaction, because these calls nest inside it.
   */
  @Override
  public void insertSignee(final Signee signee) {
    // Lets Room check that this blocking call is not made from inside a suspending transaction
    // before it opens its own.
    __db.assertNotSuspendingTransaction();
    // endTransaction commits only if setTransactionSuccessful was reached, so an exception from
    // the adapter rolls the insert back.
    __db.beginTransaction();
    try {
      // Under INSERT OR IGNORE a conflicting signee is dropped and the method still returns
      // normally. Callers cannot tell from here whether a row was written.
      __insertionAdapterOfSignee.insert(signee);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertSignature(final SignatureEvidency signature) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A signature that conflicts with a stored one is ignored, so the first stored signature
      // record wins until updateSignature or deleteSignature is called.
      __insertionAdapterOfSignatureEvidency.insert(signature);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPhoto(final PhotoEvidency photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPhotoEvidency.insert(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertEnvelope(final Envelope envelope) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With OR REPLACE, this is the insert path that does overwrite an existing envelope row.
      __insertionAdapterOfEnvelope.insert(envelope);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertTerm(final Term term) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A term that conflicts with a stored one keeps its old values, including its status
      // integer.
      __insertionAdapterOfTerm.insert(term);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countSigneesForEnvelope(final String envelopeId) {
    // Counts every signee of one envelope, whatever its status.
    final String _sql = "SELECT count(*) FROM signee WHERE envelopeId = ?";
    // Pooled query holder sized for one argument. It must go back to the pool only after the
    // cursor is closed, which is the order the finally block follows.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor into memory, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, so with no matching signees that row already holds 0. The
      // 0 fallback covers only an empty cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, because the pooled query object may be
      // handed to another caller as soon as it is released.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Rewrites every column of the stored envelope whose id matches the object, in a transaction of
   * its own.
   */
  @Override
  public void updateEnvelope(final Envelope envelope) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, but the value is dropped. Updating an envelope
      // whose id is not stored does nothing and reports nothing.
      __updateAdapterOfEnvelope.handle(envelope);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePhoto(final PhotoEvidency photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Photo, signature, signee and term updates follow the same pattern. A missing row is not
      // inserted, so new records must go through the insert methods first.
      __updateAdapterOfPhotoEvidency.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSignature(final SignatureEvidency signature) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSignatureEvidency.handle(signature);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateSignee(final Signee signee) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfSignee.handle(signee);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateTerm(final Term term) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfTerm.handle(term);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Sets one term's status without loading or rewriting the rest of the row.
   */
  @Override
  public void updateTermStatus(final TermSyncStatus status, final String termId,
      final String envId) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired and bound before the transaction starts. The outer finally hands
    // it back even if beginTransaction or the update throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateTermStatus.acquire();
    int _argIndex = 1;
    // Converted with termStatusToInt, the same mapping used by the term insert and update
    // adapters, so the stored integer agrees with theirs.
    _stmt.bindLong(_argIndex, __roomConverters.termStatusToInt(status));
    _argIndex = 2;
    _stmt.bindString(_argIndex, termId);
    _argIndex = 3;
    _stmt.bindString(_argIndex, envId);
    try {
      __db.beginTransaction();
      try {
        // executeUpdateDelete returns the affected row count, which is discarded. A missing term
        // leaves the database unchanged and raises no error.
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateTermStatus.release(_stmt);
    }
  }

  /**
   * Sets one signee's status, matched by signeeId and envId, with no condition on its verification
   * code.
   */
  @Override
  public void updateSigneeStatus(final SigneeSyncStatus status, final String signeeId,
      final String envId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSigneeStatus.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, __roomConverters.signeeStatusToInt(status));
    _argIndex = 2;
    _stmt.bindString(_argIndex, signeeId);
    _argIndex = 3;
    _stmt.bindString(_argIndex, envId);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateSigneeStatus.release(_stmt);
    }
  }

  /**
   * Conditional status change: the verification code must match the stored one, otherwise nothing
   * is written.
   */
  @Override
  public void updateSigneeStatusAndCode(final SigneeSyncStatus status, final String signeeId,
      final String envId, final String verificationCode) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSigneeStatusAndCode.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, __roomConverters.signeeStatusToInt(status));
    _argIndex = 2;
    _stmt.bindString(_argIndex, signeeId);
    _argIndex = 3;
    _stmt.bindString(_argIndex, envId);
    _argIndex = 4;
    // The code is a match condition, not a new value. Whatever verification code is stored stays
    // the same after the update.
    _stmt.bindString(_argIndex, verificationCode);
    try {
      __db.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        __db.setTransactionSuccessful();
      } finally {
        __db.endTransaction();
      }
    } finally {
      __preparedStmtOfUpdateSigneeStatusAndCode.release(_stmt);
    }
  }

  /**
   * Counts signees of one envelope whose stored status integer is 1 or 2. With three signees
   * stored as 0, 1 and 2, the result is 2.
   */
  @Override
  public int countActiveSigneesForEnvelope(final String envelopeId) {
    // The literals 1 and 2 compare against the integers produced by signeeStatusToInt. Changing
    // that mapping changes which signees this query counts.
    final String _sql = "SELECT count(*) FROM signee WHERE envelopeId = ? AND status IN (1, 2)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
   * Removes the envelope row by id only. Related signee, term, photo and signature rows are not
   * removed by this statement.
   */
  @Override
  public void deleteEnvelope(final Envelope envelope) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEnvelope.handle(envelope);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Photo and signature deletions use the record's id alone, so the envelopeId and signeeId on the
   * object passed in are ignored.
   */
  @Override
  public void deletePhoto(final PhotoEvidency photo) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPhotoEvidency.handle(photo);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteSignature(final SignatureEvidency signature) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfSignatureEvidency.handle(signature);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String getDefaultTerms(final String envelopeId) {
    // Reads only the defaultTerms column. It returns null both when the envelope does not exist
    // and when the column is NULL, so callers cannot tell the two apart.
    final String _sql = "SELECT defaultTerms FROM envelope WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      if(_cursor.moveToFirst()) {
        // isNull is checked first so that a NULL column becomes a Java null rather than whatever
        // getString would report.
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Envelope getEnvelope(final String id) {
    // Selects all columns and looks each one up by name. The reads keep working if the table's
    // column order changes, but they throw if a named column is absent.
    final String _sql = "SELECT * FROM envelope WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDefaultTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTerms");
      final int _cursorIndexOfSigneeFields = CursorUtil.getColumnIndexOrThrow(_cursor, "signeeFields");
      final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
      final Envelope _result;
      if(_cursor.moveToFirst()) {
        // The envelope is built empty and filled through setters, unlike signees, terms and
        // records, which are built through their constructors.
        _result = new Envelope();
        _result.setId(_cursor.getString(_cursorIndexOfId));
        if (_cursor.isNull(_cursorIndexOfDefaultTerm)) {
          _result.setDefaultTerm(null);
        } else {
          _result.setDefaultTerm(_cursor.getString(_cursorIndexOfDefaultTerm));
        }
        final String _tmpSigneeFields;
        if (_cursor.isNull(_cursorIndexOfSigneeFields)) {
          _tmpSigneeFields = null;
        } else {
          _tmpSigneeFields = _cursor.getString(_cursorIndexOfSigneeFields);
        }
        // jsonToFields receives null for a NULL column, and whatever it returns is set as is,
        // including null.
        _result.setSigneeFields(__roomConverters.jsonToFields(_tmpSigneeFields));
        // version is read with getInt and has no null branch, matching the insert that always
        // binds it.
        _result.setVersion(_cursor.getInt(_cursorIndexOfVersion));
      } else {
        // No row means no envelope with that id, and the caller gets null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same mapping as getEnvelope, delivered as LiveData that updates while it is observed.
   */
  @Override
  public LiveData<Envelope> observeEnvelope(final String id) {
    final String _sql = "SELECT * FROM envelope WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, id);
    // Room re-runs call whenever the envelope table is invalidated, and only that table. The false
    // flag means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"envelope"}, false, new Callable<Envelope>() {
      @Override
      public Envelope call() {
        // The query runs later inside call rather than on the caller's thread, which is why there
        // is no assertNotSuspendingTransaction here.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDefaultTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTerms");
          final int _cursorIndexOfSigneeFields = CursorUtil.getColumnIndexOrThrow(_cursor, "signeeFields");
          final int _cursorIndexOfVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "version");
          final Envelope _result;
          if(_cursor.moveToFirst()) {
            _result = new Envelope();
            _result.setId(_cursor.getString(_cursorIndexOfId));
            if (_cursor.isNull(_cursorIndexOfDefaultTerm)) {
              _result.setDefaultTerm(null);
            } else {
              _result.setDefaultTerm(_cursor.getString(_cursorIndexOfDefaultTerm));
            }
            final String _tmpSigneeFields;
            if (_cursor.isNull(_cursorIndexOfSigneeFields)) {
              _tmpSigneeFields = null;
            } else {
              _tmpSigneeFields = _cursor.getString(_cursorIndexOfSigneeFields);
            }
            _result.setSigneeFields(__roomConverters.jsonToFields(_tmpSigneeFields));
            _result.setVersion(_cursor.getInt(_cursorIndexOfVersion));
          } else {
            // null is emitted when the envelope does not exist or has been deleted, so observers
            // must accept a null value.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Every re-run reuses the bound query, so it outlives this method. It returns to the pool
      // only when the callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public int countEnvelopes() {
    // Counts every envelope row. The query takes no arguments, so the pooled holder is acquired
    // with size 0.
    final String _sql = "SELECT count(*) FROM envelope";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  @Override
  public InputFields getSigneeFields(final String envelopeId) {
    // Reads only the signeeFields column. It returns null when the envelope is missing, and
    // otherwise whatever jsonToFields makes of the stored text or of null.
    final String _sql = "SELECT signeeFields FROM envelope WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final InputFields _result;
      if(_cursor.moveToFirst()) {
        final String _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = __roomConverters.jsonToFields(_tmp);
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
   * Counts signees whose stored status is 1 or 2 across every envelope, unlike
   * countActiveSigneesForEnvelope, which is limited to one envelope.
   */
  @Override
  public int countActiveSignees() {
    final String _sql = "SELECT count(*) FROM signee WHERE status IN (1, 2)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
   * Loads one photo by id. The envelope and signee are not part of the match.
   */
  @Override
  public PhotoEvidency getPhoto(final String photoId) {
    final String _sql = "SELECT * FROM photo WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, photoId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once per query, before any row is read. A renamed
      // column makes this throw before any object is built.
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfSigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "signeeId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTimestamp");
      final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationCode");
      final PhotoEvidency _result;
      if(_cursor.moveToFirst()) {
        final String _tmpEnvelopeId;
        // envelopeId, signeeId and id are read without null checks, matching the write side that
        // binds them unconditionally.
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final String _tmpSigneeId;
        _tmpSigneeId = _cursor.getString(_cursorIndexOfSigneeId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Long _tmp;
        // createdAt is read as a Long, with NULL kept as null, so that timestampToDate can decide
        // how to handle a missing value.
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt;
        _tmpCreatedAt = __roomConverters.timestampToDate(_tmp);
        // createdAt must convert to a non-null Date. A NULL column, or a converter that returns
        // null, aborts the whole read with IllegalStateException rather than returning a partial
        // object.
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFileKey;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpFileKey = null;
        } else {
          _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
        }
        final Integer _tmpVerificationTimestamp;
        // verificationTimestamp is read as an int and boxed. NULL stays null rather than becoming
        // 0.
        if (_cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
          _tmpVerificationTimestamp = null;
        } else {
          _tmpVerificationTimestamp = _cursor.getInt(_cursorIndexOfVerificationTimestamp);
        }
        final String _tmpVerificationCode;
        if (_cursor.isNull(_cursorIndexOfVerificationCode)) {
          _tmpVerificationCode = null;
        } else {
          _tmpVerificationCode = _cursor.getString(_cursorIndexOfVerificationCode);
        }
        // Constructor order is id, envelopeId, signeeId, then the rest, which differs from the
        // photo table's column order. Swapping these arguments would silently mix up the
        // identifiers.
        _result = new PhotoEvidency(_tmpId,_tmpEnvelopeId,_tmpSigneeId,_tmpCreatedAt,_tmpFilePath,_tmpFileKey,_tmpVerificationTimestamp,_tmpVerificationCode);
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
   * Unlike getPhotosFactory, this list has no ORDER BY, so the rows come back in SQLite's own
   * order.
   */
  @Override
  public List<PhotoEvidency> getPhotos(final String signeeId, final String envelopeId) {
    // Placeholder 1 is envelopeId and placeholder 2 is signeeId, the reverse of the method's
    // parameter order, which is why envelopeId is bound first below.
    final String _sql = "SELECT * FROM photo WHERE envelopeId = ? AND signeeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    _argIndex = 2;
    _statement.bindString(_argIndex, signeeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfSigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "signeeId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTimestamp");
      final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationCode");
      // Presized to the cursor's row count. With no matching photos the list is empty, never null.
      final List<PhotoEvidency> _result = new ArrayList<PhotoEvidency>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PhotoEvidency _item;
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final String _tmpSigneeId;
        _tmpSigneeId = _cursor.getString(_cursorIndexOfSigneeId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt;
        _tmpCreatedAt = __roomConverters.timestampToDate(_tmp);
        // One row with a NULL createdAt throws, and the rows already read are discarded with the
        // list.
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFileKey;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpFileKey = null;
        } else {
          _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
        }
        final Integer _tmpVerificationTimestamp;
        if (_cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
          _tmpVerificationTimestamp = null;
        } else {
          _tmpVerificationTimestamp = _cursor.getInt(_cursorIndexOfVerificationTimestamp);
        }
        final String _tmpVerificationCode;
        if (_cursor.isNull(_cursorIndexOfVerificationCode)) {
          _tmpVerificationCode = null;
        } else {
          _tmpVerificationCode = _cursor.getString(_cursorIndexOfVerificationCode);
        }
        _item = new PhotoEvidency(_tmpId,_tmpEnvelopeId,_tmpSigneeId,_tmpCreatedAt,_tmpFilePath,_tmpFileKey,_tmpVerificationTimestamp,_tmpVerificationCode);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds a paged source over the same photos as getPhotos, so large photo sets are loaded a page
   * at a time.
   */
  @Override
  public DataSource.Factory<Integer, PhotoEvidency> getPhotosFactory(final String signeeId,
      final String envelopeId) {
    // Sorting by descending createdAt gives every LIMIT and OFFSET page the same single order, so
    // the pages neither overlap nor skip rows.
    final String _sql = "SELECT * FROM photo WHERE envelopeId = ? AND signeeId = ? ORDER BY createdAt DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    _argIndex = 2;
    _statement.bindString(_argIndex, signeeId);
    // Every data source this factory creates shares the same bound query object, so the arguments
    // fixed here apply to each new source made after an invalidation.
    return new DataSource.Factory<Integer, PhotoEvidency>() {
      @Override
      public LimitOffsetDataSource<PhotoEvidency> create() {
        // The source watches the photo table. A change there invalidates it, and the paging layer
        // then asks this factory for a fresh source.
        return new LimitOffsetDataSource<PhotoEvidency>(__db, _statement, false, true, "photo") {
          @Override
          protected List<PhotoEvidency> convertRows(Cursor cursor) {
            final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(cursor, "envelopeId");
            final int _cursorIndexOfSigneeId = CursorUtil.getColumnIndexOrThrow(cursor, "signeeId");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(cursor, "createdAt");
            final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(cursor, "filePath");
            final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(cursor, "fileKey");
            final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(cursor, "verificationTimestamp");
            final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(cursor, "verificationCode");
            // The list holds only the rows of the current page, not the full result of the query.
            final List<PhotoEvidency> _result = new ArrayList<PhotoEvidency>(cursor.getCount());
            while(cursor.moveToNext()) {
              final PhotoEvidency _item;
              final String _tmpEnvelopeId;
              _tmpEnvelopeId = cursor.getString(_cursorIndexOfEnvelopeId);
              final String _tmpSigneeId;
              _tmpSigneeId = cursor.getString(_cursorIndexOfSigneeId);
              final String _tmpId;
              _tmpId = cursor.getString(_cursorIndexOfId);
              final Long _tmp;
              if (cursor.isNull(_cursorIndexOfCreatedAt)) {
                _tmp = null;
              } else {
                _tmp = cursor.getLong(_cursorIndexOfCreatedAt);
              }
              final Date _tmpCreatedAt;
              _tmpCreatedAt = __roomConverters.timestampToDate(_tmp);
              // The same non-null rule for createdAt applies to every page, so one bad row makes
              // the whole page load fail.
              if (_tmpCreatedAt == null) {
                throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
              }
              final String _tmpFilePath;
              if (cursor.isNull(_cursorIndexOfFilePath)) {
                _tmpFilePath = null;
              } else {
                _tmpFilePath = cursor.getString(_cursorIndexOfFilePath);
              }
              final String _tmpFileKey;
              if (cursor.isNull(_cursorIndexOfFileKey)) {
                _tmpFileKey = null;
              } else {
                _tmpFileKey = cursor.getString(_cursorIndexOfFileKey);
              }
              final Integer _tmpVerificationTimestamp;
              if (cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
                _tmpVerificationTimestamp = null;
              } else {
                _tmpVerificationTimestamp = cursor.getInt(_cursorIndexOfVerificationTimestamp);
              }
              final String _tmpVerificationCode;
              if (cursor.isNull(_cursorIndexOfVerificationCode)) {
                _tmpVerificationCode = null;
              } else {
                _tmpVerificationCode = cursor.getString(_cursorIndexOfVerificationCode);
              }
              _item = new PhotoEvidency(_tmpId,_tmpEnvelopeId,_tmpSigneeId,_tmpCreatedAt,_tmpFilePath,_tmpFileKey,_tmpVerificationTimestamp,_tmpVerificationCode);
              _result.add(_item);
            }
            return _result;
          }
        };
      }
    };
  }

  @Override
  public SignatureEvidency getSignature(final String signeeId, final String envelopeId) {
    // Only the first row is used. If several signatures exist for the pair, which one comes back
    // depends on SQLite's row order.
    final String _sql = "SELECT * FROM signature WHERE envelopeId = ? AND signeeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // As in getPhotos, envelopeId fills placeholder 1 although the method takes signeeId first.
    _statement.bindString(_argIndex, envelopeId);
    _argIndex = 2;
    _statement.bindString(_argIndex, signeeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfSigneeId = CursorUtil.getColumnIndexOrThrow(_cursor, "signeeId");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTimestamp");
      final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationCode");
      final SignatureEvidency _result;
      if(_cursor.moveToFirst()) {
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final String _tmpSigneeId;
        _tmpSigneeId = _cursor.getString(_cursorIndexOfSigneeId);
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfCreatedAt)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
        }
        final Date _tmpCreatedAt;
        _tmpCreatedAt = __roomConverters.timestampToDate(_tmp);
        if (_tmpCreatedAt == null) {
          throw new IllegalStateException("Expected NON-NULL 'java.util.Date', but it was NULL.");
        }
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        final String _tmpFileKey;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpFileKey = null;
        } else {
          _tmpFileKey = _cursor.getString(_cursorIndexOfFileKey);
        }
        final Integer _tmpVerificationTimestamp;
        if (_cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
          _tmpVerificationTimestamp = null;
        } else {
          _tmpVerificationTimestamp = _cursor.getInt(_cursorIndexOfVerificationTimestamp);
        }
        final String _tmpVerificationCode;
        if (_cursor.isNull(_cursorIndexOfVerificationCode)) {
          _tmpVerificationCode = null;
        } else {
          _tmpVerificationCode = _cursor.getString(_cursorIndexOfVerificationCode);
        }
        // Built in the same constructor order as PhotoEvidency: id, envelopeId, signeeId, then the
        // remaining columns.
        _result = new SignatureEvidency(_tmpId,_tmpEnvelopeId,_tmpSigneeId,_tmpCreatedAt,_tmpFilePath,_tmpFileKey,_tmpVerificationTimestamp,_tmpVerificationCode);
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
   * Loads one term by the pair termId and envelopeId, the same key used by the term update
   * adapter.
   */
  @Override
  public Term getTerm(final String termId, final String envelopeId) {
    final String _sql = "SELECT * FROM term WHERE id = ? AND envelopeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, termId);
    _argIndex = 2;
    _statement.bindString(_argIndex, envelopeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
      final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final Term _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final TermTemplate _tmpTemplate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTemplate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTemplate);
        }
        // jsonToTerm receives null for a NULL template column. A null result is rejected just
        // below, so every term returned here has a template.
        _tmpTemplate = __roomConverters.jsonToTerm(_tmp);
        // Throws instead of returning a term without a template. The summary queries, by contrast,
        // pass a null template through.
        if (_tmpTemplate == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.signature.model.TermTemplate', but it was NULL.");
        }
        final InputFields _tmpFields;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFields)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFields);
        }
        // fields may come back null, because the converter output is used without any check.
        _tmpFields = __roomConverters.jsonToFields(_tmp_1);
        final String _tmpTitle;
        // title is read without a null check, matching the insert that always binds it.
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final TermSyncStatus _tmpStatus;
        final Integer _tmp_2;
        // status is read as an int and mapped back through termStatusFromInt, the inverse of the
        // termStatusToInt used on writes.
        _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __roomConverters.termStatusFromInt(_tmp_2);
        _result = new Term(_tmpId,_tmpEnvelopeId,_tmpTemplate,_tmpFields,_tmpTitle,_tmpStatus);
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
   * LiveData form of getTerm, with the same template rule, so a null template makes that re-run
   * throw.
   */
  @Override
  public LiveData<Term> observeTerm(final String termId, final String envelopeId) {
    final String _sql = "SELECT * FROM term WHERE id = ? AND envelopeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, termId);
    _argIndex = 2;
    _statement.bindString(_argIndex, envelopeId);
    // Only changes to the term table trigger a new query. Signee or signature changes leave the
    // emitted term as it was.
    return __db.getInvalidationTracker().createLiveData(new String[]{"term"}, false, new Callable<Term>() {
      @Override
      public Term call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
          final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
          final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final Term _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEnvelopeId;
            _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            final TermTemplate _tmpTemplate;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfTemplate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfTemplate);
            }
            _tmpTemplate = __roomConverters.jsonToTerm(_tmp);
            if (_tmpTemplate == null) {
              throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.signature.model.TermTemplate', but it was NULL.");
            }
            final InputFields _tmpFields;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfFields)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfFields);
            }
            _tmpFields = __roomConverters.jsonToFields(_tmp_1);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            final TermSyncStatus _tmpStatus;
            final Integer _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __roomConverters.termStatusFromInt(_tmp_2);
            _result = new Term(_tmpId,_tmpEnvelopeId,_tmpTemplate,_tmpFields,_tmpTitle,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Loads one signee by the pair signeeId and envId, matching the key used by the signee update
   * and deletion adapters.
   */
  @Override
  public Signee getSignee(final String signeeId, final String envId) {
    final String _sql = "SELECT * FROM signee WHERE id = ? AND envelopeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, signeeId);
    _argIndex = 2;
    _statement.bindString(_argIndex, envId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "termId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
      final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTimestamp");
      final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationCode");
      final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
      final int _cursorIndexOfDefaultTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTerm");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final Signee _result;
      if(_cursor.moveToFirst()) {
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final String _tmpTermId;
        // termId, type, verification fields, terms and defaultTerm are all nullable and are read
        // through isNull first.
        if (_cursor.isNull(_cursorIndexOfTermId)) {
          _tmpTermId = null;
        } else {
          _tmpTermId = _cursor.getString(_cursorIndexOfTermId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final InputFields _tmpFields;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfFields)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfFields);
        }
        // fields goes through jsonToFields with null for a NULL column, the same rule as every
        // other fields read in this class.
        _tmpFields = __roomConverters.jsonToFields(_tmp);
        final Integer _tmpVerificationTimestamp;
        if (_cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
          _tmpVerificationTimestamp = null;
        } else {
          _tmpVerificationTimestamp = _cursor.getInt(_cursorIndexOfVerificationTimestamp);
        }
        final String _tmpVerificationCode;
        if (_cursor.isNull(_cursorIndexOfVerificationCode)) {
          _tmpVerificationCode = null;
        } else {
          _tmpVerificationCode = _cursor.getString(_cursorIndexOfVerificationCode);
        }
        final String _tmpTerms;
        if (_cursor.isNull(_cursorIndexOfTerms)) {
          _tmpTerms = null;
        } else {
          _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
        }
        final String _tmpDefaultTerm;
        if (_cursor.isNull(_cursorIndexOfDefaultTerm)) {
          _tmpDefaultTerm = null;
        } else {
          _tmpDefaultTerm = _cursor.getString(_cursorIndexOfDefaultTerm);
        }
        final SigneeSyncStatus _tmpStatus;
        final Integer _tmp_1;
        // status has no isNull check. It is read with getInt and converted through
        // signeeStatusFromInt.
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __roomConverters.signeeStatusFromInt(_tmp_1);
        // Constructor order follows the column order of the signee insert: id, envelopeId, termId,
        // type, fields, verificationTimestamp, verificationCode, terms, defaultTerm, status.
        _result = new Signee(_tmpId,_tmpEnvelopeId,_tmpTermId,_tmpType,_tmpFields,_tmpVerificationTimestamp,_tmpVerificationCode,_tmpTerms,_tmpDefaultTerm,_tmpStatus);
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
   * LiveData form of getSignee, re-run while observed.
   */
  @Override
  public LiveData<Signee> observeSignee(final String signeeId, final String envelopeId) {
    final String _sql = "SELECT * FROM signee WHERE id = ? AND envelopeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, signeeId);
    _argIndex = 2;
    _statement.bindString(_argIndex, envelopeId);
    // Only the signee table is watched, so adding a signature or photo for this signee does not
    // emit a new value.
    return __db.getInvalidationTracker().createLiveData(new String[]{"signee"}, false, new Callable<Signee>() {
      @Override
      public Signee call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
          final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "termId");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
          final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTimestamp");
          final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationCode");
          final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
          final int _cursorIndexOfDefaultTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTerm");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final Signee _result;
          if(_cursor.moveToFirst()) {
            final String _tmpId;
            _tmpId = _cursor.getString(_cursorIndexOfId);
            final String _tmpEnvelopeId;
            _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
            final String _tmpTermId;
            if (_cursor.isNull(_cursorIndexOfTermId)) {
              _tmpTermId = null;
            } else {
              _tmpTermId = _cursor.getString(_cursorIndexOfTermId);
            }
            final String _tmpType;
            if (_cursor.isNull(_cursorIndexOfType)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(_cursorIndexOfType);
            }
            final InputFields _tmpFields;
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfFields)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfFields);
            }
            _tmpFields = __roomConverters.jsonToFields(_tmp);
            final Integer _tmpVerificationTimestamp;
            if (_cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
              _tmpVerificationTimestamp = null;
            } else {
              _tmpVerificationTimestamp = _cursor.getInt(_cursorIndexOfVerificationTimestamp);
            }
            final String _tmpVerificationCode;
            if (_cursor.isNull(_cursorIndexOfVerificationCode)) {
              _tmpVerificationCode = null;
            } else {
              _tmpVerificationCode = _cursor.getString(_cursorIndexOfVerificationCode);
            }
            final String _tmpTerms;
            if (_cursor.isNull(_cursorIndexOfTerms)) {
              _tmpTerms = null;
            } else {
              _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
            }
            final String _tmpDefaultTerm;
            if (_cursor.isNull(_cursorIndexOfDefaultTerm)) {
              _tmpDefaultTerm = null;
            } else {
              _tmpDefaultTerm = _cursor.getString(_cursorIndexOfDefaultTerm);
            }
            final SigneeSyncStatus _tmpStatus;
            final Integer _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
            _tmpStatus = __roomConverters.signeeStatusFromInt(_tmp_1);
            _result = new Signee(_tmpId,_tmpEnvelopeId,_tmpTermId,_tmpType,_tmpFields,_tmpVerificationTimestamp,_tmpVerificationCode,_tmpTerms,_tmpDefaultTerm,_tmpStatus);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Runs the superclass's own read sequence inside one transaction, so that its several queries
   * see the same database state.
   */
  @Override
  public SigneeWithChildren getSigneeDetails(final String signeeId, final String envelopeId) {
    // No assertNotSuspendingTransaction call precedes this transaction, unlike the
    // single-statement methods.
    __db.beginTransaction();
    try {
      final SigneeWithChildren _result = super.getSigneeDetails(signeeId, envelopeId);
      // Success is marked before the return, so endTransaction commits. If the superclass throws,
      // endTransaction still runs and the transaction is rolled back.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same query and mapping as listEnvelopeSignees. Both return every signee of the envelope with
   * no ORDER BY, in SQLite's own order.
   */
  @Override
  public List<Signee> getEnvelopeSignees(final String envelopeId) {
    final String _sql = "SELECT * FROM signee WHERE envelopeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "termId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
      final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTimestamp");
      final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationCode");
      final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
      final int _cursorIndexOfDefaultTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTerm");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      // An envelope with no signees yields an empty list, not null.
      final List<Signee> _result = new ArrayList<Signee>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Signee _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final String _tmpTermId;
        if (_cursor.isNull(_cursorIndexOfTermId)) {
          _tmpTermId = null;
        } else {
          _tmpTermId = _cursor.getString(_cursorIndexOfTermId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final InputFields _tmpFields;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfFields)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfFields);
        }
        _tmpFields = __roomConverters.jsonToFields(_tmp);
        final Integer _tmpVerificationTimestamp;
        if (_cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
          _tmpVerificationTimestamp = null;
        } else {
          _tmpVerificationTimestamp = _cursor.getInt(_cursorIndexOfVerificationTimestamp);
        }
        final String _tmpVerificationCode;
        if (_cursor.isNull(_cursorIndexOfVerificationCode)) {
          _tmpVerificationCode = null;
        } else {
          _tmpVerificationCode = _cursor.getString(_cursorIndexOfVerificationCode);
        }
        final String _tmpTerms;
        if (_cursor.isNull(_cursorIndexOfTerms)) {
          _tmpTerms = null;
        } else {
          _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
        }
        final String _tmpDefaultTerm;
        if (_cursor.isNull(_cursorIndexOfDefaultTerm)) {
          _tmpDefaultTerm = null;
        } else {
          _tmpDefaultTerm = _cursor.getString(_cursorIndexOfDefaultTerm);
        }
        final SigneeSyncStatus _tmpStatus;
        final Integer _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __roomConverters.signeeStatusFromInt(_tmp_1);
        _item = new Signee(_tmpId,_tmpEnvelopeId,_tmpTermId,_tmpType,_tmpFields,_tmpVerificationTimestamp,_tmpVerificationCode,_tmpTerms,_tmpDefaultTerm,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Identical SQL and row mapping to getEnvelopeSignees, so either can be called with the same
   * results.
   */
  @Override
  public List<Signee> listEnvelopeSignees(final String envelopeId) {
    final String _sql = "SELECT * FROM signee WHERE envelopeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "termId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
      final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTimestamp");
      final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationCode");
      final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
      final int _cursorIndexOfDefaultTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTerm");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<Signee> _result = new ArrayList<Signee>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Signee _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final String _tmpTermId;
        if (_cursor.isNull(_cursorIndexOfTermId)) {
          _tmpTermId = null;
        } else {
          _tmpTermId = _cursor.getString(_cursorIndexOfTermId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final InputFields _tmpFields;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfFields)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfFields);
        }
        _tmpFields = __roomConverters.jsonToFields(_tmp);
        final Integer _tmpVerificationTimestamp;
        if (_cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
          _tmpVerificationTimestamp = null;
        } else {
          _tmpVerificationTimestamp = _cursor.getInt(_cursorIndexOfVerificationTimestamp);
        }
        final String _tmpVerificationCode;
        if (_cursor.isNull(_cursorIndexOfVerificationCode)) {
          _tmpVerificationCode = null;
        } else {
          _tmpVerificationCode = _cursor.getString(_cursorIndexOfVerificationCode);
        }
        final String _tmpTerms;
        if (_cursor.isNull(_cursorIndexOfTerms)) {
          _tmpTerms = null;
        } else {
          _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
        }
        final String _tmpDefaultTerm;
        if (_cursor.isNull(_cursorIndexOfDefaultTerm)) {
          _tmpDefaultTerm = null;
        } else {
          _tmpDefaultTerm = _cursor.getString(_cursorIndexOfDefaultTerm);
        }
        final SigneeSyncStatus _tmpStatus;
        final Integer _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __roomConverters.signeeStatusFromInt(_tmp_1);
        _item = new Signee(_tmpId,_tmpEnvelopeId,_tmpTermId,_tmpType,_tmpFields,_tmpVerificationTimestamp,_tmpVerificationCode,_tmpTerms,_tmpDefaultTerm,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the signees of one envelope that are linked to one term.
   */
  @Override
  public List<Signee> getSigneesByTerm(final String envelopeId, final String termId) {
    // Signees whose termId is NULL never match termId = ?, so this method never returns them.
    final String _sql = "SELECT * FROM signee WHERE envelopeId = ? AND termId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    _argIndex = 2;
    _statement.bindString(_argIndex, termId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "termId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
      final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTimestamp");
      final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationCode");
      final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
      final int _cursorIndexOfDefaultTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTerm");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<Signee> _result = new ArrayList<Signee>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Signee _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final String _tmpTermId;
        if (_cursor.isNull(_cursorIndexOfTermId)) {
          _tmpTermId = null;
        } else {
          _tmpTermId = _cursor.getString(_cursorIndexOfTermId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final InputFields _tmpFields;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfFields)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfFields);
        }
        _tmpFields = __roomConverters.jsonToFields(_tmp);
        final Integer _tmpVerificationTimestamp;
        if (_cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
          _tmpVerificationTimestamp = null;
        } else {
          _tmpVerificationTimestamp = _cursor.getInt(_cursorIndexOfVerificationTimestamp);
        }
        final String _tmpVerificationCode;
        if (_cursor.isNull(_cursorIndexOfVerificationCode)) {
          _tmpVerificationCode = null;
        } else {
          _tmpVerificationCode = _cursor.getString(_cursorIndexOfVerificationCode);
        }
        final String _tmpTerms;
        if (_cursor.isNull(_cursorIndexOfTerms)) {
          _tmpTerms = null;
        } else {
          _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
        }
        final String _tmpDefaultTerm;
        if (_cursor.isNull(_cursorIndexOfDefaultTerm)) {
          _tmpDefaultTerm = null;
        } else {
          _tmpDefaultTerm = _cursor.getString(_cursorIndexOfDefaultTerm);
        }
        final SigneeSyncStatus _tmpStatus;
        final Integer _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __roomConverters.signeeStatusFromInt(_tmp_1);
        _item = new Signee(_tmpId,_tmpEnvelopeId,_tmpTermId,_tmpType,_tmpFields,_tmpVerificationTimestamp,_tmpVerificationCode,_tmpTerms,_tmpDefaultTerm,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Builds list rows that combine a signee with whether it has a signature and with its term's
   * template, all in one joined query.
   */
  @Override
  public LiveData<List<SigneeListItem>> observeSigneeSummaries(final String envelopeId) {
    // Each signee of the envelope is left-joined to its signature rows and to its term.
    // hasSignature is 1 when a signature row joined, and termTemplate is NULL when no term
    // matches. A signee with two signature rows yields two list items, and a signee with no term
    // still appears.
    final String _sql = "SELECT signee.id as signeeId, signee.envelopeId as signeeEnvelopeId, signee.fields, CASE WHEN signature.id is not null THEN 1 ELSE 0 END as hasSignature, signee.status as syncStatus, signee.type, term.template as termTemplate FROM signee LEFT OUTER JOIN signature ON signee.id = signature.signeeId AND signee.envelopeId = signature.envelopeId LEFT OUTER JOIN term ON signee.termId = term.id AND signee.envelopeId = term.envelopeId WHERE signee.envelopeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    // The query re-runs when any of signee, signature or term changes, because all three feed the
    // joined row.
    return __db.getInvalidationTracker().createLiveData(new String[]{"signee","signature","term"}, false, new Callable<List<SigneeListItem>>() {
      @Override
      public List<SigneeListItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SigneeListItem> _result = new ArrayList<SigneeListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SigneeListItem _item;
            final String _tmpSigneeId;
            // Columns are read by position 0 to 6, so the SELECT list above must keep this order
            // unless these indexes change with it.
            _tmpSigneeId = _cursor.getString(0);
            final String _tmpEnvelopeId;
            _tmpEnvelopeId = _cursor.getString(1);
            final InputFields _tmpFields;
            final String _tmp;
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            _tmpFields = __roomConverters.jsonToFields(_tmp);
            final boolean _tmpHasSignature;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(3);
            // Any nonzero value counts as true, and the CASE expression only ever yields 0 or 1.
            _tmpHasSignature = _tmp_1 != 0;
            final SigneeSyncStatus _tmpSyncStatus;
            final Integer _tmp_2;
            _tmp_2 = _cursor.getInt(4);
            // syncStatus comes from signee.status, a column that every signee row carries, so it
            // is read without an isNull check.
            _tmpSyncStatus = __roomConverters.signeeStatusFromInt(_tmp_2);
            final String _tmpType;
            if (_cursor.isNull(5)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(5);
            }
            final TermTemplate _tmpTermTemplate;
            final String _tmp_3;
            if (_cursor.isNull(6)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(6);
            }
            // Unlike getTerm, a null template is passed on here, because the left join yields NULL
            // when the signee has no matching term.
            _tmpTermTemplate = __roomConverters.jsonToTerm(_tmp_3);
            _item = new SigneeListItem(_tmpSigneeId,_tmpEnvelopeId,_tmpFields,_tmpHasSignature,_tmpSyncStatus,_tmpType,_tmpTermTemplate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public LiveData<List<SigneeListItem>> observeSigneeSummariesByTerm(final String envelopeId,
      final String termId) {
    // Same join as observeSigneeSummaries plus signee.termId = ?, so signees without a term drop
    // out of this list.
    final String _sql = "SELECT signee.id as signeeId, signee.envelopeId as signeeEnvelopeId, signee.fields, CASE WHEN signature.id is not null THEN 1 ELSE 0 END as hasSignature, signee.status as syncStatus, signee.type, term.template as termTemplate FROM signee LEFT OUTER JOIN signature ON signee.id = signature.signeeId AND signee.envelopeId = signature.envelopeId LEFT OUTER JOIN term ON signee.termId = term.id AND signee.envelopeId = term.envelopeId WHERE signee.envelopeId = ? AND signee.termId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    _argIndex = 2;
    _statement.bindString(_argIndex, termId);
    // The same three tables are watched, so reassigning a signee's term or adding a signature
    // re-runs this filtered list.
    return __db.getInvalidationTracker().createLiveData(new String[]{"signee","signature","term"}, false, new Callable<List<SigneeListItem>>() {
      @Override
      public List<SigneeListItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<SigneeListItem> _result = new ArrayList<SigneeListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final SigneeListItem _item;
            final String _tmpSigneeId;
            _tmpSigneeId = _cursor.getString(0);
            final String _tmpEnvelopeId;
            _tmpEnvelopeId = _cursor.getString(1);
            final InputFields _tmpFields;
            final String _tmp;
            if (_cursor.isNull(2)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(2);
            }
            _tmpFields = __roomConverters.jsonToFields(_tmp);
            final boolean _tmpHasSignature;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(3);
            // The hasSignature and status mapping is identical to the unfiltered summary above.
            // Any change to one should be made to both.
            _tmpHasSignature = _tmp_1 != 0;
            final SigneeSyncStatus _tmpSyncStatus;
            final Integer _tmp_2;
            _tmp_2 = _cursor.getInt(4);
            _tmpSyncStatus = __roomConverters.signeeStatusFromInt(_tmp_2);
            final String _tmpType;
            if (_cursor.isNull(5)) {
              _tmpType = null;
            } else {
              _tmpType = _cursor.getString(5);
            }
            final TermTemplate _tmpTermTemplate;
            final String _tmp_3;
            if (_cursor.isNull(6)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(6);
            }
            _tmpTermTemplate = __roomConverters.jsonToTerm(_tmp_3);
            _item = new SigneeListItem(_tmpSigneeId,_tmpEnvelopeId,_tmpFields,_tmpHasSignature,_tmpSyncStatus,_tmpType,_tmpTermTemplate);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Signees whose stored status is 1 or 2, across every envelope, with status 2 rows first.
   */
  @Override
  public List<Signee> getPendingSignees() {
    // Example: stored statuses 1, 2, 1 come back as 2, 1, 1. Rows with equal status have no
    // defined order among themselves.
    final String _sql = "SELECT * FROM signee WHERE status IN (1, 2) ORDER BY status DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfTermId = CursorUtil.getColumnIndexOrThrow(_cursor, "termId");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
      final int _cursorIndexOfVerificationTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationTimestamp");
      final int _cursorIndexOfVerificationCode = CursorUtil.getColumnIndexOrThrow(_cursor, "verificationCode");
      final int _cursorIndexOfTerms = CursorUtil.getColumnIndexOrThrow(_cursor, "terms");
      final int _cursorIndexOfDefaultTerm = CursorUtil.getColumnIndexOrThrow(_cursor, "defaultTerm");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<Signee> _result = new ArrayList<Signee>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Signee _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final String _tmpTermId;
        if (_cursor.isNull(_cursorIndexOfTermId)) {
          _tmpTermId = null;
        } else {
          _tmpTermId = _cursor.getString(_cursorIndexOfTermId);
        }
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        final InputFields _tmpFields;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfFields)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfFields);
        }
        _tmpFields = __roomConverters.jsonToFields(_tmp);
        final Integer _tmpVerificationTimestamp;
        if (_cursor.isNull(_cursorIndexOfVerificationTimestamp)) {
          _tmpVerificationTimestamp = null;
        } else {
          _tmpVerificationTimestamp = _cursor.getInt(_cursorIndexOfVerificationTimestamp);
        }
        final String _tmpVerificationCode;
        if (_cursor.isNull(_cursorIndexOfVerificationCode)) {
          _tmpVerificationCode = null;
        } else {
          _tmpVerificationCode = _cursor.getString(_cursorIndexOfVerificationCode);
        }
        final String _tmpTerms;
        if (_cursor.isNull(_cursorIndexOfTerms)) {
          _tmpTerms = null;
        } else {
          _tmpTerms = _cursor.getString(_cursorIndexOfTerms);
        }
        final String _tmpDefaultTerm;
        if (_cursor.isNull(_cursorIndexOfDefaultTerm)) {
          _tmpDefaultTerm = null;
        } else {
          _tmpDefaultTerm = _cursor.getString(_cursorIndexOfDefaultTerm);
        }
        final SigneeSyncStatus _tmpStatus;
        final Integer _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __roomConverters.signeeStatusFromInt(_tmp_1);
        _item = new Signee(_tmpId,_tmpEnvelopeId,_tmpTermId,_tmpType,_tmpFields,_tmpVerificationTimestamp,_tmpVerificationCode,_tmpTerms,_tmpDefaultTerm,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every term of one envelope, each subject to the non-null template rule, so one term with a bad
   * template fails the whole list.
   */
  @Override
  public List<Term> getTermsForEnvelope(final String envelopeId) {
    final String _sql = "SELECT * FROM term WHERE envelopeId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
      final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<Term> _result = new ArrayList<Term>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Term _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final TermTemplate _tmpTemplate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTemplate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTemplate);
        }
        _tmpTemplate = __roomConverters.jsonToTerm(_tmp);
        if (_tmpTemplate == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.signature.model.TermTemplate', but it was NULL.");
        }
        final InputFields _tmpFields;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFields)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFields);
        }
        _tmpFields = __roomConverters.jsonToFields(_tmp_1);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final TermSyncStatus _tmpStatus;
        final Integer _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __roomConverters.termStatusFromInt(_tmp_2);
        _item = new Term(_tmpId,_tmpEnvelopeId,_tmpTemplate,_tmpFields,_tmpTitle,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Per-term summary for one envelope, joining the term's signees and their signatures and
   * collapsing them into one row per term.
   */
  @Override
  public LiveData<List<TermListItem>> observeTermSummaries(final String envelopeId) {
    // countSignature adds one for each joined signature row, and signeeMaxSyncStatus is the
    // largest signee status, or 0 when there is no signee. Example: signee A with status 1 and one
    // signature, and signee B with status 2 and none, gives countSignature 1 and a maximum of 2. A
    // term with no signees gives 0 and 0.
    final String _sql = "SELECT \n" +
"            term.id as termId, \n" +
"            term.envelopeId as termEnvelopeId, \n" +
"            term.title,\n" +
"            sum(CASE WHEN signature.id IS NULL THEN 0 ELSE 1 END) as countSignature,\n" +
"            max(COALESCE(signee.status, 0)) as signeeMaxSyncStatus,\n" +
"            term.status as syncStatus\n" +
"            FROM term \n" +
"            LEFT JOIN signee ON signee.envelopeId = term.envelopeId AND signee.termId = term.id\n" +
"            LEFT JOIN signature ON signee.id = signature.signeeId AND signee.envelopeId = signature.envelopeId\n" +
"            WHERE term.envelopeId = ?\n" +
"            GROUP BY term.id, term.envelopeId, term.title, term.status";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindString(_argIndex, envelopeId);
    // Watching term, signee and signature means a new signature or a signee status change
    // refreshes the counts.
    return __db.getInvalidationTracker().createLiveData(new String[]{"term","signee","signature"}, false, new Callable<List<TermListItem>>() {
      @Override
      public List<TermListItem> call() {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<TermListItem> _result = new ArrayList<TermListItem>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final TermListItem _item;
            final String _tmpTermId;
            // Read by position again: 0 id, 1 envelopeId, 2 title, 3 count, 4 signee maximum
            // status, 5 term status.
            _tmpTermId = _cursor.getString(0);
            final String _tmpTermEnvelopeId;
            _tmpTermEnvelopeId = _cursor.getString(1);
            final String _tmpTitle;
            _tmpTitle = _cursor.getString(2);
            final int _tmpCountSignature;
            // sum over at least one joined row is never NULL here, because the CASE gives 0 for
            // rows without a signature.
            _tmpCountSignature = _cursor.getInt(3);
            final SigneeSyncStatus _tmpSigneeMaxSyncStatus;
            final Integer _tmp;
            _tmp = _cursor.getInt(4);
            // A term without signees passes 0 from the COALESCE to signeeStatusFromInt.
            _tmpSigneeMaxSyncStatus = __roomConverters.signeeStatusFromInt(_tmp);
            final TermSyncStatus _tmpSyncStatus;
            final Integer _tmp_1;
            _tmp_1 = _cursor.getInt(5);
            _tmpSyncStatus = __roomConverters.termStatusFromInt(_tmp_1);
            _item = new TermListItem(_tmpTermId,_tmpTermEnvelopeId,_tmpTitle,_tmpCountSignature,_tmpSigneeMaxSyncStatus,_tmpSyncStatus);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Terms whose stored status integer is 0, in any envelope.
   */
  @Override
  public List<Term> getUnsyncedTerms() {
    // 0 compares against the output of termStatusToInt, so the selection follows whatever status
    // that mapping writes as 0.
    final String _sql = "SELECT * FROM term WHERE status = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEnvelopeId = CursorUtil.getColumnIndexOrThrow(_cursor, "envelopeId");
      final int _cursorIndexOfTemplate = CursorUtil.getColumnIndexOrThrow(_cursor, "template");
      final int _cursorIndexOfFields = CursorUtil.getColumnIndexOrThrow(_cursor, "fields");
      final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
      final List<Term> _result = new ArrayList<Term>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Term _item;
        final String _tmpId;
        _tmpId = _cursor.getString(_cursorIndexOfId);
        final String _tmpEnvelopeId;
        _tmpEnvelopeId = _cursor.getString(_cursorIndexOfEnvelopeId);
        final TermTemplate _tmpTemplate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfTemplate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfTemplate);
        }
        _tmpTemplate = __roomConverters.jsonToTerm(_tmp);
        // A term with a template that does not convert aborts the whole list, not just its own
        // entry.
        if (_tmpTemplate == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.signature.model.TermTemplate', but it was NULL.");
        }
        final InputFields _tmpFields;
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfFields)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfFields);
        }
        _tmpFields = __roomConverters.jsonToFields(_tmp_1);
        final String _tmpTitle;
        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
        final TermSyncStatus _tmpStatus;
        final Integer _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfStatus);
        _tmpStatus = __roomConverters.termStatusFromInt(_tmp_2);
        _item = new Term(_tmpId,_tmpEnvelopeId,_tmpTemplate,_tmpFields,_tmpTitle,_tmpStatus);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Wraps the superclass's term-with-signees read in one transaction, so terms and their children
   * come from one consistent state.
   */
  @Override
  public List<TermWithChildren> getTermSigneeDetails(final String envelopeId) {
    __db.beginTransaction();
    try {
      final List<TermWithChildren> _result = super.getTermSigneeDetails(envelopeId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction wrapping for the superclass's envelope read. The result is returned only
   * after success is marked, and the transaction is closed in finally.
   */
  @Override
  public List<SigneeWithChildren> getEnvelopeDetails(final String envelopeId) {
    __db.beginTransaction();
    try {
      final List<SigneeWithChildren> _result = super.getEnvelopeDetails(envelopeId);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Reports no converters to be supplied from outside, because this class builds its own
   * RoomConverters instance in a field.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
