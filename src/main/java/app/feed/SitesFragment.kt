/*
 * Shows the site picker page as a sticky-header grid with a select-all toggle. The fragment
 * listens both to the toggle button and, through setListener, to the SiteAdapter, and it reads
 * checked names and states back from that adapter. Views are found through findCachedView, which
 * needs the fragment's view, so its callers must run between onViewCreated and onDestroyView. On
 * first creation it records for analytics how many sites are already enabled.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.AppUtils
import app.ResourceIds
import app.store.SiteAdapter
import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager

class SitesFragment : Fragment(), View.OnClickListener {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()

    /**
     * Reaches the adapter through the RecyclerView; with no view, or with an adapter of another
     * type, the cast or the !! throws.
     */
    fun getSelectedSites(): Set<String> {
        val recyclerView = findCachedView(ResourceIds.contentRv) as RecyclerView
        val adapter = recyclerView.adapter as? SiteAdapter

        return adapter!!.getCheckedSiteNames()
    }

    /**
     * The icon shows what a tap would do: any unchecked site gives the check icon, and all sites
     * checked gives the empty one. For states [true, false] it shows the check icon; an empty list
     * counts as all checked.
     */
    fun updateSelectAllIcon() {
        val recyclerView = findCachedView(ResourceIds.contentRv) as RecyclerView
        val adapter = (recyclerView.adapter) as? SiteAdapter

        val hasSomeUnchecked = adapter!!.getCheckedStates().contains(false)
        (findCachedView(ResourceIds.selectAllBtn) as ImageView).setImageResource(
                if (hasSomeUnchecked)
                    R.drawable.ic_check_font_awesome
                else
                    R.drawable.ic_check_empty_font_awesome)

    }

    override fun onClick(v: View) {
        val recyclerView = findCachedView(ResourceIds.contentRv) as RecyclerView
        val adapter = recyclerView.adapter as? SiteAdapter
        when(v.id) {
            R.id.selectAllBtn -> {
                val states = adapter!!.getCheckedStates()
                // all returns true on an empty list, so with no sites a tap calls
                // setAllChecked(false).
                val isAllChecked = states.all { it }
                if (isAllChecked) {
                    (findCachedView(ResourceIds.selectAllBtn) as ImageView).setImageResource(R.drawable.ic_check_font_awesome)
                } else {
                    (findCachedView(ResourceIds.selectAllBtn) as ImageView).setImageResource(R.drawable.ic_check_empty_font_awesome)
                }
                // Toggles every site: all checked becomes all unchecked and vice versa
                adapter.setAllChecked(!isAllChecked)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.page_intro_filter, container, false)

        view.findViewById<TextView>(ResourceIds.titleTv).text = getString(R.string.choose_sites)
        view.findViewById<ImageView>(ResourceIds.selectAllBtn).visibility = View.VISIBLE
        view.findViewById<ImageView>(ResourceIds.selectAllBtn).setOnClickListener(this)

        val recyclerView = view.findViewById<View>(ResourceIds.contentRv) as RecyclerView
        // Six columns on tablets, three otherwise.
        val spanCount = if (AppUtils.isTablet(activity as AppCompatActivity)) 6 else 3
        recyclerView.layoutManager = StickyHeaderGridLayoutManager(spanCount)
        val adapter = SiteAdapter()
        adapter.setListener(this)

        recyclerView.adapter = adapter

        if (savedInstanceState == null) {
            Analytics.previousPickedQuantity = Prefs.enabledSites.size
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreateView because findCachedView needs getView(), which is
        // only set once onCreateView has returned.
        updateSelectAllIcon()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    // Finds a view under the fragment's root view, remembering found views
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]

        if (view == null) {
            view = getView()?.findViewById(id)
            // A missing view is not cached, so the lookup runs again on the next call.
            if (view != null) {
                viewCache[id] = view
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Cached views belong to the destroyed hierarchy, so they must not be returned once the
        // view is recreated.
        clearViewCache()
    }

}
