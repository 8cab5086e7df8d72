/*
 * Helpers for the Android main thread. post runs a runnable inline when the caller is already on
 * the main looper. Otherwise it queues the runnable with a 10 ms delay on a main-looper Handler
 * that is created lazily. The object also holds an MD5 hex helper.
 */
package app.core

import android.os.Handler
import android.os.Looper

import java.security.MessageDigest

object MainThread {

    /**
     * Built on the first getHandler call and reused after that.
     */
    private var handler: Handler? = null

    fun post(runnable: Runnable) {
        if (isMainThread()) {
            runnable.run()
        } else {
            postDelayed2(runnable)
        }
    }

    fun getHandler(): Handler {
        if (handler == null)
            handler = Handler(Looper.getMainLooper())
        return handler!!
    }


    fun isMainThread(): Boolean {
        return (Looper.getMainLooper() == Looper.myLooper())
    }

    fun postDelayed2(runnable: Runnable, delay: Long = 10) {
        getHandler().postDelayed(runnable, delay)
    }

    // Lower-case hex string of the MD5 digest of the UTF-8 bytes
    fun md5(toEncrypt: String): String {
        return try {
            val instance = MessageDigest.getInstance("md5")
            instance.update(toEncrypt.toByteArray())
            val bs = instance.digest()
            val builder = StringBuilder()
            for (aB in bs) {
                var h: String
                // Masking with 0xff turns byte -1 into 255, so it prints as FF rather than as a
                // sign-extended value.
                h = String.format("%02X", aB.toInt() and 0xff)
                builder.append(h)
            }
            val h = builder.toString()
            h.toLowerCase()
        } catch (e: Exception) {
            throw IllegalStateException(e)
        }
    }

}
