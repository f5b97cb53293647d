/*
 * Deletes a photo file whose name is the channel's key prefix, the payload's photoKey and .jpg.
 */
package br.com.cylerel.vistorias.chat.repository

import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.Payload
import br.com.cylerel.vistorias.chat.model.PhotoPayload
import br.com.cylerel.vistorias.chat.util.ChatFileStorage

suspend fun ChatRepository.deleteChannelPhotoFile(fileStorage: ChatFileStorage, message: Message, payload: Payload) {
    // A payload that is not a PhotoPayload throws ClassCastException here.
    val fileName = "${fileStorage.getChatFileKeyPrefix(message.channelId)}${(payload as PhotoPayload).photoKey}.jpg"
    fileStorage.deleteFile(fileName)
}
