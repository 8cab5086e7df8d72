package app.util

class SynchronizedList<T> {

    private val items = ArrayList<T>()

    /**
     * Returns the backing list itself, read without taking the lock.
     */
    val allItems: List<T>
        get() = items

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
