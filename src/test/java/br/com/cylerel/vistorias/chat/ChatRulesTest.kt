/*
 * Exercises the chat's offline jobs under Robolectric against a real ChatDatabase and a test
 * WorkManager. Each test stores incoming messages through insertReceivedMessagesTransaction, or
 * sends push and geofence broadcasts to the app's receivers. It then reads the outcome back from
 * the DAO, from WorkManager's work infos or from the shadow NotificationManager. Each test
 * instance takes its own channel id from a shared counter. setUp destroys the database and
 * initialises Chat with a device subscribed to that channel, so no rows or work carry over between
 * tests.
 */
package br.com.cylerel.vistorias.chat

import android.content.Context
import android.content.Intent
import android.location.Location
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.TestSetup.waitFor
import androidx.work.WorkInfo
import androidx.work.WorkManager
import br.com.cylerel.vistorias.chat.geofence.GeofenceBroadcastReceiver
import br.com.cylerel.vistorias.chat.model.Channel
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageStatus
import br.com.cylerel.vistorias.chat.model.OperationStatus
import br.com.cylerel.vistorias.chat.model.database.ChatDatabase
import br.com.cylerel.vistorias.chat.operation.AbstractChatFunctions
import br.com.cylerel.vistorias.chat.provider.ChatJsonProvider
import br.com.cylerel.vistorias.chat.server.notification.FirebaseMessageReceiver
import br.com.cylerel.vistorias.chat.worker.AutoCheckinWorker
import com.google.android.gms.location.Geofence
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.atomic.AtomicInteger

