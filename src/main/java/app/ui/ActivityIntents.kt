/*
 * Extension helpers that start an activity with extras filled in by a Bundle-receiver lambda.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * The lambda runs on a new Bundle. With the default empty lambda, the intent carries an empty
 * bundle.
 */
fun <T> Context.startActivityWithExtras(activityClass: Class<T>, extras: Bundle.() -> Unit = {}) {
    val intent = Intent(this, activityClass)
    val bundle = Bundle()
    bundle.extras()
    intent.putExtras(bundle)
    startActivity(intent)
}

/**
 * The result comes back to this activity's onActivityResult with requestCode.
 */
fun <T> AppCompatActivity.startActivityForResultWithExtras(
        activityClass: Class<T>,
        requestCode:Int,
        extras: Bundle.() -> Unit
) {
    val intent = Intent(this, activityClass)
    val bundle = Bundle()
    bundle.extras()
    intent.putExtras(bundle)
    startActivityForResult(intent, requestCode)
}
