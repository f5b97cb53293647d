/*
 * Reads and writes photo rows in three tables, Photo, DamagePhoto and GeneralInfoPhoto, and maps
 * each row to or from a Photo, DamagePhoto or InspectionPhoto object. Writes go through insertion,
 * update and deletion adapters built once in the constructor, plus three shared single-statement
 * updates, and each write runs in its own transaction. Reads bind their arguments into a pooled
 * query, walk the cursor one column at a time with explicit null checks, and convert dates and
 * validation results through the one Converters instance. LiveData readers bind their arguments
 * once and re-run the query whenever the watched table changes. Two readers join each damage photo
 * to the Photo row named by its originalPhoto__id, using a two-pass cursor read and a batched key
 * lookup.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.RelationUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.inspection.DamagePhotoWithChildren;
import app.inspection.InspectionPhoto;
import app.inspection.Photo;

import br.com.cylerel.vistorias.database.Converters;
import br.com.cylerel.vistorias.database.model.DamagePhoto;
import br.com.cylerel.vistorias.validation.ValidationResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

/**
 * Concrete PhotoDao backed by a RoomDatabase. Every member works on the single database handed to
 * the constructor, so one instance must not be shared across databases. Apart from the Converters
 * instance and the prepared adapters and statements, it holds no per-call state.
 */
public final class PhotoDaoImpl extends PhotoDao {
  /**
   * Database used by every adapter, shared statement, query and transaction in this class. It is
   * also the target of the invalidation tracker that drives the LiveData readers.
   */
  private final RoomDatabase database;

  /**
   * Inserts a Photo into the Photo table. The statement aborts on a constraint conflict, and the
   * exception it raises reaches the caller after the enclosing transaction rolls back.
   */
  private final EntityInsertionAdapter<Photo> photoInsertAdapter;

  /**
   * Inserts a DamagePhoto row. It binds the damage and original-photo foreign keys in place of the
   * inspectionable id and the PDF flag that Photo uses.
   */
  private final EntityInsertionAdapter<DamagePhoto> damagePhotoInsertAdapter;

  /**
   * Inserts an InspectionPhoto into the GeneralInfoPhoto table. The table name differs from the
   * entity name, so searches for "InspectionPhoto" in SQL will not find it.
   */
  private final EntityInsertionAdapter<InspectionPhoto> generalInfoPhotoInsertAdapter;

  /**
   * Deletes a Photo row matched only by its local id. Every other field of the passed object is
   * ignored, so a stale object still deletes the right row.
   */
  private final EntityDeletionOrUpdateAdapter<Photo> photoDeleteAdapter;

  /**
   * Deletes a DamagePhoto row by local id alone.
   */
  private final EntityDeletionOrUpdateAdapter<DamagePhoto> damagePhotoDeleteAdapter;

  /**
   * Deletes a GeneralInfoPhoto row by the record id of the passed InspectionPhoto.
   */
  private final EntityDeletionOrUpdateAdapter<InspectionPhoto> generalInfoPhotoDeleteAdapter;

  /**
   * Rewrites every column of one Photo row, located by the same local id that it also writes back
   * into _id.
   */
  private final EntityDeletionOrUpdateAdapter<Photo> photoUpdateAdapter;

  /**
   * Rewrites every column of one DamagePhoto row, matched on its local id.
   */
  private final EntityDeletionOrUpdateAdapter<DamagePhoto> damagePhotoUpdateAdapter;

  /**
   * Rewrites every column of one GeneralInfoPhoto row, matched on the record id.
   */
  private final EntityDeletionOrUpdateAdapter<InspectionPhoto> generalInfoPhotoUpdateAdapter;

  /**
   * Reusable statement that changes only the ordering column of one Photo row. It is acquired and
   * released around each call to updatePhotoOrdering.
   */
  private final SharedSQLiteStatement updatePhotoOrderingStatement;

  /**
   * Reusable statement that changes only the validation column of one DamagePhoto row.
   * updateDamagePhotoValidation uses it.
   */
  private final SharedSQLiteStatement updateDamagePhotoValidationStatement;

  /**
   * Reusable statement that changes only the validation column of one Photo row. SQLite table
   * names ignore case, so the lowercase "photo" in its SQL names the same table.
   */
  private final SharedSQLiteStatement updatePhotoValidationStatement;

  /**
   * Single converter instance shared by every bind and read path. Dates and validation results
   * cross the database boundary only as the strings it produces and parses.
   */
  private final Converters converters = new Converters();

