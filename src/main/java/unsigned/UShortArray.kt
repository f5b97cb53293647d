package unsigned

/**
 * An array of unsigned shorts.
 */
@Suppress("EXPERIMENTAL_FEATURE_WARNING")
inline class UShortArray(@PublishedApi internal val storage: ShortArray) : Collection<UShort> {

    /** The size of the collection is the number of unsigned shorts in the array. */
    override inline val size: Int get() = storage.size

    /**
     * Equality on the raw Short is enough, since each unsigned value maps to one bit pattern.
     */
    override inline fun contains(element: UShort) = element.data in storage

    override fun containsAll(elements: Collection<UShort>): Boolean =
        (elements as Collection<*>).all { it is UShort && it.data in storage }

    override inline fun isEmpty() = storage.isEmpty()

    override fun iterator(): Iterator<UShort> = UShortArrayIterator(storage)

}

private class UShortArrayIterator(private val array: ShortArray) : Iterator<UShort> {

    private var index = 0

    override fun hasNext() = index < array.size

    /**
     * Past the end, next throws with the index that was requested.
     */
    override fun next() = if (index < array.size) UShort(array[index++]) else throw NoSuchElementException(index.toString())
}
