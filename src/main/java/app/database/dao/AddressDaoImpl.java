/*
 * Reads and writes rows of the Address table through Room, mapping the fourteen columns it names
 * to and from an Address object. Inserts and full-row updates go through two Room adapters built
 * once in the constructor. A shared statement handles the narrower coordinate update, and each
 * write runs inside its own transaction. The three lookups differ only in their SQL (by building,
 * by id, or by an inspection joined through Inspectionable), and each builds at most one Address
 * from the first row returned. Every public method first asserts that it is not being called from
 * inside a suspending Room transaction.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import br.com.cylerel.vistorias.database.model.Address;

import java.util.Collections;
import java.util.List;

/**
 * Bound to a single RoomDatabase; the adapters and shared statement it holds compile their SQL
 * when first acquired and are then reused across calls, so one instance serves every caller of
 * that database.
 */
public final class AddressDaoImpl extends AddressDao {
    private final RoomDatabase database;
    private final EntityInsertionAdapter<Address> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<Address> updateAdapter;
    /**
     * Reused compiled statement for updateCoordinates; it must be acquired before binding and
     * released afterwards so that the next call can take it again.
     */
    private final SharedSQLiteStatement coordinatesUpdateStatement;

    public AddressDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // INSERT OR ABORT means a constraint conflict, such as an _id that already exists, aborts
        // the statement with an exception instead of replacing the row.
        this.insertAdapter = new EntityInsertionAdapter<Address>(roomDatabase) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns a fresh rowid;
                // for example, an Address with id 0 gets the next free id, while an id of 42 is
                // written as 42.
                return "INSERT OR ABORT INTO `Address` (`_id`,`city`,`complement`,`latitude`,`longitude`,`name`,`neighborhood`,`number`,`state`,`street`,`zipcode`,`mapFilePath`,`mapFileKey`,`buildingId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Address address) {
                // Positions 1 to 14 follow the column order in createQuery; the id is bound
                // without a null check, so an unset id of 0 reaches the nullif above.
                statement.bindLong(1, address.getAddressId());
                // Each nullable text field is bound as SQL NULL when absent, because Android's
                // bindString rejects a null argument.
                if (address.getCity() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, address.getCity());
                }
                if (address.getComplement() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, address.getComplement());
                }
                // Latitude and longitude are bound as text rather than numbers, so they are stored
                // exactly as the strings given.
                if (address.getLatitude() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, address.getLatitude());
                }
                if (address.getLongitude() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, address.getLongitude());
                }
                if (address.getName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, address.getName());
                }
                if (address.getNeighborhood() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, address.getNeighborhood());
                }
                if (address.getNumber() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, address.getNumber());
                }
                if (address.getState() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, address.getState());
                }
                if (address.getStreet() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, address.getStreet());
                }
                if (address.getZipcode() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, address.getZipcode());
                }
                if (address.getMapFilePath() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, address.getMapFilePath());
                }
                if (address.getMapFileKey() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, address.getMapFileKey());
                }
                // buildingId is a nullable Long; unboxing it only in the else branch avoids a
                // NullPointerException for an address with no building.
                if (address.getBuildingId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, address.getBuildingId().longValue());
                }
            }
        };
        // Rewrites every named column of the row whose _id matches; UPDATE OR ABORT aborts the
        // statement on a constraint conflict.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Address>(roomDatabase) {
            @Override
            protected String createQuery() {
                // The SET list assigns _id the same value that the WHERE clause matches, so the
                // row keeps its id; parameters 1 and 15 both carry the address id.
                return "UPDATE OR ABORT `Address` SET `_id` = ?,`city` = ?,`complement` = ?,`latitude` = ?,`longitude` = ?,`name` = ?,`neighborhood` = ?,`number` = ?,`state` = ?,`street` = ?,`zipcode` = ?,`mapFilePath` = ?,`mapFileKey` = ?,`buildingId` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Address address) {
                // Positions 1 to 14 are bound exactly as in the insert adapter; the two bind
                // methods and both column lists must change together when a column is added.
                statement.bindLong(1, address.getAddressId());
                if (address.getCity() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, address.getCity());
                }
                if (address.getComplement() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, address.getComplement());
                }
                if (address.getLatitude() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, address.getLatitude());
                }
                if (address.getLongitude() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, address.getLongitude());
                }
                if (address.getName() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, address.getName());
                }
                if (address.getNeighborhood() == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, address.getNeighborhood());
                }
                if (address.getNumber() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, address.getNumber());
                }
                if (address.getState() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, address.getState());
                }
                if (address.getStreet() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, address.getStreet());
                }
                if (address.getZipcode() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, address.getZipcode());
                }
                if (address.getMapFilePath() == null) {
                    statement.bindNull(12);
                } else {
                    statement.bindString(12, address.getMapFilePath());
                }
                if (address.getMapFileKey() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, address.getMapFileKey());
                }
                if (address.getBuildingId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindLong(14, address.getBuildingId().longValue());
                }
                // Parameter 15 fills the WHERE clause; an id with no matching row updates nothing
                // and raises no error.
                statement.bindLong(15, address.getAddressId());
            }
        };
        // Changes only the latitude and longitude columns, leaving the other twelve named columns
        // of the row untouched.
        this.coordinatesUpdateStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE Address SET latitude = ?, longitude = ? WHERE _id = ?";
            }
        };
    }

    /**
     * Returns an empty list: every column here maps directly to a String, long or Long, so no type
     * converters are needed.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    @Override
    public Address getAddressByBuilding(long buildingId) {
        // Takes a pooled query with one argument slot; the finally block must release it so that
        // the pool can hand it out again.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Address WHERE buildingId = ?", 1);
        query.bindLong(1, buildingId);
        // Room throws here if the caller is inside a suspending transaction, where this blocking
        // query must not run.
        this.database.assertNotSuspendingTransaction();
        Address address = null;
        // false means the cursor is not first copied into memory, and null means the query has no
        // cancellation signal; the cursor stays open until the finally block.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Column indices are looked up by name, so the order of SELECT * does not matter; a
            // missing column throws IllegalArgumentException before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int cityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
            int complementIndex = CursorUtil.getColumnIndexOrThrow(cursor, "complement");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int neighborhoodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "neighborhood");
            int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int streetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "street");
            int zipcodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zipcode");
            int mapFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mapFilePath");
            int mapFileKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mapFileKey");
            int buildingIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "buildingId");
            // Only the first matching row is mapped; with no ORDER BY, SQLite decides which row
            // comes first when several addresses share a building, and no match leaves the result
            // null.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idIndex);
                // Text columns are checked with isNull so that SQL NULL becomes a Java null.
                String city = cursor.isNull(cityIndex) ? null : cursor.getString(cityIndex);
                String complement = cursor.isNull(complementIndex) ? null : cursor.getString(complementIndex);
                String latitude = cursor.isNull(latitudeIndex) ? null : cursor.getString(latitudeIndex);
                String longitude = cursor.isNull(longitudeIndex) ? null : cursor.getString(longitudeIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String neighborhood = cursor.isNull(neighborhoodIndex) ? null : cursor.getString(neighborhoodIndex);
                String number = cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex);
                String state = cursor.isNull(stateIndex) ? null : cursor.getString(stateIndex);
                String street = cursor.isNull(streetIndex) ? null : cursor.getString(streetIndex);
                String zipcode = cursor.isNull(zipcodeIndex) ? null : cursor.getString(zipcodeIndex);
                String mapFilePath = cursor.isNull(mapFilePathIndex) ? null : cursor.getString(mapFilePathIndex);
                String mapFileKey = cursor.isNull(mapFileKeyIndex) ? null : cursor.getString(mapFileKeyIndex);
                // Boxing only non-null values keeps buildingId nullable; calling getLong on a NULL
                // column would yield 0 instead.
                Long buildingIdValue = cursor.isNull(buildingIdIndex) ? null : Long.valueOf(cursor.getLong(buildingIdIndex));
                address = new Address(id, city, complement, latitude, longitude, name, neighborhood, number, state, street, zipcode, mapFilePath, mapFileKey, buildingIdValue);
            }
            return address;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Address getAddressById(long addressId) {
        // Same column mapping as getAddressByBuilding, but keyed on the row id.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Address WHERE _id = ?", 1);
        query.bindLong(1, addressId);
        this.database.assertNotSuspendingTransaction();
        Address address = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int cityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
            int complementIndex = CursorUtil.getColumnIndexOrThrow(cursor, "complement");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int neighborhoodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "neighborhood");
            int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int streetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "street");
            int zipcodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zipcode");
            int mapFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mapFilePath");
            int mapFileKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mapFileKey");
            int buildingIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "buildingId");
            // An unknown id leaves the cursor empty, so moveToFirst returns false and the method
            // returns null.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idIndex);
                String city = cursor.isNull(cityIndex) ? null : cursor.getString(cityIndex);
                String complement = cursor.isNull(complementIndex) ? null : cursor.getString(complementIndex);
                String latitude = cursor.isNull(latitudeIndex) ? null : cursor.getString(latitudeIndex);
                String longitude = cursor.isNull(longitudeIndex) ? null : cursor.getString(longitudeIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String neighborhood = cursor.isNull(neighborhoodIndex) ? null : cursor.getString(neighborhoodIndex);
                String number = cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex);
                String state = cursor.isNull(stateIndex) ? null : cursor.getString(stateIndex);
                String street = cursor.isNull(streetIndex) ? null : cursor.getString(streetIndex);
                String zipcode = cursor.isNull(zipcodeIndex) ? null : cursor.getString(zipcodeIndex);
                String mapFilePath = cursor.isNull(mapFilePathIndex) ? null : cursor.getString(mapFilePathIndex);
                String mapFileKey = cursor.isNull(mapFileKeyIndex) ? null : cursor.getString(mapFileKeyIndex);
                Long buildingIdValue = cursor.isNull(buildingIdIndex) ? null : Long.valueOf(cursor.getLong(buildingIdIndex));
                address = new Address(id, city, complement, latitude, longitude, name, neighborhood, number, state, street, zipcode, mapFilePath, mapFileKey, buildingIdValue);
            }
            return address;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public Address getAddressByInspection(long inspectionId) {
        // Joins a.buildingId to i._id and keeps Inspectionable rows with iType 0 and the given
        // parentId; an address with a NULL buildingId never satisfies the join.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT a.* FROM Address a JOIN Inspectionable i ON a.buildingId = i._id WHERE i.iType = 0 AND i.parentId = ?", 1);
        query.bindLong(1, inspectionId);
        this.database.assertNotSuspendingTransaction();
        Address address = null;
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // SELECT a.* returns only Address columns, so _id here is the address id, not the
            // Inspectionable id.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int cityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
            int complementIndex = CursorUtil.getColumnIndexOrThrow(cursor, "complement");
            int latitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "latitude");
            int longitudeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "longitude");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int neighborhoodIndex = CursorUtil.getColumnIndexOrThrow(cursor, "neighborhood");
            int numberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "number");
            int stateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "state");
            int streetIndex = CursorUtil.getColumnIndexOrThrow(cursor, "street");
            int zipcodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "zipcode");
            int mapFilePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mapFilePath");
            int mapFileKeyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mapFileKey");
            int buildingIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "buildingId");
            // If the join yields several rows, only the first becomes the result; no match returns
            // null.
            if (cursor.moveToFirst()) {
                long id = cursor.getLong(idIndex);
                String city = cursor.isNull(cityIndex) ? null : cursor.getString(cityIndex);
                String complement = cursor.isNull(complementIndex) ? null : cursor.getString(complementIndex);
                String latitude = cursor.isNull(latitudeIndex) ? null : cursor.getString(latitudeIndex);
                String longitude = cursor.isNull(longitudeIndex) ? null : cursor.getString(longitudeIndex);
                String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                String neighborhood = cursor.isNull(neighborhoodIndex) ? null : cursor.getString(neighborhoodIndex);
                String number = cursor.isNull(numberIndex) ? null : cursor.getString(numberIndex);
                String state = cursor.isNull(stateIndex) ? null : cursor.getString(stateIndex);
                String street = cursor.isNull(streetIndex) ? null : cursor.getString(streetIndex);
                String zipcode = cursor.isNull(zipcodeIndex) ? null : cursor.getString(zipcodeIndex);
                String mapFilePath = cursor.isNull(mapFilePathIndex) ? null : cursor.getString(mapFilePathIndex);
                String mapFileKey = cursor.isNull(mapFileKeyIndex) ? null : cursor.getString(mapFileKeyIndex);
                Long buildingIdValue = cursor.isNull(buildingIdIndex) ? null : Long.valueOf(cursor.getLong(buildingIdIndex));
                address = new Address(id, city, complement, latitude, longitude, name, neighborhood, number, state, street, zipcode, mapFilePath, mapFileKey, buildingIdValue);
            }
            return address;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public long insertAddress(Address address) {
        // The assertion runs before the transaction opens, so if it fails there is no open
        // transaction to end.
        this.database.assertNotSuspendingTransaction();
        // If insertAndReturnId throws, setTransactionSuccessful is skipped and endTransaction
        // rolls the insert back.
        this.database.beginTransaction();
        try {
            // Returns the new rowid: for an id of 0 this is the id SQLite assigned; otherwise it
            // is the id that was bound.
            long insertAndReturnId = this.insertAdapter.insertAndReturnId(address);
            this.database.setTransactionSuccessful();
            return insertAndReturnId;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updateCoordinates(long addressId, String latitude, String longitude) {
        this.database.assertNotSuspendingTransaction();
        // Takes the shared compiled statement, which must go back through release in the outer
        // finally even if the update or the transaction fails.
        SupportSQLiteStatement statement = this.coordinatesUpdateStatement.acquire();
        // A null coordinate writes SQL NULL into that column; it does not leave the stored value
        // unchanged.
        if (latitude == null) {
            statement.bindNull(1);
        } else {
            statement.bindString(1, latitude);
        }
        if (longitude == null) {
            statement.bindNull(2);
        } else {
            statement.bindString(2, longitude);
        }
        // Parameter 3 selects the row; an unknown id changes zero rows without any error.
        statement.bindLong(3, addressId);
        // Binding happens before the transaction starts; the nested finally blocks end the
        // transaction first and release the statement last, reversing the order of acquisition.
        try {
            this.database.beginTransaction();
            try {
                // The affected-row count returned here is discarded, so callers cannot tell
                // whether any row matched.
                statement.executeUpdateDelete();
                this.database.setTransactionSuccessful();
            } finally {
                this.database.endTransaction();
            }
        } finally {
            this.coordinatesUpdateStatement.release(statement);
        }
    }

    @Override
    public void updateAddress(Address address) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle runs the UPDATE keyed by the address id; its affected-row count is discarded,
            // so an unknown id goes unreported.
            this.updateAdapter.handle(address);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }
}
