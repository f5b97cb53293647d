package extensions

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import br.com.cylerel.vistorias.ui.inspectionable.tabs.note.ActivityUtils

private val Context.screenSize: Int
    get() = resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK

/** A tablet has at least 600dp on its shortest side. */
val Context.isTablet: Boolean
    get() = resources.configuration.smallestScreenWidthDp >= 600

@JvmName("isTabletDevice")
fun Context.isTablet(): Boolean = isTablet

/** Large and extra-large screens (tablets). */
val Context.isLargeScreen: Boolean
    get() = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE

/** Phone-sized screens: the small and normal size classes. */
fun Context.isSmallScreen(): Boolean = screenSize <= Configuration.SCREENLAYOUT_SIZE_NORMAL

/** The large size class only (7-inch tablets), between phones and extra-large screens. */
fun Context.isMediumScreen(): Boolean = screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE

fun Context.dpToPx(dp: Number): Float = dp.toFloat() * resources.displayMetrics.density

/** Height of the system navigation bar, 0 where the system declares none. */
fun Context.navigationBarHeight(): Int {
    val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

fun Activity.getStatusBarHeight(): Int {
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}

fun Context.findActivity(): Activity? = ActivityUtils.findActivity(this)

/** The app drawable named [name], or null when there is none by that name. */
fun Context.resolve(name: String): Drawable? {
    val id = resources.getIdentifier(name, "drawable", packageName)
    return if (id != 0) ContextCompat.getDrawable(this, id) else null
}
