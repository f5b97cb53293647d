/*
 * Through a companion object, exposes two Int properties that read ValueDefaults again on every
 * access, plus static Int identity and equality helpers.
 */
package app.util

public class ValueHelpers {
    companion object {
        public val primary: Int
            get() = ValueDefaults.primary()

        public val secondary: Int
            get() = ValueDefaults.secondary()

        @JvmStatic
        public fun identity(value: Int): Int {
            return value
        }

        @JvmStatic
        public fun equals(first: Int, second: Int): Boolean {
            return first == second
        }
    }
}
