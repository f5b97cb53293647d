package preferences

import android.content.Context
import android.content.SharedPreferences
import java.util.Date

/**
 * The app's key-value store, one SharedPreferences file. Values are kept as text, so a number put with putInt
 * reads back with getString as well. Puts and deletes between beginEdit and commit are written together;
 * outside of that each one is written at once.
 */
open class Preferences(context: Context) {
    private val preferences: SharedPreferences =
        context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    private var editor: SharedPreferences.Editor? = null

    fun beginEdit() {
        editor = preferences.edit()
    }

    fun commit() {
        editor?.commit()
        editor = null
    }

    private fun edit(change: SharedPreferences.Editor.() -> Unit) {
        editor?.change() ?: preferences.edit().apply(change).commit()
    }

    fun contains(key: String) = preferences.contains(key)

    fun delete(key: String) = edit { remove(key) }

    fun getString(key: String): String? = preferences.getString(key, null)

    fun putString(key: String, value: String?) = edit { putString(key, value) }

    fun getInt(key: String): Int? = getString(key)?.toIntOrNull()

    fun putInt(key: String, value: Int) = putString(key, value.toString())

    fun getBoolean(key: String) = getString(key).toBoolean()

    fun putBoolean(key: String, value: Boolean) = putString(key, value.toString())

    fun getDate(key: String): Date? = getString(key)?.toLongOrNull()?.let { Date(it) }

    fun putDate(key: String, value: Date) = putString(key, value.time.toString())

    fun getStringSet(key: String): MutableSet<String>? = preferences.getStringSet(key, null)?.toMutableSet()

    fun putStringSet(key: String, value: Set<String>?) = edit { putStringSet(key, value) }

    companion object {
        const val FILE_NAME = "br.com.cylerel.vistorias.preferences"
    }
}
