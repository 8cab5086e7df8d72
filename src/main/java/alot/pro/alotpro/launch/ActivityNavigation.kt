/*
 * Starts an activity of a given class with extras filled in by a Bundle receiver lambda, either
 * plainly from any Context or for a result under a request code.
 */
package alot.pro.alotpro.launch

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

/**
 * With the default empty lambda the intent still gets an extras bundle, just an empty one.
 */
fun <T> Context.launchActivity(it: Class<T>, extras: Bundle.() -> Unit = {}) {
    val newActivity: Intent = Intent(this, it)
    val newBundleState: Bundle = Bundle()
        .apply {
            extras()
        }
    newActivity.putExtras(newBundleState)
    startActivity(newActivity)
}

fun <T> AppCompatActivity.launchActivityForResult(
    it: Class<T>,
    requestCode: Int,
    extras: Bundle.() -> Unit
) {
    val newIntent=Intent(this, it).also {
        it.putExtras(
            Bundle()
                .apply(extras)
        )
    }
    startActivityForResult(newIntent, requestCode)
}
