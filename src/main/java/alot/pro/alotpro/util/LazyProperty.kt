/*
 * A read-only delegate that computes its value from the owning object on the first read and
 * returns the stored value after that.
 */
package alot.pro.alotpro.util

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class LazyProperty<in R, out T>(private val initializer: (R) -> T) : ReadOnlyProperty<R, T> {

    /**
     * A private sentinel, not null, marks the unset state, so an initializer that returns null
     * runs only once.
     */
    private var value: Any? = Uninitialized

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        if (value == Uninitialized) {
            value = initializer(thisRef)
        }

        @Suppress("UNCHECKED_CAST")
        return value as T
    }

    private object Uninitialized
}
