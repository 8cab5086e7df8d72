/*
 * Property delegate that holds its value weakly, so reads return null once the object has been
 * collected.
 */
package app.util

import java.lang.ref.WeakReference
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class WeakReferenceDelegate<T>(value: T?) : ReadWriteProperty<Any?, T?> {
    private var object_: WeakReference<T>? = null

    init {
        object_ = value?.let { WeakReference(it) }
    }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T? =
            object_?.get()

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        // Assigning null drops the reference instead of wrapping null.
        object_ = value?.let { WeakReference(it) }
    }
}
