/*
 * Returns the ChatDao of the database that ChatDatabase.getInstance gives for the context, keeping
 * no state of its own.
 */
package br.com.cylerel.vistorias.chat.provider

import android.content.Context
import br.com.cylerel.vistorias.chat.model.database.ChatDatabase
import br.com.cylerel.vistorias.chat.model.database.dao.ChatDao

object ChatDaoProvider {

    fun provide(context: Context) : ChatDao {
        return ChatDatabase.getInstance(context).chatDao()
    }
}
