/*
 * Room entity holding the cloud configuration and permissions of one inspection type in
 * cloud_settings.
 */
package br.com.cylerel.vistorias.template.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import br.com.cylerel.vistorias.template.data.model.CloudConfig
import br.com.cylerel.vistorias.template.data.model.CloudPermissions

@Entity(tableName = "cloud_settings")
class CloudSetting(
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,
    @ColumnInfo(name = "inspection_type")
    val inspectionType: String,
    var config: CloudConfig?,
    var permissions: CloudPermissions?
) {
    companion object {
        const val COMMON = "default"
    }

    /**
     * Creates a setting with no config or permissions. Id 0 lets Room generate the key on insert.
     */
    constructor(inspectionType: String) : this(0, inspectionType, null, null)
}
