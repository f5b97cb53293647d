/*
 * Loads, edits and saves the observation text and tag set of one inspectionable item, and logs an
 * analytics event for each change. refresh reads the item on IO and publishes its text and tags
 * through LiveData. Text saves pass through saveObservation's filters and then
 * launchSaveObservation, which uses saveMutex to run them one at a time. toggleTag can rewrite the
 * text through a TagAction and updates the stored tags under tagsMutex. Nothing typed is saved
 * until markReady has been called.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.observation

import app.analytics.AnalyticsTracker
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.model.BuildingRoomItem
import androidx.core.os.bundleOf
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.data.entity.TagAction
import br.com.cylerel.vistorias.template.repository.SuggestionsRepository
import br.com.cylerel.vistorias.ui.inspectionable.tabs.TabViewModel
import app.core.AppLogger
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class ObservationViewModel(application: Application) : TabViewModel(application) {

    companion object

    /**
     * Only refresh and toggleTag set this value; saveObservation compares against it but does not
     * update it after saving.
     */
    private val observation = MutableLiveData<String>()

    private val inspectionableRepository = InspectionableDbRepository()
    private val inspectionRepository = InspectionDbRepository()
    /**
     * Because lazy caches its first result, a null template at first access leaves this null for
     * the ViewModel's lifetime.
     */
    private val suggestionsRepository by lazy {
        template?.let {
            SuggestionsRepository(it)
        }
    }
    /**
     * Stays null until refresh finishes, and is set back to null when the item is missing or has
     * no tags.
     */
    private val tags = MutableLiveData<Set<String>?>(null)
    private var ready = false
    private val saveMutex = Mutex()
    /**
     * Makes the read, modify and write of an item's tags atomic, so two quick toggles cannot each
     * overwrite the other's change.
     */
    private val tagsMutex = Mutex()

    private fun readTagActions(): List<String> =
        try {
            // A missing or JSON-null "tagActions" gives an empty list, and ["a","b"] gives
            // listOf("a","b"); a non-array value throws and falls through to the catch below.
            props?.get("tagActions")?.takeIf { !it.isJsonNull }?.asJsonArray
                ?.map { it.asString ?: "" }
                ?: listOf()
        } catch (e: Exception) {
            AppLogger.logNonFatal(e)
            listOf()
        }

    fun getObservation(): LiveData<String> {
        return observation
    }

    fun getTagActions(): List<TagAction>? {
        // A missing inspection sends empty strings for both the type name and the name.
        return suggestionsRepository?.getTagActionsByItemOrTagName(
            findInspection()?.typeName ?: "",
            findInspection()?.name ?: "",
            readTagActions()
        )
    }

    /**
     * Any value that is not a Boolean, including a missing prop, counts as false.
     */
    val isTagsAllowed: Boolean get() = getProp("allowTags") as? Boolean ?: false

    fun getTags(): LiveData<Set<String>?> {
        return tags
    }

    fun saveObservation(
        observation: String,
        inspectionableId: Long,
        inspectionId: Long
    ) {
        // A null value counts as "", so saving empty text before the first load is skipped.
        val last = this.observation.value ?: ""

        if (last == observation)
            return
        // Saves are dropped until markReady is called and for negative ids; a save requested
        // while another is running waits for it.
        if (!ready || inspectionableId < 0L)
            return

        launchSaveObservation(
            observation,
            inspectionableId,
            inspectionId
        )
    }

    fun markReady() {
        ready = true
    }

    /**
     * Text changes here go straight to launchSaveObservation and skip the ready check in
     * saveObservation.
     */
    fun toggleTag(tagAction: TagAction, observationText: String, checked: Boolean) {
        // Without autoFillText, a toggle changes only the tag set and leaves the text alone.
        if (tagAction.autoFillText != null) {
            val newValue = if (checked)
                tagAction.applyOnText(observationText)
            else
                tagAction.removeFromText(observationText)

            launchSaveObservation(
                newValue,
                currentInspectionableId,
                inspectionIdLiveData.value!!
            )

            // refresh observation
            observation.value = newValue
        }

        viewModelScope.launch(Dispatchers.IO) {
            val inspectionableId = currentInspectionableId
            val (item, chips) = tagsMutex.withLock {
                val item = inspectionableRepository.getInspectionable(inspectionableId)

                // Because chips is a Set, adding a tag that is already there changes nothing:
                // {"a"} plus "a" stays {"a"}. A missing item starts from an empty set, which is
                // still written.
                val chips: MutableSet<String> = item?.tags?.toMutableSet() ?: mutableSetOf()

                if (checked)
                    chips.add(tagAction.value)
                else
                    chips.remove(tagAction.value)

                inspectionableRepository.updateTags(
                    inspectionableId,
                    chips
                )
                // item still holds the tags as read before the change, so "previous_value" below
                // reports the old tags and "size" reports the new count.
                item to chips
            }

            // Analytics
            val event = if (checked) "inspectionable_tag_added" else "inspectionable_tag_removed"

            if (item != null) {
                val inspection = inspectionRepository.getInspection(inspectionIdLiveData.value!!)!!

                // Items that are not a BuildingRoomItem fail the cast and report "N/A"; a null
                // condition reports "".
                val evaluation = try {
                    (item as BuildingRoomItem).condition ?: ""
                } catch (e: Exception) {
                    "N/A"
                }

                AnalyticsTracker.logEvent(
                    event, bundleOf(
                        "inspection_id" to inspection.id,
                        "inspection_name" to inspection.building.getStringId(),
                        "inspection_type" to inspection.inspectionType?.type,
                        "inspectionable_type" to item.typeName,
                        "inspectionable_name" to (item.name ?: ""),
                        "inspectionable_label" to (item.label ?: ""),
                        "inspectionable_has_observation" to if (item.observation?.isNotBlank() ?: false) "yes" else "no",
                        "inspectionable_observation" to (item.observation?.take(100) ?: ""),
                        "inspectionable_evaluation" to evaluation,
                        "details_value" to tagAction.value,
                        "previous_value" to item.tags?.joinToString(", "),
                        "size" to chips.size
                    )
                )
            }
        }
    }

    override fun refresh() {
        val inspectionableId = currentInspectionableId

        // The read runs on IO, and the LiveData values are set back on viewModelScope's main
        // dispatcher.
        viewModelScope.launch {
            val item = withContext(Dispatchers.IO) {
                inspectionableRepository.getInspectionable(inspectionableId)
            }

            // A missing item clears the text to "" and the tags to null.
            observation.value = item?.observation ?: ""
            tags.value = item?.tags
        }
    }

    override fun setInspectionableId(inspectionableId: Long) {
        currentInspectionableId = inspectionableId
        // refresh reads currentInspectionableId, so the assignment must come first.
        refresh()
    }

    private fun launchSaveObservation(
        observationStr: String,
        inspectionableId2: Long,
        inspectionId2: Long
    ) = viewModelScope.launch(Dispatchers.IO, CoroutineStart.UNDISPATCHED) {
        // The lock is released only in the inner coroutine's finally block, which also runs when
        // the save fails.
        saveMutex.lock()
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // If the item is missing, nothing is saved or logged, but the finally block still
                // releases the lock.
                inspectionableRepository.getInspectionable(inspectionableId2)?.apply {
                    observation = observationStr
                    inspectionableRepository.updateInspectionable(this)

                    // If the inspection is missing, the resulting exception is only logged by the
                    // catch below, and the update written above stays stored.
                    val inspection = inspectionRepository.getInspection(inspectionId2)!!

                    val evaluation = try {
                        (this as BuildingRoomItem).condition ?: ""
                    } catch (e: Exception) {
                        "N/A"
                    }

                    AnalyticsTracker.logEvent(
                        "inspectionable_observation_changed", bundleOf(
                            "inspection_id" to inspection.id,
                            "inspection_name" to inspection.building.getStringId(),
                            "inspection_type" to inspection.inspectionType?.type,
                            "inspectionable_type" to typeName,
                            "inspectionable_name" to (name ?: ""),
                            "inspectionable_label" to (label ?: ""),
                            "inspectionable_has_observation" to if (observation?.isNotBlank() == true) "yes" else "no",
                            "inspectionable_observation" to (observation ?: ""),
                            "inspectionable_evaluation" to evaluation
                        )
                    )
                }
            } catch (e: Exception) {
                AppLogger.logNonFatal(e)
            } finally {
                saveMutex.unlock()
            }
        }
    }
}
