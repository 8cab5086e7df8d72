/*
 * Reads the Int stored under key in a fragment's arguments, falling back to the default when
 * arguments or entry are missing.
 */
package dialogs

import androidx.fragment.app.Fragment

class IntArgument(
        private val key: String,
        private val defaultValue: Int
) : (Fragment) -> Int {
    override fun invoke(thisRef: Fragment): Int {
        val value: Any = thisRef.arguments?.get(key) ?: defaultValue
        if (value is Int?) return value
        throw ClassCastException("Property $key has different class type")
    }
}
