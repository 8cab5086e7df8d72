/*
 * Shows link access offers as rows, each row filling its title and content text from one offer.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.model.LinkAccessOffer
import android.widget.TextView
import app.ResourceIds
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

/**
 * The list passed in becomes the adapter's data.
 */
class OfferAdapter(offers: List<LinkAccessOffer>) : BaseQuickAdapter<LinkAccessOffer, BaseViewHolder>(R.layout.item_link_access_offer, offers) {
    override fun convert(helper: BaseViewHolder, item: LinkAccessOffer) {
        helper.itemView.findViewById<TextView>(ResourceIds.offerTitle).text = item.title
        helper.itemView.findViewById<TextView>(ResourceIds.offerContent).text = item.content
    }

}
