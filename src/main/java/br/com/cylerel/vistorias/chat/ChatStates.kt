package br.com.cylerel.vistorias.chat

import android.content.Context
import androidx.lifecycle.LiveData
import br.com.cylerel.vistorias.chat.database.StateDatabase
import br.com.cylerel.vistorias.chat.database.dao.StateDao
import br.com.cylerel.vistorias.chat.database.entity.State
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * Stores per-scope, per-key State values in a database, and lets callers read them once or observe
 * them as LiveData. init must be called before any other method, since the DAO is lateinit.
 */
object ChatStates {

    private lateinit var mStatesDao: StateDao

    /**
     * runBlocking holds the calling thread until the IO-dispatched query returns.
     */
    fun getState(scope: String, key: String) = runBlocking(Dispatchers.IO) {
        mStatesDao.getStateByScopeAndKey(scope, key)
    }

    fun getStateLive(scope: String, key: String): LiveData<State?> {
        return mStatesDao.getStateLive(scope, key)
    }

    fun init(context: Context) {
        mStatesDao = StateDatabase.getInstance(context).statesDao()
    }

    fun save(scope: String, key: String, value: State.Value) {
        val state = State(scope, key, value)
        // The insert runs on the caller's thread, with no dispatcher switch.
        mStatesDao.insert(state)
    }
}
