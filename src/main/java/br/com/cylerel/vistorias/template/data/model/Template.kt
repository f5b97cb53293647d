/*
 * Combines a local template with optional type-specific and common cloud settings and answers
 * config and permission queries from the merged result. Config getters return the first non-null
 * value from the type setting, then the common setting, then the local config, and the boolean
 * ones fall back to false. Permission checks first need the local flag to be true, and only then
 * let the type setting, then the common setting, decide, with true as the default. Identity fields
 * are copied from the local template at construction. Icon creation goes to the shared IconHolder
 * cache, keyed by the identifier.
 */
package br.com.cylerel.vistorias.template.data.model

import android.content.Context
import android.graphics.drawable.Drawable

import br.com.cylerel.vistorias.template.data.entity.CloudSetting
import br.com.cylerel.vistorias.template.data.entity.LocalTemplate
import br.com.cylerel.vistorias.template.helper.IconHolder

import org.json.JSONArray

/**
 * Either cloud setting may be null, and then its layer is skipped in every lookup.
 */
class Template(localTemplate: LocalTemplate, typeSetting: CloudSetting?, commonSetting: CloudSetting?) {

    private val localTemplate: LocalTemplate = localTemplate

    private val localPermissions: Permissions? = localTemplate.permissions

    private val cloudPermissions: CloudPermissions? = typeSetting?.permissions

    private val commonCloudPermissions: CloudPermissions? = commonSetting?.permissions

    private val localConfig: Config? = localTemplate.config

    private val cloudConfig: CloudConfig? = typeSetting?.config

    private val commonCloudConfig: CloudConfig? = commonSetting?.config

    val id: Long = localTemplate.id

    val identifier: String = localTemplate.identifier

    val name: String = localTemplate.name

    val shortName: String = localTemplate.shortName

    val color: String = localTemplate.color

    val icon: String = localTemplate.icon

    val inspectionType: String = localTemplate.inspectionType

    /**
     * This is the raw local config only, without cloud overrides; the getters below return the
     * resolved values.
     */
    val config: Config? = localTemplate.config

    val version: Int = localTemplate.version

    // Settings are resolved in order: type cloud setting, common cloud setting, local template.
    fun getCustomPhotoResolution(): String? {
        val cloudPhotoResolution = cloudConfig?.photoResolution
        if (cloudPhotoResolution != null) return cloudPhotoResolution

        val commonCloudPhotoResolution = commonCloudConfig?.photoResolution
        if (commonCloudPhotoResolution != null) return commonCloudPhotoResolution

        return localConfig?.photoResolution
    }

    fun getIconDrawable(context: Context): Drawable? {
        return IconHolder.getIcon(context, this.identifier, this.icon, this.color)
    }

    /**
     * The stored summary is reparsed from its string form on each call, so each caller gets a
     * fresh array; text that is not a JSON array makes the JSONArray constructor throw
     * JSONException.
     */
    fun getSummary(): JSONArray? {
        return localTemplate.summary?.let {
            JSONArray(it.toString())
        }
    }

    fun getVideoCaptureMaxDuration(): Int? {
        val cloudVideoDuration = cloudConfig?.videoMaxDurationInSeconds
        if (cloudVideoDuration != null) return cloudVideoDuration

        val commonCloudVideoDuration = commonCloudConfig?.videoMaxDurationInSeconds
        if (commonCloudVideoDuration != null) return commonCloudVideoDuration

        // Example: the type setting has no duration, the common setting has 60 and local has 120,
        // so 60 is returned; null comes back only when all three lack a value.
        return localConfig?.videoMaxDurationInSeconds
    }

    fun hasCaptureComparativePhotoOnGallery(): Boolean {
        val cloudCapture = cloudConfig?.canCaptureComparativePhotoFromGallery
        if (cloudCapture != null) return cloudCapture

        val commonCloudCapture = commonCloudConfig?.canCaptureComparativePhotoFromGallery
        if (commonCloudCapture != null) return commonCloudCapture

        // Unlike the nullable getters, this returns false when no layer sets the flag.
        return localConfig?.canCaptureComparativePhotoFromGallery ?: false
    }

    // The local permission must allow the action; cloud settings may only restrict it.
    fun isAllowedToCreate(): Boolean {
        val defaultMode = localPermissions?.allowCreate ?: false
        // Example: local allowCreate true, type setting silent and common false gives false; local
        // false or missing gives false whatever the cloud says.
        return if (defaultMode.not()) false
        else {
            // When neither cloud layer sets the flag, the local grant stands and the result is
            // true.
            cloudPermissions?.allowCreate ?: commonCloudPermissions?.allowCreate ?: true
        }
    }

    fun isAllowedToDelete(): Boolean {
        val defaultMode = localPermissions?.allowDelete ?: false
        return if (defaultMode.not()) false
        else {
            cloudPermissions?.allowDelete ?: commonCloudPermissions?.allowDelete ?: true
        }
    }

    fun isAllowedToEdit(): Boolean {
        val defaultMode = localPermissions?.allowEdit ?: false
        return if (defaultMode.not()) false
        else {
            cloudPermissions?.allowEdit ?: commonCloudPermissions?.allowEdit ?: true
        }
    }

    fun isAllowedToExportReport(): Boolean {
        val defaultMode = localPermissions?.allowReportExport ?: false
        return if (defaultMode.not()) false
        else {
            cloudPermissions?.allowReportExport ?: commonCloudPermissions?.allowReportExport
                ?: true
        }
    }

    fun isAllowedToImport(): Boolean {
        val defaultMode = localPermissions?.allowImport ?: false
        return if (defaultMode.not()) false
        else {
            cloudPermissions?.allowImport ?: commonCloudPermissions?.allowImport ?: true
        }
    }

    fun isAllowedToRemovePhotoTimestamp(): Boolean {
        val defaultMode = localPermissions?.allowRemovePhotoTimestamp ?: false
        return if (defaultMode.not()) false
        else {
            // Follows the same rule as the other permission checks: the local flag must allow it,
            // then the cloud layers decide.
            cloudPermissions?.allowRemovePhotoTimestamp
                ?: commonCloudPermissions?.allowRemovePhotoTimestamp ?: true
        }
    }

    fun isVideoCaptureAvailable(): Boolean {
        val cloudVideoCapture = cloudConfig?.videoCaptureAvailable
        if (cloudVideoCapture != null) return cloudVideoCapture

        val commonCloudVideoCapture = commonCloudConfig?.videoCaptureAvailable
        if (commonCloudVideoCapture != null) return commonCloudVideoCapture

        // Uses the same type, common, local order as the other config getters, with false as the
        // default.
        return localConfig?.videoCaptureAvailable ?: false
    }
}
