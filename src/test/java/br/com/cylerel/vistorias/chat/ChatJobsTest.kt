/*
 * Tests the chat module end to end under Robolectric against ServerReplacement. The office side
 * posts and reads messages over HttpURLConnection, while the app side syncs them into
 * ChatDatabase, shows them in ChatChannelFragment and queues replies for
 * PendingMessagesSyncWorker. Each test instance takes a new channel name from the shared counter
 * and derives its device id from it, so stored() and the server queries match only the current
 * test's messages. setUp runs in order: server, emptied database, test WorkManager, Chat.init with
 * the device, token and channel, then the cancel of the periodic pending-message work.
 * runUniqueWork drives each queued worker through the WorkManager test driver.
 */
package br.com.cylerel.vistorias.chat

import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import br.com.cylerel.vistorias.TestSetup
import br.com.cylerel.vistorias.TestSetup.waitFor
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import br.com.cylerel.vistorias.chat.model.ActionSelected
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.model.MessageStatus
import br.com.cylerel.vistorias.chat.model.database.ChatDatabase
import br.com.cylerel.vistorias.chat.operation.AbstractChatFunctions
import br.com.cylerel.vistorias.chat.ui.common.ChannelOptions
import br.com.cylerel.vistorias.chat.ui.common.Colors
import br.com.cylerel.vistorias.chat.ui.common.EmptyViewConfig
import br.com.cylerel.vistorias.chat.ui.common.OnBulletinSelectedListener
import br.com.cylerel.vistorias.chat.ui.fragment.BulletinChannelFragment
import br.com.cylerel.vistorias.chat.ui.fragment.ChatChannelFragment
import br.com.cylerel.vistorias.chat.ui.viewmodel.ChatChannelViewModel
import br.com.cylerel.vistorias.chat.worker.ChannelHistorySyncWorker
import br.com.cylerel.vistorias.chat.worker.PendingMessagesSyncWorker
import br.com.cylerel.vistorias.common.service.Status
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.server.ServerReplacement
import java.util.concurrent.atomic.AtomicInteger

