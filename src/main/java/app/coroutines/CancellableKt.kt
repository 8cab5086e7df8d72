@file:OptIn(InternalCoroutinesApi::class)

package app.coroutines

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.createCoroutineUnintercepted
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.internal.resumeCancellableWith

/**
 * Resumes this continuation with [e] and rethrows it
 */
private fun Continuation<*>.resumeWithException(e : Throwable) : Nothing {
    // Completion gets the failure first; the rethrow then ends the caller's stack too, so both
    // sides see the error.
    resumeWith(Result.failure(e))
    throw e
}

/**
 * Resumes this continuation in a cancellable way; a failure while starting is passed to [completion]
 */
fun Continuation<Unit>.startCoroutineSafe(completion: Continuation<*>) {
    try {
        // Resumed through the interceptor, so the coroutine starts on its dispatcher and a
        // cancelled job is not run.
        intercepted().resumeCancellableWith(Result.success(Unit))
    } catch (e : Throwable) {
        completion.resumeWithException(e)
    }
}

/**
 * Starts this block with [receiver] in a cancellable way; a failure while starting is passed to [completion]
 */
fun <R, T> (suspend R.() -> T).startCoroutineCancellable(
    receiver: R, completion: Continuation<T>,
    onCancellation: ((cause: Throwable) -> Unit)? = null
) = try {
    // A throw during creation or dispatch fails the completion instead of being lost.
    createCoroutineUnintercepted(receiver, completion).intercepted()
        .resumeCancellableWith(Result.success(Unit), onCancellation)
} catch (e : Throwable) {
    completion.resumeWithException(e)
}
