/*
 * Reads the Long stored under key in a fragment's arguments, falling back to the default when
 * arguments or entry are missing.
 */
package dialogs

import androidx.fragment.app.Fragment

class LongArgument(
        private val key: String,
        private val defaultValue: Long
) : (Fragment) -> Long {
    override fun invoke(thisRef: Fragment): Long {
        val value: Any = thisRef.arguments?.get(key) ?: defaultValue
        if (value is Long?) return value
        throw ClassCastException("Property $key has different class type")
    }
}
