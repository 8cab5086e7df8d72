package app.util

class SynchronizedList<T> {

    private val items = ArrayList<T>()

    /**
     * Returns a copy of the backing list, taken while holding the lock.
     */
    val allItems: List<T>
        get() = synchronized(items) { ArrayList(items) }

    fun addItem(value: T) {
        synchronized(items) {
            items.add(value)
        }
    }

    fun removeItem(value: T) {
        synchronized(items) {
            items.remove(value)
        }
    }
}
