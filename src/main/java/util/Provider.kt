/*
 * Supplies a value of type T on each get call.
 */
package util

interface Provider<T> {
    fun get(): T
}
