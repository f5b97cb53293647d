/*
 * Unwraps nested context wrappers until an Activity turns up, returning null if the chain holds
 * none.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.note

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper

object ActivityUtils {

    /**
     * Gets the activity context from a base context
     */
    fun findActivity(context: Context?): Activity? {
        // Recursion stops at the first Activity or at any context that is not a wrapper.
        return when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }

}
