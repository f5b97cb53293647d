/*
 * Holds the editing state of one damage entry and persists it through the inspectionable that owns
 * it. Setting damageId loads the record on an IO coroutine and publishes it through
 * damageObservable. Edits mutate that same Damage object and republish it. Each saving path first
 * runs save(), which attaches the damage to the inspectionable, stores the returned local id back
 * into damageId and validates against the template when one is set. Camera, gallery and dialog
 * requests are one-shot LiveData values that the view resets through the clear and dismiss
 * methods.
 */
package br.com.cylerel.vistorias.ui.inspectionable.tabs.damage.multiple.detail

import app.analytics.AnalyticsTracker
import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import br.com.cylerel.vistorias.database.model.Damage
import br.com.cylerel.vistorias.database.model.InspectionLocation
import br.com.cylerel.vistorias.model.DamageItem
import br.com.cylerel.vistorias.model.BuildingRoomItem
import br.com.cylerel.vistorias.repository.DamageRepository
import br.com.cylerel.vistorias.repository.InspectionDbRepository
import br.com.cylerel.vistorias.repository.InspectionableDbRepository
import br.com.cylerel.vistorias.template.data.model.Template
import br.com.cylerel.vistorias.validation.Validator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.AppLogger

class DamageViewModel : ViewModel() {
    var template: Template? = null
    /**
     * Must be set before any saving path runs, because save() looks this id up and dereferences
     * the result with !!.
     */
    var inspectionableId: Long = -1
    var isKeepOpen = false
    var isEditable = false

    private val damageLiveData = MutableLiveData<Damage>()
    private val photosLiveData = MutableLiveData<List<DamageItem>>(emptyList())
    private val dialogVisibleLiveData = MutableLiveData(false)
    private val galleryRequestLiveData = MutableLiveData<String>()
    /**
     * The second element carries originalPhotoId from requestOpenCamera, and is null when no
     * original photo was given.
     */
    private val cameraRequestLiveData = MutableLiveData<Pair<Boolean, Long?>>()

    val damageObservable: LiveData<Damage>
        get() = damageLiveData
    val photos: LiveData<List<DamageItem>>
        get() = photosLiveData
    val dialogVisible: LiveData<Boolean>
        get() = dialogVisibleLiveData
    val galleryRequest: LiveData<String>
        get() = galleryRequestLiveData
    val cameraRequest: LiveData<Pair<Boolean, Long?>>
        get() = cameraRequestLiveData

    /**
     * Saving first gives the damage a local id before the gallery opens for it.
     */
    fun requestOpenGallery(damageMediaIdentifier: String?) = viewModelScope.launch {
        save()
        galleryRequestLiveData.postValue(damageMediaIdentifier)
    }

    fun saveDamage(shouldDismissDialog: Boolean = false) = viewModelScope.launch {
        save()
        if (shouldDismissDialog) {
            // True is posted when the caller asks to dismiss, and dismissDialog() resets it to
            // false.
            dialogVisibleLiveData.postValue(true)
        }
    }

    private suspend fun save() {
        // With nothing loaded yet, a fresh Damage is saved, so the first save creates the record.
        val damage = this.damageLiveData.value ?: Damage()
        // Clears the previous result before validateAsync runs again below.
        damage.validation = null
        val inspectionable = withContext(Dispatchers.IO) {
            InspectionableDbRepository().getInspectionable(inspectionableId)
        }!!
        damage.localId = inspectionable.addDamage(damage, true)
        // Analytics are logged only on the first save, while no id is known yet.
        if (damageId == null) {
            withContext(Dispatchers.IO) {
                logDamageReport(damage, inspectionable)
            }
        }
        // Assigning here goes through the damageId setter, which starts a reload from
        // DamageRepository and later posts the stored copy to damageObservable.
        damageId = damage.localId
        withContext(Dispatchers.IO) {
            // If template is null, the block returns null early and validation is skipped.
            Validator.validateAsync(
                damage,
                false,
                template ?: return@withContext null,
                false,
                true
            )
        }
    }

    var damageId: Long? = null
        set(value) {
            field.also {
                // viewModelScope.launch returns a Job, so for a non-null id the check below holds
                // and the setter stores the id and returns there.
                if (value != null) {
                    val damageId: Long = value
                    val launch = viewModelScope.launch(Dispatchers.IO) {
                        val element = DamageRepository().getDamage(damageId)
                        // For a missing record, the crash is logged and the currently shown damage
                        // stays unchanged.
                        if (element == null) {
                            AppLogger.logCrash(RuntimeException("Trying to open a damage that does not exist on database"))
                            return@launch
                        }
                        damageLiveData.postValue(element)
                    }
                    if (launch != null) {
                        field = value
                        return
                    }
                }
                // Reached only for a null id; if an id was held before, a blank Damage replaces
                // the shown one.
                if (field != null) {
                    damageLiveData.postValue(Damage())
                }
                field = value
            }
        }

