package br.com.cylerel.vistorias.chat.repository

import br.com.cylerel.vistorias.chat.model.database.dao.ChatDao

// Query the status in chunks of 99 channel ids
suspend fun ChatRepository.getChannelUpdatedStatus(channelIds: Set<String>): MutableList<ChatDao.ChannelUpdatedStatus> {
    val channelIdsStatusList = mutableListOf<ChatDao.ChannelUpdatedStatus>()
    // An empty set makes no DAO call and returns an empty list.
    val channelIdsChunks = channelIds.chunked(99)
    channelIdsChunks.forEach {
        channelIdsStatusList += dao.getChannelUpdatedStatus(it)
    }
    return channelIdsStatusList
}
