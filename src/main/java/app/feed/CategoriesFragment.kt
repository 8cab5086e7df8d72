/*
 * Builds a category picker page: it inflates the shared filter layout, sets the title and shows
 * the fragment-owned adapter in a sticky-header list. On first creation only, it records for
 * analytics how many categories are already picked. When the view is destroyed, it detaches the
 * adapter and empties the view cache.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ResourceIds
import app.store.CategoryAdapter2
import org.zakariya.stickyheaders.StickyHeaderLayoutManager

class CategoriesFragment : Fragment() {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Created once per fragment, so it outlives each view; onDestroyView unhooks it from the old
     * RecyclerView.
     */
    val adapter = CategoryAdapter2()

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.page_intro_filter, container, false)

        view.findViewById<TextView>(ResourceIds.titleTv).text = getString(R.string.choose_categories)

        val recyclerView = view.findViewById<RecyclerView>(ResourceIds.contentRv)
        recyclerView.layoutManager = StickyHeaderLayoutManager()
        recyclerView.isNestedScrollingEnabled = false

        recyclerView.adapter = adapter

        // A non-null bundle means the view is being recreated, so the recorded count stays the one
        // taken at first display.
        if (savedInstanceState == null) {
            Analytics.previousPickedQuantity = Prefs.alotCategories.size
        }

        return view
    }

    override fun onDestroyView() {
        view?.findViewById<RecyclerView>(ResourceIds.contentRv)?.adapter = null
        super.onDestroyView()

        clearViewCache()
    }

}
