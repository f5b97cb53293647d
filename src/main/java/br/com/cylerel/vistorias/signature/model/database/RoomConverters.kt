/*
 * Lets Room store types SQLite cannot hold directly. Input fields and term templates go through
 * GsonProvider's JSON, sync statuses through their integer values, and dates through epoch
 * milliseconds. Room calls these methods in matching pairs for each column of these types, so each
 * writer must produce what its reader accepts.
 */
package br.com.cylerel.vistorias.signature.model.database

import androidx.room.TypeConverter

import app.signature.provider.GsonProvider

import br.com.cylerel.vistorias.signature.model.SigneeSyncStatus
import br.com.cylerel.vistorias.signature.model.TermSyncStatus

import com.google.gson.reflect.TypeToken

import signature.InputFields
import signature.TermTemplate

class RoomConverters {
    @TypeConverter
    fun jsonToFields(json: String?): InputFields? {
        val type = object : TypeToken<InputFields?>() {}.type
        return GsonProvider.gson.fromJson(json, type)
    }

    @TypeConverter
    fun fieldsToJson(fields: InputFields?): String {
        val type = object : TypeToken<InputFields?>() {}.type
        return GsonProvider.gson.toJson(fields, type)
    }

    @TypeConverter
    fun jsonToTerm(json: String?): TermTemplate? {
        // A null column yields a null template without calling Gson.
        if (json == null) return null
        return GsonProvider.gson.fromJson(json, TermTemplate::class.java)
    }

    @TypeConverter
    fun termToJson(fields: TermTemplate?): String? {
        if (fields == null) return null
        return GsonProvider.gson.toJson(fields, TermTemplate::class.java)
    }

    @TypeConverter
    fun signeeStatusFromInt(value: Int?): SigneeSyncStatus {
        // A null column reads as 0, so it maps to SYNCED; any other integer that is not in the
        // enum makes fromValue throw.
        return SigneeSyncStatus.fromValue(value ?: 0)
    }

    @TypeConverter
    fun termStatusFromInt(value: Int?): TermSyncStatus {
        return TermSyncStatus.fromValue(value ?: 0)
    }

    @TypeConverter
    fun signeeStatusToInt(status: SigneeSyncStatus?): Int {
        return (status ?: SigneeSyncStatus.SYNCED).value
    }

    @TypeConverter
    fun termStatusToInt(status: TermSyncStatus?): Int {
        return (status ?: TermSyncStatus.SYNCED).value
    }

    @TypeConverter
    fun dateToTimestamp(value: java.util.Date?): Long? {
        // Date.time is milliseconds since the epoch, so timestampToDate rebuilds the same instant.
        return value?.time
    }

    @TypeConverter
    fun timestampToDate(value: Long?): java.util.Date? {
        return value?.let { java.util.Date(it) }
    }
}
