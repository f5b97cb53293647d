package unsigned

/**
 * An array of unsigned longs.
 */
@Suppress("EXPERIMENTAL_FEATURE_WARNING")
inline class ULongArray(@PublishedApi internal val storage: LongArray) : Collection<ULong> {

    operator fun get(index: Int): ULong = storage[index].toULong()

    /** The size of the collection is the number of unsigned longs in the array. */
    override inline val size: Int get() = storage.size

    /**
     * The stored signed bit pattern is compared directly, since each unsigned value has exactly
     * one Long pattern.
     */
    override inline fun contains(element: ULong) = element.toLong() in storage

    /**
     * The cast lets each element be type-checked, so a value that is not a ULong counts as absent.
     */
    override fun containsAll(elements: Collection<ULong>): Boolean =
        (elements as Collection<*>).all { it is ULong && it.toLong() in storage }

    override inline fun isEmpty() = storage.isEmpty()

    override fun iterator(): Iterator<ULong> = ULongArrayIterator(storage)
}

private class ULongArrayIterator(private val array: LongArray) : Iterator<ULong> {

    private var index = 0

    override fun hasNext() = index < array.size

    /**
     * Past the end, next throws with the index that was requested.
     */
    override fun next() = if (index < array.size) array[index++].toULong() else throw NoSuchElementException(index.toString())
}
