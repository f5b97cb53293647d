/*
 * Runs a suspend block on the current thread without dispatching, so it executes up to its first
 * suspension before control returns. startUndispatched installs the completion's thread context
 * for that first step and hands the result or failure to the completion. The two ScopeCoroutine
 * helpers instead push the result through makeCompletingOnce and return either the value or
 * COROUTINE_SUSPENDED.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines.support

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.probeCoroutineCreated
import kotlin.coroutines.jvm.internal.probeCoroutineResumed
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.COMPLETING_WAITING
import kotlinx.coroutines.CompletedExceptionally
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.ScopeCoroutine
import kotlinx.coroutines.internal.restoreThreadContext
import kotlinx.coroutines.internal.updateThreadContext
import kotlinx.coroutines.unboxState

public fun <R, T> (suspend (R) -> T).startUndispatched(
    receiver: R,
    completion: Continuation<T>
) {
    val actualCompletion = probeCoroutineCreated(completion)
    val result = try {
        val context = actualCompletion.context
        // The thread context is restored in finally even when the block throws, so the caller's
        // thread does not keep the coroutine's context elements.
        val oldValue = updateThreadContext(context, null)
        try {
            probeCoroutineResumed(actualCompletion)
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            restoreThreadContext(context, oldValue)
        }
    }catch (e: Throwable) {
        actualCompletion.resumeWithException(e)
        return
    }
    // A suspended block resumes the completion itself later, so only an immediate result is
    // delivered here.
    if ( result !== COROUTINE_SUSPENDED ) {
        @Suppress("UNCHECKED_CAST")
        actualCompletion.resume(result as T)
    }
}

internal fun <T, R> ScopeCoroutine<T>.undispatchedOrReturn(
    receiver: R,
    block: suspend (R) -> T
): Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    }catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    return if(result === COROUTINE_SUSPENDED) COROUTINE_SUSPENDED
    else when (val new = makeCompletingOnce(result)){
        // Children are still running, so the state is not final yet; the caller suspends and the
        // scope completes later.
        COMPLETING_WAITING -> COROUTINE_SUSPENDED
        is CompletedExceptionally -> throw new.cause
        else -> new.unboxState()
    }
}

internal fun <T, R> ScopeCoroutine<T>.undispatchedWithTimeout(
    receiver: R,
    block: suspend (R) -> T
) : Any? {
    val result = try {
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    }catch (e: Throwable) {
        CompletedExceptionally(e)
    }
    if(result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    return when (val new = makeCompletingOnce(result)){
        COMPLETING_WAITING -> COROUTINE_SUSPENDED
        is CompletedExceptionally -> when(val cause = new.cause){
            is TimeoutCancellationException -> if (cause.coroutine === this){
                if (result is CompletedExceptionally) {
                    throw result.cause
                }
                else result
            }
            else throw cause
            else -> throw cause
        }
        else -> new.unboxState()
    }
}
