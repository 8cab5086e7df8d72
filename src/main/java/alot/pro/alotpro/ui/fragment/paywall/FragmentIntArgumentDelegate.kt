package alot.pro.alotpro.ui.fragment.paywall

import androidx.fragment.app.Fragment

// Reads an Int fragment argument by name, falling back to the default when it is absent.
class FragmentIntArgumentDelegate(private val name: String, private val default: Int) : Function1<Fragment, Int> {
    override fun invoke(thisRef: Fragment): Int {
        // A missing or null argument yields the default; any other type throws rather than being
        // converted.
        val value = thisRef.arguments?.get(name) ?: default
        if (value !is Int) {
            throw ClassCastException("Property $name has different class type")
        }
        return value
    }
}