/** Chat jobs that talk to the chat server (its replacement here). */
@RunWith(RobolectricTestRunner::class)
class ChatJobsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    /**
     * The companion counter gives channel-1 to the first instance, channel-2 to the next and so
     * on, so the shared server never mixes two tests' channels.
     */
    private val channel = "channel-" + next.incrementAndGet()
    private val device = "device-$channel"

    @Before
    fun setUp() {
        ServerReplacement.start()
        // Emptied before init, so Chat starts on a database with no rows from an earlier test.
        ChatDatabase.destroy()
        TestSetup.workManager(context)
        // No functions class here; the operations test calls init again with RecordingFunctions.
        Chat.init<AbstractChatFunctions>(context, Device(device, "token-$device", setOf(channel)), null, "chat-bucket", "inspector")
        // The hourly retry that init queues is not what these tests run
        WorkManager.getInstance(context).cancelUniqueWork(PendingMessagesSyncWorker::class.java.simpleName).result.get()
    }

    @After
    fun tearDown() = ChatDatabase.destroy()

    /**
     * Runs suspend DAO and repository calls on the IO dispatcher and blocks the test until they
     * return, keeping database work off the main thread.
     */
    private fun <T> io(block: suspend () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /** The office's side of the chat server: what the app's ChatService calls, over HTTPS. */
    private fun office(method: String, path: String, body: String? = null, last: String = "0"): String {
        val connection = java.net.URL("https://chat.inspections.example$path").openConnection() as java.net.HttpURLConnection
        connection.requestMethod = method
        // The office identifies itself in the header; RV-Last-Message carries the cursor that
        // messagesAfter uses to ask only for later messages.
        connection.setRequestProperty("RV-Identifier", "office")
        connection.setRequestProperty("RV-Last-Message", last)
        if (body != null) {
            // doOutput must be set before outputStream is opened; only calls with a body write
            // one.
            connection.doOutput = true
            connection.outputStream.use { it.write(body.toByteArray()) }
        }
        // Any status other than 200 fails the test at once, before the body is read.
        assertEquals(200, connection.responseCode)
        return connection.inputStream.use { it.readBytes().decodeToString() }
    }

    /**
     * The server takes a JSON array, so a single message is wrapped in one.
     */
    private fun post(channelId: String, message: com.google.gson.JsonObject) = office("POST", "/chat/$channelId", "[$message]")

    private fun messagesAfter(last: String) = JsonParser.parseString(office("GET", "/chat/$channel", last = last)).asJsonArray

    /**
     * content is inserted as raw JSON without quotes, so callers pass an object literal; the
     * message always goes from office to this test's device.
     */
    private fun serverMessage(id: String, type: String, content: String) = JsonParser.parseString(
        """{"id":"$id","traceId":"t-$id","threadId":"thread-1","createdAt":"2026-01-02 10:00:00 +0000",
           "type":"$type","from":"office","to":"$device","content":$content}"""
    ).asJsonObject

    /**
     * Carries exactly one action, which select relies on with single().
     */
    private fun requestWithTextAction(id: String) = serverMessage(
        id, "request",
        """{"type":"text","payload":{"message":"Tell us the meter reading"},
            "actions":[{"id":"READING","type":"input_text","text":"Answer","properties":{"message":"","hint":"Reading"}}]}"""
    )

    private fun stored(): List<Message> = io {
        // Asking for every MessageStatus returns all stored rows; the filter keeps only this
        // test's channel.
        ChatDatabase.getInstance(context).chatDao().getMessagesByStatus(*MessageStatus.values()).filter { it.channelId == channel }
    }

    /** Runs the app's queued unique work as WorkManager would once its network constraint and delay are met. */
    private fun runUniqueWork(name: String) {
        var id: java.util.UUID? = null
        // Waits for an unfinished work item of that name, then marks its constraints and initial
        // delay met so it runs now, then waits until it finishes.
        waitFor { id = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().firstOrNull { !it.state.isFinished }?.id; id != null }
        WorkManagerTestInitHelper.getTestDriver(context)!!.run { setAllConstraintsMet(id!!); setInitialDelayMet(id!!) }
        waitFor { WorkManager.getInstance(context).getWorkInfoById(id!!).get()!!.state.isFinished }
    }

    /**
     * Skips cancelled entries, such as the periodic pending-message work cancelled in setUp, and
     * reports the state of the remaining one.
     */
    private fun state(name: String) = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().first { it.state != WorkInfo.State.CANCELLED }.state

    /** The inspection's chat dialog, as the summary's chat button opens it (InspectionSummaryFragment.openChat); its channel. */
    private fun openChannel(sender: String = device): ChatChannelFragment {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // A MaterialComponents theme is set because the dialog's views are inflated with this
        // activity's theme.
        activity.setTheme(com.google.android.material.R.style.Theme_MaterialComponents_Light_NoActionBar)
        val dialog = br.com.cylerel.vistorias.ui.common.fragment.InspectionChatFragment.newInstance(channel, sender, "Casa")
        dialog.show(activity.supportFragmentManager, "chatTag")
        // Idling runs the fragment transactions, so the child fragment exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle()
        return dialog.childFragmentManager.findFragmentById(R.id.frame_container) as ChatChannelFragment
    }

    private fun ChatChannelFragment.select(messageId: String) {
        val request = stored().single { it.id == messageId }
        // Picks the stored request's only action, as a tap on its button would, passing the
        // request's own category.
        onActionSelected(ActionSelected(request, request.content.actions!!.single(), request.category))
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun K1_textTypedInTheChatDialogIsStoredSentFromTheSignedInDeviceAndShownAfterSync() {
        // Sign-in stores the device's id after the app's start set Chat up (SigninViewModel.saveDeviceName)
        val deviceId = com.bralezo.nkdroid.nksecurity.NKAuthorization.getInstance(context).run { registerNewDeviceUuid("Aparelho"); deviceUuid!! }
        post(channel, requestWithTextAction("m1"))
        val chat = openChannel(deviceId)
        // The fragment's sync has stored the office's request once it appears in the database.
        waitFor { stored().any { it.id == "m1" } }

        chat.select("m1")
        val reply = chat.requireView().findViewById<View>(R.id.replyContainer)
        reply.findViewById<EditText>(R.id.textMessage).setText("Meter at 4711")
        reply.findViewById<View>(R.id.sendMessageButton).performClick()

        waitFor { stored().any { it.sender == deviceId } }
        val typed = stored().single { it.sender == deviceId }
        // The typed reply is linked to the request it answers and waits as PENDING until the
        // worker sends it.
        assertEquals("m1", typed.parent)
        assertEquals(MessageStatus.PENDING, typed.status)
        runUniqueWork(PendingMessagesSyncWorker::class.java.simpleName)
        // After m1 the server holds exactly this reply, sent from the signed-in device with the
        // typed text.
        val sent = messagesAfter("m1").single().asJsonObject
        assertEquals(deviceId, sent.get("from").asString)
        assertEquals("Meter at 4711", sent.getAsJsonObject("content").getAsJsonObject("payload").get("message").asString)

        ChannelHistorySyncWorker.enqueue(context, channel)
        runUniqueWork("channel_sync_$channel")
        // A history sync that returns the sent reply marks the local copy SYNCED.
        waitFor { stored().single { it.id == typed.id }.status == MessageStatus.SYNCED }
        val list = chat.requireView().findViewById<RecyclerView>(R.id.recyclerMessages)
        waitFor { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView?>(R.id.textMessage)?.text.toString() == "Meter at 4711" } }
        // All rows having a height shows they were measured and laid out inside the dialog.
        assertTrue("the rows are laid out in the dialog", (0 until list.childCount).all { list.getChildAt(it).height > 0 })
    }

    @Test
    fun K2_photoTakenForAPhotoRequestComesBackToTheReply() {
        post(channel, serverMessage("f1", "request",
            """{"type":"text","payload":{"message":"Photo of the meter"},
                "actions":[{"id":"PHOTO","type":"input_photo","text":"Send photo","properties":{"message":"","hint":"Meter"}}]}"""))
        val chat = openChannel()
        waitFor { stored().any { it.id == "f1" } }
        // With the permission granted, the tap goes straight to the camera screen instead of a
        // permission request.
        shadowOf(chat.requireActivity().application).grantPermissions(android.Manifest.permission.CAMERA)
        chat.select("f1")

        val field = chat.requireView().findViewById<View>(R.id.replyContainer).findViewById<EditText>(R.id.textMessage)
        field.layout(0, 0, 400, 60)
        // The field gets 400 × 60 bounds, and an ACTION_UP at x = 399, its far right edge, starts
        // the camera screen for a result.
        field.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 399f, 30f, 0))
        val camera = shadowOf(chat.requireActivity()).nextStartedActivityForResult
        assertEquals(br.com.cylerel.vistorias.chat.ui.camera.ChatCameraActivity::class.java.name, camera.intent.component!!.className)

        val cameraActivity = Robolectric.buildActivity(br.com.cylerel.vistorias.chat.ui.camera.ChatCameraActivity::class.java, camera.intent).setup().get()
        // The device's camera: Robolectric has none, so the shot is handed to the view's listener as the camera would
        val shot = java.io.File(cameraActivity.cacheDir, "shot.jpg")
        shot.outputStream().use { android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        val cameraView = cameraActivity.findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as br.com.cylerel.vistorias.camera.CustomCameraView
        // The listener is called with the file as the camera would; the activity must finish and
        // return its path as FILE_PATH.
        cameraView.photoTakenListener!!.invoke(shot, 0L)
        assertTrue(cameraActivity.isFinishing)
        assertEquals(shot.path, shadowOf(cameraActivity).resultIntent.getStringExtra("FILE_PATH"))

        // Hands the camera's result back to the chat's activity, as Android does when the camera
        // screen closes.
        shadowOf(chat.requireActivity()).receiveResult(camera.intent, android.app.Activity.RESULT_OK, shadowOf(cameraActivity).resultIntent)
        shadowOf(Looper.getMainLooper()).idle()
        val reply = chat.requireView().findViewById<View>(R.id.replyContainer)
        assertEquals(View.VISIBLE, reply.findViewById<View>(R.id.previewContainer).visibility)
        reply.findViewById<EditText>(R.id.textMessage).setText("Meter photo")
        assertEquals(View.VISIBLE, reply.findViewById<View>(R.id.sendMessageButton).visibility)
        reply.findViewById<View>(R.id.sendMessageButton).performClick()

        waitFor { stored().any { it.sender == device } }
        val queued = stored().single { it.sender == device }
        val photo = queued.content.payload as br.com.cylerel.vistorias.chat.model.PhotoPayload
        assertEquals("Meter photo", photo.message)
        // The photo's url is built from the bucket, the channel and the photo key, ending in .jpg.
        assertEquals("https://chat-bucket/$channel/${photo.photoKey}.jpg", photo.url)

        // The photo waits in the upload queue, and the message is held back until it is uploaded
        assertEquals(1, io { br.com.cylerel.vistorias.storage.FileStorage(context).getNotSyncedCount(channel, "chat-bucket") })
        // A send tried while the photo is still queued leaves the message PENDING, and the server
        // gets nothing after f1.
        io { Chat.repository.sendMessage(queued) }
        assertEquals(MessageStatus.PENDING, stored().single { it.sender == device }.status)
        assertEquals(0, messagesAfter("f1").size())
    }

    @Test
    fun K1_checkinPickedInTheChatMovesTheWorkflowOn() {
        // A workflow whose INITIAL state offers CHECKIN, and CHECKIN leads to state IN, which
        // offers CHECKOUT.
        post(channel, serverMessage("w1", "opt",
            """{"type":"workflow","payload":{"states":{"INITIAL":["CHECKIN"],"IN":["CHECKOUT"]},"transitions":{"CHECKIN":"IN"},
                "actions":[{"id":"CHECKIN","type":"user_identifier","text":"Check-in","tab":"INSPECTION","properties":{"message":"Arrived"}},
                           {"id":"CHECKOUT","type":"user_identifier","text":"Check-out","properties":{"message":"Left"}}]}}"""))
        val chat = openChannel()
        waitFor { stored().any { it.id == "w1" } }
        val workflow = stored().single { it.id == "w1" }
        val checkin = (workflow.content.payload as br.com.cylerel.vistorias.chat.model.WorkflowPayload).actions.first { it.id == "CHECKIN" }
        // Selected directly on the fragment with the workflow_action category, without going
        // through select.
        chat.onActionSelected(ActionSelected(workflow, checkin, "workflow_action"))

        waitFor { stored().any { it.content.action == "CHECKIN" } }
        val reply = stored().single { it.content.action == "CHECKIN" }
        assertEquals(br.com.cylerel.vistorias.chat.model.MessageType.Info, reply.type)
        // The reply's JSON holds "inspector", the value given as the last argument to Chat.init.
        assertTrue(br.com.cylerel.vistorias.chat.provider.ChatJsonProvider.provide().toJson(reply.content).contains("\"inspector\""))
        assertTrue(io { Chat.getChannelFirstCheckinAndLastCheckout(channel) }[0] != null)
        // The workflow is past check-in now
        assertFalse(io { Chat.repository.checkinChannel(channel, null, context) })
    }


    @Test
    fun K3_imageInTheChannelOpensFullScreen() {
        // The image url is a local file path, so the list and the viewer load it without a network
        // fetch.
        val image = java.io.File(context.filesDir, "office-image.jpg")
        image.outputStream().use { android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, it) }
        post(channel, serverMessage("i1", "info", """{"type":"image","payload":{"url":"${image.path}"}}"""))
        val chat = openChannel()
        val list = chat.requireView().findViewById<RecyclerView>(R.id.recyclerMessages)
        // Waits until a row with an image view exists, then taps the first such row.
        waitFor { (0 until list.childCount).any { list.getChildAt(it).findViewById<View?>(R.id.imageMessage) != null } }
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<View?>(R.id.imageMessage) != null }
            .findViewById<View>(R.id.imageMessage).performClick()

        val intent = shadowOf(chat.requireActivity()).nextStartedActivity
        val viewer = Robolectric.buildActivity(br.com.cylerel.vistorias.chat.ui.ImageViewActivity::class.java, intent).setup().get()
        val photo = viewer.findViewById<com.github.chrisbanes.photoview.PhotoView>(R.id.imageView)
        // Loading is asynchronous; the drawable turns into a BitmapDrawable once the file is
        // decoded, and its width of 40 matches the written bitmap.
        waitFor { photo.drawable is android.graphics.drawable.BitmapDrawable }
        assertEquals(40, (photo.drawable as android.graphics.drawable.BitmapDrawable).bitmap.width)
        viewer.findViewById<View>(R.id.backButton).performClick()
        assertTrue(viewer.isFinishing)
    }


    @Test
    fun K4_bulletinsListTheChannelAndOpenTheOneTapped() {
        // The bulletins channel name is fixed and shared, so the message id includes this test's
        // channel to tell it apart from earlier posts.
        val bulletins = "BULLETINS_CHANNEL"
        post(bulletins, serverMessage("b-$channel", "info", """{"type":"bulletin","payload":{"group":"NEWS","title":"New templates","description":"Two new templates"}}"""))
        val activity = Robolectric.buildActivity(BulletinHost::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, BulletinChannelFragment.newInstance(ChannelOptions.Bulletin(bulletins, 0xff1e88e5.toInt()))).commitNow()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerMessages)
        waitFor { (0 until list.childCount).any { list.getChildAt(it).findViewById<TextView>(R.id.titleView).text == "New templates" } }

        val row = (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(R.id.titleView).text == "New templates" }
        row.performClick()
        assertEquals("b-$channel", activity.selected?.id)
    }

    /**
     * Hosts the bulletin list and keeps the last message handed to onBulletinSelected.
     */
    class BulletinHost : FragmentActivity(), OnBulletinSelectedListener {
        var selected: Message? = null
        override fun onBulletinSelected(message: Message) { selected = message }
    }

    @Test
    fun K6_channelSyncWorkerFetchesOnlyWhatCameAfterTheLastStoredMessage() {
        post(channel, requestWithTextAction("h1"))
        ChannelHistorySyncWorker.enqueue(context, channel)
        // The first run stores the request posted before it.
        runUniqueWork("channel_sync_$channel")
        assertEquals(WorkInfo.State.SUCCEEDED, state("channel_sync_$channel"))
        assertEquals(listOf("h1"), stored().map { it.id })

        post(channel, serverMessage("h2", "info", """{"type":"text","payload":{"message":"ok"}}"""))
        ChannelHistorySyncWorker.enqueue(context, channel)
        runUniqueWork("channel_sync_$channel")
        // The second run adds only h2, so h1 is not stored a second time.
        assertEquals(listOf("h1", "h2"), stored().map { it.id }.sorted())
        // ordering 2 puts h2 after h1 in the channel.
        assertEquals(2L, stored().single { it.id == "h2" }.ordering)
    }

    @Test
    fun K7_pendingMessagesWorkerDeliversAndARepeatedSendCountsAsDelivered() {
        post(channel, requestWithTextAction("p1"))
        // Syncs directly through the repository, so the request is stored without opening any
        // screen.
        io { Chat.repository.syncMessages(channel) }
        val request = stored().single()
        val payload = br.com.cylerel.vistorias.chat.model.LabelPayload("Answer", "42")
        val options = ChannelOptions.Chat(channel, device, Colors(0), EmptyViewConfig("", image = 0))
        // Sends through the view model the screen uses, which stores the reply for the worker
        // instead of sending it right away.
        ChatChannelViewModel(context as android.app.Application, options).sendReply(
            br.com.cylerel.vistorias.chat.model.Reply(
                type = br.com.cylerel.vistorias.chat.model.MessageType.Response, parent = request,
                payload = payload, receiver = "office", action = request.content.actions!!.single()
            ), null
        )
        waitFor { stored().any { it.sender == device } }
        runUniqueWork(PendingMessagesSyncWorker::class.java.simpleName)
        assertEquals(WorkInfo.State.SUCCEEDED, state(PendingMessagesSyncWorker::class.java.simpleName))
        val sent = stored().single { it.sender == device }
        // A delivery by the worker leaves the message SENT.
        assertEquals(MessageStatus.SENT, sent.status)

        // The server already has it and answers 409, which still counts as delivered
        assertEquals(Status.SUCCESS, io { Chat.repository.sendMessage(sent) }.status)
        // The server still holds a single copy after p1.
        assertEquals(1, messagesAfter("p1").size())
    }

    @Test
    fun deviceIsRegisteredWithItsTokenAndChannels() {
        val preferences = context.getSharedPreferences("br.com.cylerel.vistorias.chat.preferences", Context.MODE_PRIVATE)
        // Registration writes the channels and token to the chat preferences after init returns,
        // so the test waits for them.
        waitFor { preferences.getStringSet("default_channels", null) == setOf(channel) }
        assertEquals("token-$device", preferences.getString("last_sent_notification_token", null))
    }

    /** What the app's ChatFunctions does with a state function, recorded here (ChatFunctions waits for other areas). */
    class RecordingFunctions(context: Context) : AbstractChatFunctions(context) {
        fun show(scope: String, key: String): Boolean = calls.add("show $scope $key")
        override suspend fun notifyChannelUpdates() {}
        override suspend fun notifyAutoCheckoutRealized(channelId: String) {}
        override suspend fun notifyAction(channelId: String, action: String) {}
        companion object { val calls = mutableListOf<String>() }
    }

    @Test
    fun serverOperationsRunOnceAndAnUnknownFunctionIsMarkedFailed() {
        // Chat.init receives the class rather than an instance, and a new device id, so the state
        // functions called are RecordingFunctions'.
        Chat.init(context, Device("ops-$device", "", setOf(channel)), RecordingFunctions::class.java, "chat-bucket", "inspector")
        post(channel, serverMessage("o1", "opt", """{"type":"opt","payload":{"function":"show","parameters":["INSPECTION_ACTION_BUTTON"]}}"""))
        post(channel, serverMessage("o2", "opt", """{"type":"opt","payload":{"function":"explode","parameters":[]}}"""))
        io { Chat.repository.syncMessages(channel) }
        // A second sync of the same messages must not run an operation again.
        io { Chat.repository.syncMessages(channel) }
        assertEquals(listOf("show $channel INSPECTION_ACTION_BUTTON"), RecordingFunctions.calls)
        // The known function is marked EXECUTED, and the function no override provides is marked
        // FAILED without calling anything.
        assertEquals(br.com.cylerel.vistorias.chat.model.OperationStatus.EXECUTED, stored().single { it.id == "o1" }.operationStatus)
        assertEquals(br.com.cylerel.vistorias.chat.model.OperationStatus.FAILED, stored().single { it.id == "o2" }.operationStatus)
    }


    companion object {
        /**
         * Shared by every instance in the process, so each new test instance gets the next number.
         */
        private val next = AtomicInteger()
    }
}
