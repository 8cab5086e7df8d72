/*
 * Shows sites grouped by category in a sticky-header grid, where each cell has a title, a
 * Glide-loaded icon, and a background color and add/added indicator that reflect the site's
 * checked flag. Tapping a cell flips that flag and plays a shrink-and-restore animation that
 * applies the new look midway. It then tells the SitesFragment set through setListener to refresh
 * its select-all icon. That fragment also supplies the activity used to resolve colors, so it must
 * be set before cells are bound. Selection is read back by walking every site, and setAllChecked
 * overwrites every flag and rebinds all cells.
 */
package app.store

import alot.pro.alotpro.R
import alot.pro.alotpro.data.generateSortedPaidSiteList
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.model.SiteCategory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import app.AppHolder
import app.feed.SitesFragment
import com.bumptech.glide.Glide
import com.codewaves.stickyheadergrid.StickyHeaderGridAdapter

/**
 * By default the list comes from generateSortedPaidSiteList; the adapter never replaces it and
 * only mutates the sites' checked flags in place.
 */
class SiteAdapter(private val categories: List<SiteCategory> = generateSortedPaidSiteList()) : StickyHeaderGridAdapter() {

    private var fragment: SitesFragment? = null

    private fun updateIndicator(view: View, enabled: Boolean) {
        view.run {
            findViewById<ImageView>(R.id.filter_site_item_selected_indicator)
                .setImageResource(if (enabled) R.drawable.ic_filter_site_added else R.drawable.ic_filter_site_add)
        }
    }

    /**
     * Colors are resolved from the fragment's activity cast to AppCompatActivity, so this needs a
     * fragment that is set and attached to such an activity.
     */
    private fun updateLayoutColor(view: View, enabled: Boolean) {
        view.run {
            findViewById<LinearLayout>(R.id.site_item_selected_layout).setBackgroundColor(
                if (enabled) ContextCompat.getColor(fragment?.activity as AppCompatActivity, R.color.colorAccent)
                else ContextCompat.getColor(fragment?.activity as AppCompatActivity, R.color.backgroundLightGray)
            )
        }
    }

    fun getListener() = fragment

    /**
     * Because the result is a HashSet, sites sharing a name produce a single entry.
     */
    fun getCheckedSiteNames() = hashSetOf<String>().also { checkedNames ->
        categories.forEach { category ->
            category.sites.forEach {
                if (it.checked) checkedNames.add(it.name)
            }
        }
    }

    /**
     * Flags are appended category by category and then site by site, so index i matches the i-th
     * cell in display order and the size equals the total site count.
     */
    fun getCheckedStates() = arrayListOf<Boolean>().also { checkedStates ->
        categories.forEach {
            it.sites.forEach { site ->
                checkedStates.add(site.checked)
            }
        }
    }

    fun setAllChecked(flag: Boolean) {
        categories.forEach { cat ->
            cat.sites.forEach { site ->
                site.checked = flag
            }
        }
        notifyDataSetChanged()
    }

    fun setListener(fragment: SitesFragment?) {
        this.fragment = fragment
    }

    override fun getSectionCount() = categories.size

    override fun getSectionItemCount(sectionIndex: Int) = categories[sectionIndex].sites.size

    override fun onCreateHeaderViewHolder(parent: ViewGroup, headerUserType: Int): StickyHeaderGridAdapter.HeaderViewHolder {
        return SiteHeaderViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.toolbar_filter_category_item, parent, false)
        )
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): StickyHeaderGridAdapter.ItemViewHolder {
        return SiteViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.filter_site_item, parent, false)
        )
    }

    override fun onBindHeaderViewHolder(viewHolder: StickyHeaderGridAdapter.HeaderViewHolder, sectionIndex: Int) {
        if (viewHolder is SiteHeaderViewHolder) {
            viewHolder.bind(categories[sectionIndex])
        }
    }

    override fun onBindItemViewHolder(viewHolder: StickyHeaderGridAdapter.ItemViewHolder, sectionIndex: Int, itemIndex: Int) {
        if (viewHolder is SiteViewHolder) {
            viewHolder.bind(categories[sectionIndex].sites[itemIndex])
        }
    }

    inner class SiteViewHolder(itemView: View) : StickyHeaderGridAdapter.ItemViewHolder(itemView) {
        /**
         * Binding targets the inner filterSiteItem view rather than the row root, so selection,
         * the click listener, the scale animation and both helpers all act on that inner view.
         */
        fun bind(site: Site) = with(itemView.findViewById<View>(R.id.filterSiteItem)) {
            findViewById<TextView>(R.id.linkTV).text = site.title
            isSelected = site.checked

            updateLayoutColor(this, site.checked)
            updateIndicator(this, site.checked)

            setOnClickListener {
                // The model and selection flip right away, while the indicator and color only
                // update inside the first end action. Clicks stay off until the nested chain's last end
                // action, so a second tap cannot overlap the first.
                site.checked = !site.checked
                this.isSelected = !this.isSelected
                this.isClickable = false

                // Сжимаем элемент, меняем его вид и возвращаем прежний размер
                ViewCompat.animate(this)
                    .scaleX(0.8f)
                    .scaleY(0.8f)
                    .setDuration(100L)
                    .withEndAction {
                        updateIndicator(this, site.checked)
                        updateLayoutColor(this, site.checked)

                        ViewCompat.animate(this)
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(100L)
                            .withEndAction { this.isClickable = true }
                            .start()
                    }
                    .start()

                // The fragment is notified as soon as the flags flip, before the animation ends,
                // so it already sees the new checked state.
                getListener()?.updateSelectAllIcon()
            }

            Glide
                .with(this.context)
                .load(site.imageId)
                .into(findViewById<ImageView>(R.id.iconIV))
        }
    }

    /**
     * The header text ignores everything about the category except its pay flag: true selects the
     * paid string and any other value selects the free one.
     */
    class SiteHeaderViewHolder(itemView: View) : StickyHeaderGridAdapter.HeaderViewHolder(itemView) {
        fun bind(category: SiteCategory) = with(itemView) {
            findViewById<TextView>(R.id.filter_category_header).text = with(AppHolder.getApp()) {
                when (category.pay) {
                    true -> getString(R.string.sites_header_paid)
                    else -> getString(R.string.sites_header_free)
                }
            }
        }
    }
}
