package app.text

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** Lazy-loaded property that we can pass a value based on the delegating reference */
class LazyProperty<R, T>(private val initializer: (R) -> T) : ReadWriteProperty<R, T> {
  /**
   * Sentinel lets a null result count as loaded, so the initializer is not rerun.
   */
  private object Uninitialized
  private var value: Any? = Uninitialized

  @Suppress("UNCHECKED_CAST")
  override fun getValue(thisRef: R, property: KProperty<*>): T {
    if (value == Uninitialized) {
      value = initializer(thisRef)
    }
    return value as T
  }

  /**
   * A value set before the first read means the initializer never runs.
   */
  override fun setValue(thisRef: R, property: KProperty<*>, value: T) {
    this.value = value
  }
}
