/*
 * Moves the schema from 26 to 27 by adding versionLint and validation columns and then seeding
 * validation. Photos, damage photos and attachments are set to pass, every detail becomes
 * unverified, and details under some inspection types are set back to pass. Every statement goes
 * through execute, so one failure is logged and the rest still run.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import android.database.sqlite.SQLiteException
import app.core.AppLogger

class Migration26To27 : Migration(26, 27) {

    /**
     * Logs a SQLiteException as non-fatal and as an error instead of throwing; other exception
     * types still propagate.
     */
    fun execute(database: SupportSQLiteDatabase, sql: String?) {
        try {
            database.execSQL(sql!!)
        } catch (exception: SQLiteException) {
            AppLogger.logNonFatal(exception)
            AppLogger.logError("NK/" + "Error", exception.message)
        }
    }

    override fun migrate(db: SupportSQLiteDatabase) {
        execute(db, "ALTER TABLE DataTemplate ADD COLUMN versionLint INTEGER DEFAULT 0")
        execute(db, "ALTER TABLE AccountTemplate ADD COLUMN versionLint INTEGER DEFAULT 0")
        execute(db, "ALTER TABLE Detail ADD COLUMN validation TEXT")
        execute(db, "ALTER TABLE Inspectionable ADD COLUMN validation TEXT")
        execute(db, "ALTER TABLE Damage ADD COLUMN validation TEXT")
        execute(db, "ALTER TABLE DamagePhoto ADD COLUMN validation TEXT")
        execute(db, "ALTER TABLE Photo ADD COLUMN validation TEXT")
        execute(db, "ALTER TABLE Inspection ADD COLUMN validation TEXT")
        execute(db, "ALTER TABLE Attachment ADD COLUMN validation TEXT")

        // Definido como válido

        val validPhotos = "UPDATE Photo SET validation = '{ \"status\" : PASS }'"

        // Repete regras para damage photo

        val validDamagePhotos = "UPDATE DamagePhoto SET validation = '{ \"status\" : PASS }'"

        // Inicia atributo de anexo como válido

        val validAttachments = "UPDATE Attachment SET validation = '{ \"status\" : PASS }'"

        // Invalida status de todos os detalhes

        val invalidAllDetails = "UPDATE Detail SET validation = '{ \"status\" : UNVERIFIED }'"

        // Marca como válidos os detalhes sob vistorias de saida, conferencia ou modelo

        val inputFixVisitorMocked = "UPDATE Detail SET validation = '{\"status\": PASS }' WHERE itemId IN ( SELECT _id FROM Inspectionable WHERE parentId IN ( SELECT _id FROM Inspectionable WHERE parentId IN ( SELECT _id FROM Inspectionable WHERE parentId IN ( SELECT _id FROM Inspectionable WHERE inspection_type IN ('saida' , 'conferencia', 'modelo')))))"

        execute(db, validPhotos)
        execute(db, validDamagePhotos)
        execute(db, validAttachments)
        // invalidAllDetails must run before the next statement, or it would overwrite the pass
        // values set there.
        execute(db, invalidAllDetails)
        // The nested subqueries climb three parent links: a detail passes when its item's parent's
        // parent's parent is an Inspectionable whose inspection_type is in the list.
        execute(db, inputFixVisitorMocked)
    }
}
