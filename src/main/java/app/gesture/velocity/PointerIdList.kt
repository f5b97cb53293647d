/*
 * Keeps a growable list of distinct pointer id values in a primitive long array, where size counts
 * the leading slots in use. Adding goes through addIfAbsent, so duplicates are skipped. Removing
 * shifts later entries left, and clear only resets size without wiping the array.
 */
package app.gesture.velocity

import androidx.compose.ui.input.pointer.PointerId

internal class PointerIdList {
    /**
     * Starts with room for two ids, and setAt grows it as needed.
     */
    private var pointerIds = LongArray(2)
    var size = 0
        private set

    fun add(pointerId: Long) = addIfAbsent(pointerId)

    fun remove(pointerId: Long) = removeValue(pointerId)

    fun addIfAbsent(value: Long): Boolean {
        if (!contains(value)) {
            setAt(size, value)
            return true
        }
        return false
    }

    fun clear() {
        size = 0
    }

    operator fun contains(pointerIdValue: Long): Boolean {
        var i = 0
        while (i < size) {
            if (pointerIds[i] == pointerIdValue) {
                return true
            }
            i += 1
        }
        return false
    }

    /**
     * Wraps the stored raw long back into a PointerId.
     */
    operator fun get(index: Int) = PointerId(pointerIds[index])

    fun isEmpty() = size == 0

    fun removeValue(pointerIdValue: Long): Boolean {
        var i = 0
        while (i < size) {
            if (pointerIdValue == get(i).value) {
                removeAt(i)
                return true
            }
            i++
        }
        return false
    }

    fun removeAt(index: Int): Boolean {
        if (index < size) {
            // Copy any elements after the removed element
            val count = size - 1
            // For example, with size 3 and index 0, slots 1 and 2 move down to 0 and 1, and then
            // size becomes 2.
            for (i in index until count) {
                pointerIds[i] = pointerIds[i + 1]
            }
            size--
            return true
        }
        return false
    }

    fun setAt(index: Int, value: Long) {
        if (index >= pointerIds.size) {
            // Capacity at least doubles, so capacity 2 and index 2 give a new length of 4.
            val newSize = maxOf(index + 1, pointerIds.size * 2)
            pointerIds = pointerIds.copyOf(newSize)
        }
        pointerIds[index] = value
        if (index >= size) {
            size = index + 1
        }
    }
}
