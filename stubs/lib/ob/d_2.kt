// Stand-in for the VK Android SDK login entry point, under the obfuscated name the code calls
// (ob.d_2: j = login, k = onActivityResult). No VK service is reached: a login hands back a token
// for a made-up account, read from the system property alot.standin.vk.token.
package ob

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import pb.a_2
import pb.b_2
import pb.f_2

object d_2 {
    const val LOGIN_REQUEST_CODE = 282
    const val TOKEN_PROPERTY = "alot.standin.vk.token"
    const val DEFAULT_TOKEN = "standin-vk-1001"

    private var pendingScopes: Collection<f_2>? = null

    /**
     * There is no login screen: the result goes straight back to the activity's fragments, the way
     * the SDK's own screen returns it.
     */
    @JvmStatic
    fun j(activity: Activity, scopes: Collection<f_2>) {
        pendingScopes = scopes
        if (activity is FragmentActivity) {
            Handler(Looper.getMainLooper()).post {
                for (fragment in activity.supportFragmentManager.fragments) {
                    @Suppress("DEPRECATION")
                    fragment.onActivityResult(LOGIN_REQUEST_CODE, Activity.RESULT_OK, Intent())
                }
            }
        }
    }

    /**
     * Answers only the result of a login started by [j]; returns whether it was one.
     */
    @JvmStatic
    fun k(requestCode: Int, resultCode: Int, data: Intent?, callback: b_2): Boolean {
        if (requestCode != LOGIN_REQUEST_CODE || pendingScopes == null) return false
        pendingScopes = null
        if (resultCode == Activity.RESULT_OK) {
            callback.a(a_2(System.getProperty(TOKEN_PROPERTY) ?: DEFAULT_TOKEN))
        } else {
            callback.b(resultCode)
        }
        return true
    }
}
