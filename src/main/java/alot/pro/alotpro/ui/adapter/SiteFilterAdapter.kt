/*
 * Shows sites grouped into sections headed paid or free, with each site as a selectable tile
 * showing a title, an icon and an indicator, and the selection is kept on the Site objects
 * themselves. The category list defaults to generateSortedPaidSiteList, and headers and tiles read
 * it by section and item index. A tap flips site.checked, disables clicks and runs a two-step
 * chain through y: the first callback swaps the background and the indicator, and the second
 * re-enables clicks. The listener is then asked to refresh its select-all icon.
 * getCheckedSiteNames, getCheckedStates and setAllChecked read or write the checked flags across
 * every section.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.data.generateSortedPaidSiteList
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.model.SiteCategory
import alot.pro.alotpro.ui.fragment.SiteFilterFragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import c.h.k.y

import com.bumptech.glide.Glide
import com.codewaves.stickyheadergrid.a
import com.codewaves.stickyheadergrid.a.b
import com.codewaves.stickyheadergrid.a.c_2

class SiteFilterAdapter(
    private val categories: List<SiteCategory> = generateSortedPaidSiteList()
) :
    a() {
    /**
     * Also the source of the activity used for colors, so binding a tile requires listener to be
     * set and attached to an AppCompatActivity, because the non-null cast of listener?.activity
     * fails otherwise.
     */
    var listener: SiteFilterFragment? = null

    override fun l() = categories.size

    override fun o(sectionIndex: Int) = categories[sectionIndex].sites.size

    override fun w(parent: ViewGroup, headerType: Int): b {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.toolbar_filter_category_item, parent, false)
        return CategoryViewHolder(view)
    }

    override fun x(parent: ViewGroup, itemType: Int): c_2 {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.filter_site_item, parent, false)
        return SiteViewHolder(view)
    }

    override fun t(viewHolder: b, sectionIndex: Int) {
        if (viewHolder is CategoryViewHolder) {
            val category = categories[sectionIndex]
            viewHolder.bind(category)
        }
    }

    override fun u(viewHolder: c_2, sectionIndex: Int, itemIndex: Int) {
        if (viewHolder is SiteViewHolder) {
            val site = categories[sectionIndex].sites[itemIndex]
            viewHolder.bind(site)
        }
    }

    inner class SiteViewHolder(itemView: View) : c_2(itemView) {
        fun bind(site: Site) {
            val filterSiteItem = itemView.findViewById<View>(R.id.filterSiteItem)
            filterSiteItem.findViewById<TextView>(R.id.linkTV).text = site.title
            // isSelected, the background and the indicator are all set from site.checked, so a
            // recycled tile shows this site's state and not the previous site's.
            filterSiteItem.isSelected = site.checked

            filterSiteItem.applySelectedBackground(site.checked)
            filterSiteItem.applySelectedIndicator(site.checked)

            // Replaced on every bind, so a click always acts on the site currently bound.
            filterSiteItem.setOnClickListener {
                onSiteClicked(site, it, this@SiteViewHolder, filterSiteItem)
            }

            Glide.with(filterSiteItem.context)
                .load(site.imageId)
                .into(filterSiteItem.findViewById<ImageView>(R.id.iconIV))
        }

        private fun onSiteClicked(
            site: Site,
            view: View,
            holder: SiteViewHolder,
            filterSiteItem: View
        ) {
            // site.checked and view.isSelected are flipped independently, and they match only
            // because bind set isSelected from checked.
            site.checked = !site.checked
            view.isSelected = !view.isSelected
            // isClickable becomes true again only in the innermost callback, so a second tap
            // cannot flip the state while the chain is pending.
            view.isClickable = false
            y.d(view)
                .e(0.8f)
                .f(0.8f)
                .g(100)
                .p {
                    // The background and the indicator change here, inside the first callback, not
                    // at tap time, although checked has already been flipped.
                    filterSiteItem.applySelectedIndicator(site.checked)
                    filterSiteItem.applySelectedBackground(site.checked)
                    y.d(filterSiteItem)
                        .e(1f)
                        .f(1f)
                        .g(100)
                        .p {
                            view.isClickable = true
                        }
                        .m()
                }
                .m()
            // Called right after the chain is started, not from its callbacks, so the listener
            // sees the new checked value at once.
            listener?.updateSelectAllIcon()
        }
    }

    class CategoryViewHolder(itemView: View) : b(itemView) {
        fun bind(category: SiteCategory) {
            // The header text depends only on category.pay, so two sections with the same pay flag
            // get the same title.
            itemView.findViewById<TextView>(R.id.filter_category_header).text =
                AppHolder.app.getString(
                    if (category.pay) R.string.sites_header_paid else R.string.sites_header_free
                )
        }
    }

    private fun View.applySelectedBackground(checked: Boolean) {
        findViewById<LinearLayout>(R.id.site_item_selected_layout)
            .setBackgroundColor(
                if (checked)
                    ContextCompat.getColor(listener?.activity as AppCompatActivity, R.color.colorAccent)
                else
                    ContextCompat.getColor(listener?.activity as AppCompatActivity, R.color.backgroundLightGray)
            )
    }

    private fun View.applySelectedIndicator(checked: Boolean) {
        findViewById<ImageView>(R.id.filter_site_item_selected_indicator)
            .setImageResource(
                if (checked) R.drawable.ic_filter_site_added else R.drawable.ic_filter_site_add
            )
    }

    fun getCheckedSiteNames(): Set<String> {
        // Collected into a HashSet, so a name checked in several sections appears once and no
        // order is kept.
        return categories.flatMap { it.sites.filter { site -> site.checked } }.map { it.name }
            .toHashSet()
    }

    fun getCheckedStates(): List<Boolean> {
        // Flattened in section order and then item order; for example, sections with 2 and 3 sites
        // give 5 flags, and the section boundaries are lost.
        return categories.flatMap {
            it.sites.map { site -> site.checked }
        }
    }

    fun setAllChecked(check: Boolean) {
        // Writes the flag of every site in every section, then notifies the adapter so that bound
        // tiles re-read site.checked.
        categories.forEach { it.sites.forEach { site -> site.checked = check } }
        notifyDataSetChanged()
    }
}
