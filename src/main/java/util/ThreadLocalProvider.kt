/*
 * Gives each thread its own T, built by factory on that thread's first get.
 */
package util

class ThreadLocalProvider<T>(val factory: () -> T) : Provider<T> {
    private val threadLocal = object : ThreadLocal<T>() {
        override fun initialValue() = factory()
    }

    override fun get(): T = threadLocal.get()!!
}
