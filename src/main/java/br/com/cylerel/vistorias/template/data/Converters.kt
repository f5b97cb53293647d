/*
 * Room type converters that store structured template fields as JSON text columns and rebuild them
 * on read, using the shared Gson from TemplateGsonProvider for every conversion. Each stored type
 * has a writer and a reader, and Room picks the pair by parameter and return type. Failure
 * handling differs per pair. Most writers fall back to an empty string or an empty JSON array.
 * Some readers catch errors and return a fixed value, while others let Gson's exceptions reach the
 * Room query.
 */
package br.com.cylerel.vistorias.template.data

import androidx.room.TypeConverter

import br.com.cylerel.vistorias.template.data.entity.GeneralInfo
import br.com.cylerel.vistorias.template.data.model.CloudConfig
import br.com.cylerel.vistorias.template.data.model.CloudPermissions
import br.com.cylerel.vistorias.template.data.model.Config
import br.com.cylerel.vistorias.template.data.model.EvaluationItem
import br.com.cylerel.vistorias.template.data.model.Permissions
import br.com.cylerel.vistorias.template.data.model.Tab
import br.com.cylerel.vistorias.template.serialization.TemplateGsonProvider

import com.google.gson.JsonArray
import com.google.gson.reflect.TypeToken

class Converters {

    @TypeConverter
    fun fromConfigToString(value: Config?): String {
        return try {
            TemplateGsonProvider.provide().toJson(value)
        } catch (e: Exception) { "" }
    }

    @TypeConverter
    fun fromStringToConfig(value: String?): Config? {
        return TemplateGsonProvider.provide().fromJson(value, Config::class.java)
    }

    @TypeConverter
    fun fromPermissionsToString(value: Permissions?): String {
        return try {
            TemplateGsonProvider.provide().toJson(value)
        } catch (e: Exception) { "" }
    }

    @TypeConverter
    fun fromStringToPermissions(value: String?): Permissions? {
        return try {
            TemplateGsonProvider.provide().fromJson(value, Permissions::class.java)
        } catch (e: Exception) { Permissions(false, false, false, false, false) }
    }

    @TypeConverter
    fun fromStringListToString(value: List<String>?): String? {
        if (value == null) return null
        return try {
            TemplateGsonProvider.provide().toJson(value)
        } catch (e: Exception) { null }
    }

    @TypeConverter
    fun fromStringToStringList(value: String?): List<String>? {
        // The anonymous TypeToken subclass keeps the List<String> element type, which would be
        // erased if a plain class literal were passed to Gson.
        val listType = object : TypeToken<List<String>>() {}.type
        return TemplateGsonProvider.provide().fromJson(value, listType)
    }

    @TypeConverter
    fun fromCloudConfigToString(value: CloudConfig?): String {
        return try {
            TemplateGsonProvider.provide().toJson(value)
        } catch (e: Exception) { "" }
    }

    @TypeConverter
    fun fromStringToCloudConfig(value: String?): CloudConfig? {
        return try {
            TemplateGsonProvider.provide().fromJson(value, CloudConfig::class.java)
        } catch (e: Exception) { null }
    }

    @TypeConverter
    fun fromCloudPermissionToString(value: CloudPermissions?): String {
        return try {
            TemplateGsonProvider.provide().toJson(value)
        } catch (e: Exception) { "" }
    }

    @TypeConverter
    fun fromStringToCloudPermission(value: String?): CloudPermissions? {
        return try {
            TemplateGsonProvider.provide().fromJson(value, CloudPermissions::class.java)
        } catch (e: Exception) { null }
    }

    @TypeConverter
    fun fromEvaluationItemListToString(value: List<EvaluationItem>): String {
        return try {
            TemplateGsonProvider.provide().toJson(value)
        } catch (e: Exception) { "" }
    }

    @TypeConverter
    fun fromStringToEvaluationList(value: String?): List<EvaluationItem> {
        val listType = object : TypeToken<List<EvaluationItem>>() {}.type
        return TemplateGsonProvider.provide().fromJson(value, listType) ?: emptyList()
    }

    @TypeConverter
    fun fromTabConfigListToString(value: List<Tab>): String {
        return try {
            TemplateGsonProvider.provide().toJson(value)
        } catch (e: Exception) {
            JsonArray().toString()
        }
    }

    @TypeConverter
    fun fromStringToTabConfigList(value: String?): List<Tab> {
        val listType = object : TypeToken<List<Tab>>() {}.type
        return TemplateGsonProvider.provide().fromJson(value, listType) ?: emptyList()
    }

    @TypeConverter
    fun fromGeneralInfoFieldListToString(value: List<GeneralInfo.GeneralInfoField>): String {
        return try {
            TemplateGsonProvider.provide().toJson(value)
        } catch (e: Exception) {
            JsonArray().toString()
        }
    }

    @TypeConverter
    fun fromStringToGeneralInfoFieldList(value: String?): List<GeneralInfo.GeneralInfoField> {
        val listType = object : TypeToken<List<GeneralInfo.GeneralInfoField>>() {}.type
        return TemplateGsonProvider.provide().fromJson(value, listType) ?: emptyList()
    }

    @TypeConverter
    fun fromStringToJsonArray(value: String?): JsonArray? {
        return try {
            TemplateGsonProvider.provide().fromJson(value, JsonArray::class.java)
        } catch (e: Exception) {
            JsonArray()
        }
    }

    @TypeConverter
    fun fromJsonArrayToString(value: JsonArray?): String {
        return value?.toString() ?: ""
    }
}
