/*
 * Shows the site picker page as a sticky-header grid and manages a select-all button above it. The
 * fragment is the click listener for both the adapter and that button. Every read of selection
 * state goes through the adapter attached to the list, so these methods work only while the view
 * exists. The select-all icon is set to show the action a tap would perform, and it is first
 * synced in onViewCreated, after the adapter is attached.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.AppUtils
import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.adapter.SiteFilterAdapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.codewaves.stickyheadergrid.StickyHeaderGridLayoutManager

class SiteFilterFragment : Fragment(), View.OnClickListener {

    /**
     * Requires the view to exist and to hold a SiteFilterAdapter; otherwise the !! checks throw.
     */
    fun getSelectedSites(): Set<String> {
        return (view?.findViewById<RecyclerView>(R.id.introPageList)!!.adapter as? SiteFilterAdapter)!!.checkedSiteNames
    }

    fun updateSelectAllIcon() {
        val adapter =
            view?.findViewById<RecyclerView>(R.id.introPageList)!!.adapter as? SiteFilterAdapter
        val selectAll = view?.findViewById<ImageView>(R.id.selectAllBtn)
        val isAllChecked = adapter!!.checkedStates.all { it }
        // When every site is checked the icon shows the empty box, since a tap would clear
        // everything; otherwise the check icon offers to select all.
        if (isAllChecked) {
            selectAll!!.setImageResource(R.drawable.ic_check_empty_font_awesome)
        } else {
            selectAll!!.setImageResource(R.drawable.ic_check_font_awesome)
        }
    }

    override fun onClick(v: View) {
        val adapter =
            view?.findViewById<RecyclerView>(R.id.introPageList)!!.adapter as? SiteFilterAdapter
        val selectAll = view?.findViewById<ImageView>(R.id.selectAllBtn)

        // Clicks from any other view id are ignored.
        if (v.id == R.id.selectAllBtn) {
            val isAllChecked = adapter!!.checkedStates.all { it }
            if (isAllChecked) {
                selectAll!!.setImageResource(R.drawable.ic_check_font_awesome)
            } else {
                selectAll!!.setImageResource(R.drawable.ic_check_empty_font_awesome)
            }
            // The icon was switched above to match the state this call produces: all checked
            // becomes all cleared, and otherwise everything becomes checked.
            adapter.setAllChecked(!isAllChecked)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.page_intro_filter, container, false)
        view.findViewById<TextView>(R.id.introPageTitle).text = getString(R.string.choose_sites)

        view.findViewById<ImageView>(R.id.selectAllBtn).apply {
            visibility = View.VISIBLE
            setOnClickListener(this@SiteFilterFragment)
        }

        view.findViewById<RecyclerView>(R.id.introPageList).apply {
            layoutManager = StickyHeaderGridLayoutManager(if (AppUtils.isTablet(activity as AppCompatActivity)) 6 else 3)
            adapter = SiteFilterAdapter().apply {
                listener = this@SiteFilterFragment
            }
        }

        if (savedInstanceState == null) Analytics.setPreviousPickedQuantity(Prefs.enabledSites.size)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateSelectAllIcon()
    }
}
