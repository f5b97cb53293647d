/*
 * Room entity describing one row of available_templates. It adds an icon lookup and a
 * field-by-field content comparison.
 */
package br.com.cylerel.vistorias.template.data.entity

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import br.com.cylerel.vistorias.template.helper.IconHolder

@Entity(tableName = "available_templates")
class AvailableTemplate(
        @PrimaryKey(autoGenerate = true)
        var id: Long = 0,
        val identifier: String,
        val type: String,
        val name: String,
        val shortName: String,
        val icon: String?,
        val color: String?,
        val filepath: String,
        val version: Int,
        @ColumnInfo(name = "min_app_version", defaultValue = "0")
        val minAppVersion: Int? = 0) {

    /**
     * Yields null unless both icon and color are present; otherwise IconHolder builds the drawable
     * from the identifier, icon and color.
     */
    fun getIconDrawable(context: Context) : Drawable? = if (icon != null && color != null) IconHolder.getIcon(context, identifier, icon, color) else null

    /**
     * Compares every stored column except id. A row read from the database and a freshly built
     * copy with id 0 therefore count as the same when their content matches. A null minAppVersion
     * equals only null.
     */
    fun isSame(other: AvailableTemplate) : Boolean {
        return identifier == other.identifier && name == other.name && shortName == other.shortName && type == other.type
                && icon == other.icon && color == other.color && version == other.version && filepath == other.filepath
                && minAppVersion == other.minAppVersion
    }
}
