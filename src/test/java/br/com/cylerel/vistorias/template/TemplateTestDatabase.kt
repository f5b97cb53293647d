package br.com.cylerel.vistorias.template

import android.content.Context
import br.com.cylerel.vistorias.template.data.TemplateDatabase
import kotlin.concurrent.thread

/**
 * Robolectric keeps one class loader for the whole run, so the Templates object stays bound to the
 * template database it first saw; tests empty that one before they start.
 */
object TemplateTestDatabase {
    fun of(context: Context): TemplateDatabase {
        try {
            TemplateDatabase.getInstance()
        } catch (e: RuntimeException) {
            TemplateDatabase.init(context)
        }
        val field = Templates::class.java.getDeclaredField("database").apply { isAccessible = true }
        return field.get(null) as TemplateDatabase
    }

    fun clear(context: Context) {
        val database = of(context)
        // clearAllTables refuses the main thread
        thread { database.clearAllTables() }.join()
    }
}
