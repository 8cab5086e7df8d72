package extensions

import android.app.Activity
import android.content.Intent
import android.os.Bundle

/**
 * Starts [activityClass] for a result, with the extras that [extras] puts into a bundle.
 */
fun Activity.openActivityForResult(activityClass: Class<out Activity>, requestCode: Int, extras: Bundle.() -> Unit = {}) {
    val intent = Intent(this, activityClass)
    intent.putExtras(Bundle().apply(extras))
    startActivityForResult(intent, requestCode)
}
