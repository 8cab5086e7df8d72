package app.coroutines

import eg.c2_2
import eg.m0_2
import eg.w_2
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.e_2
import kotlin.coroutines.jvm.internal.h_2
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.internal.a0_2
import kotlinx.coroutines.internal.f0_2
import kotlinx.coroutines.internal.z_2

/**
 * Runs this block in the current thread within the context of [completion] and resumes
 * [completion] with its result unless the block suspended
 */
fun <R, T> (suspend R.() -> T).startUndispatched(receiver: R, completion: Continuation<T>)  {
    // Block runs on the caller's thread without dispatch.
    val actualCompletion = h_2.a(completion)
    val value = try {
        val context = completion.context
        val oldState = f0_2.c(context, null)
        try {
            startCoroutineUninterceptedOrReturn(receiver, actualCompletion)
        } finally {
            // Restored in finally so the thread's context is put back even if the block throws.
            f0_2.a(context, oldState)
        }
    } catch (e: Throwable) {
        actualCompletion.resumeWith(Result.failure(e))
        return
    }
    // A suspended block resumes the completion later itself; resuming here too would complete it
    // twice.
    if (value !== COROUTINE_SUSPENDED)
        actualCompletion.resumeWith(Result.success(value as T))
}

/**
 * Runs [block] undispatched in this scope coroutine and returns its result,
 * or [COROUTINE_SUSPENDED] if it has not completed yet
 */
fun <T, R> z_2<T>.executeScoped(receiver: R, block: suspend R.() -> T): Any? {
    // A synchronous throw is wrapped in w_2 so it goes through the same state path as a returned
    // value.
    val o = try {
        // undispatched
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        w_2(e)
    }
    if (o === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = W(o)
    // Children still running, so the result comes later through resumption.
    if (state === c2_2.b) return COROUTINE_SUSPENDED
    if (state is w_2) {
        val e0 = state.a
        val continuation = d
        throw if (m0_2.d() && continuation is e_2) a0_2.a(e0, continuation) else e0
    } else
        return c2_2.h(state)
}

/**
 * Same as [executeScoped], but a timeout of this coroutine itself does not rethrow the timeout:
 * the block's own result is returned, or its own failure is thrown
 */
fun <T, R> z_2<T>.executeScopedWithTimeout(receiver: R, block: suspend R.() -> T): Any? {
    val o = try {
        // undispatched
        block.startCoroutineUninterceptedOrReturn(receiver, this)
    } catch (e: Throwable) {
        w_2(e)
    }
    if (o === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
    val state = W(o)
    if (state === c2_2.b) return COROUTINE_SUSPENDED
    // Unlike executeScoped, a timeout raised by this coroutine yields the block's own outcome
    // instead.
    return when {
        state !is w_2 -> c2_2.h(state) // omitting the check for isCompleted
        // The timeout's owner is this coroutine, so the block's value is kept.
        state.a is TimeoutCancellationException && (state.a as TimeoutCancellationException).b === this ->
            if (o is w_2) {
                val e0 = o.a
                val continuation = d
                throw if (m0_2.d() && continuation is e_2) a0_2.a(e0, continuation) else e0
            } else o as T
        else -> {
            val e0 = state.a
            val continuation = d
            throw if (m0_2.d() && continuation is e_2) a0_2.a(e0, continuation) else e0
        }
    }
}
