package app.text

object CollectionComparer {

  /**
   * Function checks whether two given [Collection]'s have the same size and every element of
   * [collection1] is contained in [collection2].
   */
  fun containsSameElements(collection1: Collection<*>, collection2: Collection<*>): Boolean {
    // Duplicates are not counted: [a, a, b] and [a, b, b] are reported as the same.
    if (collection1.size != collection2.size)
      return false

    if (collection1.isEmpty())
      return true

    // Each contains call may scan the whole of collection2.
    for (e in collection1)
      if (!collection2.contains(e))
        return false

    return true
  }

  /**
   * Function returns true if two given [collection1] and [collection2] contain different values (see
   * [containsSameElements])
   */
  fun differsFrom(collection1: Collection<*>, collection2: Collection<*>) =
    !containsSameElements(collection1, collection2)
}
