/*
 * Builds a pending outgoing message from a user's reply and stores it through the repository. It
 * then runs the channel's pending workflow actions and, when the reply answers an action, notifies
 * the operation processor.
 */
package br.com.cylerel.vistorias.chat.repository

import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageContent
import br.com.cylerel.vistorias.chat.model.MessageStatus
import br.com.cylerel.vistorias.chat.model.Reply
import app.media.Sha256Hasher
import java.util.Date
import java.util.UUID

/**
 * Returns null when the reply carries no action; otherwise it returns whatever notifyReplyAction
 * yields for that action id.
 */
internal suspend fun ChatRepository.sendReplyBody(reply: Reply, channelId: String): Unit? {

    // The traceId is the SHA-256 hash of this fresh random id, so each call gets a new id and a
    // new hash.
    val id = UUID.randomUUID().toString()
    val uniqueHash = Sha256Hasher.hash(id)

    insertMessage(
        Message(
            id = id,
            channelId = channelId,
            threadId = reply.parent.threadId,
            status = MessageStatus.PENDING,
            traceId = uniqueHash,
            createdAt = Date(),
            parent = reply.parent.id,
            type = reply.type,
            category = reply.category,
            sender = device.name,
            receiver = reply.receiver,
            contentType = reply.payload.type,
            content = MessageContent(
                action = reply.action?.id,
                type = reply.payload.type,
                payload = reply.payload,
                null
            ),
            null,
            latLong = reply.latLong
        )
    )

    executePendingWorkflowActionsForChannel(channelId)

    return reply.action?.id?.let { actionId ->
        operationProcessor.notifyReplyAction(channelId, actionId)
    }
}
