/*
 * Looks up a channel by id, delegating directly to the DAO.
 */
package br.com.cylerel.vistorias.chat.repository

suspend fun ChatRepository.getChannelById(channelId: String) = dao.getChannelById(channelId)
