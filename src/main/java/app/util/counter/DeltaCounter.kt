package app.util.counter

/**
 * Data class which holds an Int count. It has an add function to add another count without creating
 * a new data class each time, but instead modifying the count field.
 */
data class DeltaCounter(var count: Int = 0) {
    /**
     * Changes count in place, so earlier copies do not see the change; Int overflow wraps.
     */
    fun add(that: Int) {
        count += that
    }
}
