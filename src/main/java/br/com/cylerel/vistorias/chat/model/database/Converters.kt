/*
 * Converts chat model types to and from the column values Room stores: dates as epoch
 * milliseconds, enums as names, and message content, channel parameters and coordinates as JSON
 * strings from the chat JSON provider. Each from function pairs with a to function that reads the
 * same format back.
 */
package br.com.cylerel.vistorias.chat.model.database

import androidx.room.TypeConverter

import br.com.cylerel.vistorias.chat.model.ChannelParameters
import br.com.cylerel.vistorias.chat.model.ContentType
import br.com.cylerel.vistorias.chat.model.LatLong
import br.com.cylerel.vistorias.chat.model.MessageContent
import br.com.cylerel.vistorias.chat.model.MessageStatus
import br.com.cylerel.vistorias.chat.model.MessageType
import br.com.cylerel.vistorias.chat.model.OperationStatus
import br.com.cylerel.vistorias.chat.provider.ChatJsonProvider

import java.util.Date

/** Room type converters for the chat database */
internal class Converters {

    @TypeConverter
    fun fromDate(value: Date?) = value?.time

    @TypeConverter
    fun fromContentType(content: ContentType?) = content?.name

    @TypeConverter
    fun fromMessageContent(content: MessageContent?) = ChatJsonProvider.provide().toJson(content)

    @TypeConverter
    fun fromChannelParameters(content: ChannelParameters?) = ChatJsonProvider.provide().toJson(content)

    @TypeConverter
    fun fromLatLong(content: LatLong?) = ChatJsonProvider.provide().toJson(content)

    @TypeConverter
    fun fromMessageType(messageType: MessageType?) = messageType?.name

    /**
     * Written with toString but read with valueOf, so values round-trip only while toString yields
     * the constant's name.
     */
    @TypeConverter
    fun fromMessageStatus(messageStatus: MessageStatus?) = messageStatus?.toString()

    @TypeConverter
    fun fromOperationStatus(operationStatus: OperationStatus?) = operationStatus?.toString()

    @TypeConverter
    fun toDate(value: Long?) = value?.let { longValue -> Date(longValue) }

    /**
     * Unlike the other enum readers, an unknown name here throws instead of becoming null.
     */
    @TypeConverter
    fun toContentType(value: String?) = value?.let { stringValue -> ContentType.valueOf(stringValue) }

    /**
     * JSON columns are decoded with the same provider that encoded them, so both directions share
     * one format.
     */
    @TypeConverter
    fun toMessageContent(json: String?) = ChatJsonProvider.provide().fromJson(json, MessageContent::class.java)

    @TypeConverter
    fun toChannelParameters(json: String?) = ChatJsonProvider.provide().fromJson(json, ChannelParameters::class.java)

    @TypeConverter
    fun toLatLong(json: String?) = ChatJsonProvider.provide().fromJson(json, LatLong::class.java)

    /**
     * A stored name that matches no constant reads back as null instead of failing the whole
     * query.
     */
    @TypeConverter
    fun toMessageType(value: String?) = value?.let { stringValue ->
        try {
            MessageType.valueOf(stringValue)
        } catch (e: Exception) {
            null
        }
    }

    @TypeConverter
    fun toMessageStatus(value: String?) = value?.let { stringValue ->
        try {
            MessageStatus.valueOf(stringValue)
        } catch (e: Exception) {
            null
        }
    }

    @TypeConverter
    fun toOperationStatus(value: String?) = value?.let { stringValue ->
        try {
            OperationStatus.valueOf(stringValue)
        } catch (e: Exception) {
            null
        }
    }
}
