package br.com.cylerel.vistorias.template

import android.content.Context
import br.com.cylerel.vistorias.template.data.TemplateDatabase
import kotlin.concurrent.thread

/**
 * Robolectric keeps one class loader for the whole run, so the Templates object stays bound to the
 * template database it first saw while each new application builds another one; tests point
 * TemplateDatabase back at Templates' instance and empty it before they start.
 */
object TemplateTestDatabase {
    fun of(context: Context): TemplateDatabase {
        try {
            TemplateDatabase.getInstance()
        } catch (e: RuntimeException) {
            TemplateDatabase.init(context)
        }
        val database = Templates::class.java.getDeclaredField("database").apply { isAccessible = true }.get(null)
        TemplateDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, database)
        return database as TemplateDatabase
    }

    fun clear(context: Context) {
        val database = of(context)
        // clearAllTables refuses the main thread
        thread { database.clearAllTables() }.join()
    }
}
