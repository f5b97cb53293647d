/*
 * Ties each bulletin group to a label string resource and an icon drawable resource, and resolves
 * both through a Context when asked. The icon comes back tinted with a color the caller passes in.
 * fromString turns a raw group name into a constant without ever throwing.
 */
package br.com.cylerel.vistorias.chat.ui.common

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import br.com.cylerel.vistorias.chat.R
import java.util.Locale

enum class BulletinGroup(val description: Int, val icon: Int) {
    INFOS(R.string.GROUP_INFOS, R.drawable.group_infos),
    NEWS(R.string.GROUP_NEWS, R.drawable.group_news),
    TIPS(R.string.GROUP_TIPS, R.drawable.group_tips),
    UPDATES(R.string.GROUP_UPDATES, R.drawable.group_updates),
    OTHERS(R.string.GROUP_OTHERS, R.drawable.group_others);

    fun getDescription(context: Context): String {
        return context.getString(description)
    }

    fun getIcon(context: Context, color: Int): Drawable? {
        val icon = ContextCompat.getDrawable(context, icon)

        // SRC_ATOP paints the color over the drawable's opaque pixels; if no drawable is found,
        // null is returned untouched.
        icon?.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)

        return icon
    }

    companion object {
        /**
         * Resolves a group by name, falling back to [OTHERS] when it is unknown
         */
        fun fromString(group: String): BulletinGroup {
            return try {
                // Locale.ROOT makes "news" map to NEWS whatever the device locale is; valueOf
                // throws for unknown names.
                valueOf(group.uppercase(Locale.ROOT))
            } catch (e: Exception) {
                OTHERS
            }
        }
    }
}
