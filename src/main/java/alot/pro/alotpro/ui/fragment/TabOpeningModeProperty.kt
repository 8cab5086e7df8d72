/*
 * Reads an Int fragment argument by key for a delegated property. It returns the default when the
 * arguments or the key are missing and throws ClassCastException for other types.
 */
package alot.pro.alotpro.ui.fragment

import androidx.fragment.app.Fragment

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class TabOpeningModeProperty internal constructor(private val key: String, private val default: Int) : ReadOnlyProperty<Fragment, Int> {

    override fun getValue(thisRef: Fragment, property: KProperty<*>): Int {
        val value = thisRef.arguments?.get(key) ?: default
        if (value !is Int) throw ClassCastException("Property $key has different class type")
        return value
    }

}
