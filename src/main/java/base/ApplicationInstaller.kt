package base

import android.app.Application

/**
 * Runs from attachBaseContext, before any other start work. The app ships as one code unit on
 * every supported API level, so nothing has to be loaded here.
 */
object ApplicationInstaller {

    @JvmStatic
    fun install(application: Application) {
    }
}
