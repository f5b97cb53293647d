package device

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.os.PowerManager
import extensions.isSmallScreen
import extensions.isTablet
import util.ConnectivityChecker

/** Facts about the device the screens and workers adapt to. */
object DeviceUtils {

    fun isTablet(context: Context): Boolean = context.isTablet

    fun isSmallScreen(context: Context): Boolean = context.isSmallScreen()

    /** Tablets show the list and the content side by side, without a drawer. */
    fun isSupported(context: Context): Boolean = context.isTablet

    /** Phone-sized screens show dates in the short dd/MM/yyyy form. */
    fun useShortDateFormat(context: Context): Boolean = context.isSmallScreen()

    /** Width in dp of [px] pixels. */
    fun dpWidth(context: Context, px: Int): Float = px / context.resources.displayMetrics.density

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Whether the screen is on, so work that draws on the display can use it. */
    fun isDisplayEnabled(context: Context): Boolean =
        (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

    /**
     * From Android 11 on, package visibility hides most share targets from the app, so the system
     * chooser picks the handler.
     */
    fun shouldUseSystemShare(context: Context): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R

    fun isConnected(context: Context): Boolean = ConnectivityChecker.isConnected(context)

    fun isOfflineMode(context: Context): Boolean = !ConnectivityChecker.isConnected(context)

    fun isWifiConnected(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.getNetworkCapabilities(manager.activeNetwork)?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true
    }
}
