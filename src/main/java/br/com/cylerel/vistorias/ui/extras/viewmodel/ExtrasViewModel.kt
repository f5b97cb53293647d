/*
 * Holds the extras screen state: the selected tab index and a transfer list that is refreshed by
 * polling. On construction it posts index 1 and starts a loop that reloads the list every five
 * seconds. Each reload reads local inspections on the IO dispatcher and appends remote items whose
 * local copy is in DOWNLOADING state. The exposed LiveData derive the transfer count and the
 * selected tab from these two sources. The loop stops when viewModelScope is cancelled.
 */
package br.com.cylerel.vistorias.ui.extras.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope

import br.com.cylerel.vistorias.database.model.Inspection
import br.com.cylerel.vistorias.model.inspection.InspectionListItem
import br.com.cylerel.vistorias.model.inspection.RemoteInspectionListItem
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.ui.extras.BulletinsUnreadHolder
import br.com.cylerel.vistorias.ui.extras.ExtrasCategoryItem
import br.com.cylerel.vistorias.ui.extras.ExtrasDeviceItem
import br.com.cylerel.vistorias.ui.extras.ExtrasFeatureItem
import br.com.cylerel.vistorias.ui.extras.ExtrasItem
import br.com.cylerel.vistorias.ui.extras.ExtrasListItem
import br.com.cylerel.vistorias.ui.extras.ExtrasMiscItem
import br.com.cylerel.vistorias.ui.extras.ExtrasProfileItem
import br.com.cylerel.vistorias.ui.extras.ExtrasScheduleItem
import br.com.cylerel.vistorias.ui.extras.ExtrasTransfersItem
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionHandler

import com.bralezo.nkdroid.nksecurity.NKAuthorization

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ExtrasViewModel(
    application: Application,
) : AndroidViewModel(application) {
    private val selectedIndex = MutableLiveData<Int>()
    private val transfers = MutableLiveData<List<InspectionListItem>>()

    init {
        // postValue is asynchronous, so getSelectedIndex returns 0 until the main thread applies
        // this value; index 1 maps to ExtrasScheduleItem in tabs.
        selectedIndex.postValue(1)

        // Running in viewModelScope ties the polling loop to the ViewModel's lifetime, so clearing
        // the ViewModel cancels it.
        viewModelScope.launch(Dispatchers.Main) {
            refreshTransfers()
        }
    }

    // Reloads the transfer list every five seconds while the scope is active.
    private suspend fun refreshTransfers() =
        coroutineScope {
            val repository = InspectionDbRepository()
            // Read once and reused on every cycle as the key into inspectionsCache.
            val deviceUniqueId =
                NKAuthorization
                    .getInstance(getApplication())
                    .getDeviceUuid()
            while (isActive) {
                val inspections =
                    withContext(Dispatchers.IO) {
                        loadTransfers(this, repository, deviceUniqueId)
                    }

                // An empty result is posted only when it changes the size: with 3 items shown it
                // posts an empty list, but with no value set yet it posts nothing. A non-empty
                // result is posted every cycle, even when unchanged.
                if (inspections.isEmpty()) {
                    if ((transfers.value?.size ?: 0) != inspections.size) {
                        transfers.postValue(inspections)
                    }
                } else {
                    transfers.postValue(inspections)
                }

                delay(5000)
            }
        }

    private fun loadTransfers(
        scope: CoroutineScope,
        repository: InspectionDbRepository,
        deviceUniqueId: String,
    ): List<InspectionListItem> {
        val result = repository.getAllItems()

        // If the scope was cancelled during the database read, this throws CancellationException
        // and skips the cache merge.
        scope.ensureActive()

        val inspections = ArrayList<RemoteInspectionListItem>()

        // Adds the remote inspections whose local copy is still being downloaded.
        OnlineInspectionHandler
            .inspectionsCache
            ?.get(deviceUniqueId)
            ?.also { remoteInspections ->
                repository
                    .getItemsByUuids(remoteInspections.map { it.subtitle })
                    .forEach { local ->
                        var remote: RemoteInspectionListItem?
                        remote =
                            remoteInspections
                                .find { remote ->
                                    local.cloudStatus == Inspection.CloudStatus.DOWNLOADING &&
                                        remote.subtitle == local.uuid
                                }

                        if (remote != null) {
                            // Mutates the cached remote item so it carries its local row.
                            remote.localInspection = local

                            inspections.add(remote)
                        }
                    }
            }

        return if (inspections.isNotEmpty()) result + inspections else result
    }

    val tabs: List<ExtrasItem> =
        listOf(
            ExtrasMiscItem,
            ExtrasScheduleItem,
            ExtrasProfileItem,
            ExtrasDeviceItem,
            ExtrasListItem,
            ExtrasTransfersItem,
            ExtrasFeatureItem,
            ExtrasCategoryItem,
        )

    fun getTransfers(): LiveData<List<InspectionListItem>> = transfers

    /**
     * Recomputed on every change to transfers, so it follows the same posting rules.
     */
    fun getTransferCount(): LiveData<Long> = transfers.map { transfers -> transfers.size.toLong() }

    /**
     * An index outside tabs yields null rather than throwing.
     */
    fun getSelectedTab(): LiveData<ExtrasItem?> =
        selectedIndex.map { index -> tabs.getOrNull(index) }

    fun getSelectedIndex(): Int = selectedIndex.value ?: 0

    fun getSelectedIndexLive(): LiveData<Int> = selectedIndex

    fun getUnreadCount(): LiveData<Long> = BulletinsUnreadHolder.getBucket(getApplication()).unreadCountLive

    fun setSelectedIndex(index: Int) {
        // Usable from any thread; if several calls come before the main thread runs, only the last
        // value is delivered.
        selectedIndex.postValue(index)
    }
}
