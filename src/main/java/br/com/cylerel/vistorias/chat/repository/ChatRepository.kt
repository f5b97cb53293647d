/*
 * Keeps the local chat store in step with the chat server and turns stored messages into actions a
 * user can take. syncMessages fetches new messages, and receiveMessages stores them in one DAO
 * transaction before running pending function operations and workflow Operation actions for that
 * channel. Outgoing messages are inserted as PENDING, and sendMessage then sets them to SENT,
 * ERROR or PENDING. A workflow message's current state comes from the last executed action in its
 * thread, and that state decides which actions its ActionGroup offers, which Operation actions run
 * automatically and which geofence the channel gets. Several reads block the calling thread
 * through runBlocking.
 */
package br.com.cylerel.vistorias.chat.repository

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import app.core.AppLogger
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.Device
import br.com.cylerel.vistorias.chat.geofence.GeofenceUtils
import br.com.cylerel.vistorias.chat.model.ActionGroup
import br.com.cylerel.vistorias.chat.model.ActionProperties
import br.com.cylerel.vistorias.chat.model.ActionTab
import br.com.cylerel.vistorias.chat.model.ActionType
import br.com.cylerel.vistorias.chat.model.Channel
import br.com.cylerel.vistorias.chat.model.ChannelParameters
import br.com.cylerel.vistorias.chat.model.ContentType
import br.com.cylerel.vistorias.chat.model.FunctionPayload
import br.com.cylerel.vistorias.chat.model.LatLong
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageContent
import br.com.cylerel.vistorias.chat.model.MessageStatus
import br.com.cylerel.vistorias.chat.model.MessageType
import br.com.cylerel.vistorias.chat.model.OperationStatus
import br.com.cylerel.vistorias.chat.model.PhotoPayload
import br.com.cylerel.vistorias.chat.model.Reply
import br.com.cylerel.vistorias.chat.model.UserIdentifierPayload
import br.com.cylerel.vistorias.chat.model.WorkflowPayload
import br.com.cylerel.vistorias.chat.model.database.dao.ChatDao
import br.com.cylerel.vistorias.chat.operation.OperationProcessor
import br.com.cylerel.vistorias.chat.server.ChatService
import br.com.cylerel.vistorias.chat.util.ChatFileStorage
import br.com.cylerel.vistorias.chat.worker.PendingMessagesSyncWorker
import br.com.cylerel.vistorias.storage.FileStorage
import app.media.Sha256Hasher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import resource.Resource
import java.net.HttpURLConnection
import java.util.Calendar
import java.util.Date
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * All methods share one ChatDao. device.name is sent as the identifier to the service and written
 * as sender on every message created here, and a non-null bucketName selects the bucket overload
 * of the unsynced-file count in sendMessage.
 */
