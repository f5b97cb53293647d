/*
 * Backs a channel screen with LiveData from the chat repository: the channel itself, its paged
 * messages and a refresh status. Fetching the channel also records an access time in the
 * background. A sync sets the status to LOADING, then to the status of the sync result. The status
 * starts at SUCCESS, so nothing shows as loading before the first sync.
 */
package br.com.cylerel.vistorias.chat.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import br.com.cylerel.vistorias.chat.Chat
import br.com.cylerel.vistorias.chat.model.Channel
import br.com.cylerel.vistorias.chat.model.Message
import br.com.cylerel.vistorias.chat.repository.ChatRepository
import br.com.cylerel.vistorias.chat.ui.common.ChannelOptions
import br.com.cylerel.vistorias.chat.ui.common.ReadMessagesBucket
import br.com.cylerel.vistorias.common.service.Status
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class ChannelViewModel(
    application: Application,
    val options: ChannelOptions
) : AndroidViewModel(application) {

    /**
     * The value is read from Chat on first use rather than at construction.
     */
    private val repository: ChatRepository by lazy {
        Chat.repository
    }
    private val _refreshingStatusLive: MutableLiveData<Status> = MutableLiveData(Status.SUCCESS)

    val refreshingStatusLive: LiveData<Status> get() = _refreshingStatusLive

    fun fetchLiveChannel(): LiveData<Channel?> {
        // The access-time write runs on an IO thread, and the returned LiveData does not wait for
        // it to finish.
        viewModelScope.launch(Dispatchers.IO) {
            repository.setChannelAccessTime(options.channelId)
        }
        return repository.getChannelByIdLive(options.channelId)
    }

    fun fetchLivePagedMessages(): LiveData<PagedList<Message>> {
        return repository.getPagedMessagesByChannelLive(options.channelId)
    }

    fun clearChannelHasNewMessages(channel: Channel) {
        viewModelScope.launch {
            repository.setChannelHasNewMessages(channel, false)
        }
    }

    fun dispatchGetMessages(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed because this runs off the main thread, where LiveData.setValue
            // would throw.
            _refreshingStatusLive.postValue(Status.LOADING)
            val result = Chat.repository.syncMessages(options.channelId)

            // Read markers are refreshed only after a successful sync. On failure they are left as
            // they are, and the failed status is still published below.
            if (result.status == Status.SUCCESS) {
                ReadMessagesBucket.get(
                    getApplication(),
                    options.channelId
                ).refreshAsync()
            }

            _refreshingStatusLive.postValue(result.status)
        }
    }
}
