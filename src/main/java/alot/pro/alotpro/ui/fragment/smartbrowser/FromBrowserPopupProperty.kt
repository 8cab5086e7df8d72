/*
 * Reads a Boolean fragment argument by key, using the default when the arguments or the key are
 * missing, and throws ClassCastException for any non-Boolean value.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import androidx.fragment.app.Fragment

class FromBrowserPopupProperty(
        private val key: String,
        private val defaultValue: Boolean
) : (Fragment) -> Boolean {
    override operator fun invoke(thisRef: Fragment): Boolean {
        return when (val value = thisRef.arguments?.get(key) ?: defaultValue) {
            is Boolean -> value
            else -> throw ClassCastException("Property $key has different class type")
        }
    }
}
