/*
 * Reads the defaults row for a template, section and item name through the DAO of the shared
 * TemplateDatabase. It then decodes one of the row's JSON string-list columns with the app's Gson
 * instance. A missing row or a null column gives null, not an empty list.
 */
package br.com.cylerel.vistorias.template.repository

import br.com.cylerel.vistorias.template.data.TemplateDatabase
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.template.serialization.TemplateGsonProvider
import com.google.gson.reflect.TypeToken

class DefaultsRepository(private val template: Template) {
    private val database = TemplateDatabase.getInstance()
    private val defaultsDao = database.defaultsDao()

    fun getDefaultDetails(section: String, name: String): List<String>? {
        val defaults = defaultsDao.getItemDefaults(template.id, section, name)
        return defaults?.details?.let {
            val gson = TemplateGsonProvider.provide()
            // The anonymous TypeToken keeps the List<String> element type, which a plain class
            // literal would lose to erasure.
            gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type)
        }
    }

    fun getDefaultItems(section: String, name: String): List<String>? {
        val defaults = defaultsDao.getItemDefaults(template.id, section, name)
        return defaults?.items?.let {
            val gson = TemplateGsonProvider.provide()
            gson.fromJson<List<String>>(it, object : TypeToken<List<String>>() {}.type)
        }
    }
}
