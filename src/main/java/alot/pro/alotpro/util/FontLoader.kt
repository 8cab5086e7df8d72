/*
 * Loads typefaces from the assets "fonts" folder by file name and caches them in typefaceCache
 * under a lock, so each name is read from assets once.
 */
package alot.pro.alotpro.util

import android.content.Context
import android.graphics.Typeface
import c.e.g_2

object FontLoader {
    private val typefaceCache = g_2<String, Typeface>()

    fun loadTypeface(c: Context, name: String): Typeface? {
        synchronized(typefaceCache) {
            return if (typefaceCache.containsKey(name)) {
                typefaceCache.get(name)
            } else {
                try {
                    val typeface = Typeface.createFromAsset(c.assets, String.format("fonts/%s", name))
                    typefaceCache.put(name, typeface)
                    typeface
                } catch (e: RuntimeException) {
                    null
                }
            }
        }
    }
}
