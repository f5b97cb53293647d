/*
 * Implements the chat callbacks that the app hands to the chat module. Five methods (disable,
 * enable, execute, hide, show) each save a State value for a scope and key through ChatStates and
 * return true, so ChatStates.init must have run first. The notify methods log analytics events
 * keyed by the channel id and refresh the inspection lists when channels change.
 */
package br.com.cylerel.vistorias.chat

import app.analytics.AnalyticsTracker
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import br.com.cylerel.vistorias.chat.database.entity.State
import br.com.cylerel.vistorias.chat.operation.AbstractChatFunctions
import br.com.cylerel.vistorias.ui.inspections.LocalInspectionListFragment
import br.com.cylerel.vistorias.ui.inspections.OnlineInspectionListFragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager

class ChatFunctions(context: Context) : AbstractChatFunctions(context) {

    companion object {
        /**
         * The action of the local broadcast sent on every channel update; receivers register for
         * it with LocalBroadcastManager.
         */
        const val BROADCAST_CHANNEL_CHANGED = "BROADCAST_CHANNEL_CHANGED"
    }

    /**
     * The Boolean result is true unconditionally; a failure from the database insert propagates
     * instead.
     */
    fun disable(scope: String, key: String): Boolean {
        ChatStates.save(scope, key, State.Value.DISABLE)
        return true
    }

    fun enable(scope: String, key: String): Boolean {
        ChatStates.save(scope, key, State.Value.ENABLE)
        return true
    }

    fun execute(scope: String, key: String): Boolean {
        ChatStates.save(scope, key, State.Value.EXECUTE)
        return true
    }

    fun hide(scope: String, key: String): Boolean {
        ChatStates.save(scope, key, State.Value.HIDE)
        return true
    }

    override suspend fun notifyAction(channelId: String, action: String) {
        // The channel id is logged under the inspection_id key, so one channel corresponds to one
        // inspection in analytics.
        val data = bundleOf("inspection_id" to channelId, "type" to action)
        AnalyticsTracker.logEvent("chat_action", data)
    }

    override suspend fun notifyAutoCheckoutRealized(channelId: String) {
        val data = bundleOf("inspection_id" to channelId)
        AnalyticsTracker.logEvent("auto_checkout_realized", data)
    }

    override suspend fun notifyChannelUpdates() {
        // The local list, the online list adapter and any other listener are told in that order.
        LocalInspectionListFragment.sendRefreshBroadcast(context)
        OnlineInspectionListFragment.sendAdapterRefresh(context)
        LocalBroadcastManager.getInstance(context).sendBroadcast(Intent(BROADCAST_CHANNEL_CHANGED))
    }

    fun show(scope: String, key: String): Boolean {
        ChatStates.save(scope, key, State.Value.SHOW)
        return true
    }
}
