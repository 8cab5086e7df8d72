package navigation

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * One destination of the router: a fragment for the activity's container, or an activity to start.
 * A screen answers one of the two; the key names it in the fragment back stack.
 */
abstract class Screen {

    open val screenKey: String
        get() = javaClass.name

    open fun getFragment(): Fragment? = null

    open fun getActivityIntent(context: Context): Intent? = null
}
