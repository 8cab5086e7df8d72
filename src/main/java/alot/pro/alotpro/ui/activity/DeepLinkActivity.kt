/*
 * Passes itself to a deep link delegate built with a new DeepLinkModule, then finishes at once, so
 * it shows no screen of its own.
 */
package alot.pro.alotpro.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.DeepLinkModule

class DeepLinkActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val deeplinkModule = DeepLinkModule()
        ActivityDeepLinkDelegate(deeplinkModule).dispatchFrom(this)
        finish()
    }
}
