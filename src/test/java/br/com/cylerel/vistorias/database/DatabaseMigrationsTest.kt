package br.com.cylerel.vistorias.database

import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.chat.model.database.ChatDatabase
import br.com.cylerel.vistorias.schedule.model.database.ScheduleDatabase
import br.com.cylerel.vistorias.signature.model.database.SignatureDatabase
import br.com.cylerel.vistorias.storage.database.FilesDatabase
import br.com.cylerel.vistorias.template.data.TemplateDatabase
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Each database is built at its current schema through the app's own getter, taken back by hand to an older
 * version with a row in it, and opened again through that getter: Room runs the registered migrations and
 * validates the result against the schema it expects (a missing step or column fails the open).
 */
@RunWith(RobolectricTestRunner::class)
class DatabaseMigrationsTest {
    private val context = ApplicationProvider.getApplicationContext<android.app.Application>()

    /** The getters cache their database for the whole run; drop it so the next call builds one on this test's files. */
    private fun forget(type: Class<*>) {
        val field = type.getDeclaredField("instance").apply { isAccessible = true }
        (field.get(null) as RoomDatabase?)?.close()
        field.set(null, null)
    }

    /**
     * The application's start opens some of these databases on background threads; they are opened here first, so that
     * no open runs beside the closes below (Room's open and close take their locks in opposite orders).
     */
    @Before
    fun openAsTheApplicationDoes() {
        listOf(SignatureDatabase.getDatabase(context), FilesDatabase.getDatabase(context), ScheduleDatabase.getDatabase(context), TemplateDatabase.getInstance())
            .forEach { it.openHelper.writableDatabase }
        shadowOf(android.os.Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = listOf(SignatureDatabase::class.java, FilesDatabase::class.java, ScheduleDatabase::class.java).forEach(::forget)

    private fun downgrade(open: () -> RoomDatabase, forget: () -> Unit, name: String, version: Int, vararg sql: String): RoomDatabase {
        forget()
        open().openHelper.writableDatabase
        forget()
        SQLiteDatabase.openDatabase(context.getDatabasePath(name).path, null, SQLiteDatabase.OPEN_READWRITE).use { db ->
            sql.forEach(db::execSQL)
            db.version = version
        }
        return open()
    }

    private fun RoomDatabase.count(sql: String) = openHelper.writableDatabase.let { db -> db.query(sql).use { it.count } }

    @Test
    fun `chat 4 to 5 stamps each channel's last access and indexes the trace id`() {
        val db = downgrade({ ChatDatabase.getInstance(context) }, { ChatDatabase.getInstance(context).close(); ChatDatabase.destroy() }, "chat.db", 4,
            "DROP INDEX `index_traceId`", "ALTER TABLE `channels` DROP COLUMN `lastAccess`",
            "INSERT INTO channels (id, needsUpdate, hasNewMessages, messageCount) VALUES ('C', 0, 0, 0)")
        assertEquals(5, db.openHelper.writableDatabase.version)
        assertEquals(1, db.count("SELECT id FROM channels WHERE lastAccess IS NOT NULL"))
        ChatDatabase.destroy()
    }

    @Test
    fun `files 4 to 6 add the bucket and acl and keep the requests`() {
        val db = downgrade({ FilesDatabase.getDatabase(context) }, { forget(FilesDatabase::class.java) }, "files.db", 4,
            "ALTER TABLE `files` DROP COLUMN `acl`", "ALTER TABLE `files` DROP COLUMN `bucket`",
            "INSERT INTO files (`key`, name, tag, status, priority, errorCount, createdAt, isDeleted) VALUES ('k', 'n', 't', 'PENDING', 1, 0, 0, 0)")
        assertEquals(6, db.openHelper.writableDatabase.version)
        assertEquals(1, db.count("SELECT bucket, acl FROM files"))
    }

    @Test
    fun `schedule 1 to 4 add the unavailability table and the events' flextime`() {
        val db = downgrade({ ScheduleDatabase.getDatabase(context) }, { forget(ScheduleDatabase::class.java) }, "schedule.db", 1,
            "DROP TABLE `unavailability`", "ALTER TABLE `Event` DROP COLUMN `flextime`",
            "INSERT INTO Event (date, startTime, endTime) VALUES (0, '08:00', '09:00')")
        assertEquals(4, db.openHelper.writableDatabase.version)
        assertEquals(1, db.count("SELECT flextime FROM Event"))
        assertEquals(0, db.count("SELECT remoteRegistered, deleted FROM unavailability"))
    }

    @Test
    fun `signatures 5 to 6 add the signee type and keep the signees`() {
        val db = downgrade({ SignatureDatabase.getDatabase(context) }, { forget(SignatureDatabase::class.java) }, "signatures.db", 5,
            "ALTER TABLE `signee` DROP COLUMN `type`",
            "INSERT INTO envelope (id) VALUES ('ENV')", "INSERT INTO signee (id, envelopeId, status) VALUES ('S1', 'ENV', 0)")
        assertEquals(6, db.openHelper.writableDatabase.version)
        assertEquals(1, db.count("SELECT type FROM signee"))
    }

    @Test
    fun `templates 10 to 11 add the general info tags without the destructive fallback`() {
        val db = downgrade({ TemplateDatabase.init(context); TemplateDatabase.getInstance() }, { runCatching { TemplateDatabase.getInstance().close() } }, "templates.db", 10,
            "ALTER TABLE `general_info` DROP COLUMN `tags`",
            "INSERT INTO templates (identifier, name, inspectionType, priority, versionValidations, versionSuggestions, versionDefaults) VALUES ('i', 'n', 't', 0, 0, 0, 0)",
            "INSERT INTO general_info (templateId, `key`, title, fields, required, multiple, photosEnabled, videosEnabled) VALUES (1, 'k', 't', '[]', 0, 0, 0, 0)")
        assertEquals(11, db.openHelper.writableDatabase.version)
        assertEquals(1, db.count("SELECT tags FROM general_info"))
        db.close()
    }
}
