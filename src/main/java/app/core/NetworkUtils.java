/*
 * Reports connectivity by delegating to ConnectivityChecker, and reads the total and free space of
 * the file system that holds the app's files directory.
 */
package app.core;

import android.content.Context;
import android.os.StatFs;

import util.ConnectivityChecker;

/**
 * Connectivity and the space of the app's internal storage.
 */
public class NetworkUtils {

    public static boolean isConnected(Context context) {
        return ConnectivityChecker.isConnected(context);
    }

    /**
     * Gives the same result as isConnected; no separate internet check is made.
     */
    public static boolean isInternetAvailable(Context context) {
        return isConnected(context);
    }

    public static long totalInternalSpace(Context context) {
        return new StatFs(context.getFilesDir().getAbsolutePath()).getTotalBytes();
    }

    public static long freeInternalSpace(Context context) {
        return new StatFs(context.getFilesDir().getAbsolutePath()).getAvailableBytes();
    }

    public static long availableMemoryMb(Context context) {
        // Measures free internal storage, not RAM, in whole mebibytes. For example, 5,000,000,000
        // bytes gives 4768, since integer division truncates.
        return freeInternalSpace(context) / (1024 * 1024);
    }
}
