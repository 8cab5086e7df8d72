package app.util

import java.util.NoSuchElementException
import kotlin.properties.ReadWriteProperty

/**
 * Returns the value for the given key. If the key is not found or its value is null, it throws an exception.
 * Unlike operator [Map.get], this method either returns a value from the map or throws an exception.
 */
@Throws(NoSuchElementException::class)
fun <K, V> Map<out K, V?>.getValueOrThrow(key: K, message: String? = null): V {
    // A key mapped to null is treated as missing, same as an absent key.
    val value = this[key]
    if (value != null)
        return value
    throw NoSuchElementException(message)
}

/**
 * Holds only a weak reference.
 */
fun <T> weakDelegate(value: T?): ReadWriteProperty<Any?, T?> = WeakReferenceDelegate(value)
