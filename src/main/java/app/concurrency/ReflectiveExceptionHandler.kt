/*
 * Coroutine exception handler that, only on API 26 and 27, forwards each exception to the thread's
 * uncaught-exception pre-handler. That handler is found by reflection on first use and cached in
 * handlerRef, where the object itself marks "not looked up yet".
 */
package app.concurrency

import android.os.Build
import java.lang.reflect.Method
import java.lang.reflect.Modifier
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class ReflectiveExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {

    // Holds `this` until the lookup has run, then the found method or null
    @Volatile
    private var handlerRef: Any? = this

    /**
     * After the first lookup the cached method or null is returned at once, so a failed lookup is
     * not retried.
     */
    private fun lookupUncaughtExceptionPreHandler(): Method? {
        val current = handlerRef
        if (current !== this) return current as Method?
        val found = try {
            val method = Thread::class.java.getDeclaredMethod("getUncaughtExceptionPreHandler")
            // Only a public static method is kept, which is what makes invoke(null) below valid.
            if (Modifier.isPublic(method.modifiers) && Modifier.isStatic(method.modifiers)) method else null
        } catch (e: Throwable) {
            null
        }
        handlerRef = found
        return found
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // On every other API level the exception is ignored here.
        if (Build.VERSION.SDK_INT !in 26..27) return
        // A missing method or a return value that is not an UncaughtExceptionHandler gives null,
        // and then nothing is called.
        val handler = lookupUncaughtExceptionPreHandler()?.invoke(null) as? Thread.UncaughtExceptionHandler
        handler?.uncaughtException(Thread.currentThread(), exception)
    }
}
