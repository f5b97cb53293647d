/*
 * Maps Person objects to and from the Person table through a RoomDatabase. Writes go through three
 * Room adapters, whose bind methods fill numbered placeholders in fixed SQL. Each write runs
 * inside its own transaction. Reads build a RoomSQLiteQuery, bind its arguments and pass it to
 * readPeople, which turns rows into Person objects and then closes the cursor and releases the
 * query. All the methods share the one database given to the constructor.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.inspection.Person;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the Person table. Each row maps to a Person built from _id, name, inspectionId,
 * type, signature, document and title; people of one inspection come back in insertion order.
 */
public final class PersonDaoImpl extends PersonDao {
    /**
     * Runs every query and opens and ends the transaction around each write.
     */
    private final RoomDatabase database;
    /**
     * Each adapter is built once with its SQL and reused for every call of the matching method.
     */
    private final EntityInsertionAdapter<Person> insertAdapter;
    private final EntityDeletionOrUpdateAdapter<Person> updateAdapter;
    private final EntityDeletionOrUpdateAdapter<Person> deleteAdapter;

    public PersonDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<Person>(roomDatabase) {
            @Override
            protected String createQuery() {
                // nullif turns a bound id of 0 into NULL, which leaves the key for the database to
                // assign. OR ABORT makes a constraint conflict fail the statement with an
                // exception.
                return "INSERT OR ABORT INTO `Person` (`_id`,`name`,`inspectionId`,`type`,`signature`,`document`,`title`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Person person) {
                bindPerson(statement, person);
            }
        };
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<Person>(roomDatabase) {
            @Override
            protected String createQuery() {
                // The key is both set and matched, so the row keeps whatever id the Person
                // carries.
                return "UPDATE OR ABORT `Person` SET `_id` = ?,`name` = ?,`inspectionId` = ?,`type` = ?,`signature` = ?,`document` = ?,`title` = ? WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Person person) {
                bindPerson(statement, person);
                // Position 8 feeds the WHERE clause; it holds the same id as position 1, so only
                // the row with that id changes.
                statement.bindLong(8, person.getId());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Person>(roomDatabase) {
            @Override
            protected String createQuery() {
                return "DELETE FROM `Person` WHERE `_id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement statement, Person person) {
                // Deletion matches on the id alone; the Person's other fields play no part.
                statement.bindLong(1, person.getId());
            }
        };
    }

    // Positions 1 to 7 follow the column list of both the insert and the update.
    private static void bindPerson(SupportSQLiteStatement statement, Person person) {
        statement.bindLong(1, person.getId());
        bindText(statement, 2, person.getName());
        // inspectionId is a boxed Long, so a null must be bound as SQL NULL rather than unboxed.
        if (person.getInspectionId() == null) {
            statement.bindNull(3);
        } else {
            statement.bindLong(3, person.getInspectionId());
        }
        bindText(statement, 4, person.getType());
        // The Boolean is stored as an integer: true becomes 1, false becomes 0, and null becomes
        // NULL.
        if (person.getSignature() == null) {
            statement.bindNull(5);
        } else {
            statement.bindLong(5, person.getSignature() ? 1 : 0);
        }
        bindText(statement, 6, person.getDocument());
        bindText(statement, 7, person.getTitle());
    }

    /**
     * Binds a nullable string, since bindString is only given non-null values here.
     */
    private static void bindText(SupportSQLiteStatement statement, int index, String value) {
        if (value == null) {
            statement.bindNull(index);
        } else {
            statement.bindString(index, value);
        }
    }

    /**
     * The entity needs no type converters, so the list is empty.
     */
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }

