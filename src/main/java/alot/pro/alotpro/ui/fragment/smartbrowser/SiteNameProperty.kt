/*
 * Reads a String fragment argument by key, using the default when the arguments or the key are
 * missing, and throws ClassCastException for any non-String value.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import androidx.fragment.app.Fragment

class SiteNameProperty(
        private val key: String,
        private val defaultValue: String
) : (Fragment) -> String {
    override operator fun invoke(thisRef: Fragment): String {
        return when (val value = thisRef.arguments?.get(key) ?: defaultValue) {
            is String -> value
            else -> throw ClassCastException("Property $key has different class type")
        }
    }
}
