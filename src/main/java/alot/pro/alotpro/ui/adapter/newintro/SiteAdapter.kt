/*
 * Shows sites as chips with an uppercased title, a Glide-loaded image and checked styling from the
 * shared base.
 */
package alot.pro.alotpro.ui.adapter.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.Site
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Locale

class SiteAdapter :
    BaseChipsAdapter<Site, BaseViewHolder>(R.layout.item_site_intro, arrayListOf()) {
    override fun convert(viewHolder: BaseViewHolder, site: Site) {
        viewHolder.setText(R.id.itemName, site.title.uppercase(Locale.getDefault()))
        // Mirrors the checked flag into the view's selected state, alongside the explicit styling
        // below.
        viewHolder.itemView.isSelected = site.checked
        applyCheckedStyle(site.checked, viewHolder.itemView)

        // Loads imageId through Glide, using the item view's context, into the siteImage view.
        Glide.with(viewHolder.itemView.context)
            .load(site.imageId)
            .into(viewHolder.getView<View>(R.id.siteImage) as ImageView)
    }
}
