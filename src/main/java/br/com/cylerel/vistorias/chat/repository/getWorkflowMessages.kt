/*
 * Fetches a channel's workflow messages by passing its id to the DAO.
 */
package br.com.cylerel.vistorias.chat.repository

suspend fun ChatRepository.getWorkflowMessages(channelId: String) = dao.getWorkflowMessagesByChannel(channelId)
