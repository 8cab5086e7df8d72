/*
 * Reads the Float stored under key in a fragment's arguments, falling back to the default when
 * arguments or entry are missing.
 */
package dialogs

import androidx.fragment.app.Fragment

class FloatArgument(
        private val key: String,
        private val defaultValue: Float
) : (Fragment) -> Float {
    override fun invoke(thisRef: Fragment): Float {
        val value: Any = thisRef.arguments?.get(key) ?: defaultValue
        if (value is Float?) return value
        throw ClassCastException("Property $key has different class type")
    }
}
