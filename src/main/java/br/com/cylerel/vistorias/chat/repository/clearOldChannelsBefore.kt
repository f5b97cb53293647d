/*
 * Passes ignoreIds and maxDate unchanged to dao.deleteOldChannels and returns nothing.
 */
package br.com.cylerel.vistorias.chat.repository

import java.util.Date

suspend fun ChatRepository.clearOldChannelsBefore(ignoreIds: List<String>, maxDate: Date) {
    dao.deleteOldChannels(ignoreIds, maxDate)
}
