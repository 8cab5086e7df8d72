package app.util

import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import androidx.core.view.LayoutInflaterCompat

/**
 * ContextWrapper that responds to `getSystemService(LAYOUT_INFLATER_SERVICE)` by returning it's own
 * LayoutInflater that was cloned from the base Context's LayoutInflater, but with a given factory2.
 *
 * It's a way to inject a factory2 to the LayoutInflater
 */
internal abstract class InflaterContextWrapper(baseContext: Context) : ContextWrapper(baseContext) {

    private var inflater: LayoutInflater? = null

    abstract fun getFactory2(): LayoutInflater.Factory2

    private val layoutInflater: LayoutInflater
        get() {
            inflater?.let { return it }

            // The unlocked read above is a fast path; this recheck stops two threads each cloning
            // an inflater.
            synchronized(this) {
                inflater?.let { return it }

                // Cloning with this wrapper as context makes inflated views return here for
                // inflation, reaching the same factory.
                inflater = LayoutInflater.from(baseContext).cloneInContext(this)
                        .also { LayoutInflaterCompat.setFactory2(it, getFactory2()) }

                return inflater!!
            }
        }

    override fun getSystemService(name: String): Any? {
        return if (name == Context.LAYOUT_INFLATER_SERVICE) {
            layoutInflater
        } else {
            baseContext.getSystemService(name)
        }
    }
}