  /**
   * Builds the nine entity adapters and three shared statements once, so each DAO call only binds
   * values and runs a ready statement. Each anonymous adapter reads the converters field, which is
   * initialised before the constructor body runs.
   */
  public PhotoDaoImpl(final RoomDatabase __db) {
    this.database = __db;
    this.photoInsertAdapter = new EntityInsertionAdapter<Photo>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Photo entity) {
        // The local id takes position 1 and goes through nullif(?, 0) in the SQL. A zero id
        // therefore reaches the database as NULL, the database chooses the key, and
        // insertAndReturnId reports the key it chose.
        statement.bindLong(1, entity.getLocalId());
        // Each nullable field is bound as SQL NULL rather than passed through, because binding a
        // Java null with bindString or bindLong is not allowed. Every optional column below
        // follows the same check-then-bind pattern.
        if (entity.getIdentifier() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIdentifier());
        }
        // The date is stored as the text produced by dateToString. A null result from the
        // converter is stored as NULL, and ORDER BY date in the queries compares this text.
        final String _tmp = converters.dateToString(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFilePath());
        }
        if (entity.getAbsolutePath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAbsolutePath());
        }
        if (entity.get_inspectionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.get_inspectionId());
        }
        // showInPdf is a three-state Boolean: true is stored as 1, false as 0 and null as NULL.
        // The PDF queries compare show_in_pdf with 1 or 0, so a NULL here matches neither.
        final Integer _tmp_1 = entity.getShowInPdf() == null ? null : (entity.getShowInPdf() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (entity.getOrder() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getOrder());
        }
        // The validation result is serialised to text by the converter, and a null string is
        // stored as NULL. The readers pass this text back through toValidationResult.
        final String _tmp_2 = converters.validationResultToString(entity.getValidationResult());
        if (_tmp_2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_2);
        }
      }

      @Override
      protected String createQuery() {
        // Parameters follow this column list in order. Position 5 fills fileKey from
        // getAbsolutePath and position 6 fills inspectionableId from get_inspectionId, so the Java
        // and SQL names differ in both places.
        return "INSERT OR ABORT INTO `Photo` (`_id`,`id`,`date`,`filePath`,`fileKey`,`inspectionableId`,`show_in_pdf`,`ordering`,`validation`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
    };
    this.damagePhotoInsertAdapter = new EntityInsertionAdapter<DamagePhoto>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final DamagePhoto entity) {
        // The DamagePhoto binding differs from Photo's after position 4. Position 5 is storagePath
        // into fileKey, then ordering, validation, damage__id and originalPhoto__id.
        statement.bindLong(1, entity.getLocalId());
        if (entity.getIdentifier() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIdentifier());
        }
        final String _tmp = converters.dateToString(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFilePath());
        }
        if (entity.getStoragePath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getStoragePath());
        }
        if (entity.getOrder() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getOrder());
        }
        // DamagePhoto exposes its result as getValidation rather than getValidationResult. It is
        // converted to text the same way as for Photo.
        final String _tmp_1 = converters.validationResultToString(entity.getValidation());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        if (entity.getDamageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDamageId());
        }
        // originalPhoto__id links this damage photo to a Photo row. It may be NULL, and the joined
        // readers then pair the damage photo with no Photo.
        if (entity.getOriginalPhotoId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getOriginalPhotoId());
        }
      }

      @Override
      protected String createQuery() {
        // The column order here must match the bind positions above one for one. Adding a column
        // means changing the SQL, the bind calls and every reader's column lookup together.
        return "INSERT OR ABORT INTO `DamagePhoto` (`_id`,`id`,`date`,`filePath`,`fileKey`,`ordering`,`validation`,`damage__id`,`originalPhoto__id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
    };
    this.generalInfoPhotoInsertAdapter = new EntityInsertionAdapter<InspectionPhoto>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final InspectionPhoto entity) {
        // InspectionPhoto calls its key the record id, and it still goes through nullif so that
        // zero means "assign a new key".
        statement.bindLong(1, entity.getRecordId());
        if (entity.getIdentifier() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIdentifier());
        }
        final String _tmp = converters.dateToString(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFilePath());
        }
        // fullPath is the value stored in fileKey for GeneralInfoPhoto. The readers copy it back
        // with setFullPath.
        if (entity.getFullPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFullPath());
        }
        if (entity.getOrder() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getOrder());
        }
        final Integer _tmp_1 = entity.getShowInPdf() == null ? null : (entity.getShowInPdf() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (entity.getGeneralInfoId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getGeneralInfoId());
        }
        // isPrevious comes from a primitive boolean, so it is never NULL: 1 for true, 0 for false.
        // The general-info queries split rows on exactly these two values.
        final int _tmp_2 = entity.getPrevious() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
      }

      @Override
      protected String createQuery() {
        // GeneralInfoPhoto places ordering before show_in_pdf, unlike Photo, and the bind
        // positions above follow this order rather than Photo's.
        return "INSERT OR ABORT INTO `GeneralInfoPhoto` (`_id`,`id`,`date`,`filePath`,`fileKey`,`ordering`,`show_in_pdf`,`general_info_id`,`isPrevious`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }
    };
    this.photoDeleteAdapter = new EntityDeletionOrUpdateAdapter<Photo>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Photo entity) {
        // Only the key is bound. EntityDeletionOrUpdateAdapter.handle then runs the DELETE once
        // for this entity.
        statement.bindLong(1, entity.getLocalId());
      }

      @Override
      protected String createQuery() {
        // A local id that matches no row deletes nothing and raises no error.
        return "DELETE FROM `Photo` WHERE `_id` = ?";
      }
    };
    this.damagePhotoDeleteAdapter = new EntityDeletionOrUpdateAdapter<DamagePhoto>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final DamagePhoto entity) {
        // Same single-key delete as for Photo, against the DamagePhoto table.
        statement.bindLong(1, entity.getLocalId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `DamagePhoto` WHERE `_id` = ?";
      }
    };
    this.generalInfoPhotoDeleteAdapter = new EntityDeletionOrUpdateAdapter<InspectionPhoto>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final InspectionPhoto entity) {
        // The record id is the only thing that decides which GeneralInfoPhoto row is removed.
        statement.bindLong(1, entity.getRecordId());
      }

      @Override
      protected String createQuery() {
        return "DELETE FROM `GeneralInfoPhoto` WHERE `_id` = ?";
      }
    };
    // The update binds all nine columns plus a tenth parameter for the WHERE clause. Every column
    // is overwritten, so a field left null on the object clears the stored value.
    this.photoUpdateAdapter = new EntityDeletionOrUpdateAdapter<Photo>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final Photo entity) {
        statement.bindLong(1, entity.getLocalId());
        if (entity.getIdentifier() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIdentifier());
        }
        final String _tmp = converters.dateToString(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFilePath());
        }
        if (entity.getAbsolutePath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getAbsolutePath());
        }
        if (entity.get_inspectionId() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.get_inspectionId());
        }
        final Integer _tmp_1 = entity.getShowInPdf() == null ? null : (entity.getShowInPdf() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (entity.getOrder() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getOrder());
        }
        final String _tmp_2 = converters.validationResultToString(entity.getValidationResult());
        if (_tmp_2 == null) {
          statement.bindNull(9);
        } else {
          statement.bindString(9, _tmp_2);
        }
        // The tenth parameter repeats the local id for WHERE _id = ?. SET _id is given the same
        // value, so the key never changes, and an object whose id matches no row updates nothing
        // without error.
        statement.bindLong(10, entity.getLocalId());
      }

      @Override
      protected String createQuery() {
        // UPDATE OR ABORT makes a constraint conflict, for example on a unique column, fail the
        // statement. The enclosing transaction is then rolled back.
        return "UPDATE OR ABORT `Photo` SET `_id` = ?,`id` = ?,`date` = ?,`filePath` = ?,`fileKey` = ?,`inspectionableId` = ?,`show_in_pdf` = ?,`ordering` = ?,`validation` = ? WHERE `_id` = ?";
      }
    };
    this.damagePhotoUpdateAdapter = new EntityDeletionOrUpdateAdapter<DamagePhoto>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final DamagePhoto entity) {
        statement.bindLong(1, entity.getLocalId());
        if (entity.getIdentifier() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIdentifier());
        }
        final String _tmp = converters.dateToString(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFilePath());
        }
        if (entity.getStoragePath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getStoragePath());
        }
        if (entity.getOrder() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getOrder());
        }
        final String _tmp_1 = converters.validationResultToString(entity.getValidation());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        if (entity.getDamageId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getDamageId());
        }
        if (entity.getOriginalPhotoId() == null) {
          statement.bindNull(9);
        } else {
          statement.bindLong(9, entity.getOriginalPhotoId());
        }
        // The WHERE clause uses the DamagePhoto local id, bound again after the nine SET values.
        statement.bindLong(10, entity.getLocalId());
      }

      @Override
      protected String createQuery() {
        return "UPDATE OR ABORT `DamagePhoto` SET `_id` = ?,`id` = ?,`date` = ?,`filePath` = ?,`fileKey` = ?,`ordering` = ?,`validation` = ?,`damage__id` = ?,`originalPhoto__id` = ? WHERE `_id` = ?";
      }
    };
    this.generalInfoPhotoUpdateAdapter = new EntityDeletionOrUpdateAdapter<InspectionPhoto>(__db) {
      @Override
      protected void bind(final SupportSQLiteStatement statement,
          final InspectionPhoto entity) {
        // Position 1 and position 10 both take the record id. One is for SET and one is for WHERE,
        // so the key stays the same.
        statement.bindLong(1, entity.getRecordId());
        if (entity.getIdentifier() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getIdentifier());
        }
        final String _tmp = converters.dateToString(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(3);
        } else {
          statement.bindString(3, _tmp);
        }
        if (entity.getFilePath() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getFilePath());
        }
        if (entity.getFullPath() == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, entity.getFullPath());
        }
        if (entity.getOrder() == null) {
          statement.bindNull(6);
        } else {
          statement.bindLong(6, entity.getOrder());
        }
        final Integer _tmp_1 = entity.getShowInPdf() == null ? null : (entity.getShowInPdf() ? 1 : 0);
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindLong(7, _tmp_1);
        }
        if (entity.getGeneralInfoId() == null) {
          statement.bindNull(8);
        } else {
          statement.bindLong(8, entity.getGeneralInfoId());
        }
        final int _tmp_2 = entity.getPrevious() ? 1 : 0;
        statement.bindLong(9, _tmp_2);
        // This is the WHERE binding for the GeneralInfoPhoto row, matched on its record id.
        statement.bindLong(10, entity.getRecordId());
      }

      @Override
      protected String createQuery() {
        // The SET list must stay in the same order as the GeneralInfoPhoto insert columns, because
        // the bind code above is shared in shape with the insert adapter.
        return "UPDATE OR ABORT `GeneralInfoPhoto` SET `_id` = ?,`id` = ?,`date` = ?,`filePath` = ?,`fileKey` = ?,`ordering` = ?,`show_in_pdf` = ?,`general_info_id` = ?,`isPrevious` = ? WHERE `_id` = ?";
      }
    };
    this.updatePhotoOrderingStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the new ordering and parameter 2 the row key. updatePhotoOrdering binds
        // them in that order.
        final String _query = "UPDATE Photo SET ordering = ? WHERE _id = ?";
        return _query;
      }
    };
    this.updateDamagePhotoValidationStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the serialised validation text, which may be NULL, and parameter 2 is the
        // DamagePhoto key.
        final String _query = "UPDATE DamagePhoto SET validation = ? WHERE _id = ?";
        return _query;
      }
    };
    this.updatePhotoValidationStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the serialised validation and parameter 2 the Photo key, the same shape
        // as the DamagePhoto statement.
        final String _query = "UPDATE photo SET validation = ? WHERE _id = ?";
        return _query;
      }
    };
  }

  // Fills the map with the photos whose local ids are its keys; too many keys are fetched in chunks.
  private void __fetchRelationshippublicAppinspectionPhotoAspublicAppinspectionPhoto_1(
      final LongSparseArray<Photo> _map) {
    // An empty key set needs no query. Returning here also avoids building an empty IN list.
    if (_map.isEmpty()) {
      return;
    }
    // SQLite limits bound parameters per statement, and Room's limit constant is 999. A larger
    // map, say 1500 keys, is split into chunks that each fit. Each chunk is fed back through this
    // same method and its results are merged into the caller's map.
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      RelationUtil.recursiveFetchLongSparseArray(_map,
          false, (__chunk) -> {
            PhotoDaoImpl.this.__fetchRelationshippublicAppinspectionPhotoAspublicAppinspectionPhoto_1(__chunk);
            return Unit.INSTANCE;
          });
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The columns are listed explicitly instead of SELECT *, so their positions are known. That is
    // why the indices below are the fixed numbers 0 to 8 and not name lookups.
    _stringBuilder.append("SELECT `_id`,`id`,`date`,`filePath`,`fileKey`,`inspectionableId`,`show_in_pdf`,`ordering`,`validation` FROM `Photo` WHERE `_id` IN (");
    final int _inputSize = _map.size();
    // One placeholder goes in per key. Three keys produce "IN (?,?,?)", and _argCount is likewise
    // 3.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    // Keys are read in the map's own index order, and bind positions start at 1, not 0.
    for (int i = 0; i < _map.size(); i++) {
      final long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(database, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "_id");
      // If no _id column can be found, no photo can be matched to a key. The method returns and
      // leaves every map value null.
      if (_itemKeyIndex == -1) {
        return;
      }
      // These fixed positions rely on the explicit column order in the SELECT above. Reordering
      // that list without changing these numbers would fill the wrong fields.
      final int _cursorIndexOfId = 0;
      final int _cursorIndexOfIdentifier = 1;
      final int _cursorIndexOfDate = 2;
      final int _cursorIndexOfFilePath = 3;
      final int _cursorIndexOfFileKey = 4;
      final int _cursorIndexOfInspectionId = 5;
      final int _cursorIndexOfShowInPdf = 6;
      final int _cursorIndexOfOrdering = 7;
      final int _cursorIndexOfValidationResult = 8;
      while (_cursor.moveToNext()) {
        final long _key = _cursor.getLong(_itemKeyIndex);
        // Only rows whose key was requested are kept. A requested key with no matching row keeps
        // its null value, and the caller later reads it back as a missing Photo.
        if (_map.containsKey(_key)) {
          final Photo _item_1 = new Photo();
          final long _tmpLocalId;
          _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
          _item_1.setId(_tmpLocalId);
          final String _tmpIdentifier;
          if (_cursor.isNull(_cursorIndexOfIdentifier)) {
            _tmpIdentifier = null;
          } else {
            _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
          }
          _item_1.setIdentifier(_tmpIdentifier);
          final String _tmp;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmp = null;
          } else {
            _tmp = _cursor.getString(_cursorIndexOfDate);
          }
          // The stored date text is parsed back into the entity's date type by the shared
          // converter.
          _item_1.setDate(converters.fromTimestamp(_tmp));
          final String _tmpFilePath;
          if (_cursor.isNull(_cursorIndexOfFilePath)) {
            _tmpFilePath = null;
          } else {
            _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
          }
          _item_1.setFilePath(_tmpFilePath);
          final String _tmpAbsolutePath;
          if (_cursor.isNull(_cursorIndexOfFileKey)) {
            _tmpAbsolutePath = null;
          } else {
            _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
          }
          _item_1.setAbsolutePath(_tmpAbsolutePath);
          final Long _tmpInspectionId;
          if (_cursor.isNull(_cursorIndexOfInspectionId)) {
            _tmpInspectionId = null;
          } else {
            _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
          }
          _item_1.set_inspectionId(_tmpInspectionId);
          final Boolean _tmpShowInPdf;
          final Integer _tmp_1;
          if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
          }
          // Any non-zero stored integer counts as true, 0 as false, and NULL stays null, so the
          // three states written by the adapters come back unchanged.
          _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
          _item_1.setShowInPdf(_tmpShowInPdf);
          final Integer _tmpOrdering;
          if (_cursor.isNull(_cursorIndexOfOrdering)) {
            _tmpOrdering = null;
          } else {
            _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
          }
          _item_1.setOrdering(_tmpOrdering);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfValidationResult)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
          }
          final ValidationResult _tmpValidationResult;
          _tmpValidationResult = converters.toValidationResult(_tmp_2);
          _item_1.setValidationResult(_tmpValidationResult);
          // The placeholder null that the caller put in for this key is replaced with the built
          // Photo. The caller then looks photos up by original-photo id.
          _map.put(_key, _item_1);
        }
      }
    } finally {
      // The cursor is closed in all cases, including the early return on a missing key column. The
      // pooled query, however, is not released here.
      _cursor.close();
    }
  }

  /**
   * Converters is created directly as a field here rather than supplied by Room, so there are no
   * type converters for the framework to provide. The list is empty.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public List<Photo> getPhotosExcludingIds(final long inspectionId,
      final List<Long> ids) {
    // The SQL is assembled at run time because the number of excluded ids is only known per call.
    // The builder produces one placeholder per id.
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Photo WHERE inspectionableId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND _id NOT IN (");
    final int _inputSize = ids.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    // Rows sort by ordering first and then by date text. SQLite sorts NULL before any value in
    // ascending order, so photos without an ordering come first.
    _stringBuilder.append(") ORDER BY ordering ASC, date ASC");
    final String _sql = _stringBuilder.toString();
    // One slot is for the inspectionable id and one per excluded id. With ids [5, 9], the SQL ends
    // in "NOT IN (?,?)" and needs 3 arguments.
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 2;
    // Excluded ids start at position 2, after the inspectionable id. Each Long is unboxed when
    // bound, so a null element in the list would throw.
    for (Long _item : ids) {
      _statement.bindLong(_argIndex, _item);
      _argIndex++;
    }
    // Fails fast if this blocking call is made inside a suspending Room transaction, where running
    // a blocking query directly is not supported.
    database.assertNotSuspendingTransaction();
    // The query runs on the calling thread and blocks until the cursor is returned, so callers
    // should stay off the main thread.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // With SELECT *, column positions follow the table definition, so each index is looked up by
      // name. A missing column throws before any row is read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      // The cursor's row count sizes the list exactly, so adding rows never triggers a resize.
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Photo _item_1;
        _item_1 = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        // The key is read with getLong and no null check, because _id is the row key and always
        // present in a returned row.
        _item_1.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item_1.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _item_1.setDate(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item_1.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _item_1.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _item_1.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        // The PDF flag comes back through the same rule as when it was written: 1 or any other
        // non-zero value gives true, 0 gives false and NULL gives null.
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _item_1.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _item_1.setOrdering(_tmpOrdering);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_2);
        _item_1.setValidationResult(_tmpValidationResult);
        _result.add(_item_1);
      }
      // An inspectionable with no photos, or with every photo excluded, gives an empty list, not
      // null.
      return _result;
    } finally {
      // The cursor closes before the pooled query is released back for reuse. Both run even if
      // reading a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns a live view of the photos for one inspectionable, in ascending ordering and then date.
   * It reloads whenever the Photo table changes.
   */
  @Override
  public androidx.lifecycle.LiveData<List<Photo>> getPhotosLiveData(final long inspectionableId) {
    final String _sql = "SELECT * FROM Photo WHERE inspectionableId = ? ORDER BY ordering ASC, date ASC";
    // The statement is acquired and bound once, outside the callable. Every reload therefore uses
    // the same inspectionable id for the life of the LiveData.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionableId);
    // The invalidation tracker re-runs the callable after any write to Photo, even one touching
    // another inspectionable. The false flag means the query is not wrapped in a transaction.
    return database.getInvalidationTracker().createLiveData(new String[] {"Photo"}, false, new Callable<List<Photo>>() {
      @Override
      public List<Photo> call() throws Exception {
        // The callable reads without asserting transaction state, because the LiveData runs it off
        // the caller's thread.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
          final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
          final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
          final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Photo _item;
            _item = new Photo();
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpLocalId);
            final String _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            }
            _item.setIdentifier(_tmpIdentifier);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDate);
            }
            _item.setDate(converters.fromTimestamp(_tmp));
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final String _tmpAbsolutePath;
            if (_cursor.isNull(_cursorIndexOfFileKey)) {
              _tmpAbsolutePath = null;
            } else {
              _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
            }
            _item.setAbsolutePath(_tmpAbsolutePath);
            final Long _tmpInspectionId;
            if (_cursor.isNull(_cursorIndexOfInspectionId)) {
              _tmpInspectionId = null;
            } else {
              _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
            }
            _item.set_inspectionId(_tmpInspectionId);
            final Boolean _tmpShowInPdf;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
            }
            _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setShowInPdf(_tmpShowInPdf);
            final Integer _tmpOrdering;
            if (_cursor.isNull(_cursorIndexOfOrdering)) {
              _tmpOrdering = null;
            } else {
              _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
            }
            _item.setOrdering(_tmpOrdering);
            final String _tmp_2;
            if (_cursor.isNull(_cursorIndexOfValidationResult)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
            }
            final ValidationResult _tmpValidationResult;
            _tmpValidationResult = converters.toValidationResult(_tmp_2);
            _item.setValidationResult(_tmpValidationResult);
            _result.add(_item);
          }
          // Each reload returns a fresh list, and the LiveData delivers it to observers.
          return _result;
        } finally {
          // Only the cursor is closed after each reload. The statement must stay bound for later
          // reloads.
          _cursor.close();
        }
      }

      // The pooled statement goes back to the pool only when the callable itself is
      // garbage-collected, because the LiveData may re-run the query at any time before that.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Returns the photos of one inspectionable whose PDF flag equals the given boolean, in ascending
   * ordering and then date. Rows with a NULL flag are returned for neither true nor false.
   */
  @Override
  public List<Photo> getPhotosForPdf(final long inspectionId, final boolean show) {
    final String _sql = "SELECT * FROM Photo WHERE inspectionableId = ? AND show_in_pdf = ? ORDER BY ordering ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 2;
    // The boolean is bound as 1 or 0 to match how the adapters store show_in_pdf. Passing false
    // therefore selects rows stored as 0 and skips NULLs, because NULL = 0 is not true in SQL.
    final int _tmp = show ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Photo _item;
        _item = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item.setIdentifier(_tmpIdentifier);
        // The temporary names shift by one here because _tmp already holds the bound PDF flag
        // above. The values read are the same as in the other Photo readers.
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(converters.fromTimestamp(_tmp_1));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _item.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _item.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_2;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_2 == null ? null : _tmp_2 != 0;
        _item.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _item.setOrdering(_tmpOrdering);
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_3);
        _item.setValidationResult(_tmpValidationResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live counterpart of getPhotosForPdf. Both the inspectionable id and the flag are fixed when
   * the LiveData is created.
   */
  @Override
  public androidx.lifecycle.LiveData<List<Photo>> getPhotosForPdfLiveData(final long inspectionId,
      final boolean show) {
    final String _sql = "SELECT * FROM Photo WHERE inspectionableId = ? AND show_in_pdf = ? ORDER BY ordering ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 2;
    final int _tmp = show ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    // Watches only the Photo table, so it refreshes on any Photo write regardless of
    // inspectionable or flag.
    return database.getInvalidationTracker().createLiveData(new String[] {"Photo"}, false, new Callable<List<Photo>>() {
      @Override
      public List<Photo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
          final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
          final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
          final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
          final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Photo _item;
            _item = new Photo();
            final long _tmpLocalId;
            _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
            _item.setId(_tmpLocalId);
            final String _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            }
            _item.setIdentifier(_tmpIdentifier);
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfDate)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfDate);
            }
            _item.setDate(converters.fromTimestamp(_tmp_1));
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final String _tmpAbsolutePath;
            if (_cursor.isNull(_cursorIndexOfFileKey)) {
              _tmpAbsolutePath = null;
            } else {
              _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
            }
            _item.setAbsolutePath(_tmpAbsolutePath);
            final Long _tmpInspectionId;
            if (_cursor.isNull(_cursorIndexOfInspectionId)) {
              _tmpInspectionId = null;
            } else {
              _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
            }
            _item.set_inspectionId(_tmpInspectionId);
            final Boolean _tmpShowInPdf;
            final Integer _tmp_2;
            if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getInt(_cursorIndexOfShowInPdf);
            }
            _tmpShowInPdf = _tmp_2 == null ? null : _tmp_2 != 0;
            _item.setShowInPdf(_tmpShowInPdf);
            final Integer _tmpOrdering;
            if (_cursor.isNull(_cursorIndexOfOrdering)) {
              _tmpOrdering = null;
            } else {
              _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
            }
            _item.setOrdering(_tmpOrdering);
            final String _tmp_3;
            if (_cursor.isNull(_cursorIndexOfValidationResult)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getString(_cursorIndexOfValidationResult);
            }
            final ValidationResult _tmpValidationResult;
            _tmpValidationResult = converters.toValidationResult(_tmp_3);
            _item.setValidationResult(_tmpValidationResult);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // Releases the statement once the LiveData's callable is collected, as in the other live
      // readers.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Counts every Photo row attached to the given inspectionable, with no other filter. The query
   * is the same as countByInspectionable's.
   */
  @Override
  public int countByBuilding(final long inspectionId) {
    final String _sql = "\n"
            + "        SELECT \n"
            + "            count(*)\n"
            + "        FROM Photo p \n"
            + "        WHERE p.inspectionableId = ?\n"
            + "        ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // count(*) always yields one row, so the zero branch only matters if the cursor is
      // unexpectedly empty.
      if (_cursor.moveToFirst()) {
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
   * Returns the general-info photos marked previous (isPrevious = 1) for one general info, in
   * ascending ordering and then date.
   */
  @Override
  public List<InspectionPhoto> getGeneralInfoPhotos(final long infoId) {
    final String _sql = "SELECT * FROM GeneralInfoPhoto WHERE general_info_id = ? AND isPrevious = 1 ORDER BY ordering ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, infoId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The InspectionPhoto field names differ from the column names: the key is recordId, date is
      // dateTaken, fileKey is fullPath and ordering is position.
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
      final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
      final List<InspectionPhoto> _result = new ArrayList<InspectionPhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InspectionPhoto _item;
        _item = new InspectionPhoto();
        final long _tmpRecordId;
        _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.setRecordId(_tmpRecordId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTaken)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDateTaken);
        }
        _item.setDateTaken(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpFullPath;
        if (_cursor.isNull(_cursorIndexOfFullPath)) {
          _tmpFullPath = null;
        } else {
          _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath);
        }
        _item.setFullPath(_tmpFullPath);
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        _item.setPosition(_tmpPosition);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setShowInPdf(_tmpShowInPdf);
        final Long _tmpGeneralInfoId;
        if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
          _tmpGeneralInfoId = null;
        } else {
          _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
        }
        _item.setGeneralInfoId(_tmpGeneralInfoId);
        final boolean _tmpPrevious;
        final int _tmp_2;
        // isPrevious is read without a null check, matching the primitive boolean it fills. A
        // non-zero value gives true.
        _tmp_2 = _cursor.getInt(_cursorIndexOfPrevious);
        _tmpPrevious = _tmp_2 != 0;
        _item.setPrevious(_tmpPrevious);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live version of getGeneralInfoPhotos, with the general info id fixed when it is created. It
   * refreshes on any GeneralInfoPhoto change.
   */
  @Override
  public androidx.lifecycle.LiveData<List<InspectionPhoto>> getGeneralInfoPhotosLiveData(
      final long generalInfoId) {
    final String _sql = "SELECT * FROM GeneralInfoPhoto WHERE general_info_id = ? AND isPrevious = 1 ORDER BY ordering ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, generalInfoId);
    // Only the GeneralInfoPhoto table is observed. Changes to Photo or DamagePhoto do not trigger
    // a reload.
    return database.getInvalidationTracker().createLiveData(new String[] {"GeneralInfoPhoto"}, false, new Callable<List<InspectionPhoto>>() {
      @Override
      public List<InspectionPhoto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
          final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
          final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
          final List<InspectionPhoto> _result = new ArrayList<InspectionPhoto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InspectionPhoto _item;
            _item = new InspectionPhoto();
            final long _tmpRecordId;
            _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
            _item.setRecordId(_tmpRecordId);
            final String _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            }
            _item.setIdentifier(_tmpIdentifier);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDateTaken)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDateTaken);
            }
            _item.setDateTaken(converters.fromTimestamp(_tmp));
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final String _tmpFullPath;
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null;
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath);
            }
            _item.setFullPath(_tmpFullPath);
            final Integer _tmpPosition;
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null;
            } else {
              _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            }
            _item.setPosition(_tmpPosition);
            final Boolean _tmpShowInPdf;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
            }
            _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setShowInPdf(_tmpShowInPdf);
            final Long _tmpGeneralInfoId;
            if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
              _tmpGeneralInfoId = null;
            } else {
              _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
            }
            _item.setGeneralInfoId(_tmpGeneralInfoId);
            final boolean _tmpPrevious;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPrevious);
            _tmpPrevious = _tmp_2 != 0;
            _item.setPrevious(_tmpPrevious);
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
   * Inserts one damage photo in its own transaction and returns the new row id.
   */
  @Override
  public long insertDamagePhoto(final DamagePhoto photo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // When the local id is zero, the returned id is the key the database assigned. Otherwise it
      // is the row id of the inserted row.
      long _result = damagePhotoInsertAdapter.insertAndReturnId(photo);
      // Marking success before endTransaction commits. If the insert throws, this line is skipped
      // and endTransaction rolls back.
      database.setTransactionSuccessful();
      return _result;
    } finally {
      // Always ends the transaction, which either commits or rolls back, so the connection is
      // never left inside an open transaction.
      database.endTransaction();
    }
  }

  /**
   * Inserts one GeneralInfoPhoto row in its own transaction and returns its row id, the same way
   * as insertDamagePhoto.
   */
  @Override
  public long insertGeneralInfoPhoto(final InspectionPhoto photo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = generalInfoPhotoInsertAdapter.insertAndReturnId(photo);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts one Photo and returns its row id. A conflict aborts the insert, rolls back and
   * rethrows.
   */
  @Override
  public long insertPhoto(final Photo photo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      long _result = photoInsertAdapter.insertAndReturnId(photo);
      database.setTransactionSuccessful();
      return _result;
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts every damage photo in a single transaction. If any row fails, none of the list is
   * kept.
   */
  @Override
  public void insertDamagePhotos(final List<DamagePhoto> items) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      damagePhotoInsertAdapter.insert(items);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts the whole list of general-info photos atomically. An empty list commits a transaction
   * that changes nothing.
   */
  @Override
  public void insertGeneralInfoPhotos(final List<InspectionPhoto> photos) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      generalInfoPhotoInsertAdapter.insert(photos);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Inserts all photos or none. It returns no ids, so callers that need the new keys must insert
   * one at a time.
   */
  @Override
  public void insertPhotos(final List<Photo> photos) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      photoInsertAdapter.insert(photos);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Sets only the validation column of one DamagePhoto row and leaves every other column
   * untouched.
   */
  @Override
  public void updateDamagePhotoValidation(final long id, final ValidationResult validation) {
    database.assertNotSuspendingTransaction();
    // The shared statement is taken from the pool for this call and must be released afterwards.
    // Releasing it clears it for the next caller.
    final SupportSQLiteStatement _stmt = updateDamagePhotoValidationStatement.acquire();
    int _argIndex = 1;
    // A validation that the converter turns into null is stored as NULL. getDamagePhotoValidation
    // later throws when reading a row whose stored value converts back to null.
    final String _tmp = converters.validationResultToString(validation);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    // The transaction begins only after binding. The outer finally releases the statement whether
    // or not the update commits.
    try {
      database.beginTransaction();
      try {
        // The number of rows changed is ignored, so an id that matches no row is not reported.
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      // Returning the statement to the shared holder lets the next call reuse the compiled SQL.
      updateDamagePhotoValidationStatement.release(_stmt);
    }
  }

  /**
   * Writes a new ordering for one Photo row. The readers that sort by ordering reflect it on their
   * next run, and the live ones reload on their own.
   */
  @Override
  public void updatePhotoOrdering(final long localId, final int ordering) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePhotoOrderingStatement.acquire();
    int _argIndex = 1;
    // The ordering is bound first and the key second, matching the parameter order in the shared
    // SQL.
    _stmt.bindLong(_argIndex, ordering);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, localId);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updatePhotoOrderingStatement.release(_stmt);
    }
  }

  /**
   * Sets only the validation column of one Photo row. An id with no row changes nothing and raises
   * no error.
   */
  @Override
  public void updatePhotoValidation(final long id, final ValidationResult validation) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updatePhotoValidationStatement.acquire();
    int _argIndex = 1;
    final String _tmp = converters.validationResultToString(validation);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    try {
      database.beginTransaction();
      try {
        _stmt.executeUpdateDelete();
        database.setTransactionSuccessful();
      } finally {
        database.endTransaction();
      }
    } finally {
      updatePhotoValidationStatement.release(_stmt);
    }
  }

  /**
   * Overwrites every column of the matching GeneralInfoPhoto row inside a transaction. Null fields
   * on the object clear the stored values.
   */
  @Override
  public void updateGeneralInfoPhoto(final InspectionPhoto photo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      generalInfoPhotoUpdateAdapter.handle(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Overwrites the whole Photo row matched by local id. To change a single field,
   * updatePhotoOrdering or updatePhotoValidation avoids rewriting the rest.
   */
  @Override
  public void updatePhoto(final Photo photo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      photoUpdateAdapter.handle(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Counts rows in Photo and DamagePhoto that share the given fileKey. UNION rather than UNION ALL
   * merges rows that are equal in every column across both selects before counting.
   */
  @Override
  public int countByFileKey(final String key) {
    final String _sql = "SELECT count(*) FROM (\n"
            + "SELECT * FROM Photo WHERE fileKey = ?\n"
            + "UNION\n"
            + "SELECT * FROM DamagePhoto WHERE fileKey = ?\n"
            + ")";
    // The same key is bound to both placeholders, once for each table's WHERE clause.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // bindString is given the key directly with no null check, so the key must not be null.
    _statement.bindString(_argIndex, key);
    _argIndex = 2;
    _statement.bindString(_argIndex, key);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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
   * Counts rows with the given id value across Photo and DamagePhoto, merging identical rows
   * through UNION. Zero means neither table holds that id.
   */
  @Override
  public int countByUuid(final String uuid) {
    final String _sql = "SELECT count(*) FROM (\n"
            + "SELECT * FROM Photo WHERE id = ?\n"
            + "UNION\n"
            + "SELECT * FROM DamagePhoto WHERE id = ?\n"
            + ")";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindString(_argIndex, uuid);
    _argIndex = 2;
    _statement.bindString(_argIndex, uuid);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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
   * Counts the Photo rows of one inspectionable. With no rows, count(*) still returns one row,
   * holding 0.
   */
  @Override
  public int countByInspectionable(final long inspectionableId) {
    final String _sql = "SELECT count(*) FROM Photo WHERE inspectionableId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionableId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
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
   * Removes one damage photo by local id inside a transaction. The rest of the passed object is
   * not read.
   */
  @Override
  public void deleteDamagePhoto(final DamagePhoto photo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      damagePhotoDeleteAdapter.handle(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes one GeneralInfoPhoto row by record id in its own transaction.
   */
  @Override
  public void deleteGeneralInfoPhoto(final InspectionPhoto photo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      generalInfoPhotoDeleteAdapter.handle(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Removes one Photo row by local id. DamagePhoto rows whose originalPhoto__id points at it are
   * not changed by this code.
   */
  @Override
  public void deletePhoto(final Photo photo) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      photoDeleteAdapter.handle(photo);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns the stored validation of one DamagePhoto. It returns null when no row has that id, and
   * throws when the row exists but its value converts to null.
   */
  @Override
  public ValidationResult getDamagePhotoValidation(final long id) {
    final String _sql = "SELECT validation FROM DamagePhoto WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final ValidationResult _result;
      if (_cursor.moveToFirst()) {
        final String _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = converters.toValidationResult(_tmp);
        // A found row must yield a non-null ValidationResult. So null from this method means only
        // that the id is absent, never that validation is empty.
        if(_result == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.validation.ValidationResult', but it was NULL.");
        }
      } else {
        // No matching row is the one case that gives a null result.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the photos of one damage in ascending ordering and then date, with NULL orderings first.
   */
  @Override
  public List<DamagePhoto> getDamagePhotosByDamage(final long damageId) {
    final String _sql = "SELECT * FROM DamagePhoto WHERE damage__id = ? ORDER BY ordering ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, damageId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final int _cursorIndexOfDamageId = CursorUtil.getColumnIndexOrThrow(_cursor, "damage__id");
      final int _cursorIndexOfOriginalPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPhoto__id");
      final List<DamagePhoto> _result = new ArrayList<DamagePhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DamagePhoto _item;
        _item = new DamagePhoto();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setLocalId(_tmpId);
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _item.setIdentifier(_tmpUuid);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(converters.fromTimestamp(_tmp));
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item.setFilePath(_tmpPath);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        // The fileKey column fills the DamagePhoto storage path, mirroring bind position 5 in its
        // adapters.
        _item.setStoragePath(_tmpKey);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setOrder(_tmpOrder);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidation);
        }
        final ValidationResult _tmpValidation;
        _tmpValidation = converters.toValidationResult(_tmp_1);
        _item.setValidation(_tmpValidation);
        final Long _tmpDamageId;
        if (_cursor.isNull(_cursorIndexOfDamageId)) {
          _tmpDamageId = null;
        } else {
          _tmpDamageId = _cursor.getLong(_cursorIndexOfDamageId);
        }
        _item.setDamageId(_tmpDamageId);
        final Long _tmpOriginalPhotoId;
        if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
          _tmpOriginalPhotoId = null;
        } else {
          _tmpOriginalPhotoId = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
        }
        _item.setOriginalPhotoId(_tmpOriginalPhotoId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Collects damage photos under an inspection through a three-level tree of Inspectionable rows.
   * The level-0 rows have the inspection as parent, level-1 rows have a level-0 parent, and
   * level-2 rows have a level-1 parent.
   */
  @Override
  public List<DamagePhoto> getDamagePhotosByInspection(final long inspectionId) {
    // A damage counts when its inspectionable is of type 0, 1 or 2 and lies on that exact chain. A
    // type-1 row whose parent is not a type-0 row of this inspection is skipped. The query has no
    // ORDER BY, so row order is not fixed.
    final String _sql = "SELECT * FROM DamagePhoto WHERE damage__id IN (SELECT _id FROM Damage WHERE inspectionable__id IN (SELECT _id FROM Inspectionable WHERE (iType = 0 AND parentId = ?) OR (iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)) OR  (iType = 2 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 1 AND parentId in (SELECT _id FROM Inspectionable WHERE iType = 0 AND parentId = ?)))))";
    // The inspection id fills all three placeholders, one at the root of each branch of the OR.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, inspectionId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final int _cursorIndexOfDamageId = CursorUtil.getColumnIndexOrThrow(_cursor, "damage__id");
      final int _cursorIndexOfOriginalPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPhoto__id");
      final List<DamagePhoto> _result = new ArrayList<DamagePhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DamagePhoto _item;
        _item = new DamagePhoto();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setLocalId(_tmpId);
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _item.setIdentifier(_tmpUuid);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(converters.fromTimestamp(_tmp));
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item.setFilePath(_tmpPath);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setStoragePath(_tmpKey);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setOrder(_tmpOrder);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidation);
        }
        final ValidationResult _tmpValidation;
        _tmpValidation = converters.toValidationResult(_tmp_1);
        _item.setValidation(_tmpValidation);
        final Long _tmpDamageId;
        if (_cursor.isNull(_cursorIndexOfDamageId)) {
          _tmpDamageId = null;
        } else {
          _tmpDamageId = _cursor.getLong(_cursorIndexOfDamageId);
        }
        _item.setDamageId(_tmpDamageId);
        final Long _tmpOriginalPhotoId;
        if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
          _tmpOriginalPhotoId = null;
        } else {
          _tmpOriginalPhotoId = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
        }
        _item.setOriginalPhotoId(_tmpOriginalPhotoId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the damage photos of every damage attached to one inspectionable. It is sorted in
   * descending ordering and then date, the reverse of getDamagePhotosByDamage.
   */
  @Override
  public List<DamagePhoto> getDamagePhotosByInspectionable(final long inspectionableId) {
    // The correlated EXISTS keeps a photo only when its damage__id names a Damage row of the given
    // inspectionable. Photos with a NULL damage__id never match.
    final String _sql = "SELECT * FROM DamagePhoto WHERE exists (SELECT * FROM Damage d WHERE d.inspectionable__id = ? AND d._id = damage__id) ORDER BY ordering DESC, date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionableId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final int _cursorIndexOfDamageId = CursorUtil.getColumnIndexOrThrow(_cursor, "damage__id");
      final int _cursorIndexOfOriginalPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPhoto__id");
      final List<DamagePhoto> _result = new ArrayList<DamagePhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final DamagePhoto _item;
        _item = new DamagePhoto();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item.setLocalId(_tmpId);
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _item.setIdentifier(_tmpUuid);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(converters.fromTimestamp(_tmp));
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _item.setFilePath(_tmpPath);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _item.setStoragePath(_tmpKey);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _item.setOrder(_tmpOrder);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidation);
        }
        final ValidationResult _tmpValidation;
        _tmpValidation = converters.toValidationResult(_tmp_1);
        _item.setValidation(_tmpValidation);
        final Long _tmpDamageId;
        if (_cursor.isNull(_cursorIndexOfDamageId)) {
          _tmpDamageId = null;
        } else {
          _tmpDamageId = _cursor.getLong(_cursorIndexOfDamageId);
        }
        _item.setDamageId(_tmpDamageId);
        final Long _tmpOriginalPhotoId;
        if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
          _tmpOriginalPhotoId = null;
        } else {
          _tmpOriginalPhotoId = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
        }
        _item.setOriginalPhotoId(_tmpOriginalPhotoId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns each photo of one damage paired with the Photo its originalPhoto__id points to. It
   * reads the cursor twice and looks up the linked photos in one batch between the passes.
   */
  @Override
  public List<DamagePhotoWithChildren> getPhotoItemsByDamage(final long damageId) {
    final String _sql = "SELECT * FROM DamagePhoto WHERE damage__id = ? ORDER BY ordering ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, damageId);
    database.assertNotSuspendingTransaction();
    // The transaction spans both queries, the damage photos and the linked photos. A write between
    // them cannot then leave a pairing out of step with the rows read.
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
        final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
        final int _cursorIndexOfDamageId = CursorUtil.getColumnIndexOrThrow(_cursor, "damage__id");
        final int _cursorIndexOfOriginalPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPhoto__id");
        // Maps each linked Photo id to its Photo. Keys go in first with null values and are filled
        // by the batch lookup.
        final LongSparseArray<Photo> _collectionOriginalPhoto = new LongSparseArray<Photo>();
        while (_cursor.moveToNext()) {
          final Long _tmpKey;
          if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
          }
          // Rows without an original photo add no key. Two rows naming the same photo share one
          // key, so it is fetched only once.
          if (_tmpKey != null) {
            _collectionOriginalPhoto.put(_tmpKey, null);
          }
        }
        // Rewinds to before the first row so that the second loop's moveToNext starts at row 0
        // again.
        _cursor.moveToPosition(-1);
        // The fill runs inside the open transaction. When the map holds more keys than the bind
        // limit allows, the lookup issues several IN queries.
        __fetchRelationshippublicAppinspectionPhotoAspublicAppinspectionPhoto_1(_collectionOriginalPhoto);
        final List<DamagePhotoWithChildren> _result = new ArrayList<DamagePhotoWithChildren>(_cursor.getCount());
        while (_cursor.moveToNext()) {
          final DamagePhotoWithChildren _item;
          final DamagePhoto _tmpDamagePhoto;
          _tmpDamagePhoto = new DamagePhoto();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _tmpDamagePhoto.setLocalId(_tmpId);
          final String _tmpUuid;
          if (_cursor.isNull(_cursorIndexOfUuid)) {
            _tmpUuid = null;
          } else {
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
          }
          _tmpDamagePhoto.setIdentifier(_tmpUuid);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfDate);
          }
          _tmpDamagePhoto.setDate(converters.fromTimestamp(_tmp_1));
          final String _tmpPath;
          if (_cursor.isNull(_cursorIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
          }
          _tmpDamagePhoto.setFilePath(_tmpPath);
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
          }
          _tmpDamagePhoto.setStoragePath(_tmpKey_1);
          final Integer _tmpOrder;
          if (_cursor.isNull(_cursorIndexOfOrder)) {
            _tmpOrder = null;
          } else {
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
          }
          _tmpDamagePhoto.setOrder(_tmpOrder);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfValidation)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfValidation);
          }
          final ValidationResult _tmpValidation;
          _tmpValidation = converters.toValidationResult(_tmp_2);
          _tmpDamagePhoto.setValidation(_tmpValidation);
          final Long _tmpDamageId;
          if (_cursor.isNull(_cursorIndexOfDamageId)) {
            _tmpDamageId = null;
          } else {
            _tmpDamageId = _cursor.getLong(_cursorIndexOfDamageId);
          }
          _tmpDamagePhoto.setDamageId(_tmpDamageId);
          final Long _tmpOriginalPhotoId;
          if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
            _tmpOriginalPhotoId = null;
          } else {
            _tmpOriginalPhotoId = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
          }
          _tmpDamagePhoto.setOriginalPhotoId(_tmpOriginalPhotoId);
          final Photo _tmpPublicAppInspectionPhoto;
          final Long _tmpKey_2;
          if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
          }
          // A row with an original id gets the fetched Photo, or null if that id matched no Photo
          // row. A row without one gets null directly.
          if (_tmpKey_2 != null) {
            _tmpPublicAppInspectionPhoto = _collectionOriginalPhoto.get(_tmpKey_2);
          } else {
            _tmpPublicAppInspectionPhoto = null;
          }
          _item = new DamagePhotoWithChildren(_tmpDamagePhoto,_tmpPublicAppInspectionPhoto);
          _result.add(_item);
        }
        // Only after every row is built is the transaction marked successful. A read error skips
        // this, and the read-only transaction is rolled back instead.
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      // The transaction ends after the cursor has been closed and the query released, because the
      // inner finally runs first.
      database.endTransaction();
    }
  }

  /**
   * Returns every GeneralInfoPhoto, previous or not, whose general info belongs to the given
   * inspection. No ORDER BY is applied.
   */
  @Override
  public List<InspectionPhoto> getGeneralInfoPhotosByInspection(final long inspectionId) {
    // The subquery selects the GeneralInfo keys of the inspection, and IN matches photos to any of
    // them.
    final String _sql = "SELECT * FROM GeneralInfoPhoto WHERE general_info_id IN (SELECT _id FROM GeneralInfo WHERE inspectionId  = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
      final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
      final List<InspectionPhoto> _result = new ArrayList<InspectionPhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InspectionPhoto _item;
        _item = new InspectionPhoto();
        final long _tmpRecordId;
        _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.setRecordId(_tmpRecordId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTaken)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDateTaken);
        }
        _item.setDateTaken(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpFullPath;
        if (_cursor.isNull(_cursorIndexOfFullPath)) {
          _tmpFullPath = null;
        } else {
          _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath);
        }
        _item.setFullPath(_tmpFullPath);
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        _item.setPosition(_tmpPosition);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setShowInPdf(_tmpShowInPdf);
        final Long _tmpGeneralInfoId;
        if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
          _tmpGeneralInfoId = null;
        } else {
          _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
        }
        _item.setGeneralInfoId(_tmpGeneralInfoId);
        final boolean _tmpPrevious;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPrevious);
        _tmpPrevious = _tmp_2 != 0;
        _item.setPrevious(_tmpPrevious);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns one photo of the damage: the highest ordering, and among equal orderings the latest
   * date text. It returns null when the damage has no photos.
   */
  @Override
  public DamagePhoto getDamagePhotoByDamage(final long damageId) {
    final String _sql = "SELECT * FROM DamagePhoto WHERE damage__id = ? ORDER BY ordering DESC, date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, damageId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final int _cursorIndexOfDamageId = CursorUtil.getColumnIndexOrThrow(_cursor, "damage__id");
      final int _cursorIndexOfOriginalPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPhoto__id");
      final DamagePhoto _result;
      // Only the first row after the descending sort is read. In descending order SQLite places
      // NULL orderings last, so they are chosen only if no photo has an ordering.
      if (_cursor.moveToFirst()) {
        _result = new DamagePhoto();
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _result.setLocalId(_tmpId);
        final String _tmpUuid;
        if (_cursor.isNull(_cursorIndexOfUuid)) {
          _tmpUuid = null;
        } else {
          _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
        }
        _result.setIdentifier(_tmpUuid);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(converters.fromTimestamp(_tmp));
        final String _tmpPath;
        if (_cursor.isNull(_cursorIndexOfPath)) {
          _tmpPath = null;
        } else {
          _tmpPath = _cursor.getString(_cursorIndexOfPath);
        }
        _result.setFilePath(_tmpPath);
        final String _tmpKey;
        if (_cursor.isNull(_cursorIndexOfKey)) {
          _tmpKey = null;
        } else {
          _tmpKey = _cursor.getString(_cursorIndexOfKey);
        }
        _result.setStoragePath(_tmpKey);
        final Integer _tmpOrder;
        if (_cursor.isNull(_cursorIndexOfOrder)) {
          _tmpOrder = null;
        } else {
          _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
        }
        _result.setOrder(_tmpOrder);
        final String _tmp_1;
        if (_cursor.isNull(_cursorIndexOfValidation)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfValidation);
        }
        final ValidationResult _tmpValidation;
        _tmpValidation = converters.toValidationResult(_tmp_1);
        _result.setValidation(_tmpValidation);
        final Long _tmpDamageId;
        if (_cursor.isNull(_cursorIndexOfDamageId)) {
          _tmpDamageId = null;
        } else {
          _tmpDamageId = _cursor.getLong(_cursorIndexOfDamageId);
        }
        _result.setDamageId(_tmpDamageId);
        final Long _tmpOriginalPhotoId;
        if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
          _tmpOriginalPhotoId = null;
        } else {
          _tmpOriginalPhotoId = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
        }
        _result.setOriginalPhotoId(_tmpOriginalPhotoId);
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
   * Returns the top damage photo of one damage, chosen as in getDamagePhotoByDamage, together with
   * its linked original Photo, or null when the damage has none.
   */
  @Override
  public DamagePhotoWithChildren getPhotoItemByDamage(final long damageId) {
    final String _sql = "SELECT * FROM DamagePhoto WHERE damage__id = ? ORDER BY ordering DESC, date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, damageId);
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(database, _statement, true, null);
      try {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
        final int _cursorIndexOfUuid = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
        final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
        final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
        final int _cursorIndexOfKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
        final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
        final int _cursorIndexOfValidation = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
        final int _cursorIndexOfDamageId = CursorUtil.getColumnIndexOrThrow(_cursor, "damage__id");
        final int _cursorIndexOfOriginalPhotoId = CursorUtil.getColumnIndexOrThrow(_cursor, "originalPhoto__id");
        final LongSparseArray<Photo> _collectionOriginalPhoto = new LongSparseArray<Photo>();
        // Keys are gathered from every row even though only the first is used, so the batch lookup
        // may fetch more Photos than the result needs.
        while (_cursor.moveToNext()) {
          final Long _tmpKey;
          if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
            _tmpKey = null;
          } else {
            _tmpKey = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
          }
          if (_tmpKey != null) {
            _collectionOriginalPhoto.put(_tmpKey, null);
          }
        }
        _cursor.moveToPosition(-1);
        __fetchRelationshippublicAppinspectionPhotoAspublicAppinspectionPhoto_1(_collectionOriginalPhoto);
        final DamagePhotoWithChildren _result;
        // moveToFirst picks the top-sorted row after the rewind. An empty cursor makes the result
        // null, and the transaction still commits.
        if (_cursor.moveToFirst()) {
          final DamagePhoto _tmpDamagePhoto;
          _tmpDamagePhoto = new DamagePhoto();
          final long _tmpId;
          _tmpId = _cursor.getLong(_cursorIndexOfId);
          _tmpDamagePhoto.setLocalId(_tmpId);
          final String _tmpUuid;
          if (_cursor.isNull(_cursorIndexOfUuid)) {
            _tmpUuid = null;
          } else {
            _tmpUuid = _cursor.getString(_cursorIndexOfUuid);
          }
          _tmpDamagePhoto.setIdentifier(_tmpUuid);
          final String _tmp_1;
          if (_cursor.isNull(_cursorIndexOfDate)) {
            _tmp_1 = null;
          } else {
            _tmp_1 = _cursor.getString(_cursorIndexOfDate);
          }
          _tmpDamagePhoto.setDate(converters.fromTimestamp(_tmp_1));
          final String _tmpPath;
          if (_cursor.isNull(_cursorIndexOfPath)) {
            _tmpPath = null;
          } else {
            _tmpPath = _cursor.getString(_cursorIndexOfPath);
          }
          _tmpDamagePhoto.setFilePath(_tmpPath);
          final String _tmpKey_1;
          if (_cursor.isNull(_cursorIndexOfKey)) {
            _tmpKey_1 = null;
          } else {
            _tmpKey_1 = _cursor.getString(_cursorIndexOfKey);
          }
          _tmpDamagePhoto.setStoragePath(_tmpKey_1);
          final Integer _tmpOrder;
          if (_cursor.isNull(_cursorIndexOfOrder)) {
            _tmpOrder = null;
          } else {
            _tmpOrder = _cursor.getInt(_cursorIndexOfOrder);
          }
          _tmpDamagePhoto.setOrder(_tmpOrder);
          final String _tmp_2;
          if (_cursor.isNull(_cursorIndexOfValidation)) {
            _tmp_2 = null;
          } else {
            _tmp_2 = _cursor.getString(_cursorIndexOfValidation);
          }
          final ValidationResult _tmpValidation;
          _tmpValidation = converters.toValidationResult(_tmp_2);
          _tmpDamagePhoto.setValidation(_tmpValidation);
          final Long _tmpDamageId;
          if (_cursor.isNull(_cursorIndexOfDamageId)) {
            _tmpDamageId = null;
          } else {
            _tmpDamageId = _cursor.getLong(_cursorIndexOfDamageId);
          }
          _tmpDamagePhoto.setDamageId(_tmpDamageId);
          final Long _tmpOriginalPhotoId;
          if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
            _tmpOriginalPhotoId = null;
          } else {
            _tmpOriginalPhotoId = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
          }
          _tmpDamagePhoto.setOriginalPhotoId(_tmpOriginalPhotoId);
          final Photo _tmpPublicAppInspectionPhoto;
          final Long _tmpKey_2;
          if (_cursor.isNull(_cursorIndexOfOriginalPhotoId)) {
            _tmpKey_2 = null;
          } else {
            _tmpKey_2 = _cursor.getLong(_cursorIndexOfOriginalPhotoId);
          }
          if (_tmpKey_2 != null) {
            _tmpPublicAppInspectionPhoto = _collectionOriginalPhoto.get(_tmpKey_2);
          } else {
            _tmpPublicAppInspectionPhoto = null;
          }
          _result = new DamagePhotoWithChildren(_tmpDamagePhoto,_tmpPublicAppInspectionPhoto);
        } else {
          _result = null;
        }
        database.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Returns one photo for the given general info: the highest ordering, then the latest date. It
   * ignores isPrevious and returns null when there are none.
   */
  @Override
  public InspectionPhoto getGeneralInfoPhotoById(final long generalInfoId) {
    final String _sql = "SELECT * FROM GeneralInfoPhoto WHERE general_info_id = ? ORDER BY ordering DESC, date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, generalInfoId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
      final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
      final InspectionPhoto _result;
      if (_cursor.moveToFirst()) {
        _result = new InspectionPhoto();
        final long _tmpRecordId;
        _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        _result.setRecordId(_tmpRecordId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _result.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTaken)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDateTaken);
        }
        _result.setDateTaken(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpFullPath;
        if (_cursor.isNull(_cursorIndexOfFullPath)) {
          _tmpFullPath = null;
        } else {
          _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath);
        }
        _result.setFullPath(_tmpFullPath);
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        _result.setPosition(_tmpPosition);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setShowInPdf(_tmpShowInPdf);
        final Long _tmpGeneralInfoId;
        if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
          _tmpGeneralInfoId = null;
        } else {
          _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
        }
        _result.setGeneralInfoId(_tmpGeneralInfoId);
        final boolean _tmpPrevious;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPrevious);
        _tmpPrevious = _tmp_2 != 0;
        _result.setPrevious(_tmpPrevious);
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
   * Returns a single Photo of the inspectionable, the one with the highest ordering and then the
   * latest date. It returns null when it has no photos.
   */
  @Override
  public Photo getPhotoByInspectionable(final long inspectionId) {
    final String _sql = "SELECT * FROM Photo WHERE inspectionableId = ? ORDER BY ordering DESC, date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Photo _result;
      if (_cursor.moveToFirst()) {
        _result = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _result.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _result.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _result.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _result.setOrdering(_tmpOrdering);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_2);
        _result.setValidationResult(_tmpValidationResult);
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
   * Looks up one Photo by its local key and returns null when the key is absent.
   */
  @Override
  public Photo getPhotoById(final long photoId) {
    final String _sql = "SELECT * FROM Photo WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, photoId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Photo _result;
      if (_cursor.moveToFirst()) {
        _result = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _result.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _result.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _result.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _result.setOrdering(_tmpOrdering);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_2);
        _result.setValidationResult(_tmpValidationResult);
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
   * Finds a Photo by its id column and returns only the first row if several share that id. It
   * returns null when none match.
   */
  @Override
  public Photo getPhotoByIdentifier(final String uuid) {
    final String _sql = "SELECT * FROM Photo WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // bindString takes the value directly, so a null identifier must not be passed.
    _statement.bindString(_argIndex, uuid);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Photo _result;
      if (_cursor.moveToFirst()) {
        _result = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _result.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _result.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _result.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _result.setOrdering(_tmpOrdering);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_2);
        _result.setValidationResult(_tmpValidationResult);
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
   * Returns the photos of one inspectionable whose id is in the given array, with no ORDER BY. Ids
   * with no row are skipped.
   */
  @Override
  public List<Photo> getPhotosByIdentifiers(final long inspectionId, final String[] uuids) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM Photo WHERE inspectionableId = ");
    _stringBuilder.append("?");
    _stringBuilder.append(" AND id IN (");
    // The array length sets the placeholder count. Two ids give "id IN (?,?)" and three arguments
    // in all.
    final int _inputSize = uuids.length;
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 1 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 2;
    for (String _item : uuids) {
      _statement.bindString(_argIndex, _item);
      _argIndex++;
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Photo _item_1;
        _item_1 = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        _item_1.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item_1.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _item_1.setDate(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item_1.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _item_1.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _item_1.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _item_1.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _item_1.setOrdering(_tmpOrdering);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_2);
        _item_1.setValidationResult(_tmpValidationResult);
        _result.add(_item_1);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds the Photo with the given id within one inspectionable. The inspectionable filter keeps a
   * row of the same id elsewhere from matching.
   */
  @Override
  public Photo getPhotoByInspectionableAndIdentifier(final long inspectionId, final String uuid) {
    final String _sql = "SELECT * FROM Photo WHERE inspectionableId = ? AND id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 2;
    _statement.bindString(_argIndex, uuid);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Photo _result;
      if (_cursor.moveToFirst()) {
        _result = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _result.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _result.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _result.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _result.setOrdering(_tmpOrdering);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_2);
        _result.setValidationResult(_tmpValidationResult);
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
   * Runs the same query as getPhotoByInspectionableAndIdentifier with its parameters in the other
   * order. The inspectionable id is still bound at position 1.
   */
  @Override
  public Photo getPhotoByUuid(final String uuid, final long inspectionableId) {
    final String _sql = "SELECT * FROM Photo WHERE inspectionableId = ? AND id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionableId);
    _argIndex = 2;
    _statement.bindString(_argIndex, uuid);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final Photo _result;
      if (_cursor.moveToFirst()) {
        _result = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        _result.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _result.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _result.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _result.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _result.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _result.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _result.setOrdering(_tmpOrdering);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_2);
        _result.setValidationResult(_tmpValidationResult);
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
   * Returns the stored validation of one Photo. It returns null if the row is absent and throws
   * IllegalStateException if the row's value converts to null.
   */
  @Override
  public ValidationResult getPhotoValidation(final long id) {
    final String _sql = "SELECT validation FROM Photo WHERE _id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final ValidationResult _result;
      if (_cursor.moveToFirst()) {
        final String _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        _result = converters.toValidationResult(_tmp);
        // The same non-null rule as for damage photos applies. Callers can treat a non-null return
        // as the row's real validation.
        if(_result == null) {
          throw new IllegalStateException("Expected NON-NULL 'br.com.cylerel.vistorias.validation.ValidationResult', but it was NULL.");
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

  /**
   * Returns the general-info photos not marked previous (isPrevious = 0), the complement of
   * getGeneralInfoPhotos. It is sorted in ascending ordering and then date.
   */
  @Override
  public List<InspectionPhoto> getGeneralInfoPhotosList(final long infoId) {
    final String _sql = "SELECT * FROM GeneralInfoPhoto WHERE general_info_id = ? AND isPrevious = 0 ORDER BY ordering ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, infoId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
      final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
      final List<InspectionPhoto> _result = new ArrayList<InspectionPhoto>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final InspectionPhoto _item;
        _item = new InspectionPhoto();
        final long _tmpRecordId;
        _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
        _item.setRecordId(_tmpRecordId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDateTaken)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDateTaken);
        }
        _item.setDateTaken(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpFullPath;
        if (_cursor.isNull(_cursorIndexOfFullPath)) {
          _tmpFullPath = null;
        } else {
          _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath);
        }
        _item.setFullPath(_tmpFullPath);
        final Integer _tmpPosition;
        if (_cursor.isNull(_cursorIndexOfPosition)) {
          _tmpPosition = null;
        } else {
          _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
        }
        _item.setPosition(_tmpPosition);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setShowInPdf(_tmpShowInPdf);
        final Long _tmpGeneralInfoId;
        if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
          _tmpGeneralInfoId = null;
        } else {
          _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
        }
        _item.setGeneralInfoId(_tmpGeneralInfoId);
        final boolean _tmpPrevious;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfPrevious);
        _tmpPrevious = _tmp_2 != 0;
        _item.setPrevious(_tmpPrevious);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Live version of getGeneralInfoPhotosList for one general info. It reloads whenever
   * GeneralInfoPhoto changes.
   */
  @Override
  public androidx.lifecycle.LiveData<List<InspectionPhoto>> getGeneralInfoPhotosListLiveData(
      final long infoId) {
    final String _sql = "SELECT * FROM GeneralInfoPhoto WHERE general_info_id = ? AND isPrevious = 0 ORDER BY ordering ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, infoId);
    return database.getInvalidationTracker().createLiveData(new String[] {"GeneralInfoPhoto"}, false, new Callable<List<InspectionPhoto>>() {
      @Override
      public List<InspectionPhoto> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final int _cursorIndexOfRecordId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
          final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfDateTaken = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
          final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
          final int _cursorIndexOfFullPath = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
          final int _cursorIndexOfPosition = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
          final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
          final int _cursorIndexOfGeneralInfoId = CursorUtil.getColumnIndexOrThrow(_cursor, "general_info_id");
          final int _cursorIndexOfPrevious = CursorUtil.getColumnIndexOrThrow(_cursor, "isPrevious");
          final List<InspectionPhoto> _result = new ArrayList<InspectionPhoto>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final InspectionPhoto _item;
            _item = new InspectionPhoto();
            final long _tmpRecordId;
            _tmpRecordId = _cursor.getLong(_cursorIndexOfRecordId);
            _item.setRecordId(_tmpRecordId);
            final String _tmpIdentifier;
            if (_cursor.isNull(_cursorIndexOfIdentifier)) {
              _tmpIdentifier = null;
            } else {
              _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
            }
            _item.setIdentifier(_tmpIdentifier);
            final String _tmp;
            if (_cursor.isNull(_cursorIndexOfDateTaken)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(_cursorIndexOfDateTaken);
            }
            _item.setDateTaken(converters.fromTimestamp(_tmp));
            final String _tmpFilePath;
            if (_cursor.isNull(_cursorIndexOfFilePath)) {
              _tmpFilePath = null;
            } else {
              _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
            }
            _item.setFilePath(_tmpFilePath);
            final String _tmpFullPath;
            if (_cursor.isNull(_cursorIndexOfFullPath)) {
              _tmpFullPath = null;
            } else {
              _tmpFullPath = _cursor.getString(_cursorIndexOfFullPath);
            }
            _item.setFullPath(_tmpFullPath);
            final Integer _tmpPosition;
            if (_cursor.isNull(_cursorIndexOfPosition)) {
              _tmpPosition = null;
            } else {
              _tmpPosition = _cursor.getInt(_cursorIndexOfPosition);
            }
            _item.setPosition(_tmpPosition);
            final Boolean _tmpShowInPdf;
            final Integer _tmp_1;
            if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
            }
            _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
            _item.setShowInPdf(_tmpShowInPdf);
            final Long _tmpGeneralInfoId;
            if (_cursor.isNull(_cursorIndexOfGeneralInfoId)) {
              _tmpGeneralInfoId = null;
            } else {
              _tmpGeneralInfoId = _cursor.getLong(_cursorIndexOfGeneralInfoId);
            }
            _item.setGeneralInfoId(_tmpGeneralInfoId);
            final boolean _tmpPrevious;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfPrevious);
            _tmpPrevious = _tmp_2 != 0;
            _item.setPrevious(_tmpPrevious);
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
   * Collects the Photo rows attached anywhere in the three-level Inspectionable tree of an
   * inspection. It has no ORDER BY.
   */
  @Override
  public List<Photo> getPhotosByInspection(final long inspectionId) {
    // The inner selects walk down from the inspection: type 0 directly under it, type 1 under
    // those, type 2 under those type-1 rows. Only their ids feed the outer IN.
    final String _sql = "\n"
            + "    SELECT * \n"
            + "    FROM Photo \n"
            + "    WHERE inspectionableId IN (\n"
            + "        SELECT _id \n"
            + "        FROM Inspectionable \n"
            + "        WHERE (\n"
            + "            iType = 0 \n"
            + "            AND parentId = ?\n"
            + "        ) \n"
            + "        OR (\n"
            + "            iType = 1 \n"
            + "            AND parentId IN (\n"
            + "                SELECT _id \n"
            + "                FROM Inspectionable \n"
            + "                WHERE iType = 0 \n"
            + "                AND parentId = ?\n"
            + "            )\n"
            + "        ) \n"
            + "        OR (\n"
            + "            iType = 2 \n"
            + "            AND parentId IN (\n"
            + "                SELECT _id \n"
            + "                FROM Inspectionable \n"
            + "                WHERE iType = 1 \n"
            + "                AND parentId IN (\n"
            + "                    SELECT _id \n"
            + "                    FROM Inspectionable \n"
            + "                    WHERE iType = 0 \n"
            + "                    AND parentId = ?\n"
            + "                )\n"
            + "            )\n"
            + "        )\n"
            + "    )\n"
            + "";
    // Three placeholders, one for the root of each OR branch, all given the same inspection id
    // below.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, inspectionId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, inspectionId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Photo _item;
        _item = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _item.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _item.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _item.setOrdering(_tmpOrdering);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_2);
        _item.setValidationResult(_tmpValidationResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the photos of one inspectionable in ascending ordering and then date, with NULL
   * orderings first. It is the one-off counterpart of getPhotosLiveData.
   */
  @Override
  public List<Photo> getPhotosByInspectionable(final long inspectionableId) {
    final String _sql = "SELECT * FROM Photo WHERE inspectionableId = ? ORDER BY ordering ASC, date ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, inspectionableId);
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      final int _cursorIndexOfIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "filePath");
      final int _cursorIndexOfFileKey = CursorUtil.getColumnIndexOrThrow(_cursor, "fileKey");
      final int _cursorIndexOfInspectionId = CursorUtil.getColumnIndexOrThrow(_cursor, "inspectionableId");
      final int _cursorIndexOfShowInPdf = CursorUtil.getColumnIndexOrThrow(_cursor, "show_in_pdf");
      final int _cursorIndexOfOrdering = CursorUtil.getColumnIndexOrThrow(_cursor, "ordering");
      final int _cursorIndexOfValidationResult = CursorUtil.getColumnIndexOrThrow(_cursor, "validation");
      final List<Photo> _result = new ArrayList<Photo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final Photo _item;
        _item = new Photo();
        final long _tmpLocalId;
        _tmpLocalId = _cursor.getLong(_cursorIndexOfId);
        _item.setId(_tmpLocalId);
        final String _tmpIdentifier;
        if (_cursor.isNull(_cursorIndexOfIdentifier)) {
          _tmpIdentifier = null;
        } else {
          _tmpIdentifier = _cursor.getString(_cursorIndexOfIdentifier);
        }
        _item.setIdentifier(_tmpIdentifier);
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(converters.fromTimestamp(_tmp));
        final String _tmpFilePath;
        if (_cursor.isNull(_cursorIndexOfFilePath)) {
          _tmpFilePath = null;
        } else {
          _tmpFilePath = _cursor.getString(_cursorIndexOfFilePath);
        }
        _item.setFilePath(_tmpFilePath);
        final String _tmpAbsolutePath;
        if (_cursor.isNull(_cursorIndexOfFileKey)) {
          _tmpAbsolutePath = null;
        } else {
          _tmpAbsolutePath = _cursor.getString(_cursorIndexOfFileKey);
        }
        _item.setAbsolutePath(_tmpAbsolutePath);
        final Long _tmpInspectionId;
        if (_cursor.isNull(_cursorIndexOfInspectionId)) {
          _tmpInspectionId = null;
        } else {
          _tmpInspectionId = _cursor.getLong(_cursorIndexOfInspectionId);
        }
        _item.set_inspectionId(_tmpInspectionId);
        final Boolean _tmpShowInPdf;
        final Integer _tmp_1;
        if (_cursor.isNull(_cursorIndexOfShowInPdf)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfShowInPdf);
        }
        _tmpShowInPdf = _tmp_1 == null ? null : _tmp_1 != 0;
        _item.setShowInPdf(_tmpShowInPdf);
        final Integer _tmpOrdering;
        if (_cursor.isNull(_cursorIndexOfOrdering)) {
          _tmpOrdering = null;
        } else {
          _tmpOrdering = _cursor.getInt(_cursorIndexOfOrdering);
        }
        _item.setOrdering(_tmpOrdering);
        final String _tmp_2;
        if (_cursor.isNull(_cursorIndexOfValidationResult)) {
          _tmp_2 = null;
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfValidationResult);
        }
        final ValidationResult _tmpValidationResult;
        _tmpValidationResult = converters.toValidationResult(_tmp_2);
        _item.setValidationResult(_tmpValidationResult);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
