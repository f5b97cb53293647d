/*
 * Rebuilds eleven tables in place: Inspectionable, Inspection, Address, Attachment, Feature,
 * Photo, Damage, DamagePhoto, Detail, SummaryEntry and Person. Each recreate method runs the same
 * steps: turn foreign keys off, begin a transaction, and, for child tables, delete rows whose
 * parent row is missing. It then renames the table to a _old name, creates the new table (child
 * tables get cascading foreign keys), copies every column with its _id, drops the old table, adds
 * indexes, commits, and turns foreign keys on. migrate calls the methods in a fixed order, because
 * each orphan check reads a parent table that an earlier call has already rebuilt. The
 * Inspectionable step also removes duplicate iType 0 rows under a parent.
 */
package app.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import app.core.AppLogger

/**
 * Room calls migrate on this object when it opens a database stored at version 33 whose schema now
 * expects version 34.
 */
class Migration33To34 : Migration(33,34) {

    /**
     * Keeps only Address rows whose buildingId matches an Inspectionable _id, then rebuilds the
     * table with a cascading foreign key to Inspectionable and an index on buildingId.
     */
    fun recreateAddress(db: SupportSQLiteDatabase) {
//      Address
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        // A row with a NULL buildingId is deleted too, because i._id = NULL is never true and NOT
        // EXISTS then holds. For example, a row with buildingId 7 is removed when Inspectionable
        // has no row with _id 7.
        db.execSQL("DELETE FROM Address WHERE not exists (SELECT * FROM Inspectionable i WHERE i._id = Address.buildingId)")
        // Renaming keeps the data under Address_old, so the new table can take the original name
        // before the rows are copied back.
        db.execSQL("ALTER TABLE Address RENAME TO Address_old;")
        db.execSQL(
            "CREATE TABLE `Address`(" +
                    "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "`city` TEXT, " +
                    "`complement` TEXT, " +
                    "`latitude` TEXT, " +
                    "`longitude` TEXT, " +
                    "`name` TEXT, " +
                    "`neighborhood` TEXT, " +
                    "`number` TEXT, " +
                    "`state` TEXT, " +
                    "`street` TEXT, " +
                    "`zipcode` TEXT, " +
                    "`mapFilePath` TEXT, " +
                    "`mapFileKey` TEXT, " +
                    "`buildingId` INTEGER, " +
                    "FOREIGN KEY(`buildingId`) REFERENCES `Inspectionable`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE)"
        )

        // Both column lists are named in full, so the column order in Address_old does not matter.
        // Copying _id keeps every row's key the same, and the AUTOINCREMENT counter then continues
        // above the largest copied _id.
        db.execSQL("INSERT INTO Address (`_id`, `city`, `complement`, `latitude`, `longitude`, `name`, `neighborhood`, `number`, `state`, `street`, `zipcode`, `mapFilePath`, `mapFileKey`, `buildingId`) " +
                "SELECT `_id`, `city`, `complement`, `latitude`, `longitude`, `name`, `neighborhood`, `number`, `state`, `street`, `zipcode`, `mapFilePath`, `mapFileKey`, `buildingId` FROM Address_old")

        // If the old table had an index with the same name, that index kept its name after the
        // rename. Dropping the old table first removes it, so the CREATE INDEX on the next line
        // does not clash with it.
        db.execSQL("DROP TABLE Address_old")
        db.execSQL("CREATE INDEX `index_address_buildingId` ON `Address` (`buildingId`)")
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    /**
     * Keeps only Attachment rows whose inspectionId matches an Inspection row, then rebuilds the
     * table with a cascading foreign key to Inspection.
     */
    fun recreateAttachment(db: SupportSQLiteDatabase) {
//      Attachment
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        // The parent here is Inspection, not Inspectionable. As with Address, a NULL inspectionId
        // also counts as orphaned and the row is deleted.
        db.execSQL("DELETE FROM Attachment WHERE not exists (SELECT * FROM Inspection i WHERE i._id = Attachment.inspectionId)")
        db.execSQL("ALTER TABLE Attachment RENAME TO Attachment_old;")
        db.execSQL("CREATE TABLE `Attachment`(" +
                "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "`id` TEXT, " +
                "`inspectionId` INTEGER, " +
                "`label` TEXT, " +
                "`filePath` TEXT, " +
                "`fileKey` TEXT, " +
                "`date` TEXT, " +
                "`validation` TEXT, " +
                "FOREIGN KEY(inspectionId) REFERENCES 'Inspection'('_id') ON UPDATE CASCADE ON DELETE CASCADE)")

        db.execSQL("INSERT INTO Attachment(`_id`, `id`, `inspectionId`, `label`, `filePath`, `fileKey`, `date`, `validation`) " +
                "SELECT `_id`, `id`, `inspectionId`, `label`, `filePath`, `fileKey`, `date`, `validation` FROM Attachment_old")

        db.execSQL("DROP TABLE Attachment_old")
        db.execSQL("CREATE INDEX `index_attachment_inspectionId` ON `Attachment` (`inspectionId`)")
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    /**
     * Keeps only Detail rows whose itemId matches an Inspectionable _id, and indexes itemId in the
     * new table.
     */
    fun recreateDetail(db: SupportSQLiteDatabase) {
//      Detail
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        db.execSQL("DELETE FROM Detail WHERE not exists (SELECT * FROM Inspectionable i WHERE i._id = Detail.itemId)")
        db.execSQL("ALTER TABLE Detail RENAME TO Detail_old;")
        db.execSQL("CREATE TABLE `Detail`(" +
                "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "`label` TEXT, " +
                "`type` TEXT, " +
                "`value` TEXT, " +
                "`validation` TEXT, " +
                "`itemId` INTEGER, " +
                "FOREIGN KEY(itemId) REFERENCES 'Inspectionable'('_id') ON UPDATE CASCADE ON DELETE CASCADE)")

        db.execSQL("INSERT INTO Detail (`_id`, `label`, `type`, `value`, `validation`, `itemId`) " +
                "SELECT `_id`, `label`, `type`, `value`, `validation`, `itemId` FROM Detail_old")

        db.execSQL("DROP TABLE Detail_old")
        db.execSQL("CREATE INDEX `index_detail_inspectionable` ON `Detail` (`itemId`)")
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    /**
     * Feature has no parent, so there is no orphan delete, no foreign key and no index. Only the
     * rename, copy and drop run.
     */
    fun recreateFeature(db: SupportSQLiteDatabase) {
//      Feature
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        db.execSQL("ALTER TABLE Feature RENAME TO Feature_old;")
        db.execSQL("CREATE TABLE `Feature`(" +
                "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "`name` TEXT, " +
                "`enabled` INTEGER)")


        db.execSQL("INSERT INTO Feature (`_id`, `name`, `enabled`) " +
                "SELECT `_id`, `name`, `enabled` FROM Feature_old")

        db.execSQL("DROP TABLE Feature_old")
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    /**
     * Rebuilds Inspection with no foreign keys and no orphan delete. The Attachment, Person and
     * SummaryEntry steps check their rows against this table.
     */
    fun recreateInspection(db: SupportSQLiteDatabase) {
//      Inspection
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        db.execSQL("ALTER TABLE Inspection RENAME TO Inspection_old;")
        // id is declared NOT NULL here. If any row in Inspection_old has a NULL id, the INSERT
        // below throws, and migrate logs and rethrows the error.
        db.execSQL("CREATE TABLE `Inspection`(" +
                "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "`id` TEXT NOT NULL, " +
                "`notes` TEXT, " +
                "`startDate` TEXT, " +
                "`endDate` TEXT, " +
                "`displayDate` TEXT, " +
                "`status` INTEGER, " +
                "`usage` TEXT, " +
                "`cloudStartDate` TEXT, " +
                "`cloudStatus` TEXT, " +
                "`size` INTEGER, " +
                "`lastAccess` TEXT, " +
                "`condominiumCost` TEXT, " +
                "`rentCost` TEXT, " +
                "`iptuCost` TEXT, " +
                "`gasReading1` TEXT, " +
                "`lightReading1` TEXT, " +
                "`lightReading2` TEXT, " +
                "`lightReading3` TEXT, " +
                "`waterReading1` TEXT, " +
                "`waterReading2` TEXT, " +
                "`hotWaterReading1` TEXT, " +
                "`hotWaterReading2` TEXT, " +
                "`guaranteed` TEXT, " +
                "`bail` TEXT, " +
                "`key_simple` TEXT, " +
                "`key_tetra` TEXT, " +
                "`key_others` TEXT, " +
                "`template_id` TEXT, " +
                "`inspection_type` TEXT, " +
                "`previousInspection` TEXT, " +
                "`deviceUUID` TEXT, " +
                "`etagS3` TEXT, " +
                "`isMigratedToUseStorage` INTEGER, " +
                "`validation` TEXT)")

        db.execSQL("INSERT INTO Inspection (`_id`, `id`, `notes`, `startDate`, `endDate`, `displayDate`, `status`, `usage`, `cloudStartDate`, `cloudStatus`, `size`, `lastAccess`, `condominiumCost`, `rentCost`, `iptuCost`, `gasReading1`, `lightReading1`, `lightReading2`, `lightReading3`, `waterReading1`, `waterReading2`, `hotWaterReading1`, `hotWaterReading2`, `guaranteed`, `bail`, `key_simple`, `key_tetra`, `key_others`, `template_id`, `inspection_type`, `previousInspection`, `deviceUUID`, `etagS3`, `isMigratedToUseStorage`, `validation`) " +
                "SELECT `_id`, `id`, `notes`, `startDate`, `endDate`, `displayDate`, `status`, `usage`, `cloudStartDate`, `cloudStatus`, `size`, `lastAccess`, `condominiumCost`, `rentCost`, `iptuCost`, `gasReading1`, `lightReading1`, `lightReading2`, `lightReading3`, `waterReading1`, `waterReading2`, `hotWaterReading1`, `hotWaterReading2`, `guaranteed`, `bail`, `key_simple`, `key_tetra`, `key_others`, `template_id`, `inspection_type`, `previousInspection`, `deviceUUID`, `etagS3`, `isMigratedToUseStorage`, `validation` FROM Inspection_old")

        // Unlike the child tables, no index is created for Inspection after the drop.
        db.execSQL("DROP TABLE Inspection_old")

        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    /**
     * Inspectionable is the parent of Address, Detail, Photo and Damage, so nothing is deleted
     * before the copy. parentId gets no foreign key, and the duplicates are removed after the
     * table is rebuilt.
     */
    fun recreateInspectionable(db: SupportSQLiteDatabase) {
//      Inspectionable
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        db.execSQL("ALTER TABLE Inspectionable RENAME TO Inspectionable_old;")
        db.execSQL(
            "CREATE TABLE `Inspectionable`(" +
                    "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "`iType` INTEGER, " +
                    "`name` TEXT, " +
                    "`label` TEXT, " +
                    "`observation` TEXT, " +
                    "`parentId` INTEGER, " +
                    "`ordering` INTEGER, " +
                    "`secondsSpent` INTEGER, " +
                    "`validation` TEXT, " +
                    "`id` TEXT, " +
                    "`id_normalized` TEXT, " +
                    "`area` TEXT, " +
                    "`type` TEXT, " +
                    "`evaluation` TEXT, " +
                    "`colorHex` TEXT)"
        )


        db.execSQL("INSERT INTO Inspectionable (`_id`, `iType`, `name`, `label`, `observation`, `parentId`, `ordering`, `secondsSpent`, `validation`, `id`, `id_normalized`, `area`, `type`, `evaluation`, `colorHex`) " +
                "SELECT `_id`, `iType`, `name`, `label`, `observation`, `parentId`, `ordering`, `secondsSpent`, `validation`, `id`, `id_normalized`, `area`, `type`, `evaluation`, `colorHex` FROM Inspectionable_old")

        db.execSQL("DROP TABLE Inspectionable_old")
        // The index on (parentId, iType) is created before the duplicate queries below, which
        // filter on both columns.
        db.execSQL("CREATE INDEX `index_inspectionable` ON `Inspectionable` (`parentId`, `iType`)")

        // Keep only the last iType 0 row per parent, delete the duplicates
        val cursor = db.query("SELECT parentId, count(*) FROM inspectionable WHERE iType = 0 GROUP BY parentId HAVING count(*) > 1")
        // When no parent has more than one iType 0 row, the cursor is empty, isAfterLast is true
        // at once, and the outer loop does not run.
        cursor.moveToFirst()

        while (!cursor.isAfterLast) {
            val parent = cursor.getLong(cursor.getColumnIndex("parentId"))

            // parent is a Long, so only a number is put into the SQL text.
            val itemsCursor = db.query("SELECT _id FROM inspectionable WHERE iType = 0 AND parentId = $parent")
            itemsCursor.moveToFirst()

            // Deletes every row except the one the cursor returns last. For example, if parent 5
            // has rows 11, 12 and 13 in cursor order, 11 and 12 are deleted, and the loop stops at
            // 13 because isLast is true, so only 13 is kept. The infix and evaluates both sides.
            while ((!itemsCursor.isAfterLast) and (!itemsCursor.isLast)) {
                val _id = itemsCursor.getLong(itemsCursor.getColumnIndex("_id"))
                db.execSQL("DELETE FROM inspectionable WHERE _id = $_id")
                itemsCursor.moveToNext()
            }

            // Each inner cursor is closed before the next parent is read, so one cursor at most
            // stays open alongside the outer one.
            itemsCursor.close()
            cursor.moveToNext()
        }

        cursor.close()
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    /**
     * Keeps only Person rows whose inspectionId matches an Inspection row, and indexes
     * inspectionId.
     */
    fun recreatePerson(db: SupportSQLiteDatabase) {
//      Person
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        db.execSQL("DELETE FROM Person WHERE not exists (SELECT * FROM Inspection i WHERE i._id = Person.inspectionId)")
        db.execSQL("ALTER TABLE Person RENAME TO Person_old;")
        db.execSQL("CREATE TABLE `Person` (" +
                "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "`name` TEXT, " +
                "`inspectionId` INTEGER, " +
                "`type` TEXT, " +
                "`signature` INTEGER, " +
                "`document` TEXT, " +
                "`title` TEXT, " +
                "FOREIGN KEY(inspectionId) REFERENCES 'Inspection'('_id') ON UPDATE CASCADE ON DELETE CASCADE)")

        db.execSQL("INSERT INTO Person (`_id`, `name`, `inspectionId`, `type`, `signature`, `document`, `title`) " +
                "SELECT `_id`, `name`, `inspectionId`, `type`, `signature`, `document`, `title` FROM Person_old")

        db.execSQL("DROP TABLE Person_old")
        db.execSQL("CREATE INDEX `index_person_inspection` ON `Person` (`inspectionId`)")
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    /**
     * Keeps only Photo rows whose inspectionableId matches an Inspectionable _id. This runs after
     * the Inspectionable duplicates were deleted, so photos of those removed rows are dropped here
     * as well.
     */
    fun recreatePhoto(db: SupportSQLiteDatabase) {
//      Photo
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        db.execSQL("DELETE FROM Photo WHERE not exists (SELECT * FROM Inspectionable i WHERE i._id = Photo.inspectionableId)")
        db.execSQL("ALTER TABLE Photo RENAME TO Photo_old;")
        db.execSQL("CREATE TABLE `Photo`(" +
                "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "`id` TEXT, " +
                "`date` TEXT, " +
                "`filePath` TEXT, " +
                "`fileKey` TEXT, " +
                "`inspectionableId` INTEGER, " +
                "`show_in_pdf` INTEGER, " +
                "`ordering` INTEGER, " +
                "`validation` TEXT, " +
                "FOREIGN KEY(inspectionableId) REFERENCES 'Inspectionable'('_id') ON UPDATE CASCADE ON DELETE CASCADE)")

        db.execSQL("INSERT INTO Photo (`_id`, `id`, `date`, `filePath`, `fileKey`, `inspectionableId`, `show_in_pdf`, `ordering`, `validation`) " +
                "SELECT `_id`, `id`, `date`, `filePath`, `fileKey`, `inspectionableId`, `show_in_pdf`, `ordering`, `validation` FROM Photo_old")

        db.execSQL("DROP TABLE Photo_old")
        db.execSQL("CREATE INDEX `index_photo_inspectionable` ON `Photo` (`inspectionableId`)")
        // A second, composite index on (id, fileKey) is added beside the index on
        // inspectionableId.
        db.execSQL("CREATE INDEX `index_photo_uuid` ON `Photo` (`id`, `fileKey`)")
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    /**
     * Keeps only SummaryEntry rows whose inspectionId matches an Inspection row, then rebuilds the
     * table with a cascading foreign key and an index on inspectionId.
     */
    fun recreateSummaryEntry(db: SupportSQLiteDatabase) {
//      SummaryEntry
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        db.execSQL("DELETE FROM SummaryEntry WHERE not exists (SELECT * FROM Inspection i WHERE i._id = SummaryEntry.inspectionId)")
        db.execSQL("ALTER TABLE SummaryEntry RENAME TO SummaryEntry_old;")
        db.execSQL(
            "CREATE TABLE `SummaryEntry`(" +
                    "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "`keyPath` TEXT, " +
                    "`value` TEXT, " +
                    "`inspectionId` INTEGER, " +
                    "FOREIGN KEY(inspectionId) REFERENCES 'Inspection'('_id') ON UPDATE CASCADE ON DELETE CASCADE)"
        )

        db.execSQL("INSERT INTO SummaryEntry (`_id`, `keyPath`, `value`, `inspectionId`) " +
                "SELECT `_id`, `keyPath`, `value`, `inspectionId` FROM SummaryEntry_old")

        db.execSQL("DROP TABLE SummaryEntry_old")
        db.execSQL("CREATE INDEX `index_summary_inspection` ON `SummaryEntry` (`inspectionId`)")
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    fun recreateDamage(db: SupportSQLiteDatabase) {
//      Damage
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        // The link column is inspectionable__id. A row is deleted when it is NULL or when no
        // Inspectionable row has that _id.
        db.execSQL("DELETE FROM Damage WHERE not exists (SELECT * FROM Inspectionable i WHERE i._id = Damage.inspectionable__id)")
        db.execSQL("ALTER TABLE Damage RENAME TO Damage_old;")
        db.execSQL(
            "CREATE TABLE `Damage`(" +
                    "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                    "`inspectionable__id` INTEGER, " +
                    "`creationDate` TEXT, " +
                    "`description` TEXT, " +
                    "`cost` REAL, " +
                    "`resolved` INTEGER, " +
                    "`tags` TEXT, " +
                    "`type` TEXT, " +
                    "`validation` TEXT, " +
                    "FOREIGN KEY(`inspectionable__id`) REFERENCES `Inspectionable`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE)"
        )

        db.execSQL("INSERT INTO Damage (`_id`, `inspectionable__id`, `creationDate`, `description`, `cost`, `resolved`, `tags`, `type`, `validation`) " +
                "SELECT `_id`, `inspectionable__id`, `creationDate`, `description`, `cost`, `resolved`, `tags`, `type`, `validation` FROM Damage_old")

        db.execSQL("DROP TABLE Damage_old")
        db.execSQL("CREATE INDEX `index_damage_inspectionId` ON `Damage` (`inspectionable__id`)")
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    fun recreateDamagePhoto(db: SupportSQLiteDatabase) {
//      DamagePhoto
        db.execSQL("PRAGMA foreign_keys=off")
        db.execSQL("BEGIN TRANSACTION")
        // DamagePhoto is checked against Damage, and a set originalPhoto__id against Photo.
        db.execSQL("DELETE FROM DamagePhoto WHERE not exists (SELECT * FROM Damage d WHERE d._id = DamagePhoto.damage__id)")
        // Unlike the other orphan checks, this one keeps rows with no originalPhoto__id. A row
        // with originalPhoto__id NULL survives, while a row pointing to Photo 40 is deleted when
        // Photo has no _id 40.
        db.execSQL("DELETE FROM DamagePhoto WHERE originalPhoto__id IS NOT NULL AND not exists (SELECT * FROM Photo p WHERE p._id = DamagePhoto.originalPhoto__id)")
        db.execSQL("ALTER TABLE DamagePhoto RENAME TO DamagePhoto_old;")
        db.execSQL("CREATE TABLE `DamagePhoto` (" +
                "`_id` INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, " +
                "`id` TEXT, " +
                "`damage__id` INTEGER, " +
                "`date` TEXT, " +
                "`filePath` TEXT, " +
                "`fileKey` TEXT, " +
                "`ordering` INTEGER, " +
                "`originalPhoto__id` INTEGER, " +
                "`validation` TEXT, " +
                "FOREIGN KEY(`damage__id`) REFERENCES `Damage`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE, " +
                "FOREIGN KEY(`originalPhoto__id`) REFERENCES `Photo`(`_id`) ON UPDATE CASCADE ON DELETE CASCADE)"
        )

        db.execSQL("INSERT INTO DamagePhoto (`_id`, `id`, `damage__id`, `date`, `filePath`, `fileKey`, `ordering`, `originalPhoto__id`, `validation`) " +
                "SELECT `_id`, `id`, `damage__id`, `date`, `filePath`, `fileKey`, `ordering`, `originalPhoto__id`, `validation` FROM DamagePhoto_old")

        db.execSQL("DROP TABLE DamagePhoto_old")
        db.execSQL("CREATE INDEX `index_damagePhoto_damage` ON `DamagePhoto` (`damage__id`)")
        db.execSQL("CREATE INDEX `index_damagePhoto_originalPhoto` ON `DamagePhoto` (`originalPhoto__id`)")
        // DamagePhoto gets three indexes: one for each foreign key column and a composite one on
        // (id, fileKey).
        db.execSQL("CREATE INDEX `index_damage_photo_uuid` ON `DamagePhoto` (`id`, `fileKey`)")
        db.execSQL("COMMIT")
        db.execSQL("PRAGMA foreign_keys=on")
    }

    /**
     * The rebuild order matters. Inspectionable and Inspection are rebuilt first, and the child
     * tables follow, so no parent is renamed while a child declares a foreign key to it. This way
     * each child's orphan cleanup checks the final parent rows, after duplicates were removed.
     * Photo and Damage are rebuilt before DamagePhoto, so the DamagePhoto cleanup also drops
     * photos whose Damage or Photo row was just removed.
     */
    override fun migrate(db: SupportSQLiteDatabase) {
        try {
            this.recreateInspectionable(db)

            this.recreateInspection(db)

            this.recreateAddress(db)

            this.recreateAttachment(db)

            // Feature has no foreign keys and no orphan check, so where it falls in this order
            // does not change its result.
            this.recreateFeature(db)

            this.recreatePhoto(db)

            this.recreateDamage(db)
            this.recreateDamagePhoto(db)

            this.recreateDetail(db)

            this.recreateSummaryEntry(db)

            this.recreatePerson(db)
        } catch (throwable: Exception) {
            // An exception from any step is logged and rethrown, so the migration fails instead
            // of returning normally with the tables only partly rebuilt.
            AppLogger.logNonFatal(throwable)
            // The caught exception object itself is rethrown, so the caller gets the original type
            // and stack trace.
            throw throwable
        }
    }
}
