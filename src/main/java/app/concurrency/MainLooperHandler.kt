/*
 * Builds a Handler on the main looper, asking for an asynchronous one, and wraps it in a
 * HandlerContext published as mainDispatcher. createHandler picks how to get an async Handler from
 * the API level and falls back to a plain Handler when it cannot.
 */
@file:JvmName("MainLooperHandler")

package app.concurrency

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

@Volatile
private var choreographer: Choreographer? = null

@JvmField
val mainDispatcher: HandlerDispatcher? = try {
    HandlerContext(Looper.getMainLooper().createHandler(true))
} catch (e: Throwable) {
    null
}

/**
 * Async is honoured only from API 16; async = false or older levels get a plain Handler.
 */
fun Looper.createHandler(async: Boolean): Handler = if (async && Build.VERSION.SDK_INT >= 16) {
    if (Build.VERSION.SDK_INT >= 28) {
        // From API 28 the static Handler.createAsync(Looper) is called through reflection.
        Handler::class.java.getDeclaredMethod("createAsync", Looper::class.java).invoke(null, this) as Handler
    } else try {
        // Below API 28 the three-argument constructor is tried with async = true; if it is
        // missing, a synchronous Handler is returned instead.
        Handler::class.java.getDeclaredConstructor(
            Looper::class.java,
            Handler.Callback::class.java,
            Boolean::class.javaPrimitiveType,
        ).newInstance(this, null, true)
    } catch (ignored: NoSuchMethodException) {
        Handler(this)
    }
} else Handler(this)
