/*
 * Lets a Provider back a delegated property, so each read calls get.
 */
package util

import kotlin.reflect.KProperty

operator fun <T> Provider<T>.getValue(thisRef: Any?, property: KProperty<*>): T = get()

fun <T> threadLocalProvider(factory: () -> T): Provider<T> = ThreadLocalProvider(factory)
