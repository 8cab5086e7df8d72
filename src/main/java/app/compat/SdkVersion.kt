package app.compat

import android.os.Build

/**
 * Checks of the running platform level.
 */
object SdkVersion {

    @JvmStatic
    fun isAtLeast(version: Int): Boolean = Build.VERSION.SDK_INT >= version
}
