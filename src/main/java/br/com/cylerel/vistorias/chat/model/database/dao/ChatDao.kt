/*
 * Declares the chat database access layer: abstract reads and writes for channels and messages,
 * some returning LiveData or a paging DataSource.Factory for observation, plus one concrete
 * routine built only from those abstract calls. insertReceivedMessagesTransaction takes a batch of
 * received messages and replaces stored copies matched by traceId. It stamps each message with
 * channel, sync status, operation status and a running ordering. It then deletes the replaced
 * rows, inserts the batch and writes the updated counters back through update(channel).
 */
package br.com.cylerel.vistorias.chat.model.database.dao

import androidx.lifecycle.LiveData
import androidx.paging.DataSource
import br.com.cylerel.vistorias.chat.model.Channel
import br.com.cylerel.vistorias.chat.model.ChannelParameters
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageStatus
import br.com.cylerel.vistorias.chat.model.MessageType
import br.com.cylerel.vistorias.chat.model.OperationStatus
import java.util.Calendar
import java.util.Date

abstract class ChatDao {

    abstract fun getChannelByIdLive(channelId: String): LiveData<Channel?>

    abstract fun getChannelById(channelId: String): Channel?

    abstract fun getVisibleMessagesByChannelLive(channelId: String): DataSource.Factory<Int, Message>

    abstract fun getRequestMessagesByChannel(channelId: String): List<Message>

    abstract fun getRequestMessagesByChannelLive(channelId: String): LiveData<List<Message>>

    abstract fun getFunctionOperationMessages(channelId: String): List<Message>

    abstract fun getFunctionOperationMessages(
        channelId: String,
        vararg ignoredOperationStatus: OperationStatus
    ): List<Message>

    abstract fun getWorkflowMessagesByChannel(channelId: String): List<Message>

    abstract fun getWorkflowMessagesByChannelLive(channelId: String): LiveData<List<Message>>

    abstract fun getWorkflowMessagesByChannelAndCategoryAndType(
        channelId: String,
        category: String,
        type: String
    ): List<Message>

    abstract fun getWorkflowMessagesByChannelAndCategoryAndContentType(
        channelId: String,
        category: String,
        contentType: String
    ): List<Message>

    abstract fun getLastWorkflowActionByChannelThread(channelId: String, threadId: String): Message?

    abstract fun getChannelsIdsWithNotSentMessages(): List<String>

    abstract fun getChannelUpdatedStatus(channelIds: List<String>): List<ChannelUpdatedStatus>

    /**
     * Default arguments on these abstract setters apply to every caller:
     * setChannelHasNewMessages(id) clears the flag and setChannelNeedUpdate(id) sets it.
     */
    abstract fun setChannelHasNewMessages(channelId: String, hasNewMessages: Boolean = false)

    abstract fun setChannelNeedUpdate(channelId: String, needsUpdate: Boolean = true)

    abstract fun setChannelAccessAt(channelId: String, accessAt: Date)

    abstract fun setChannelParameters(channelId: String, parameters: ChannelParameters?)

    abstract fun getMessageByIdLive(id: String): LiveData<Message?>

    abstract fun getMessageById(id: String): Message?

    abstract fun getMessageByTraceIdAndChannel(traceId: String, channelId: String): Message?

    abstract fun insert(message: Message)

    abstract fun insert(messages: List<Message>)

    abstract fun insert(channel: Channel)

    abstract fun update(message: Message)

    abstract fun update(messages: List<Message>)

    abstract fun update(channel: Channel)

    abstract fun delete(message: Message)

    abstract fun delete(message: List<Message>)

    abstract fun updateMessageStatus(messageId: String, status: MessageStatus)

    abstract fun getCountMessagesByChannelId(channelId: String): Long

    abstract fun getCountMessagesByThreadId(threadId: String): Long

    abstract fun getCountMessagesByStatus(vararg status: MessageStatus): Int

    abstract fun getMessagesByStatus(vararg status: MessageStatus): List<Message>

    abstract fun deleteOldChannels(ignoreChannelsId: List<String>, maxAccessAt: Date)

    abstract fun getPhotoMessagesContentInOldChannels(
        ignoreChannelsId: List<String>,
        maxAccessAt: Date
    ): List<Message>

    /**
     * Read-only row shape returned by getChannelUpdatedStatus, holding a channel id, its
     * new-messages flag and a request message count.
     */
    class ChannelUpdatedStatus(
        val id: String,
        val hasNewMessages: Boolean,
        val requestMessagesCount: Int
    )

    /**
     * Returns the same list it was given, with each element changed in place, so the returned
     * messages carry the values that were inserted.
     */
    open fun insertReceivedMessagesTransaction(
        channel: Channel,
        messages: List<Message>
    ): List<Message> {
        // An empty batch changes nothing, not even the channel row; this early return also
        // guarantees that messages.last() below has an element.
        if (messages.isEmpty()) {
            return messages
        }

        var messageCount = channel.messageCount
        var hasNewMessages = channel.hasNewMessages
        val messagesToDelete = arrayListOf<Message>()

        messages.forEach { message ->

            // A stored message with the same traceId is replaced, keeping its operation status
            val oldMessage = message.traceId?.let { getMessageByTraceIdAndChannel(it, channel.id) }
            var isNewMessage = false
            // Operation messages inherit the status of the stored copy they replace, so receiving
            // a stored operation again keeps the status it had reached; unmatched operations start
            // as NOT_EXECUTED.
            val operationStatus = if (oldMessage != null) {
                messagesToDelete.add(oldMessage)

                oldMessage.operationStatus
            } else {
                isNewMessage = true
                null
            }

            if (message.type == MessageType.Operation) {
                message.operationStatus = operationStatus
                    ?: OperationStatus.NOT_EXECUTED
            } else {
                // Only new non-operation messages raise the flag; replacements and operations
                // leave it as the channel had it, and nothing here lowers it.
                if (isNewMessage) {
                    hasNewMessages = true
                }
                message.operationStatus = OperationStatus.NOT_OPERATION
            }

            message.channelId = channel.id
            message.status = MessageStatus.SYNCED
            // Ordering continues from the channel's count, and replacements advance it too: with
            // messageCount 10 and a batch of one replacement plus one new non-operation message,
            // they get ordering 11 and 12, and the channel ends at 12.
            message.ordering = ++messageCount
        }


        // Replaced rows are removed before the batch is inserted; when an old copy's id differs
        // from the new one's, skipping this would leave both rows in the channel.
        if (messagesToDelete.isNotEmpty()) {
            delete(messagesToDelete)
        }

        insert(messages)
        channel.also {
            it.messageCount = messageCount
            it.needsUpdate = false
            it.hasNewMessages = hasNewMessages
            it.lastMessageId = messages.last().id
            // lastAccess is set to the current time only when it is null or not positive, so an
            // existing access time is never moved here.
            if ((it.lastAccess?.time ?: 0L) <= 0L) {
                it.lastAccess = Calendar.getInstance().time
            }
        }.also { update(it) }

        return messages
    }
}
