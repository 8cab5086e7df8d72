/*
 * Binds deleted projects to rows showing title, category, dates, site icon, class medal and a
 * shortened body preview. It also lets the user switch a project's price between its own currency
 * and the locally preferred one. The Project's isConverted flag records that choice, so a rebound
 * row shows the same price. bindProject applies the same binding to a holder passed in by the
 * caller.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.ui.view.WordSelectionTextView
import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.AppHolder
import app.AppUtils
import app.ResourceIds
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Locale

class DeletedProjectsAdapter(private val context: Context) : BaseQuickAdapter<Project, BaseViewHolder>(R.layout.item_deleted_project, ArrayList<Project>()) {

    fun bindProject(holder: BaseViewHolder, project: Project) {
        convert(holder, project)
    }

    override fun convert(viewHolder: BaseViewHolder, item: Project) {
        viewHolder.setText(R.id.titleTV, item.title)
                .setText(R.id.categoryTV, item.category)
                .setText(R.id.priceTV, item.price)
                .setText(R.id.dateTV, item.stringDate)
                .setText(R.id.visibilityChangedTV, item.visibilityChangedDateString)
                .setText(R.id.toFavText,
                        context.getString(if (item.visibility == Project.Visibility.favorite_gone)
                            R.string.deleted_projects_restore_to_favorite
                        else
                            R.string.deleted_projects_move_to_favorite))


        viewHolder.addOnClickListener(R.id.gotowebBtn)
        viewHolder.addOnClickListener(R.id.shareBtn)
        viewHolder.addOnClickListener(R.id.toFavBtn)
        viewHolder.addOnClickListener(R.id.contentTV)
        viewHolder.addOnClickListener(R.id.titleTV)


        // Sites that AppUtils.isLinkBlocked reports by name get the disabled icon and 2-pixel
        // padding on the icon container instead of their own image.
        if (AppUtils.isLinkBlocked(item.site.name)) {
            viewHolder.setImageResource(R.id.siteIV, R.mipmap.ic_site_disabled)
            val imageView = viewHolder.itemView.findViewById<ImageView>(ResourceIds.siteIconContainer)
            imageView.setPadding(2, 2, 2, 2)
        } else {
            viewHolder.setImageResource(R.id.siteIV, item.site.imageId)
        }
        val priceTV = viewHolder.getView<TextView>(R.id.priceTV)
        val convertBtn = viewHolder.getView<ImageView>(R.id.convertPriceBtn)
        val localCurrencyName = Prefs.currencyName
        // Example: an internalPrice of 150 with a rate of 75 gives "2.00" plus the currency name;
        // a result of zero is shown as "by agreement" instead.
        val currencyPrice = item.internalPrice / Rates.getRateForCurrency(localCurrencyName)

        val priceWithLocalCurrency = String.format(Locale.US, "%.2f", currencyPrice) + " " + localCurrencyName
        // Three cases: a zero price hides the convert button. A project currency that differs from
        // Prefs.currency shows the button with the current isConverted state. A matching currency
        // shows the raw price without a button.
        if (currencyPrice == 0f) {
            priceTV.text = AppHolder.app.getString(R.string.by_agreement_price)
            convertBtn.visibility = View.GONE
        } else if (item.currency != Prefs.currency) {
            convertBtn.visibility = View.VISIBLE
            priceTV.text = if (item.isConverted) priceWithLocalCurrency else item.price
            convertBtn.setImageResource(if (item.isConverted) R.drawable.convert_price_disabled else R.drawable.convert_price_enabled)
            convertBtn.setOnClickListener { view -> toggleConverted(item, priceTV, priceWithLocalCurrency, convertBtn, view) }
        } else {
            priceTV.text = item.price
            convertBtn.visibility = View.GONE
        }
        val contentTV = viewHolder.getView<WordSelectionTextView>(R.id.contentTV)
        val body = item.formattedBody
        // Preview shows at most the first 200 characters of the body
        val ssBuilder = SpannableStringBuilder(body.subSequence(0, Math.min(body.length, 200)))
        if (body.length > ssBuilder.length) ssBuilder.append("...")
        // Copies URL spans from the first 200 characters of the body so links survive truncation;
        // the appended ellipsis carries none.
        TextUtils.copySpansFrom(body, 0, 200, URLSpan::class.java, ssBuilder, 0)
        contentTV.allowWordsSelection = false
        val linkedBody = AppUtils.addLinks(ssBuilder)
        // Keyword highlighting is added on top of the linked text only when
        // Prefs.selectPositiveKeywords is set.
        contentTV.text = if (Prefs.selectPositiveKeywords) AppUtils.highlightKeywords(linkedBody) else linkedBody
        val medal = viewHolder.getView<View>(R.id.medal)

        viewHolder.setBackgroundRes(R.id.project_border, item.projectClass.border)

        // INVISIBLE keeps the medal's space in the layout for projects of class none; other
        // classes show their own medal image.
        if (item.projectClass == Project.ProjectClass.none)
            medal.visibility = View.INVISIBLE
        else {
            medal.visibility = View.VISIBLE
            viewHolder.setImageResource(R.id.medal, item.projectClass.medal)
        }
        viewHolder.setVisible(R.id.shareBtn, true)
    }

    companion object {

        /**
         * Flips the project's stored isConverted flag and updates the price text and button icon
         * in place, without rebinding the row.
         */
        private fun toggleConverted(item: Project, priceTV: TextView, priceWithLocalCurrency: String, convertBtn: ImageView, view: View) {
            item.isConverted = !item.isConverted
            priceTV.text = if (item.isConverted) priceWithLocalCurrency else item.price
            convertBtn.setImageResource(if (item.isConverted) R.drawable.convert_price_disabled else R.drawable.convert_price_enabled)
        }
    }
}
