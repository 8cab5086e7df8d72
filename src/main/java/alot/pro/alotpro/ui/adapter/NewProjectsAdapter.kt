/*
 * Binds a deck of project cards and ad cards, choosing the layout from each item's view type.
 * Project cards take their text, site icon, price and buttons from the item and from Prefs and
 * Rates. Read-more measurement and link and keyword styling wait for a posted callback that runs
 * after layout. Ad cards use a campaign from AdsCampaignCache first, then an Appodeal native ad,
 * then a stub view, and taps on ad buttons and the stub go to the adapter's item-child click
 * listener. The campaign stored on an AdsProject during convert is the one trackCampaignView
 * reports and the one resetProject clears, so the next bind picks a new one.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.ads.cache.AdsCampaignCache
import alot.pro.alotpro.ads.cache.createRippleButton
import alot.pro.alotpro.advertisement.data.AdsCampaign
import alot.pro.alotpro.advertisement.data.AdsProject
import alot.pro.alotpro.advertisement.data.AdsViewComponent
import alot.pro.alotpro.advertisement.data.components.AdsBackground
import alot.pro.alotpro.advertisement.data.components.AdsButton
import alot.pro.alotpro.advertisement.data.components.AdsImage
import alot.pro.alotpro.advertisement.data.components.AdsSubtitle
import alot.pro.alotpro.advertisement.data.components.AdsTextBox
import alot.pro.alotpro.advertisement.data.components.AdsTitle
import alot.pro.alotpro.advertisement.data.components.ViewComponentDeserialized
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.ProjectViewType
import alot.pro.alotpro.ui.fragment.NewProjectsFragment
import alot.pro.alotpro.ui.view.WordSelectionTextView
import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Rect
import android.text.Spanned
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Group
import app.AppHolder
import app.AppUtils
import app.ResourceIds
import app.social.auth.KeywordsChangedListener
import com.appodeal.ads.Appodeal
import com.appodeal.ads.NativeAd
import com.appodeal.ads.native_ad.views.NativeAdViewContentStream
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import java.util.Locale

class NewProjectsAdapter(private val newProjectsFragment: NewProjectsFragment) : BaseMultiItemQuickAdapter<Project, BaseViewHolder>(ArrayList()) {
    /**
     * Set through setKeywordsChangedListener and given to each content view when it is bound. It
     * stays null until set, and views bound earlier keep the value they got until they are bound
     * again.
     */
    private var keywordsChangedListener: KeywordsChangedListener? = null

    init {
        // convert compares item.itemType against these same two ordinals, and its when has no
        // branch for any other value.
        addItemType(ProjectViewType.VIEW_TYPE_PROJECT.ordinal, R.layout.stack_card_project)
        addItemType(ProjectViewType.VIEW_TYPE_ADS.ordinal, R.layout.stack_card_ads)
    }

    // Shows the "read more" group when any text line ends below the view's measured height
    private fun updateReadMoreVisibility(v: WordSelectionTextView, readMoreGroup: Group) {
        // If the view has no layout yet, the call on it throws and the exception is printed rather
        // than rethrown, while the finally block still styles the text.
        try {
            val height = v.measuredHeight
            // Hidden first so that a recycled holder which showed the group for a long text
            // doesn't keep showing it when the new text fits.
            readMoreGroup.visibility = View.GONE
            for (i in 0 until v.lineCount) {
                val r = Rect()
                val layout = v.layout
                layout.getLineBounds(i, r)
                // Adds a 12 dp margin to the bottom of each line. If dpToPx(12) gives 36, a line
                // ending at 270 in a view 300 high gives 306 > 300, and the group is shown.
                val line = r.bottom + AppUtils.dpToPx(12)
                if (line > height) {
                    readMoreGroup.visibility = View.VISIBLE
                    break
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // In finally, so links and highlights are applied even when measuring failed.
            applyKeywords(v)
        }
    }

    private fun applyKeywords(v: WordSelectionTextView) {
        // Reads back the text that convert set from formattedBody and adds links to it. Keyword
        // highlighting is then added on top of the linked text.
        var text = AppUtils.addLinks(v.text as Spanned)
        if (Prefs.selectPositiveKeywords) {
            // Runs only while the preference is on; otherwise only the links are applied.
            text = AppUtils.highlightKeywords(text)
        }
        v.text = text
    }

    @SuppressLint("SetTextI18n", "ClickableViewAccessibility")
    override fun convert(helper: BaseViewHolder, item: Project?) {
        // A null item binds nothing and leaves the holder's earlier content in place.
        if (item == null) return
        when (item.itemType) {
            ProjectViewType.VIEW_TYPE_PROJECT.ordinal -> {
                helper.setText(R.id.titleTV, item.title)
                        .setText(R.id.categoryTV, item.category)
                        .setText(R.id.dateTV, item.stringDate)
                        .setImageResource(R.id.siteIV, item.site.imageId)

                // A blocked site gets the disabled icon, 6 px padding and a child-click
                // registration. The else branch undoes all three, because a holder can be reused
                // for items whose blocked state differs.
                if (AppUtils.isLinkBlocked(item.site.name)) {
                    helper.setImageResource(R.id.siteIV, R.mipmap.ic_site_disabled)
                    helper.getView<ImageView>(R.id.siteIV).setPadding(6, 6, 6, 6)
                    helper.addOnClickListener(R.id.siteIV)
                } else {
                    helper.setImageResource(R.id.siteIV, item.site.imageId)
                    val siteIV = helper.getView<ImageView>(R.id.siteIV)
                    siteIV.setPadding(0, 0, 0, 0)
                    siteIV.setOnClickListener(null)
                    siteIV.isClickable = false
                    helper.childClickViewIds.remove(R.id.siteIV)
                }

                val convertPriceBtn = helper.getView<ImageView>(R.id.convertPriceBtn)
                // Starts hidden; only the branch where the project's currency differs from the
                // preferred one shows it.
                convertPriceBtn.visibility = View.GONE
                val currencyName = Prefs.currencyName
                val rate = Rates.getRateForCurrency(currencyName)
                // Converts the internal price with the preferred currency's rate. For example, 500
                // at a rate of 25 gives 20.0, and an internal price of 0 gives 0 and selects the
                // agreement text below.
                val convertedInternalPrice = item.getInternalPrice() / rate

                val toSiteButton = helper.getView<TextView>(R.id.toSiteButton)
                val toFavButton = helper.getView<TextView>(R.id.toFavButton)
                val toSiteNoLinkAccess = helper.getView<LinearLayout>(R.id.toSiteNoLinkAccess)

                // Link access switches between the pair of site and favourite buttons and the
                // single no-access view.
                if (Prefs.isLinkAccessEnabled) {
                    toSiteButton.visibility = View.VISIBLE
                    toFavButton.visibility = View.VISIBLE
                    toSiteNoLinkAccess.visibility = View.GONE
                } else {
                    toSiteButton.visibility = View.GONE
                    toFavButton.visibility = View.GONE
                    toSiteNoLinkAccess.visibility = View.VISIBLE
                }
                // An exact float comparison, so only a converted price of exactly zero shows the
                // agreement text.
                if (convertedInternalPrice == 0f) {
                    helper.setText(R.id.priceTV, AppHolder.app.getString(R.string.by_agreement_price))
                } else if (item.currency != Prefs.currency) {
                    // Locale.US keeps a dot as the decimal separator, so 20.0 becomes "20.00" on
                    // any device locale.
                    val convertedPrice = String.format(Locale.US, "%.2f", convertedInternalPrice)
                    val convertedPriceWithCurrency = "$convertedPrice $currencyName"
                    helper.setText(R.id.priceTV, if (!item.isConverted) item.price else convertedPriceWithCurrency)
                    convertPriceBtn.visibility = View.VISIBLE
                    convertPriceBtn.setImageResource(if (item.isConverted) R.drawable.convert_price_disabled else R.drawable.convert_price_enabled)
                } else {
                    helper.setText(R.id.priceTV, item.price)
                }
                // Registers every tappable child so taps reach the item-child click listener.
                // convertPriceBtn stays registered even while it is hidden.
                addClickListeners(helper, R.id.titleTV, R.id.readMoreBtn, R.id.contentTV, R.id.convertPriceBtn, R.id.rejectButton, R.id.toSiteButton, R.id.toFavButton, R.id.toSiteNoLinkAccess)
                val wv = helper.getView<WordSelectionTextView>(R.id.contentTV)
                val readMoreGroup = helper.getView<Group>(R.id.readMoreGroup)

                wv.text = item.formattedBody
                wv.keywordsChangedListener = keywordsChangedListener
                // Posted so the check runs after layout; before layout, measuredHeight and the
                // line bounds may still describe the previous text.
                wv.post { updateReadMoreVisibility(wv, readMoreGroup) }

            }
            ProjectViewType.VIEW_TYPE_ADS.ordinal -> {
                // Drops child click ids registered in an earlier bind of this holder, so an ad
                // button id from a previous campaign doesn't stay registered.
                helper.childClickViewIds.clear()

                // Empties the container first, because every branch below adds its own view to it
                // and views would otherwise pile up on each rebind.
                helper.itemView.findViewById<FrameLayout>(ResourceIds.adsContainer).removeAllViews()
                // pickCampaign throws when no campaign is left; that case is the null below.
                val campaign = runCatching { AdsCampaignCache.pickCampaign() }.getOrNull()
                (item as AdsProject).campaign = campaign
                // Order of choice: a campaign with frequency above zero, then a loaded native ad,
                // then any picked campaign, then the stub. For example, a campaign with frequency
                // 0 is shown only when no native ad is available.
                if (campaign != null && (campaign.frequency > 0)) {
                    bindAdsCampaign(helper, campaign, item)
                } else {
                    if (Appodeal.isLoaded(Appodeal.NATIVE) && Appodeal.getAvailableNativeAdsCount() > 0) {
                        val card = helper.itemView.findViewById<CardView>(ResourceIds.adsCard)
                        card.setCardBackgroundColor(Color.parseColor("#ffffff"))
                        val nativeAd = Appodeal.getNativeAds(1).firstOrNull()
                        if (nativeAd != null) {
                            val nativeAdViewContentStream = NativeAdViewContentStream(newProjectsFragment.requireActivity(), nativeAd)
                            helper.itemView.findViewById<FrameLayout>(ResourceIds.adsContainer).addView(nativeAdViewContentStream)
                            // Counted only when a native ad view was actually added.
                            AdsCampaignCache.incrementShownCount()
                        }
                    } else if (campaign != null) {
                        bindAdsCampaign(helper, campaign, item)
                    } else {
                        val card = helper.itemView.findViewById<CardView>(ResourceIds.adsCard)
                        card.setCardBackgroundColor(Color.parseColor("#ffffff"))
                        val inflater = LayoutInflater.from(helper.itemView.context)
                        // Inflated with attachToRoot false so the container's layout params apply,
                        // then added explicitly on the next line.
                        val adsView = inflater.inflate(R.layout.stack_card_ads_stub, helper.itemView.findViewById<FrameLayout>(ResourceIds.adsContainer), false)
                        helper.itemView.findViewById<FrameLayout>(ResourceIds.adsContainer).addView(adsView)

                        // A tap on the stub goes through the same item-child click path as the
                        // card's other children.
                        adsView.findViewById<TextView>(ResourceIds.adsStub).setOnClickListener { onStubClick(this, item, it) }
                    }
                }
            }
        }
    }

    private fun onStubClick(adapter: NewProjectsAdapter, item: Project, v: View) {
        val listener = adapter.onItemChildClickListener
        // The position is looked up with indexOf at click time rather than at bind time, so it
        // follows the item if the list changes; it is -1 if the item is no longer in the data.
        listener?.onItemChildClick(adapter, v, adapter.getData().indexOf(item))
    }

    // Inflates the layout matching the campaign type and fills it from the campaign's view components
    private fun bindAdsCampaign(helper: BaseViewHolder, campaign: AdsCampaign, item: Project): View {
        var adsView: View? = null
        val viewComponents = toViewComponents(campaign.viewComponents)
        // Only these three type strings have layouts; any other type throws here, and the
        // exception propagates out of convert.
        when (campaign.type) {
            "S_IMG_MOBILE_CARD" -> {
                val inflater = LayoutInflater.from(helper.itemView.context)
                adsView = inflater.inflate(R.layout.stack_card_ads_alot_small, helper.itemView.findViewById<FrameLayout>(ResourceIds.adsContainer), false)
            }

            "M_IMG_MOBILE_CARD" -> {
                val inflater = LayoutInflater.from(helper.itemView.context)
                adsView = inflater.inflate(R.layout.stack_card_ads_alot_medium, helper.itemView.findViewById<FrameLayout>(ResourceIds.adsContainer), false)
            }

            "L_IMG_MOBILE_CARD" -> {
                val inflater = LayoutInflater.from(helper.itemView.context)
                adsView = inflater.inflate(R.layout.stack_card_ads_alot_large, helper.itemView.findViewById<FrameLayout>(ResourceIds.adsContainer), false)
            }

            else -> throw Exception("No such type of campaign view")
        }
        // convert emptied the container before this call, so the campaign layout is its only
        // child.
        helper.itemView.findViewById<FrameLayout>(ResourceIds.adsContainer).addView(adsView)

        // The caption is looked up inside the container, so each of the three campaign layouts
        // needs an advertCaption view.
        helper.itemView.findViewById<FrameLayout>(ResourceIds.adsContainer).findViewById<TextView>(R.id.advertCaption).setOnClickListener {
            val context = helper.itemView.context
            AppUtils.openInBrowser(context, "https://advertise.example/")
        }

        // Components are applied in list order, so the later of two that target the same view
        // wins. Text boxes apply only to the medium layout and titles and subtitles only to the
        // small one; on other layouts they are skipped.
        for (component in viewComponents) {
            when (component) {
                is AdsBackground -> {
                    val card = helper.itemView.findViewById<CardView>(ResourceIds.adsCard)
                    card.setCardBackgroundColor(Color.parseColor(component.color))
                }

                is AdsTextBox -> {
                    if (campaign.type == "M_IMG_MOBILE_CARD") {
                        val textBox = adsView.findViewById<TextView>(ResourceIds.adsTextBox)
                        textBox.text = component.text
                        textBox.setTextColor(Color.parseColor(component.textColor))
                    }
                }

                is AdsImage -> {
                    val image = adsView.findViewById<ImageView>(R.id.adsImage)
                    Glide.with(newProjectsFragment.requireActivity()).load(component.url).into(image)
                    image.setBackgroundColor(Color.parseColor(component.bgColor))
                }

                is AdsButton -> {
                    val button = adsView.findViewById<Button>(R.id.adsButton)
                    button.text = component.text
                    button.setTextColor(Color.parseColor(component.textColor))
                    button.background = createRippleButton(Color.parseColor(component.bgColor))
                    // The component rides on the view's tag so whoever handles the child click can
                    // read its url and text from the view itself.
                    button.tag = component
                    button.setOnClickListener { onAdButtonClick(this, item, it) }
                    helper.addOnClickListener(button.id)
                }

                is AdsTitle -> {
                    if (campaign.type == "S_IMG_MOBILE_CARD") {
                        val title = adsView.findViewById<TextView>(ResourceIds.adsTitle)
                        title.text = component.text
                        title.setTextColor(Color.parseColor(component.textColor))
                    }
                }

                is AdsSubtitle -> {
                    if (campaign.type == "S_IMG_MOBILE_CARD") {
                        val subtitle = adsView.findViewById<TextView>(ResourceIds.adsSubtitle)
                        subtitle.text = component.text
                        adsView.findViewById<TextView>(ResourceIds.adsSubtitle).setTextColor(Color.parseColor(component.textColor))
                    }
                }
            }
        }
        return adsView
    }

    private fun onAdButtonClick(adapter: NewProjectsAdapter, item: Project, v: View) {
        val listener = adapter.onItemChildClickListener
        // Same position lookup as onStubClick; the clicked button arrives as the view.
        listener?.onItemChildClick(adapter, v, adapter.getData().indexOf(item))
    }

    /**
     * Turns raw components into typed ones by their componentType string and copies only the
     * fields each type uses. Unknown types are dropped, so an empty or unmatched array gives an
     * empty list and the card keeps its bare layout.
     */
    private fun toViewComponents(viewComponents: Array<AdsViewComponent>): ArrayList<ViewComponentDeserialized> {
        val result = ArrayList<ViewComponentDeserialized>()
        for (viewComponent in viewComponents) {
            when (viewComponent.componentType) {
                "AdsBackground" -> {
                    result.add(AdsBackground(viewComponent.color))
                }

                "AdsTextBox" -> {
                    result.add(AdsTextBox(viewComponent.text, viewComponent.textColor))
                }

                "AdsImage" -> {
                    result.add(AdsImage(viewComponent.url, viewComponent.bgColor))
                }

                "AdsTitle" -> {
                    result.add(AdsTitle(viewComponent.text, viewComponent.textColor))
                }

                "AdsSubtitle" -> {
                    result.add(AdsSubtitle(viewComponent.text, viewComponent.textColor))
                }

                "AdsButton" -> {
                    result.add(AdsButton(viewComponent.text, viewComponent.textColor, viewComponent.url, viewComponent.bgColor))
                }
            }
        }
        return result
    }

    fun trackCampaignView(project: Project) {
        // Does nothing for plain projects or for an ad card whose last bind found no campaign.
        // Otherwise it records the view in the cache and reports the campaign id.
        if (project is AdsProject) {
            val campaign = project.campaign
            if (campaign != null) {
                AdsCampaignCache.recordView(campaign)
                ApiV2Client.getInstance().adsCampaignViewed(campaign.id)
            }
        }
    }

    /**
     * A card sent back into the deck shows its own price again and, for an ad, takes a campaign
     * anew on its next bind.
     */
    fun resetProject(project: Project) {
        project.isConverted = false
        if (project is AdsProject) project.campaign = null
    }

    fun setKeywordsChangedListener(keywordsChangedListener: KeywordsChangedListener?) {
        this.keywordsChangedListener = keywordsChangedListener
    }

    private fun addClickListeners(viewHolder: BaseViewHolder, vararg ids: Int) {
        // Each id is registered as a child-click target on this holder.
        for (id in ids) {
            viewHolder.addOnClickListener(id)
        }
    }
}
