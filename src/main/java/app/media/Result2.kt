package app.media

/**
 * A generic class that holds either a value or an exception.
 */
sealed class Result2<out T : Any> {
    class Success<out T : Any>(val data: T) : Result2<T>()
    /**
     * Typed as Result2<Nothing>, so by covariance a Failure fits any Result2<T>.
     */
    class Failure(val exception: Exception) : Result2<Nothing>()
}
