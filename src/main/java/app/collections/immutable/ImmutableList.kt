/*
 * Read-only list contract whose nested SubList shows a range of another immutable list as a list
 * of its own, reading through to the source instead of holding elements.
 */
package app.collections.immutable

interface ImmutableList<out E>: List<E>, ImmutableCollection<E> {
    /**
     * Covers [fromIndex, toIndex) of source by offset: fromIndex 2 and toIndex 5 give size 3, and
     * get(0) reads source[2].
     */
    class SubList<out E>(
            private val source: ImmutableList<E>,
            private val fromIndex: Int,
            private val toIndex: Int
    ): AbstractList<E>(), ImmutableList<E> {

        private var subListSize: Int

        init {
            n0.d_2.c(fromIndex, toIndex, source.size)
            subListSize = toIndex - fromIndex
        }

        override val size: Int
            get() = subListSize

        override fun subList(fromIndex: Int, toIndex: Int): ImmutableList<E> {
            n0.d_2.c(fromIndex, toIndex, subListSize)

            // Offsets are mapped back onto the original source rather than nesting views: on a
            // SubList starting at 2, subList(1, 3) becomes SubList(source, 3, 5).
            return SubList(source, fromIndex + this.fromIndex, this.fromIndex + toIndex)
        }

        override fun get(index: Int): E {
            n0.d_2.a(index, subListSize)

            return source[fromIndex + index]
        }
    }
}
