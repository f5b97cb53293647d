package br.com.cylerel.vistorias.ui.extras

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import br.com.cylerel.vistorias.R
import androidx.core.content.ContextCompat as ContextColors
import extensions.hide
import extensions.show
import kotlin.reflect.KClass
import kotlin.reflect.full.createInstance

sealed class ExtrasItem(
    @DrawableRes private val icon: Int = -1,
    @StringRes private val name: Int = -1,
    private val _fragment: KClass<out Fragment>?,
    badge: Badge? = null
) {

    var badge = badge

    fun createFragment(): Fragment? {
        return _fragment?.createInstance()
    }

    class ExtrasItemViewHolder(rootView: View) :
        RecyclerView.ViewHolder(rootView) {

        private val _icon = rootView.findViewById<View>(R.id.extras_item_icon) as ImageView
        private val _extrasBadge = rootView.findViewById<View>(R.id.extras_item_badge) as TextView
        private val _name = rootView.findViewById<View>(R.id.extras_item_name) as TextView

        private fun getDrawable(context: Context, drawableRes: Int): Drawable {
            return ContextColors.getDrawable(context, drawableRes)!!
        }

        fun bind(extrasListItem: ExtrasItem) {

            _icon.setImageDrawable(getDrawable(itemView.context, extrasListItem.icon))
            _name.text = itemView.context.getString(extrasListItem.name)

            val badge = extrasListItem.badge
            if (badge == null) {
                _extrasBadge.hide()
            } else {
                _extrasBadge.show()
                _extrasBadge.text = badge.value
                badge.textColor?.let { _extrasBadge.setTextColor(it) }
                badge.backgroundColor?.let {
                    _extrasBadge.background.setTint(it)
                }
            }
        }
    }

    data class Badge(val value: String, val backgroundColor: Int? = null, val textColor: Int? = null)
}
