/*
 * Provides a preference fragment base whose adapter removes start padding from category rows.
 * onCreateAdapter returns CategoryPaddingAdapter. After the normal bind, that adapter checks
 * whether the item is a PreferenceCategory and, if so, calls back into the fragment's
 * applyPaddingRecursive on the row view. The view cache is cleared when the view is destroyed.
 */
package app.feed

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewGroup
import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView
import settings.BasePreferenceFragmentCompat
import java.util.LinkedHashMap

abstract class BasePreferenceFragment : BasePreferenceFragmentCompat() {

    private val viewCache: MutableMap<Int, View> = LinkedHashMap()

    // Drops the start padding of a category view and of all its nested groups.
    private fun applyPaddingRecursive(view: View) {
        // Only ViewGroups with at least one child are changed. Leaf views keep their padding, and
        // top, end and bottom padding are preserved.
        if (view is ViewGroup) {
            val count: Int = view.childCount
            for (i in 0 until count) {
                applyPaddingRecursive(view.getChildAt(i))
                // Relative padding exists from API 17, so right-to-left layouts lose their start
                // side there. Older versions clear the left side instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    view.setPaddingRelative(0, view.getPaddingTop(), view.getPaddingEnd(), view.getPaddingBottom())
                } else {
                    view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom())
                }
            }
        }
    }

    /**
     * The lint suppression is needed because PreferenceGroupAdapter is marked as restricted
     * library API.
     */
    @SuppressLint("RestrictedApi")
    override fun onCreateAdapter(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        return CategoryPaddingAdapter(
            preferenceScreen,
            this
        )
    }

    class CategoryPaddingAdapter internal constructor(
        screen: PreferenceScreen,
        private val fragment: BasePreferenceFragment
    ) : PreferenceGroupAdapter(screen) {

        /**
         * Holders are recycled and rebound, so the padding is reapplied on every bind of a
         * category row, after the default binding has set up the view.
         */
        override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
            super.onBindViewHolder(holder, position)
            if (getItem(position) is PreferenceCategory) {
                val itemView: View = holder.itemView
                fragment.applyPaddingRecursive(itemView)
            }
        }
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
