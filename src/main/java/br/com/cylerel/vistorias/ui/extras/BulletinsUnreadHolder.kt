package br.com.cylerel.vistorias.ui.extras

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import br.com.cylerel.vistorias.chat.ui.common.ReadMessagesBucket

object BulletinsUnreadHolder {

    private var bucket: ReadMessagesBucket? = null

    private fun hasUnread(count: Long): Boolean {
        return count > 0
    }

    fun getBucket(context: Context): ReadMessagesBucket {
        if (bucket == null) {
            bucket = ReadMessagesBucket.get(context, "BULLETINS_CHANNEL")
        }
        return bucket!!
    }

    fun getUnreadLive(context: Context?): LiveData<Boolean>? {
        if (context == null) {
            return null
        }
        return getBucket(context).unreadCountLive.map {
            hasUnread(it.toLong())
        }
    }

}
