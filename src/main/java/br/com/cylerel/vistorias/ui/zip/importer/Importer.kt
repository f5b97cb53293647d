/*
 * Base for importers that build an optional SyncState task; cancel() sets a flag that isCancelled
 * reports, and nothing here clears it.
 */
package br.com.cylerel.vistorias.ui.zip.importer

import android.content.Context
import app.sync.result.SyncState
import br.com.cylerel.vistorias.common.FileHelper

abstract class Importer(val context: Context) {

    private var cancelled = false
    val helper = FileHelper(context)

    abstract class ImporterException : Exception()

    abstract fun createTask(): SyncState?

    fun cancel() {
        cancelled = true
    }

    val isCancelled: Boolean
        get() = cancelled
}