    private List<Person> readPeople(RoomSQLiteQuery query) {
        this.database.assertNotSuspendingTransaction();
        // false asks for the cursor as returned rather than a copied one; null means no
        // cancellation signal.
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // Columns are looked up by name once per query; a missing column throws before any row
            // is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "_id");
            int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
            int inspectionIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "inspectionId");
            int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
            int signatureIndex = CursorUtil.getColumnIndexOrThrow(cursor, "signature");
            int documentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "document");
            int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            // The list is sized from the row count, so it starts at the right capacity.
            List<Person> people = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Long inspectionId = cursor.isNull(inspectionIdIndex) ? null : cursor.getLong(inspectionIdIndex);
                // NULL stays null; any nonzero value reads as signed.
                Boolean signature = cursor.isNull(signatureIndex) ? null : cursor.getInt(signatureIndex) != 0;
                people.add(new Person(cursor.getLong(idIndex),
                        cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex),
                        inspectionId,
                        cursor.isNull(typeIndex) ? null : cursor.getString(typeIndex),
                        signature,
                        cursor.isNull(documentIndex) ? null : cursor.getString(documentIndex),
                        cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex)));
            }
            return people;
        } finally {
            // Closing the cursor and releasing the query happen even if reading a row throws. The
            // released query goes back to Room and must not be used again.
            cursor.close();
            query.release();
        }
    }

    @Override
    public long insertPerson(Person person) {
        this.database.assertNotSuspendingTransaction();
        // The transaction is marked successful only after the write returns. If the write throws,
        // endTransaction in the finally block rolls it back.
        this.database.beginTransaction();
        try {
            // Returns the row id of the new row, including one the database assigned for an id of
            // 0.
            long id = this.insertAdapter.insertAndReturnId(person);
            this.database.setTransactionSuccessful();
            return id;
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void insertPeople(List<Person> people) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // All people are written in one transaction, so an aborted row also undoes the rows
            // written before it.
            this.insertAdapter.insert(people);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void updatePerson(Person person) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The count of changed rows is ignored, so an id with no matching row changes nothing
            // and raises no error.
            this.updateAdapter.handle(person);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deletePerson(Person person) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deleteAdapter.handle(person);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public List<Person> getPeopleByInspection(long inspectionId) {
        // The second argument tells Room how many placeholders the SQL holds.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Person WHERE inspectionId = ? ORDER BY _id ASC", 1);
        query.bindLong(1, inspectionId);
        return readPeople(query);
    }

    @Override
    public List<Person> getPeopleLiveData(long inspectionId, String type) {
        // Returns the same plain list as the lookup by inspection and type.
        return getPeopleByInspectionAndType(inspectionId, type);
    }

    @Override
    public List<Person> getPeopleByInspectionAndType(long inspectionId, String type) {
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM Person WHERE inspectionId = ? AND type = ? ORDER BY _id ASC", 2);
        query.bindLong(1, inspectionId);
        query.bindString(2, type);
        return readPeople(query);
    }

    @Override
    public String getPersonUuid(long inspectionId, String type) {
        // The first person of the type gives the name; none gives null.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT name FROM Person WHERE inspectionId = ? AND type = ? ORDER BY _id ASC LIMIT 1", 2);
        query.bindLong(1, inspectionId);
        query.bindString(2, type);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, query, false, null);
        try {
            // An empty result makes moveToFirst false, so the method returns null. A NULL name in
            // the first row also gives null.
            return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
        } finally {
            cursor.close();
            query.release();
        }
    }

    @Override
    public List<Person> getPeopleByInspectionAndTypes(long inspectionId, List<String> types) {
        StringBuilder builder = StringUtil.newStringBuilder();
        builder.append("SELECT * FROM Person WHERE inspectionId = ? AND type IN (");
        // Writes one comma-separated placeholder per type; for example, three types give ?,?,?.
        StringUtil.appendPlaceholders(builder, types.size());
        builder.append(") ORDER BY _id ASC");
        // There is one argument for inspectionId plus one per type; for example, two types give 3,
        // with the types at positions 2 and 3.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire(builder.toString(), 1 + types.size());
        query.bindLong(1, inspectionId);
        // Position 1 already holds inspectionId, so the types start at 2 in list order.
        int index = 2;
        for (String type : types) {
            query.bindString(index, type);
            index++;
        }
        return readPeople(query);
    }
}
