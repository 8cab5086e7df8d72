/*
 * Strips the start padding from preference category rows. The q2 override returns a
 * PreferenceGroupAdapter whose bind step first runs the normal binding. For a category row it then
 * walks that row's view tree and zeroes the start padding of every nested view group that has
 * children. All other rows are bound unchanged, so subclasses get this layout for their category
 * headers without further code.
 */
package alot.pro.alotpro.ui.fragment

import android.annotation.SuppressLint
import android.os.Build
import android.view.View
import android.view.ViewGroup

import androidx.preference.PreferenceCategory
import androidx.preference.PreferenceGroupAdapter
import androidx.preference.PreferenceScreen
import androidx.preference.PreferenceViewHolder
import androidx.recyclerview.widget.RecyclerView

import com.takisoft.fix.support.v7.preference.c_2

abstract class PaddedPreferenceFragment : c_2() {
    // Recursively clears the start padding of every view group that has children
    private fun applyPaddingToChildren(view: View?) {
        if ((view !is ViewGroup)) {
            return
        }

        var position = 0
        val childCount = view.childCount
        if (childCount > 0) {
            do {
                val child = view.getChildAt(position)
                applyPaddingToChildren(child)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // Only the start edge is zeroed, and top, end and bottom keep their values.
                    // API 17 and later use the relative form so right-to-left layouts lose the
                    // correct side, and older versions clear the left padding.
                    view.setPaddingRelative(0, view.paddingTop, view.paddingEnd, view.paddingBottom)
                } else {
                    view.setPadding(0, view.paddingTop, view.paddingRight, view.paddingBottom)
                }
                ++position
            } while (position < childCount)
        }
    }

    @SuppressLint("RestrictedApi")
    override fun q2(preferenceScreen: PreferenceScreen): RecyclerView.Adapter<*> {
        return object : PreferenceGroupAdapter(preferenceScreen) {
            override fun onBindViewHolder(holder: PreferenceViewHolder, position: Int) {
                // The default binding runs first, so any padding it sets is overwritten for
                // category rows.
                super.onBindViewHolder(holder, position)
                val preference = getItem(position)
                // Only PreferenceCategory rows are altered; every other preference row keeps its
                // inflated padding.
                if (preference is PreferenceCategory) {
                    applyPaddingToChildren(holder.itemView)
                }
            }
        }
    }
}
