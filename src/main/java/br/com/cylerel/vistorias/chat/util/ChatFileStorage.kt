/*
 * Builds chat file keys of the form "<channelId>/<relativePath>" and uploads through the inherited
 * putFile, passing the channel id along as well. Photo uploads name the file "<photoId>.jpg" and
 * reuse putChatFile, so both share one key layout. The companion builds a local path with the same
 * channel and ".jpg" shape under LocalStorage's storage path.
 */
package br.com.cylerel.vistorias.chat.util

import sync.Priority
import android.content.Context
import br.com.cylerel.vistorias.storage.FileStorage
import br.com.cylerel.vistorias.storage.repository.LocalStorage
import com.amazonaws.services.s3.model.CannedAccessControlList
import java.io.File

// Armazenamento de arquivos do chat: estende a versão genérica (FileStorage) usando a chave "channelId/relativePath".
class ChatFileStorage(
    context: Context,
) : FileStorage(context) {

    fun getChatFileKeyPrefix(channelId: String): String = "$channelId/"

    suspend fun putChatFile(
        channelId: String,
        relativePath: String,
        file: File,
        priority: Priority = Priority.DEFAULT,
        bucket: String? = null,
        acl: CannedAccessControlList? = null,
    ): String? {
        val fileName = getChatFileKeyPrefix(channelId) + relativePath
        // The key is returned only when putFile reports true; any other outcome yields null.
        if (putFile(fileName, channelId, file, priority, bucket, acl)) return fileName

        return null
    }

    suspend fun putChatPhotoFile(
        channelId: String,
        photoId: String,
        file: File,
        priority: Priority = Priority.DEFAULT,
        bucket: String? = null,
        acl: CannedAccessControlList? = null,
    ): String? {
        // For channel "c1" and photo "p9" the key becomes "c1/p9.jpg".
        val fileName = "$photoId.jpg"
        return putChatFile(channelId, fileName, file, priority, bucket, acl)
    }

    companion object {
        fun getLocalFilePath(context: Context, channelId: String, photoKey: String): String {
            return LocalStorage.getStoragePath(context) + "/" + channelId + "/" + photoKey + ".jpg"
        }
    }
}
