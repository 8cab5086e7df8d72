/*
 * Reads the String under key from a fragment's arguments; returns the default, possibly null, when
 * arguments or entry are missing.
 */
package dialogs

import androidx.fragment.app.Fragment

class StringArgument(
        private val key: String,
        private val defaultValue: String?
) : (Fragment) -> String? {
    override fun invoke(thisRef: Fragment): String? {
        val value: Any? = thisRef.arguments?.get(key) ?: defaultValue
        if (value is String?) return value
        throw ClassCastException("Property $key has different class type")
    }
}