    /**
     * Returns a new unsaved Damage without storing it when none is loaded.
     */
    fun getDamage(): Damage {
        return damageLiveData.value ?: Damage()
    }

    fun dismissDialog() {
        dialogVisibleLiveData.value = false
    }

    fun clearCameraRequest() {
        cameraRequestLiveData.value = null
    }

    fun clearGalleryRequest() {
        galleryRequestLiveData.value = null
    }

    fun updateDamage(description: String?, cost: Double?, isResolved: Boolean?, tags: Array<String>?) {
        // Creates and stores an empty Damage when none is loaded, so the edits have a target.
        val damage = damageLiveData.value ?: Damage().also { damageLiveData.value = it }
        damage.apply {
            this.description = description
            this.cost = cost
            this.resolved = isResolved
            // Null tags clear the set, and converting the array to a set drops duplicates, so
            // ["a","a"] becomes {"a"}.
            this.tags = tags?.toMutableSet()
        }
        damageLiveData.value = damage
        saveDamage()
    }

    /**
     * Unlike updateDamage, this only republishes the damage and does not save it.
     */
    fun addTags(vararg tags: String) {
        val damage = damageLiveData.value ?: Damage().also { damageLiveData.value = it }
        if (damage.tags == null) {
            damage.tags = mutableSetOf()
        }
        damage.tags?.addAll(tags)
        damageLiveData.value = damage
    }

    private fun logDamageReport(damage: Damage, inspectionable: InspectionLocation) {
        try {
            val inspection = InspectionDbRepository().getInspectionByInspectionable(inspectionable)!!
            // The condition is used when the cast succeeds, "" when it is null, and "N/A" when the
            // cast throws.
            val evaluation = try {
                (inspectionable as BuildingRoomItem).condition ?: ""
            } catch (e: Exception) {
                "N/A"
            }
            val bundle = Bundle()
            bundle.putString("inspection_id", inspection.uuid)
            bundle.putString("inspection_name", inspection.resolveTemplate()?.name)
            bundle.putString("inspection_type", inspection.inspectionType?.type)
            bundle.putString("inspectionable_type", inspectionable.typeName)
            bundle.putString("inspectionable_name", inspectionable.name ?: "")
            bundle.putString("inspectionable_label", inspectionable.label ?: "")
            // An observation counts only if something remains after trimming characters at or
            // below a space, so "  " gives "no".
            val hasObservation =
                inspectionable.observation?.trim { it <= ' ' }?.isNotEmpty() == true
            bundle.putString("inspectionable_has_observation", if (hasObservation) "yes" else "no")
            bundle.putString("inspectionable_evaluation", evaluation)
            bundle.putString("damage_resolved", if (damage.resolved == true) "yes" else "no")
            damage.cost?.let { bundle.putDouble("damage_price", it) }
            AnalyticsTracker.logEvent("inspectionable_damage_report", bundle)
        } catch (e: Exception) {
        }
    }

    fun refreshPhotos() = viewModelScope.launch(Dispatchers.IO) {
        // Uses the current damageId, which is null before the first save.
        photosLiveData.postValue(DamageItem.loadDamageItems(damageId, inspectionableId, isEditable))
    }

    fun removeTag(tag: String) {
        val damage = damageLiveData.value ?: Damage().also { damageLiveData.value = it }
        // Does nothing to the tags when the set is null, and does not save.
        damage.tags?.remove(tag)
        damageLiveData.value = damage
    }

    fun requestOpenCamera(originalPhotoId: Long? = null) = viewModelScope.launch {
        save()
        cameraRequestLiveData.postValue(Pair(true, originalPhotoId))
    }

    /**
     * The damage is fetched again by id before deleting, and dialogVisible is set to true even
     * when there is no id or no stored record.
     */
    fun deleteDamage() = viewModelScope.launch(Dispatchers.IO) {
        damageId?.let { damageId: Long ->
            val repository = DamageRepository()
            repository.getDamage(damageId)?.apply {
                repository.delete(this)

            }
        }
        this@DamageViewModel.dialogVisibleLiveData.postValue(true)
    }
}
