/*
 * Keeps one ChatRepository and rebuilds it only when none exists or the requested device's name
 * differs from the cached device's name.
 */
package br.com.cylerel.vistorias.chat.provider

import android.content.Context
import br.com.cylerel.vistorias.chat.Device
import br.com.cylerel.vistorias.chat.model.database.dao.ChatDao
import br.com.cylerel.vistorias.chat.operation.AbstractChatFunctions
import br.com.cylerel.vistorias.chat.operation.OperationProcessor
import br.com.cylerel.vistorias.chat.repository.ChatRepository
import br.com.cylerel.vistorias.chat.server.ChatService

object ChatRepositoryProvider {

    private var mRepository: ChatRepository? = null

    fun provide(device: Device, dao: ChatDao, service: ChatService, functions: AbstractChatFunctions?, context: Context, bucketName: String?): ChatRepository {
        // After a call for device "A", another call for "A" with a different dao, service or
        // functions still returns the first repository. A call for "B" replaces it, with a new
        // OperationProcessor.
        if (mRepository == null || mRepository?.device?.name != device.name) {
            mRepository = ChatRepository(device, service, dao, OperationProcessor(functions), context, bucketName)
        }
        return mRepository!!
    }
}
