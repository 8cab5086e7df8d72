package app.util

import androidx.collection.ArrayMap
import java.util.ArrayList
import java.util.Collections

/**
 * Returns true when every list is null or empty, and also when no lists are passed.
 */
fun allEmpty(vararg items: List<*>?): Boolean {
    for (item in items) {
        if (item != null && !item.isEmpty()) return false
    }
    return true
}

fun <K, V> createArrayMap(): MutableMap<K, V> = ArrayMap<K, V>()

/**
 * A list seen as mutable is copied before being wrapped read-only.
 */
fun <T> List<T>.toUnmodifiableList(): List<T> =
        if (this is MutableList<T>) Collections.unmodifiableList(ArrayList(this)) else this