class ChatRepository(
    val device: Device,
    private val service: ChatService,
    internal val dao: ChatDao,
    internal val operationProcessor: OperationProcessor,
    private val context: Context,
    val bucketName: String?
) {

    fun setChannelAccessTime(channelId: String) {
        // The access time is the device's current clock time.
        dao.setChannelAccessAt(channelId, Calendar.getInstance().time)
    }

    suspend fun getChannelUpdatedStatus(
        channelIds: Set<String>
    ): List<ChatDao.ChannelUpdatedStatus> {
        return withContext(Dispatchers.IO) {
            // Each DAO call gets at most 99 ids, and the results are joined in chunk order; for
            // example, 250 ids make three calls with 99, 99 and 52 ids. An empty set makes no call
            // and returns an empty list.
            channelIds.chunked(99).flatMap { dao.getChannelUpdatedStatus(it) }
        }
    }

    fun isChannelUpdated(
        channelId: String
    ): Boolean {
        // runBlocking holds the calling thread until both reads on the IO dispatcher finish.
        return runBlocking {
            val channel = withContext(Dispatchers.IO) {
                dao.getChannelById(channelId)
            }

            val requestMessages = withContext(Dispatchers.IO) {
                dao.getRequestMessagesByChannel(channelId)
            }

            // && binds tighter than ||, so an unknown channel counts as updated, while a stored
            // one counts as updated only when it has no new messages and no request messages.
            channel == null || !channel.hasNewMessages && requestMessages.isEmpty()
        }
    }

    suspend fun getCountMessagesByChannelId(channelId: String): Long = withContext(Dispatchers.IO) {
        dao.getCountMessagesByChannelId(channelId)
    }

    fun isChannelUpdatedLive(channelId: String): LiveData<Boolean> {
        // Each new channel emission replaces the inner source; while the channel exists, the value
        // follows the request-message list, so any stored request message turns it false.
        return dao.getChannelByIdLive(channelId).switchMap { channel ->
            if (channel != null) {
                dao.getRequestMessagesByChannelLive(channelId).map { messages ->
                    !channel.hasNewMessages && messages.isEmpty()
                }
            } else {
                // A channel not yet stored counts as updated, as in isChannelUpdated.
                liveData {
                    emitChannelUpdatedTrue()
                }
            }
        }
    }

    fun getChannelByIdLive(channelId: String): LiveData<Channel?> {
        return dao.getChannelByIdLive(channelId)
    }

    fun getChannelById(channelId: String): Channel? {
        return dao.getChannelById(channelId)
    }

    fun getActionGroupsLive(channelId: String): LiveData<List<ActionGroup>> {
        val workflowMessagesLiveData = dao.getWorkflowMessagesByChannelLive(channelId)
        val requestMessagesLiveData = dao.getRequestMessagesByChannelLive(channelId)

        // Any exception while building groups is logged and yields an empty list, so the LiveData
        // keeps emitting instead of failing.
        val getGroupsFromMessages = { messages: List<Message> ->
            try {
                messages.mapNotNull { getActionGroupFromParent(it) }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
                emptyList()
            }
        }

        // A change in either source rebuilds the whole list once, with groups from workflow
        // messages placed before groups from request messages.
        return requestMessagesLiveData.switchMap { requestMessages ->
            workflowMessagesLiveData.switchMap { workflowMessages ->
                liveData {
                    val requestActionGroups =
                        getGroupsFromMessages(workflowMessages + requestMessages)

                    emit(requestActionGroups)
                }
            }
        }
    }

    /**
     * The result starts with groups from workflow messages followed by request messages, then
     * repeats groups built from a fresh read of request messages followed by workflow messages.
     * Because executeWorflowAction takes the first group offering an action, a workflow group wins
     * over a request group offering the same action id.
     */
    private suspend fun getActionGroups(channelId: String): List<ActionGroup> {
        // These first two reads run on the caller's dispatcher; only the later reads switch to IO.
        val workflowMessages = dao.getWorkflowMessagesByChannel(channelId)
        val requestMessages = dao.getRequestMessagesByChannel(channelId)

        val getGroupsFromMessages = { messages: List<Message> ->
            messages.mapNotNull { getActionGroupFromParent(it) }
        }

        val workflowMessagesWithoutTransitions = withContext(Dispatchers.IO) {
            dao.getRequestMessagesByChannel(channelId) + workflowMessages
        }

        val requestMessagesWithoutActions = getGroupsFromMessages(workflowMessagesWithoutTransitions)

        val workflowActionsForMessages = withContext(Dispatchers.IO) {
            dao.getWorkflowMessagesByChannel(channelId)
        }

        val requestActionGroups = getGroupsFromMessages(workflowActionsForMessages + requestMessages)

        return (mutableListOf<ActionGroup>()).apply {
            addAll(requestActionGroups)
            addAll(requestMessagesWithoutActions)
        }
    }

    fun getPagedMessagesByChannelLive(channelId: String): LiveData<PagedList<Message>> {
        val pagedListConfig = PagedList.Config.Builder()
            .setEnablePlaceholders(false)
            .setPrefetchDistance(60)
            .setPageSize(30)
            .build()

        // The DAO factory supplies only visible messages; with placeholders off, pages of 30 are
        // loaded, and loading starts when the list comes within 60 items of the end of loaded
        // data.
        val messagesDataSource = dao.getVisibleMessagesByChannelLive(channelId)

        return LivePagedListBuilder(messagesDataSource, pagedListConfig).build()
    }

    fun getNotSyncedMessages(): List<Message> {
        // ERROR messages are returned together with PENDING ones, so both count as not synced;
        // hasPendingMessages counts the same two statuses.
        return dao.getMessagesByStatus(MessageStatus.PENDING, MessageStatus.ERROR)
    }

    /**
     * A Request exposes all of its own actions, or none when its list is null, and has no
     * category. An Operation message with a WorkflowPayload exposes only the actions listed for
     * its current state, leaving out Operation-type actions, which executePendingWorkflowActions
     * runs instead. For example, states {"INITIAL": ["CHECKIN", "START"]} with START of type
     * Operation give a group holding only CHECKIN, in state INITIAL. Other message types give no
     * group.
     */
    private fun getActionGroupFromParent(parentMessage: Message): ActionGroup? {
        return when (parentMessage.type) {
            is MessageType.Request -> ActionGroup(
                parent = parentMessage,
                actions = (parentMessage.content.actions ?: emptyList()),
                category = null
            )
            is MessageType.Operation -> {
                val payload = parentMessage.content.payload as? WorkflowPayload
                    ?: return null

                val currentState = getCurrentWorkflowState(parentMessage)
                    ?: return null

                // A state missing from payload.states gives null names, so every action is
                // filtered out and the group has an empty action list instead of being dropped.
                val actionsNames = payload.states[currentState]
                val actions = payload.actions
                    .filter { actionsNames?.contains(it.id) == true }
                    .filter { it.type != ActionType.Operation }

                ActionGroup(
                    parent = parentMessage,
                    actions = actions,
                    category = "workflow_action",
                    state = currentState
                )
            }
            else -> null
        }
    }

    suspend fun clearOldChannels(ignoreIds: MutableList<String>) {
        // The caller's list is extended in place with channels that still hold unsent messages, so
        // those channels keep their rows and photos.
        ignoreIds += withContext(Dispatchers.IO) {
            dao.getChannelsIdsWithNotSentMessages()
        }

        val fileStorage = ChatFileStorage(context)
        val calendar = Calendar.getInstance()
        // Channels are judged against a cutoff seven days before now.
        calendar.add(Calendar.DAY_OF_YEAR, -7)
        val untilDate = calendar.time

        // Photo messages are collected while their rows still exist, so their files can be removed
        // before deleteOldChannels deletes the records.
        val messages = withContext(Dispatchers.IO) {
            getPhotoMessagesInOldChannels(ignoreIds, untilDate)
        }

        messages.forEach { message ->
            val payload = message.content.payload
            if (payload != null && payload is PhotoPayload) {
                withContext(Dispatchers.IO) {
                    deleteChannelPhotoFile(fileStorage, message, payload)
                }
            }
        }

        withContext(Dispatchers.IO) {
            dao.deleteOldChannels(ignoreIds, untilDate)
        }
    }

    suspend fun syncMessages(channelId: String): Resource<Void> {
        return withContext(Dispatchers.IO) {
            var channel = dao.getChannelById(channelId)
            // A channel seen for the first time gets a stored row holding only its id, so
            // receiveMessages has a channel to attach messages to.
            if (channel == null) {
                channel = Channel(id = channelId)
                dao.insert(channel)
            }

            // Without a stored last message id, the fetch falls back to the literal "0".
            val lastMessageId = channel.lastMessageId ?: "0"
            try {
                val response = service.fetchMessages(
                    identifier = device.name,
                    lastMessageId = lastMessageId,
                    channelId = channelId
                )
                when {
                    // A non-2xx response is logged and returned as an error carrying its HTTP
                    // status code.
                    !response.isSuccessful -> {
                        AppLogger.logNonFatal(
                            Exception("Fetch messages not successful, responseCode = ${response.code()}")
                        )

                        Resource.error(
                            error = response.message(),
                            code = response.code()
                        )
                    }
                    // An empty body counts as success, and nothing is stored.
                    response.body() == null -> {
                        Resource.success()
                    }
                    else -> {
                        val messages = response.body()!!
                        receiveMessages(channel, messages)
                        Resource.success()
                    }
                }
            } catch (e: Exception) {
                // Any exception thrown while fetching or storing becomes an error without a status
                // code.
                AppLogger.logNonFatal(e)
                Resource.error(error = e.localizedMessage)
            }
        }
    }

    private suspend fun receiveMessages(channel: Channel, messages: List<Message>) {
        withContext(Dispatchers.IO) {
            // Messages are stored before operations and workflow actions run, because both steps
            // read their input back from the DAO.
            dao.insertReceivedMessagesTransaction(channel, messages)
            executePendingOperationMessagesForChannel(channel.id)
            executePendingWorkflowActionsForChannel(channel.id)
        }
    }

    /**
     * It only updates the status stored for message.id and never inserts, so the message must
     * already be stored.
     */
    suspend fun sendMessage(message: Message): Resource<Message> {
        try {
            val hasNotSyncedFiles = withContext(Dispatchers.IO) {
                val fileStorage: FileStorage = ChatFileStorage(context)
                val notSyncedCount = if (bucketName == null) {
                    fileStorage.getNotSyncedCount(message.channelId)
                } else {
                    fileStorage.getNotSyncedCount(message.channelId, bucketName)
                }

                notSyncedCount > 0
            }

            // While the channel still has unsynced files, the message stays PENDING and nothing is
            // sent, and success is returned without data.
            if (hasNotSyncedFiles) {
                message.status = MessageStatus.PENDING
                dao.updateMessageStatus(message.id, message.status)
                return Resource.success()
            }

            val response = service.sendMessage(
                identifier = device.name,
                channelId = message.channelId,
                message = listOf(message)
            )

            when {
                // HTTP 409 is handled like success: it is logged, then the message is marked SENT,
                // so a conflict never leaves it pending.
                response.isSuccessful || response.code() == HttpURLConnection.HTTP_CONFLICT -> {
                    if (response.code() == HttpURLConnection.HTTP_CONFLICT) {
                        val errorMessage =
                            "Conflict on send chat(${message.channelId}) message (${message.content.action}), response: ${response.message()}"
                        AppLogger.logNonFatal(Exception(errorMessage))
                    }

                    message.status = MessageStatus.SENT
                    dao.updateMessageStatus(message.id, message.status)
                    return Resource.success()
                }
                else -> {
                    // Any other status marks the message ERROR and returns it as the error's data.
                    message.status = MessageStatus.ERROR
                    dao.updateMessageStatus(message.id, message.status)

                    AppLogger.logNonFatal(
                        Exception("Error on send chat(${message.channelId}) message: ${response.message()}")
                    )
                    return Resource.error(error = response.message(), data = message)
                }
            }
        } catch (e: Exception) {
            // An exception leaves the message PENDING instead of ERROR, and the returned error
            // carries no data.
            message.status = MessageStatus.PENDING
            dao.updateMessageStatus(message.id, message.status)
            AppLogger.logNonFatal(e)
            return Resource.error(error = e.localizedMessage)
        }
    }

    internal suspend fun insertMessage(message: Message): Channel? = withContext(Dispatchers.IO) {
        insertMessageAndGetChannel(message)
    }

    /**
     * Nothing happens when the channel is not stored. After the parameters are saved, the geofence
     * is checked again, because its check-out coordinates come from these parameters.
     */
    suspend fun setChannelParameters(channelId: String, parameters: ChannelParameters?) {
        val channel = dao.getChannelById(channelId)
        channel?.let {
            channel.parameters = parameters
            dao.setChannelParameters(channel.id, channel.parameters)
            verifyGeofenceForChannel(channel)
        }
    }

    suspend fun setChannelHasNewMessages(channel: Channel, hasNewMessages: Boolean) {
        withContext(Dispatchers.IO) {
            dao.setChannelHasNewMessages(channel.id, hasNewMessages)
        }
        // Observers are notified only after the flag has been written.
        operationProcessor.notifyUpdates()
    }

    suspend fun checkinChannel(channelId: String, latLong: LatLong?, context: Context): Boolean {
        // Returns true only when a new CHECKIN message was stored; executeWorflowAction lists the
        // cases that return false.
        return executeWorflowAction(channelId, latLong, context, "CHECKIN")
    }

    suspend fun checkoutChannel(channelId: String, latLong: LatLong?, context: Context): Boolean {
        return executeWorflowAction(channelId, latLong, context, "CHECKOUT")
    }

    /**
     * Always returns two entries: the earliest CHECKIN time and the latest CHECKOUT time among
     * info messages in category workflow_action, each null when none exist. For example, check-ins
     * at 09:00 and 10:00 and a check-out at 17:00 give [09:00, 17:00].
     */
    suspend fun getFirstCheckinAndLastCheckoutTime(channelId: String): List<Date?> {
        var firstCheckin: Date? = null
        var lastCheckout: Date? = null

        val messages = withContext(Dispatchers.IO) {
            dao.getWorkflowMessagesByChannelAndCategoryAndType(channelId, "workflow_action", "info")
        }

        for (message in messages) {
            if (message.content.action == "CHECKIN") {
                val current = firstCheckin
                if (current == null || current.after(message.createdAt)) {
                    firstCheckin = message.createdAt
                }
            }
            if (message.content.action == "CHECKOUT") {
                val current = lastCheckout
                if (current == null || current.before(message.createdAt)) {
                    lastCheckout = message.createdAt
                }
            }
        }

        return listOf(firstCheckin, lastCheckout)
    }

    suspend fun sendReply(channelId: String, reply: Reply) {
        // The reply gets a random UUID as id, the hash of that id as trace id, and its parent's
        // thread. It is only stored as PENDING; unlike executeWorflowAction, this method does not
        // enqueue PendingMessagesSyncWorker.
        withContext(Dispatchers.IO) {
            val messageId = UUID.randomUUID().toString()
            insertMessage(
                Message(
                    id = messageId,
                    channelId = channelId,
                    threadId = reply.parent.threadId,
                    status = MessageStatus.PENDING,
                    traceId = Sha256Hasher.hash(messageId),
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
                        actions = null
                    ),
                )
            )
        }
    }

    suspend fun hasPendingMessages(): Boolean = withContext(Dispatchers.IO) {
        dao.getCountMessagesByStatus(
            MessageStatus.PENDING,
            MessageStatus.ERROR
        ) > 0
    }

    fun getMessageByIdLive(messageId: String): LiveData<Message?> {
        return dao.getMessageByIdLive(messageId)
    }

    internal suspend fun executePendingOperationMessagesForChannel(channelId: String) {
        // Each returned message is processed in turn and marked EXECUTED or FAILED by the
        // processor's result. All of them are written back in one update, and observers are
        // notified only when at least one message was processed.
        withContext(Dispatchers.IO) {
            val messages = dao.getFunctionOperationMessages(channelId, OperationStatus.EXECUTED)
            if (messages.isEmpty()) return@withContext

            messages.forEach {
                val result = operationProcessor.process(it)
                it.operationStatus = if (result) OperationStatus.EXECUTED else OperationStatus.FAILED
            }

            dao.update(messages)
            operationProcessor.notifyUpdates()
        }
    }

    internal suspend fun executePendingWorkflowActionsForChannel(channelId: String) {
        withContext(Dispatchers.IO) {
            val messages = dao.getWorkflowMessagesByChannel(channelId)
            messages.forEach { executePendingWorkflowActions(it) }
        }
    }

    /**
     * Inserts one function message for the first Operation action of the current state, then calls
     * itself so the state derived after that insert is checked again. The recursion ends only when
     * the current state offers no Operation action or that action lacks OperationProperties. For
     * example, if INITIAL lists START (Operation) and transitions map START to RUNNING, one START
     * message is stored, and if RUNNING lists no Operation action, the next call returns.
     */
    private suspend fun executePendingWorkflowActions(workflowMessage: Message) {
        val workflow = workflowMessage
            .content
            .payload as? WorkflowPayload ?: return

        val currentState = getCurrentWorkflowState(workflowMessage)
        val workflowActionsNames = currentState?.let { workflow.states[it] }
        // Every action named by the current state must exist in the workflow
        val workflowActions = workflowActionsNames
            ?.map { actionName -> workflow.actions.first { it.id == actionName } }

        val operationAction = workflowActions?.firstOrNull {
            it.type == ActionType.Operation
        }

        if (operationAction == null) return

        // An Operation action without OperationProperties ends the chain without inserting
        // anything.
        val operationProperties = operationAction.properties as? ActionProperties.OperationProperties ?: return

        val messageId = UUID.randomUUID().toString()
        // The new message answers the workflow message: its parent is that message, its receiver
        // is that message's sender, and it stays in the same thread.
        insertMessage(
            Message(
                traceId = Sha256Hasher.hash(messageId),
                id = messageId,
                channelId = workflowMessage.channelId,
                threadId = workflowMessage.threadId,
                sender = device.name,
                receiver = workflowMessage.sender,
                status = MessageStatus.PENDING,
                contentType = ContentType.Function,
                createdAt = Date(),
                parent = workflowMessage.id,
                type = MessageType.Operation,
                category = "workflow_action",
                content = MessageContent(
                    action = operationAction.id,
                    type = ContentType.Function,
                    payload = FunctionPayload(
                        function = operationProperties.function,
                        parameters = operationProperties.parameters
                    ),
                    actions = null,
                ),
            )
        )

        // The recursive call comes before enqueueing, so each inserted message adds one immediate
        // enqueue with keep set to true as the chain unwinds.
        executePendingWorkflowActions(workflowMessage)
        PendingMessagesSyncWorker.enqueue(context, 0L, TimeUnit.SECONDS, true)
    }

    /**
     * Only channels with check-out coordinates get a geofence. Check-in is tested before
     * check-out, so a channel offering both gets the enter geofence. In every other case (no
     * coordinates, neither action offered, or an exception while building groups), the channel's
     * geofence is cleared.
     */
    internal suspend fun verifyGeofenceForChannel(channel: Channel) {
        val latLong = channel.parameters?.checkoutParameters?.latLong
        if (latLong != null) {
            try {
                val actionGroups = getActionGroups(channel.id)
                when {
                    canAutoCheckinInChannel(actionGroups) -> {
                        GeofenceUtils(context).createEnterGeofenceForChannel(channel)
                        return
                    }
                    canAutoCheckoutInChannel(actionGroups) -> {
                        GeofenceUtils(context).createExitGeofenceForChannel(channel)
                        return
                    }
                }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            }
        }
        GeofenceUtils(context).clearGeofenceForChannel(channel.id)
    }

    /**
     * A group qualifies when it offers CHECKIN on the INSPECTION tab and does not also offer
     * PICK_UP_KEYS. A group with CHECKIN (INSPECTION) and PICK_UP_KEYS fails, but another group in
     * the list can still qualify.
     */
    private fun canAutoCheckinInChannel(actionGroups: List<ActionGroup>): Boolean {
        return actionGroups.any { group ->
            if (group.actions.isEmpty())
                return@any false
            if (!group.actions.any { it.id == "CHECKIN" && it.tab == ActionTab.INSPECTION })
                return@any false
            if (group.actions.any { it.id == "PICK_UP_KEYS" })
                return@any false

            true
        }
    }

    /**
     * Any group offering CHECKOUT qualifies, whatever its tab.
     */
    private fun canAutoCheckoutInChannel(actionGroups: List<ActionGroup>): Boolean {
        return actionGroups.any { group ->
            if (group.actions.isEmpty())
                return@any false
            if (!group.actions.any { it.id == "CHECKOUT" })
                return@any false
            true
        }
    }

    /**
     * Returns false without storing anything when the channel is unknown, the same action was
     * recorded within three hours, no group offers the action, or the action is not a
     * user_identifier action with UserIdentifierProperties. The sync worker is enqueued with the
     * context passed in, not the repository's own.
     */
    private suspend fun executeWorflowAction(
        channelId: String,
        latLong: LatLong?,
        context: Context,
        actionName: String
    ): Boolean {
        dao.getChannelById(channelId) ?: return false
        // Skip when the same action was already registered within the last 3 hours
        val notExecutedActionsForChannel =
            dao.getWorkflowMessagesByChannelAndCategoryAndContentType(
                channelId = channelId,
                category = "workflow_action",
                contentType = "user_identifier"
            ).filter {
                // toHours truncates, so an earlier action 2 h 59 min old (2 hours) still blocks,
                // while one exactly 3 h old does not.
                it.content.action == actionName &&
                        TimeUnit.MILLISECONDS.toHours(Date().time - it.createdAt.time) < 3
            }

        if (notExecutedActionsForChannel.isNotEmpty()) {
            return false
        }

        val actionGroups = getActionGroups(channelId)
        // The first group offering the action is used, and getActionGroups lists workflow groups
        // first.
        val group = actionGroups.firstOrNull { it.actions.any { action -> action.id == actionName } }
            ?: return false

        val groupAction = group.actions.firstOrNull { it.id == actionName }
        if (groupAction == null || groupAction.type.name != "user_identifier") {
            return false
        }

        val actionProperties = groupAction.properties as? ActionProperties.UserIdentifierProperties
            ?: return false

        val payload =
            UserIdentifierPayload(actionProperties.message, Chat.userIdentifier)
        val checkinReply = Reply(
            type = MessageType.Info,
            category = group.category,
            parent = group.parent,
            payload = payload,
            receiver = group.parent.sender,
            action = groupAction
        )

        val messageId = UUID.randomUUID().toString()
        // The stored message carries the caller's location, which may be null.
        insertMessage(
            Message(
                id = messageId,
                channelId = channelId,
                threadId = checkinReply.parent.threadId,
                status = MessageStatus.PENDING,
                traceId = Sha256Hasher.hash(messageId),
                createdAt = Date(),
                parent = checkinReply.parent.id,
                type = checkinReply.type,
                category = checkinReply.category,
                sender = device.name,
                receiver = checkinReply.receiver,
                contentType = checkinReply.payload.type,
                content = MessageContent(
                    action = checkinReply.action?.id,
                    type = checkinReply.payload.type,
                    payload = checkinReply.payload,
                    actions = null
                ),
                latLong = latLong
            )
        )

        // Pending workflow actions run right after the insert, so Operation actions of the newly
        // derived state are stored before the worker is enqueued. notifyAutoCheckoutRealized is
        // called for both CHECKIN and CHECKOUT.
        executePendingWorkflowActionsForChannel(channelId)
        PendingMessagesSyncWorker.enqueue(context, 0L, keep = true)
        operationProcessor.notifyAutoCheckoutRealized(channelId)
        return true
    }

    /**
     * Returns null for a message without a thread or without a WorkflowPayload, and runBlocking on
     * the IO dispatcher blocks the caller during the DAO read. An action id with no entry in
     * transitions also falls back to INITIAL: with transitions {"CHECKIN": "IN_PROGRESS"}, a last
     * action CHECKIN gives IN_PROGRESS, and a last action CHECKOUT gives INITIAL.
     */
    private fun getCurrentWorkflowState(workflowMessage: Message): String? {
        if (workflowMessage.threadId == null) return null
        val workflowPayload =
            workflowMessage.content.payload as? WorkflowPayload ?: return null
        val lastExecutedWorkflowAction = runBlocking(Dispatchers.IO) {
            dao.getLastWorkflowActionByChannelThread(
                channelId = workflowMessage.channelId,
                threadId = workflowMessage.threadId!!
            )
        }

        // The last executed action decides the transition; without one the workflow is in its initial state
        return lastExecutedWorkflowAction?.content?.action?.let { workflowPayload.transitions[it] }
            ?: INITIAL_STATE
    }

    companion object {
        /**
         * A workflow whose payload.states has no entry under this key offers no actions while in
         * its initial state.
         */
        const val INITIAL_STATE = "INITIAL"
    }
}
