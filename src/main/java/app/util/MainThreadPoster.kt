/*
 * Posts lambdas to the main thread through one shared handler.
 */
package app.util

import android.os.Handler
import android.os.Looper

object MainThreadPoster {

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Returns false when the main looper did not accept the runnable.
     */
    fun post(runnable: () -> Unit): Boolean {
        return mainHandler.post { runnable() }
    }
}
