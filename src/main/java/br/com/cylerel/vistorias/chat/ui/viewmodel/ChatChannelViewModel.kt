/*
 * Extends the channel view model for chat channels with action groups, optional location updates
 * and reply sending. A reply with a photo is first uploaded through ChatFileStorage on an IO
 * thread. Its payload URL is then pointed at the uploaded object, and only after that is the reply
 * stored via sendReplyBody. A worker is then queued to deliver pending messages, ten seconds later
 * for a photo reply and at once otherwise. Location LiveData exists only after
 * initLocationRequests succeeds.
 */
package br.com.cylerel.vistorias.chat.ui.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.location.LocationClient
import app.location.LocationLiveData
import app.media.CapturedPhoto
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.model.ActionGroup
import br.com.cylerel.vistorias.chat.model.PhotoPayload
import br.com.cylerel.vistorias.chat.model.Reply
import br.com.cylerel.vistorias.chat.repository.ChatRepository
import br.com.cylerel.vistorias.chat.repository.sendReplyBody
import br.com.cylerel.vistorias.chat.ui.common.ChannelOptions
import br.com.cylerel.vistorias.chat.util.ChatFileStorage
import br.com.cylerel.vistorias.chat.worker.PendingMessagesSyncWorker
import com.amazonaws.services.s3.model.CannedAccessControlList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.TimeUnit

class ChatChannelViewModel(
    application: Application,
    options: ChannelOptions.Chat
) : ChannelViewModel(application, options) {

    private val repository: ChatRepository by lazy {
        Chat.repository
    }

    private var _locationLiveData: LocationLiveData? = null
    /**
     * Because this is built at construction, it forces the lazy repository to resolve as soon as
     * the view model is created.
     */
    val actionGroupsLive: LiveData<List<ActionGroup>> = repository.getActionGroupsLive(options.channelId)

    fun initLocationRequests() {
        // The LiveData is created at most once, and only when location permission is held.
        // Otherwise it stays null, and callers of getLocationLiveData must handle that.
        if (getLocationLiveData() == null && LocationClient.hasLocationPermission(getApplication())) {
            _locationLiveData = LocationLiveData(getApplication())
        }
    }

    fun sendReply(reply: Reply, photoFile: CapturedPhoto?) {
        viewModelScope.launch(Dispatchers.Main) {
            if (photoFile != null && reply.payload is PhotoPayload) {
                val object_key = withContext(Dispatchers.IO) {
                    ChatFileStorage(getApplication())
                        .putChatPhotoFile(
                            channelId = options.channelId,
                            photoId = (reply.payload as PhotoPayload).photoKey,
                            file = photoFile.file,
                            bucket = repository.bucketName,
                            acl = CannedAccessControlList.PublicRead
                        )
                }
                // A null key means the upload produced no object, so the reply is neither stored
                // nor queued.
                if (object_key == null) return@launch
                (reply.payload as PhotoPayload).url = "https://${repository.bucketName}/$object_key"
            }
            repository.sendReplyBody(reply, options.channelId)

            // The delay uses the same photo test as above. For example, a photo reply waits 10
            // seconds, and any other reply waits 0.
            PendingMessagesSyncWorker.enqueue(
                getApplication(),
                initialDelay = if (photoFile != null && reply.payload is PhotoPayload) 10 else 0,
                initialDelayTimeUnit = TimeUnit.SECONDS
            )
        }
    }

    fun dispatchSendPendingMessages() {
        viewModelScope.launch(Dispatchers.IO) {
            val hasPendingMessages = repository.hasPendingMessages()
            // A worker is queued only when the repository reports pending messages, and it is
            // queued with no delay.
            if (hasPendingMessages) {
                PendingMessagesSyncWorker.enqueue(
                    getApplication(),
                    0,
                    TimeUnit.SECONDS,
                    false
                )
            }
        }
    }

    fun getLocationLiveData(): LocationLiveData? = _locationLiveData

}
