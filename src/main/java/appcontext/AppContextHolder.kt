package appcontext

import android.content.Context

/**
 * Keeps the application context for code that has no context of its own (see app.system.ServiceUtil).
 */
object AppContextHolder {

    private var appContext: Context? = null

    @JvmStatic
    fun init(context: Context) {
        appContext = context.applicationContext ?: context
    }

    @JvmStatic
    fun getContext(): Context =
        appContext ?: throw IllegalStateException("AppContextHolder.init was not called")
}
