package app.resources

import androidx.customview.poolingcontainer.PoolingContainerListener

/**
 * A view tag for storing listeners to be notified when a pooling container's views have been released.
 */
internal class PoolingContainerListenerHolder {
    private val listeners = ArrayList<PoolingContainerListener>()

    fun addListener(listener: PoolingContainerListener) {
        listeners.add(listener)
    }

    fun notifyListeners() {
        // Going from last to first lets a listener remove itself in onRelease without shifting the
        // indices still to be visited.
        for (i in listeners.indices.reversed()) {
            listeners[i].onRelease()
        }
    }

    /**
     * Only the first equal entry is removed. addListener keeps duplicates.
     */
    fun removeListener(listener: PoolingContainerListener) {
        listeners.remove(listener)
    }
}
