package br.com.cylerel.vistorias.common

import android.content.Context
import android.util.Log

/**
 * Stand-in for the count on the launcher's app icon: Android has no common API for it (each launcher has its
 * own, and no served package reaches them), so the count is only logged.
 */
object BadgeHelper {
    fun updateBadge(context: Context, count: Int) {
        Log.d("BadgeHelper", "badge count $count for ${context.packageName}")
    }

    fun refresh(context: Context) {
        Log.d("BadgeHelper", "badge refreshed for ${context.packageName}")
    }
}
