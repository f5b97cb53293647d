package migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

/** files.db 4 to 5: a file request names its bucket. */
object FirstMigration : Migration(4, 5) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `files` ADD COLUMN `bucket` TEXT")
    }
}

/** files.db 5 to 6: a file request names its ACL. */
object SecondMigration : Migration(5, 6) {
    override fun migrate(db: SupportSQLiteDatabase) {
        db.execSQL("ALTER TABLE `files` ADD COLUMN `acl` TEXT")
    }
}
