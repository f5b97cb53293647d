/*
 * Callback with a single onDismiss method, called on dismissal.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.detail

interface DismissListener {
    fun onDismiss()
}
