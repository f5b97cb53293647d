package app.resources

import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.customview.poolingcontainer.PoolingContainerListener
import androidx.core.view.ancestors
import androidx.core.view.descendants

/**
 * Key into a [View]'s keyed tags in order to store the holder of the listeners to be
 * notified when its parent container is released.
 */
private val holderTagKey = ResourceIds.idSecondary

/**
 * Key into a [View]'s keyed tags in order to store a boolean `true` in order to identify
 * the view as a pooling container.
 */
private val poolingTagKey = ResourceIds.idPrimary

// Returns the listener holder stored in this view's tags, creating and storing one if absent.
private fun View.getOrCreateHolder() = getTag(holderTagKey) as PoolingContainerListenerHolder? ?: PoolingContainerListenerHolder().also { setTag(holderTagKey, it) }

/**
 * Adds [listener] to be notified when this [View] is released.
 *
 * Call [removePoolingContainerListener] as soon as the callback is no longer needed, as the
 * listener is otherwise kept for the lifetime of the host [View].
 *
 * @param listener The listener to add
 */
fun View.addPoolingContainerListener(listener: PoolingContainerListener) {
    getOrCreateHolder().addListener(listener)
}

/**
 * Removes the [listener] from this [View].
 *
 * @param listener The listener to remove
 */
fun View.removePoolingContainerListener(listener: PoolingContainerListener) {
    // Removing also creates and stores an empty holder when this view has none yet.
    getOrCreateHolder().removeListener(listener)
}

/**
 * Notify all listeners from this [View] and all of its descendants that this container is being released.
 */
fun View.notifyDescendantsReleased() {
    // allViews includes this view itself. Every visited view gets a holder tag, even one with no
    // listeners.
    allViews.forEach { it.getOrCreateHolder().notifyListeners() }
}

/**
 * Notify all listeners from all descendants of this [ViewGroup] that this container is being released.
 */
fun ViewGroup.notifyChildrenReleased() {
    // Unlike notifyDescendantsReleased, descendants leaves out this ViewGroup, so its own
    // listeners are not called.
    descendants.forEach {
        it.getOrCreateHolder().notifyListeners()
    }
}

/**
 * If `true`, this [View] is a container where its descendants may be recycled and reused,
 * where all descendant [View]s will have some form of an intermittent
 * "released identity." Any descendant view for which an identity has been released
 * should not use the identity for any updates, callbacks, flows, etc.
 */
var View.isPoolingContainer: Boolean
    get() = getTag(poolingTagKey) as? Boolean ?: false
    set(value) {
        // The getter reads false when the tag is missing or holds something other than a Boolean.
        setTag(poolingTagKey, value)
    }

/**
 * If `true`, this [View] is a descendant of a pooling container, where this view itself must have some form of an
 * intermittent "released identity." Any such view's identity should not be used for any
 * updates, callbacks, flows, etc.
 */
val View.isWithinPoolingContainer: Boolean
    get() = ancestors.any { it is View && it.isPoolingContainer }
