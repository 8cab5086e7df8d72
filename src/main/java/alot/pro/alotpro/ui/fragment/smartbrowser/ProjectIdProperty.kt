/*
 * Reads a Long fragment argument by key, using the default when the arguments or the key are
 * missing, and throws ClassCastException for any non-Long value.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import androidx.fragment.app.Fragment

class ProjectIdProperty(
        private val key: String,
        private val defaultValue: Long
) : (Fragment) -> Long {
    override operator fun invoke(thisRef: Fragment): Long {
        return when (val value = thisRef.arguments?.get(key) ?: defaultValue) {
            is Long -> value
            else -> throw ClassCastException("Property $key has different class type")
        }
    }
}
