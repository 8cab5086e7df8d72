/*
 * Shows the category picker page in the shared intro filter layout, with a title and a
 * sticky-header list backed by one CategoryFilterAdapter. It also reports the stored category
 * count to analytics.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.adapter.CategoryFilterAdapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import org.zakariya.stickyheaders.StickyHeaderLayoutManager

class CategoryFilterFragment : Fragment() {
    /**
     * Created once per fragment instance, so a recreated view reattaches the same adapter and
     * keeps its state.
     */
    val adapter = CategoryFilterAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.page_intro_filter, container, false)
        view.findViewById<TextView>(R.id.introPageTitle).text = getString(R.string.choose_categories)
        view.findViewById<RecyclerView>(R.id.introPageList).apply {
            layoutManager = StickyHeaderLayoutManager()
            isNestedScrollingEnabled = false
            adapter = this@CategoryFilterFragment.adapter
        }

        // Runs only on a fresh creation and not after a state restore, so a rotation does not
        // report the count again.
        if (savedInstanceState == null) Analytics.setPreviousPickedQuantity(Prefs.alotCategories.size)
        return view
    }
}
