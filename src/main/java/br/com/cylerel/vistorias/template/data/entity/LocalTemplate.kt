/*
 * Room entity for a locally stored inspection template: its identifier, display name, colour and
 * icon, an ordering priority, optional config, summary and permissions, and version counters with
 * a hash. Room builds rows through the primary constructor. The two @Ignore constructors are
 * conveniences that both end in it, leaving id at 0 so Room assigns a key on insert, setting
 * config, summary, permissions and hash to null, and setting the three version counters to 0.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import br.com.cylerel.vistorias.template.data.model.Config
import br.com.cylerel.vistorias.template.data.model.Permissions

import com.google.gson.JsonArray

@Entity
class LocalTemplate(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    @ColumnInfo(index = true) val identifier: String,
    @ColumnInfo(index = true) var name: String,
    val inspectionType: String,
    var shortName: String,
    var color: String,
    var icon: String,
    var priority: Long = Long.MAX_VALUE,
    var config: Config?,
    var summary: JsonArray?,
    var permissions: Permissions?,
    var versionValidations: Long = 0,
    var versionSuggestions: Long = 0,
    var versionDefaults: Long = 0,
    var hash: String?,
    var version: Int, @ColumnInfo(index = true) var ztTag: Int
) {
    /**
     * Priority is passed by name, which matches only the nine-parameter constructor below, so
     * templates built this way get Long.MAX_VALUE as priority.
     */
    @Ignore
    constructor(
        id: String,
        name: String,
        inspectionType: String,
        shortName: String,
        color: String,
        icon: String,
        version: Int,
        ztTag: Int
    ) : this(
        id,
        name,
        inspectionType,
        shortName,
        color,
        icon,
        priority = Long.MAX_VALUE,
        version, ztTag
    )

    /**
     * Maps the string id to identifier and leaves the primary key at 0.
     */
    @Ignore
    constructor(
        id: String,
        name: String,
        inspectionType: String,
        shortName: String,
        color: String,
        icon: String,
        priority: Long = Long.MAX_VALUE,
        version: Int, ztTag: Int
    ) : this(
        0,
        id,
        name,
        inspectionType,
        shortName,
        color,
        icon,
        priority,
        null,
        null,
        null,
        0,
        0,
        0,
        null,
        version, ztTag
    )
}
