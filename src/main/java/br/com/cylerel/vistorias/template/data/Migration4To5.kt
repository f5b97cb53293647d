/*
 * Schema step 4 to 5 adds nullable evaluationGroup text and weight real columns to items, and
 * existing items get NULL for both.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration4To5 : Migration(4, 5) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE items ADD COLUMN evaluationGroup TEXT")
        database.execSQL("ALTER TABLE items ADD COLUMN weight REAL")
    }
}
