/*
 * Loads typefaces from assets/fonts and keeps each one by file name for the life of the process.
 * Locking on the map makes the lookup and the insert one step across threads.
 */
package app.text

import android.content.Context
import android.graphics.Typeface
import androidx.collection.SimpleArrayMap

object FontCache {
    private val cache = SimpleArrayMap<String, Typeface>()
    fun loadTypeface(context: Context, name: String): Typeface? {
        synchronized(cache) {
            if (cache.containsKey(name)) {
                return cache[name] as Typeface?
            }
            try {
                val typeface: Typeface = Typeface.createFromAsset(context.assets, "fonts/%s".format(name))
                cache.put(name, typeface)
                return typeface
            } catch (exception: RuntimeException) {
                // Nothing is cached on failure, so a missing asset is tried again on every call.
                return null
            }
        }
    }
}