/** Chat jobs that run without the server: push, geofence check-in/out, and the rules of the received batch. */
@RunWith(RobolectricTestRunner::class)
class ChatRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * JUnit builds one instance per test, so each test takes the next counter value: "channel-1",
     * then "channel-2", and so on.
     */
    private val channel = "channel-" + next.incrementAndGet()
    /**
     * This is a getter rather than a stored field, so every use asks getInstance again and reaches
     * the database rebuilt after setUp and tearDown destroy it.
     */
    private val dao get() = ChatDatabase.getInstance(context).chatDao()

    /** Room refuses the main thread, which is the test's thread here. */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * The database is destroyed before Chat.init, so everything after it runs on fresh tables.
     */
    @Before
    fun setUp() {
        ChatDatabase.destroy()
        TestSetup.workManager(context)
        // The device id is derived from the channel, and the device subscribes to that one
        // channel, which makes it "the device's own channel" in the clean-up test.
        Chat.init<AbstractChatFunctions>(context, Device("device-$channel", "", setOf(channel)), null, "chat-bucket", "inspector")
    }

    @After
    fun tearDown() = ChatDatabase.destroy()

    /**
     * Builds a Message by parsing JSON. traceId defaults to "t-" plus the id, so passing traceId =
     * "t-o1" with id "o2" deliberately collides with o1. A null traceId renders as the JSON
     * literal null, because the let yields null and the template prints it.
     */
    private fun message(id: String, type: String, content: String, traceId: String? = "t-$id", createdAt: String = "2026-01-02 10:00:00 +0000") =
        ChatJsonProvider.provide().fromJson(
            """{"id":"$id","traceId":${traceId?.let { "\"$it\"" }},"threadId":"thread-1","createdAt":"$createdAt",
               "type":"$type","from":"office","to":"device","content":$content}""", Message::class.java
        )

    /**
     * Reuses the stored channel or inserts a new one. The Channel passed on is the object just
     * built, not a reread row. All messages then go in through a single transaction call.
     */
    private fun receive(vararg messages: Message) = io {
        val stored = dao.getChannelById(channel) ?: Channel(channel).also { dao.insert(it) }
        dao.insertReceivedMessagesTransaction(stored, messages.toList())
    }

    /**
     * A workflow whose INITIAL state offers CHECKIN and whose IN state offers CHECKOUT. The only
     * transition, CHECKIN, moves the flow to IN.
     */
    private fun checkinWorkflow() = message(
        "w1", "opt",
        """{"type":"workflow","payload":{"states":{"INITIAL":["CHECKIN"],"IN":["CHECKOUT"]},"transitions":{"CHECKIN":"IN"},
            "actions":[{"id":"CHECKIN","type":"user_identifier","text":"Check-in","tab":"INSPECTION","properties":{"message":"Arrived"}},
                       {"id":"CHECKOUT","type":"user_identifier","text":"Check-out","properties":{"message":"Left"}}]}}"""
    )

    /**
     * Forges the extras of a geofencing event: the transition, the list of marshalled Geofence
     * parcels, and the triggering location. The geofence request id is the test's channel id.
     */
    private fun geofenceIntent(transition: Int, accuracy: Float): Intent {
        val geofence = Geofence.Builder().setRequestId(channel).setCircularRegion(-23.5, -46.6, 100f)
            .setExpirationDuration(60000L).setTransitionTypes(transition).build()
        // The geofence list extra holds raw parcel bytes, so the Geofence is written to a Parcel
        // and marshalled, and the Parcel is recycled once its bytes are taken.
        val parcel = Parcel.obtain()
        (geofence as Parcelable).writeToParcel(parcel, 0)
        val bytes = parcel.marshall().also { parcel.recycle() }
        // The fix sits at the geofence centre. Only its accuracy varies between calls: 900 m in
        // the rejected case and 20 m in the accepted ones.
        val location = Location("gps").apply { latitude = -23.5; longitude = -46.6; this.accuracy = accuracy }
        return Intent(context, GeofenceBroadcastReceiver::class.java)
            .putExtra("com.google.android.location.intent.extra.transition", transition)
            .putExtra("com.google.android.location.intent.extra.geofence_list", arrayListOf(bytes))
            .putExtra("com.google.android.location.intent.extra.triggering_location", location)
    }

    /**
     * WorkManager tags every request with its worker's class name, so this lists all runs of that
     * worker.
     */
    private fun workers(cls: Class<*>) = WorkManager.getInstance(context).getWorkInfosByTag(cls.name).get()

    /**
     * The channel has to exist first, because the push only marks a stored channel and queues its
     * sync.
     */
    @Test
    fun K5_chatPushMarksTheChannelStaleAndQueuesItsSync() {
        receive(message("a1", "info", """{"type":"text","payload":{"message":"hi"}}"""))
        // setPackage makes the broadcast explicit, so it reaches the app's own push receiver.
        context.sendBroadcast(Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(context.packageName)
            .putExtra("notification_type", "chat").putExtra("channel_id", channel))
        // The receiver works off the test thread, so the flag is polled until it is set.
        waitFor { io { dao.getChannelById(channel) }!!.needsUpdate }
        val sync = WorkManager.getInstance(context).getWorkInfosForUniqueWork("channel_sync_$channel").get()
        assertEquals(WorkInfo.State.ENQUEUED, sync.single().state)

        // Called directly with a non-chat type and an unknown channel, the receiver must queue no
        // sync work for "x".
        FirebaseMessageReceiver().onReceive(context, Intent().putExtra("notification_type", "other").putExtra("channel_id", "x"))
        assertTrue(WorkManager.getInstance(context).getWorkInfosForUniqueWork("channel_sync_x").get().isEmpty())
    }

    @Test
    fun K8_geofenceEntryChecksInOnceAndExitChecksOutWithItsNotification() {
        receive(checkinWorkflow())

        // The looper is idled so the broadcast is fully handled before the test checks that
        // nothing was queued.
        context.sendBroadcast(geofenceIntent(Geofence.GEOFENCE_TRANSITION_ENTER, 900f))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("an inaccurate fix is ignored", workers(AutoCheckinWorker::class.java).isEmpty())

        // At 20 m the fix is accepted, and the check-in worker must run to a finished state.
        context.sendBroadcast(geofenceIntent(Geofence.GEOFENCE_TRANSITION_ENTER, 20f))
        waitFor { workers(AutoCheckinWorker::class.java).singleOrNull()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.SUCCEEDED, workers(AutoCheckinWorker::class.java).single().state)
        // The check-in is stored as a PENDING message carrying the CHECKIN action. Its parent is
        // the workflow message w1, and its location comes from the triggering fix.
        val checkin = io { dao.getMessagesByStatus(MessageStatus.PENDING) }.single { it.content.action == "CHECKIN" }
        assertEquals("w1", checkin.parent)
        assertEquals(-23.5, checkin.latLong!!.latitude, 0.0)

        // The workflow is now in IN: a second check-in within three hours is refused
        assertFalse(io { Chat.repository.checkinChannel(channel, null, context) })

        // Leaving the area checks out and shows the channel's checkout notification
        io { Chat.setChannelParameters(channel, br.com.cylerel.vistorias.chat.model.ChannelParameters(
            br.com.cylerel.vistorias.chat.model.CheckoutParameter(null, "Checked out", "You left Rua Um, 10"))) }
        // The exit event is sent only after the checkout parameters are set, so the worker can use
        // them for its notification.
        context.sendBroadcast(geofenceIntent(Geofence.GEOFENCE_TRANSITION_EXIT, 20f))
        waitFor { workers(br.com.cylerel.vistorias.chat.worker.AutoCheckoutWorker::class.java).singleOrNull()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.SUCCEEDED, workers(br.com.cylerel.vistorias.chat.worker.AutoCheckoutWorker::class.java).single().state)
        assertEquals("w1", io { dao.getMessagesByStatus(MessageStatus.PENDING) }.single { it.content.action == "CHECKOUT" }.parent)
        // Exactly one notification must be posted, and its text comes from the checkout parameter.
        val shown = shadowOf(context.getSystemService(android.app.NotificationManager::class.java)).allNotifications.single()
        assertEquals("You left Rua Um, 10", shown.extras.getString(android.app.Notification.EXTRA_TEXT))
    }

    /**
     * o1 is marked EXECUTED and the new-message flag is cleared. The first batch holds two
     * messages, o1 and i1, which is why the replacing o2 is expected at ordering 3.
     */
    @Test
    fun receivedBatchReplacesByTraceIdAndKeepsAnExecutedOperation() {
        receive(
            message("o1", "opt", """{"type":"opt","payload":{"function":"show","parameters":["x","y"]}}"""),
            message("i1", "info", """{"type":"text","payload":{"message":"first"}}""")
        )
        io { dao.update(dao.getMessageById("o1")!!.also { it.operationStatus = OperationStatus.EXECUTED }) }
        io { dao.setChannelHasNewMessages(channel, false) }

        // The same operation again (new id, same traceId) replaces the old row but stays executed
        receive(message("o2", "opt", """{"type":"opt","payload":{"function":"show","parameters":["x","y"]}}""", traceId = "t-o1"))
        assertNull(io { dao.getMessageById("o1") })
        assertEquals(OperationStatus.EXECUTED, io { dao.getMessageById("o2") }!!.operationStatus)
        // Because the flag was cleared at 142, a true value here could only come from the
        // replacing batch.
        assertFalse("a replaced operation is not news", io { dao.getChannelById(channel) }!!.hasNewMessages)
        assertEquals(3L, io { dao.getMessageById("o2") }!!.ordering)

        // A new info message is news: it sets the flag, becomes the channel's last message and is
        // stored as SYNCED.
        receive(message("i2", "info", """{"type":"text","payload":{"message":"second"}}"""))
        val stored = io { dao.getChannelById(channel) }!!
        assertTrue(stored.hasNewMessages)
        assertEquals("i2", stored.lastMessageId)
        assertEquals(MessageStatus.SYNCED, io { dao.getMessageById("i2") }!!.status)
    }

    /**
     * A request with one action must be offered as a single action group until a reply using that
     * action is sent.
     */
    @Test
    fun answeredRequestNoLongerOffersItsActions() {
        receive(message("r1", "request", """{"type":"text","payload":{"message":"Keys?"},
            "actions":[{"id":"OK","type":"text","text":"Got them","properties":{"message":"Got the keys"}}]}"""))
        val options = br.com.cylerel.vistorias.chat.ui.common.ChannelOptions.Chat(channel, "device-$channel",
            br.com.cylerel.vistorias.chat.ui.common.Colors(0), br.com.cylerel.vistorias.chat.ui.common.EmptyViewConfig("", image = 0))
        val viewModel = br.com.cylerel.vistorias.chat.ui.viewmodel.ChatChannelViewModel(context as android.app.Application, options)
        var groups: List<br.com.cylerel.vistorias.chat.model.ActionGroup>? = null
        // With no lifecycle owner here, observeForever is the only way to keep the LiveData active
        // and receiving updates.
        viewModel.actionGroupsLive.observeForever { groups = it }
        waitFor { groups?.size == 1 }
        assertEquals("OK", groups!!.single().actions.single().id)

        val request = io { dao.getMessageById("r1") }!!
        val payload = br.com.cylerel.vistorias.chat.model.LabelPayload("Answer", "Got the keys")
        // The reply names the request as its parent and reuses the request's own action, and that
        // is what withdraws the offer.
        viewModel.sendReply(br.com.cylerel.vistorias.chat.model.Reply(br.com.cylerel.vistorias.chat.model.MessageType.Response,
            parent = request, payload = payload, receiver = "office", action = request.content.actions!!.single()), null)
        waitFor { groups?.isEmpty() == true }
    }

    @Test
    fun oldChannelsAreClearedExceptKeptOnesAndThoseWithUnsentMessages() {
        // Eight days back: 8 * 24 * 3600 * 1000 = 691,200,000 ms. The L suffix makes the product a
        // Long.
        val old = java.util.Date(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L)
        fun channelWith(id: String, vararg messages: Message) = io {
            dao.insert(Channel(id, lastAccess = old))
            dao.insertReceivedMessagesTransaction(dao.getChannelById(id)!!, messages.toList())
            // The access time is set again after the messages go in, so the channel ends up old
            // whatever the insert did to it.
            dao.setChannelAccessAt(id, old)
        }
        channelWith("$channel-stale", message("s1", "info", """{"type":"text","payload":{"message":"old"}}"""))
        channelWith("$channel-kept", message("k1", "info", """{"type":"text","payload":{"message":"old"}}"""))
        channelWith("$channel-unsent", message("u1", "info", """{"type":"text","payload":{"message":"old"}}"""))
        // A PENDING message counts as unsent, which must protect this channel.
        io { dao.updateMessageStatus("u1", MessageStatus.PENDING) }
        receive(message("d1", "info", """{"type":"text","payload":{"message":"device channel"}}"""))
        // The device's own channel is made just as old, so only its subscription can keep it.
        io { dao.setChannelAccessAt(channel, old) }

        // Exactly one channel is expected to go: "-stale", which is not kept, has no unsent
        // message and is not subscribed.
        io { Chat.clearOldChannels(listOf("$channel-kept")) }
        assertNull(io { dao.getChannelById("$channel-stale") })
        assertNull("its messages go with it", io { dao.getMessageById("s1") })
        assertTrue(io { dao.getChannelById("$channel-kept") } != null)
        assertTrue(io { dao.getChannelById("$channel-unsent") } != null)
        assertTrue("the device's own channels stay", io { dao.getChannelById(channel) } != null)
    }

    companion object {
        /**
         * The counter is shared by all instances, so channel ids stay unique across the whole run.
         */
        private val next = AtomicInteger()
    }
}
