/*
 * Stores a message, runs the channel's pending operation messages, then loads the channel, checks
 * its geofence when found, and returns it or null.
 */
package br.com.cylerel.vistorias.chat.repository

import br.com.cylerel.vistorias.chat.model.Channel
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageType
import br.com.cylerel.vistorias.chat.model.OperationStatus

suspend fun ChatRepository.insertMessageAndGetChannel(message: Message): Channel? {
    // The status is set before the insert so the stored message includes it.
    message.operationStatus = if (message.type == MessageType.Operation) OperationStatus.NOT_EXECUTED else OperationStatus.NOT_OPERATION
    dao.insert(message)

    executePendingOperationMessagesForChannel(message.channelId)

    val channel = dao.getChannelById(message.channelId)
    channel?.let {
        verifyGeofenceForChannel(it)
    }
    return channel
}
