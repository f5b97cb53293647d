/*
 * Returns whatever list dao.getPhotoMessagesContentInOldChannels yields for the same ignore list
 * and cutoff date.
 */
package br.com.cylerel.vistorias.chat.repository

import br.com.cylerel.vistorias.chat.model.Message
import java.util.Date

suspend fun ChatRepository.getPhotoMessagesInOldChannels(ignoreIds: List<String>, maxDate: Date): List<Message> {
    return dao.getPhotoMessagesContentInOldChannels(ignoreIds, maxDate)
}
