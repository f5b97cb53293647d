/*
 * Starts a suspend function or resumes a continuation through its interceptor with cancellable
 * dispatch. Both public functions share runSafely, so if starting itself throws, the given
 * completion is resumed with that exception and the exception is then rethrown to the caller.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

public fun <R, T> (suspend (R) -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>
) = runSafely(completion) {
    createCoroutineUnintercepted(receiver, completion).intercepted().resumeCancellableWith(Result.success(Unit))
}

public fun Continuation<Unit>.resumeCoroutine (fatalCompletion: Continuation<*>) = runSafely(fatalCompletion) {
    intercepted().resumeCancellableWith(Result.success(Unit))
}

private inline fun runSafely (completion: Continuation<*>, block: () -> Unit) {
    try {
        block()
    }catch (e: Throwable) {
        failCompletion(completion, e)
    }
}

// Completa com a falha e relança a exceção
private fun failCompletion(completion: Continuation<*>, e: Throwable) {
    // The completion sees the failure before the caller does, and the rethrow keeps the error from
    // being swallowed.
    completion.resumeWithException(e)
    throw e
}
