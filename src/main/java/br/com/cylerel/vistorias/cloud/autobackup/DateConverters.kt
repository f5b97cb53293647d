/*
 * Room converters storing a Date as its epoch milliseconds and back; null maps to null both ways.
 */
package br.com.cylerel.vistorias.cloud.autobackup

import androidx.room.TypeConverter

import java.util.Date

class DateConverters {
    @TypeConverter
    fun fromDate(value: Date?): Long? {
        return value?.time
    }

    @TypeConverter
    fun toDate(value: Long?): Date? {
        return value?.let { Date(it) }
    }
}
