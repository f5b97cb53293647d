/*
 * Moves the template store from schema version 1 to 2. It creates the available_templates table,
 * adds display and versioning columns to templates, then fills shortName and color for rows whose
 * inspectionType matches a known value. The column additions must run before the UPDATE
 * statements, which write to them. Rows with any other inspectionType keep the column defaults.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration1To2 : Migration(1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        // IF NOT EXISTS lets the statement pass when the table is already there. Only icon and
        // color are nullable, and Room compares this layout with the AvailableTemplate entity
        // after migrating.
        database.execSQL("CREATE TABLE IF NOT EXISTS `available_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                "`identifier` TEXT NOT NULL, " +
                "`type` TEXT NOT NULL, " +
                "`name` TEXT NOT NULL, " +
                "`shortName` TEXT NOT NULL, " +
                "`icon` TEXT, " +
                "`color` TEXT, " +
                "`filepath` TEXT NOT NULL, " +
                "`version` INTEGER NOT NULL)")
        // The unique index on type allows at most one available template per type, so inserting a
        // second row with the same type fails.
        database.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_available_templates_type` ON `available_templates` (`type`)")
        // SQLite only accepts ADD COLUMN with NOT NULL when a default is given, and that default
        // fills every existing row. Each new column therefore starts as an empty string or 0.
        database.execSQL("ALTER TABLE templates ADD COLUMN shortName TEXT NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE templates ADD COLUMN color TEXT NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE templates ADD COLUMN icon TEXT NOT NULL DEFAULT ''")
        database.execSQL("ALTER TABLE templates ADD COLUMN version INTEGER NOT NULL DEFAULT 0")
        database.execSQL("ALTER TABLE templates ADD COLUMN ztTag INTEGER NOT NULL DEFAULT 0")
        // Each UPDATE sets version 0 and ztTag 0, the same as the defaults. The pairs finalObra
        // and finalDeObra, and entregaDeChaves and entrega, receive identical values, so either
        // spelling gets the same label and color.
        database.execSQL("UPDATE templates SET shortName = 'Conferência', color = '#B25789', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'conferencia'")
        database.execSQL("UPDATE templates SET shortName = 'Avaliação Imobiliária', color = '#503c78', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'avaliacaoImobiliaria'")
        database.execSQL("UPDATE templates SET shortName = 'Final de Obra', color = '#8980b4', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'finalObra'")
        database.execSQL("UPDATE templates SET shortName = 'Final de Obra', color = '#8980b4', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'finalDeObra'")
        database.execSQL("UPDATE templates SET shortName = 'Cautelar', color = '#2e5ea1', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'cautelar'")
        database.execSQL("UPDATE templates SET shortName = 'Entrada', color = '#579AAA', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'entrada'")
        database.execSQL("UPDATE templates SET shortName = 'Entrega de Chaves', color = '#879e42', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'entregaDeChaves'")
        database.execSQL("UPDATE templates SET shortName = 'Entrega de Chaves', color = '#879e42', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'entrega'")
        database.execSQL("UPDATE templates SET shortName = 'Medição', color = '#405627', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'medicao'")
        database.execSQL("UPDATE templates SET shortName = 'Saída', color = '#e6a035', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'saida'")
        database.execSQL("UPDATE templates SET shortName = 'Atestado', color = '#e87a31', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'atestado'")
        database.execSQL("UPDATE templates SET shortName = 'Transferência', color = '#eb632e', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'transferencia'")
        database.execSQL("UPDATE templates SET shortName = 'Predial', color = '#A35F26', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'predial'")
        database.execSQL("UPDATE templates SET shortName = 'Inspeção Predial', color = '#673514', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'inspecaoPredial'")
        database.execSQL("UPDATE templates SET shortName = 'Modelo', color = '#565961', icon = '', version = 0, ztTag = 0 WHERE inspectionType = 'modelo'")
    }
}
