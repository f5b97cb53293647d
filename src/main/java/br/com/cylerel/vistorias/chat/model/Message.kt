/*
 * Describes one chat message: its routing (channel, thread, parent, sender, receiver), its type,
 * category and content, its optional ordering and position, and its delivery and operation states.
 */
package br.com.cylerel.vistorias.chat.model

import java.io.Serializable
import java.util.Date

/**
 * When not given, status starts as PENDING and operationStatus as NOT_OPERATION, while threadId,
 * traceId, ordering and latLong stay null.
 */
class Message(var id: String,
              var channelId: String = "",
              var threadId: String? = null,
              var status: MessageStatus = MessageStatus.PENDING,
              var traceId: String? = null,
              var createdAt: Date,
              var parent: String?,
              var type: MessageType, var category: String?, var sender: String, var receiver: String?, var contentType: ContentType?, var content: MessageContent,
              var ordering: Long? = null, var latLong: LatLong? = null, var operationStatus: OperationStatus = OperationStatus.NOT_OPERATION): Serializable
