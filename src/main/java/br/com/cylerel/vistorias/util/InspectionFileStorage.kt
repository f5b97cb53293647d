/*
 * Builds storage paths for an inspection's files and uploads photos, videos and attachments under
 * them through the inherited FileStorage methods. The cloud root and the device UUID are each
 * looked up once and then cached in fields, so the shared instance from getInstance reuses them.
 * Every put method goes through putInspectionFile, which prefixes the inspection path and returns
 * the full stored path or null.
 */
package br.com.cylerel.vistorias.util

import android.content.Context
import app.cloud.CloudStorage
import sync.Priority
import br.com.cylerel.vistorias.storage.FileStorage
import com.bralezo.nkdroid.nksecurity.NKAuthorization
import java.io.File

class InspectionFileStorage(context: Context) : FileStorage(context) {
    private var rootDirectory: String? = null
    private var userCode: String? = null

    companion object {
        private var instance: InspectionFileStorage? = null

        /**
         * Later calls return the first instance and ignore the context they pass, so the cached
         * root and user code stay tied to it.
         */
        fun getInstance(context: Context): InspectionFileStorage {
            return instance ?: InspectionFileStorage(
                context
            ).also { instance = it }
        }
    }

    private fun getRootDirectory(): String {
        if (rootDirectory == null) {
            rootDirectory = CloudStorage.getCloudPath(context)
        }
        return rootDirectory!!
    }

    private fun getUserCode(): String {
        if (userCode == null) {
            this.userCode = NKAuthorization.getInstance(context).getDeviceUuid()
        }

        return userCode!!
    }

    fun getInspectionPath(inspectionId: String): String {
        // this fixed inspection id is kept under the local prefix instead of the user's folder
        return if (inspectionId == "3E0E48E6-7ECC-4BDB-9DDA-4E06D2D665B5") {
            localFileKeyPrefix + "/" + inspectionId + "/"
        } else {
            getRootDirectory() + "/" + getUserCode() + "/" + inspectionId + "/"
        }
    }

    fun getPhotosPath(inspectionId: String): String {
        return getInspectionPath(inspectionId) + "Photos/"
    }

    fun getVideosPath(inspectionId: String): String {
        return getInspectionPath(inspectionId) + "Videos/"
    }

    fun getAttachmentsPath(inspectionId: String): String {
        return getInspectionPath(inspectionId) + "Attachments/"
    }

    suspend fun putInspectionFile(
        inspectionId: String,
        relativePath: String,
        file: File,
        priority: Priority = Priority.DEFAULT
    ) = getInspectionPath(inspectionId).run {
        // The full path is returned only when putFile reports true; otherwise the result is null.
        if (putFile(this + relativePath, inspectionId, file, priority)) this + relativePath else null
    }

    fun putDirectory2(inspectionId: String, sourceDirectory: File) =
        putDirectoryBlocking(getInspectionPath(inspectionId), inspectionId, sourceDirectory)


    /**
     * Photo ids always get a .jpg suffix, while videos and attachments keep the source file's
     * extension, so clip.mp4 saved with id v1 becomes Videos/v1.mp4.
     */
    suspend fun putPhoto(inspectionId: String, photoId: String, file: File, priority: Priority = Priority.DEFAULT) =
        putInspectionFile(inspectionId, "Photos/${photoId}.jpg", file, priority)


    suspend fun putVideo(inspectionId: String, videoId: String, file: File, priority: Priority = Priority.DEFAULT) =
        putInspectionFile(inspectionId, "Videos/${videoId}.${file.extension}", file, priority)

    suspend fun putAttachment(
        inspectionId: String,
        attachmentId: String,
        file: File,
        priority: Priority = Priority.DEFAULT
    ) =
        putInspectionFile(inspectionId, "Attachments/${attachmentId}.${file.extension}", file, priority)

}
