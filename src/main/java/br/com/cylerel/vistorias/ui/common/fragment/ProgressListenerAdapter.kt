/*
 * Runs the completion animation's label updates and, when it finishes, the caller's callback and
 * then the dialog's dismissal.
 */
package br.com.cylerel.vistorias.ui.common.fragment

import app.core.AppLogger
import core.Callback
import br.com.cylerel.vistorias.common.NKProgressBar

internal class ProgressListenerAdapter(private val callback: Callback?, private val dialog: ProgressDialog) : NKProgressBar.ProgressCallback {
    override fun onProgress(progress: Int) {
        dialog._binding?.progressBar?.setText("$progress%")
    }

    override fun onStarted() {}

    override fun onFinished() {
        callback?.call()
        // Dismissal errors are logged as non-fatal and kept from escaping the animation callback.
        try {
            dialog.dismissAllowingStateLoss()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
        }
    }
}
