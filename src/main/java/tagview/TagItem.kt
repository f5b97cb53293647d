package tagview

import android.graphics.drawable.Drawable

/** One tag a TagGroupView offers: its name and the icon shown beside it. */
data class TagItem(val name: String, val icon: Drawable?)
