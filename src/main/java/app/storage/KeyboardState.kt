/*
 * Soft-keyboard visibility as two singleton states, open or closed.
 */
package app.storage

sealed class KeyboardState {
    data object Open : KeyboardState()
    data object Closed : KeyboardState()
}
