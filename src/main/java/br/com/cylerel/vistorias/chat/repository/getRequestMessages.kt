/*
 * Fetches a channel's request messages by passing its id to the DAO.
 */
package br.com.cylerel.vistorias.chat.repository

suspend fun ChatRepository.getRequestMessages(channelId: String) = dao.getRequestMessagesByChannel(channelId)
