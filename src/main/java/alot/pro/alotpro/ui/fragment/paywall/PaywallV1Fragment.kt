/*
 * Shows a paywall screen: an offer list built from two string arrays, three purchase cards whose
 * prices the presenter fills in, and a close button. The fragment is the view side of a Moxy
 * presenter. Clicks, back presses and first creation are forwarded to the presenter. The presenter
 * calls back the show* methods to render prices and startPurchase to launch PurchaseActivity.
 * Views are looked up through requireView each time, so the show* methods expect the fragment's
 * view to exist when they are called.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.LinkAccessOffer
import alot.pro.alotpro.mvp.paywall.paywallV1.PaywallV1Presenter
import alot.pro.alotpro.ui.ScrollingLinearLayoutManager
import alot.pro.alotpro.ui.activity.PurchaseActivity
import alot.pro.alotpro.ui.adapter.OfferAdapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.style.TextAppearanceSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager

import app.social.auth.BackPressHandler

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder

import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

import app.text.FormatUtils
import app.text.ViewUtils

import alot.pro.alotpro.mvp.paywall.paywallV1.PaywallV1View

class PaywallV1Fragment : MvpAppCompatFragment(), BackPressHandler, PaywallV1View {

    companion object {
        fun createInstance(): PaywallV1Fragment {
            return PaywallV1Fragment()
        }
    }

    /**
     * Assigned by PaywallV1Fragment$$PresentersBinder, which creates the PaywallV1Presenter and
     * sets it here. Reading it before that binding throws, because the property is lateinit.
     */
    @InjectPresenter
    lateinit var presenter: PaywallV1Presenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_paywall_v1, container, false)
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The host's toolbar view becomes the support action bar with an empty title. A null
        // activity skips the whole block.
        val toolbar = activity as AppCompatActivity?
        toolbar?.run {
            setSupportActionBar(findViewById(R.id.toolbar))
            supportActionBar?.title = ""
        }

        val ivClosePaywall = requireView().findViewById<ImageView>(R.id.closePaywallImageView)
        ivClosePaywall.setOnClickListener {
            presenter.close()
        }

        // Despite its name this returns the list's layout manager, not a RecyclerView.
        fun createRecyclerView(): RecyclerView.LayoutManager {
            return ScrollingLinearLayoutManager(6000, requireContext())
        }

        fun createOfferAdapter(): BaseQuickAdapter<LinkAccessOffer, BaseViewHolder> {

            val items = ArrayList<LinkAccessOffer>()

            val titlesRes = resources.getStringArray(R.array.link_access_offer_titles)
            val contentsRes = resources.getStringArray(R.array.link_access_offer_contents)

            // Each entry i pairs titles[i] with contents[i], so the contents array must be at
            // least as long as the titles array. For example, 3 titles and 3 contents give 3
            // offers.
            titlesRes.forEachIndexed { i, title ->
                items.add(
                    LinkAccessOffer(
                        title,
                        contentsRes[i]
                    )
                )
            }

            val adapter = OfferAdapter(items)
            // It is inflated with a null parent, which is why InflateParams is suppressed. It
            // becomes the adapter's header, placed before the offers.
            val header = layoutInflater.inflate(R.layout.paywall_v1_header_view, null)
            adapter.setHeaderView(header)
            return adapter
        }

        val offerLinLayManager = createRecyclerView()
        val offerAdapter = createOfferAdapter()
        requireView().findViewById<RecyclerView>(R.id.offersRecyclerView).layoutManager = offerLinLayManager
        requireView().findViewById<RecyclerView>(R.id.offersRecyclerView).adapter = offerAdapter

        requireView().findViewById<RecyclerView>(R.id.offersRecyclerView).let {
            val listener = object : RecyclerView.OnScrollListener() {

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                    // The bottom gradient is dropped once the list can't scroll any further down
                    if (!recyclerView.canScrollVertically(1)) {
                        requireView().findViewById<FrameLayout>(R.id.bottomButtonsContainer).setBackgroundColor(
                            Color.parseColor("#00000000")
                        )
                    } else {
                        // Any scroll that still leaves room below puts the gradient back, so
                        // scrolling up from the end restores it.
                        requireView().findViewById<FrameLayout>(R.id.bottomButtonsContainer)
                            .setBackgroundResource(R.drawable.bg_gradient_link_access_bottom)
                    }
                }
            }
            it.addOnScrollListener(listener)
        }

        // The subscription and in-app cards differ only in the code passed to startPurchase. The
        // unlimited card has its own presenter call.
        requireView().findViewById<CardView>(R.id.buyAccessSubscribeButton).setOnClickListener {
            presenter.startPurchase(234)
        }
        requireView().findViewById<CardView>(R.id.buyAccessInAppButton).setOnClickListener {
            presenter.startPurchase(245)
        }
        requireView().findViewById<CardView>(R.id.buyUnlimitedAccessButton).setOnClickListener {
            presenter.purchaseUnlimited()
        }

        requireView().findViewById<FrameLayout>(R.id.transitionContainer).let { root ->

            ViewUtils.doOnGlobalLayout(root) {
                fadeInView(
                    requireView().findViewById<CardView>(R.id.buyAccessInAppButton),
                    Gravity.START, 0L, 1000L
                )
                fadeInView(
                    requireView().findViewById<CardView>(R.id.buyAccessSubscribeButton),
                    Gravity.START, 0L, 1000L
                )
                fadeInView(
                    requireView().findViewById<CardView>(R.id.buyUnlimitedAccessButton),
                    Gravity.TOP, 0L, 1000L
                )
            }
        }

        // Prices are requested only on first creation, not when the fragment is rebuilt from saved
        // state.
        if (savedInstanceState == null) {
            presenter.loadPrice()
        }
    }

    /**
     * This uses a Slide transition, not a fade. beginDelayedTransition records the container's
     * current state, and the visibility change made right after it is animated as the view sliding
     * in from the gravity edge. If the order were swapped, the view would appear with no
     * animation.
     */
    private fun fadeInView(view: View, gravity: Int, delay: Long, duration: Long) {
        val transition = Slide(gravity)
        transition.duration = duration
        transition.startDelay = delay
        TransitionManager.beginDelayedTransition(requireView().findViewById<FrameLayout>(R.id.transitionContainer), transition)
        view.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returning true consumes the back press, so it only goes to presenter.close.
     */
    override fun onBackPressed(): Boolean {
        presenter.close()
        return true
    }

    fun onScreenShown() {
        presenter.closeWithOffer()
    }

    override fun showDiscount(percent: Int) {
        // The percent is inserted as a string into the resource's format. The TextAppearanceSpan
        // is then applied to the resulting text through ViewUtils.applySpans on
        // priceDiscountTextView.
        val discountTitle = String.format(getString(R.string.offer_37_percent_discount), percent.toString())
        val offerDiscountPercentSpan = TextAppearanceSpan(activity, R.style.OfferPriceDiscountSpan)

        ViewUtils.applySpans(
            offerDiscountPercentSpan,
            requireView().findViewById(R.id.priceDiscountTextView),
            discountTitle
        )
    }

    override fun showUnlimitedPrice(price: Float, printablePrice: String?, oldPrice: Float?) {

        // A zero price shows "???". Otherwise the store-provided printablePrice is used, falling
        // back to the formatted number. For example, price 0f with printablePrice "x" still gives
        // "???".
        val priceStr = if (price == 0f) "???" else printablePrice
            ?: FormatUtils.formatPriceWithRate(price)
        requireView().findViewById<TextView>(R.id.unlimitedPriceTextView).text = String.format(
            getString(R.string.offer_price_forever),
            priceStr
        )

        // The old-price row is only ever made visible here, never hidden again. Its text always
        // comes from formatting the number, even when printablePrice was given.
        if (oldPrice != null) {

            requireView().findViewById<ConstraintLayout>(R.id.unlimitedOldPriceLayout).visibility = View.VISIBLE
            val oldPriceStr = FormatUtils.formatPriceWithRate(oldPrice)
            requireView().findViewById<TextView>(R.id.unlimitedOldPriceTextView)
                ?.text = String.format(getString(R.string.offer_price_forever), oldPriceStr)
        }
    }

    override fun showShortTermPrice(
        price: Float,
        printablePrice: String?,
        oldPrice: Float?,
        productType: String
    ) {

        // A zero price shows "???" for any product type.
        if (price == 0f) {
            requireView().findViewById<TextView>(R.id.priceInAppTextView).text = "???"
        } else {
            // Only these two product type strings pick a label format. Any other type leaves the
            // price text as it was.
            if (productType == "LINK_ACCESS_1_MONTH") {
                requireView().findViewById<TextView>(R.id.priceInAppTextView).text =
                    String.format(
                        getString(R.string.offer_price_month),
                        printablePrice ?: FormatUtils.formatPriceWithRate(price)
                    )
            } else if (productType == "LINK_ACCESS_3_MONTHS") {
                requireView().findViewById<TextView>(R.id.priceInAppTextView).text =
                    String.format(
                        getString(R.string.offer_price_3_months),
                        printablePrice ?: FormatUtils.formatPriceWithRate(price)
                    )
            }
        }

        // The old-price group is shown for any product type. Its text is set only for the two
        // known types and is always formatted from the number.
        if (oldPrice != null) {
            requireView().findViewById<Group>(R.id.oldPriceInAppGroup).visibility = View.VISIBLE
            if (productType == "LINK_ACCESS_1_MONTH") {
                requireView().findViewById<TextView>(R.id.oldPriceInAppTextView)?.text =
                    String.format(
                        getString(R.string.offer_price_month),
                        FormatUtils.formatPriceWithRate(oldPrice)
                    )
            } else if (productType == "LINK_ACCESS_3_MONTHS") {
                requireView().findViewById<TextView>(R.id.oldPriceInAppTextView)?.text =
                    String.format(
                        getString(R.string.offer_price_3_months),
                        FormatUtils.formatPriceWithRate(oldPrice)
                    )
            }
        }
    }

    /**
     * Follows the same rules as showShortTermPrice but writes to the subscribe card's views.
     */
    override fun showSubscriptionPrice(
        price: Float,
        printablePrice: String?,
        oldPrice: Float?,
        productType: String
    ) {

        if (price == 0f) {
            requireView().findViewById<TextView>(R.id.priceSubscribeTextView).text = "???"
        } else {
            if (productType == "LINK_ACCESS_1_MONTH") {
                requireView().findViewById<TextView>(R.id.priceSubscribeTextView).text =
                    String.format(
                        getString(R.string.offer_price_month),
                        printablePrice ?: FormatUtils.formatPriceWithRate(price)
                    )
            } else if (productType == "LINK_ACCESS_3_MONTHS") {
                requireView().findViewById<TextView>(R.id.priceSubscribeTextView).text =
                    String.format(
                        getString(R.string.offer_price_3_months),
                        printablePrice ?: FormatUtils.formatPriceWithRate(price)
                    )
            }
        }

        if (oldPrice != null) {
            requireView().findViewById<Group>(R.id.oldPriceSubscribeGroup).visibility = View.VISIBLE
            if (productType == "LINK_ACCESS_1_MONTH") {
                requireView().findViewById<TextView>(R.id.oldPriceSubscribeTextView)?.text =
                    String.format(
                        getString(R.string.offer_price_month),
                        FormatUtils.formatPriceWithRate(oldPrice)
                    )

            } else if (productType == "LINK_ACCESS_3_MONTHS") {
                requireView().findViewById<TextView>(R.id.oldPriceSubscribeTextView)?.text =
                    String.format(
                        getString(R.string.offer_price_3_months),
                        FormatUtils.formatPriceWithRate(oldPrice)
                    )
            }
        }
    }

    override fun startPurchase(
        requestCode: Int,
        purchaseType: StorePurchaseType,
        productType: String,
        purchaseName: String?,
        freeTrial: Boolean,
        bonusSpace: Float
    ) {
        // purchaseName must be non-null here, because the !! throws otherwise. The other arguments
        // go to PurchaseActivity.createIntent unchanged.
        requireContext().let { ctx ->

            val purchaseIntent = PurchaseActivity.createIntent(
                ctx,
                requestCode,
                purchaseType,
                productType,
                purchaseName!!,
                freeTrial,
                bonusSpace
            )

            // The intent is started from the host activity rather than the fragment, so the result
            // reaches the activity's onActivityResult. If the fragment is detached, nothing is
            // started.
            activity?.startActivityForResult(
                purchaseIntent,
                321
            )
        }
    }

    /**
     * This scrolls the offer list smoothly to its last adapter position, for example position 4
     * when getItemCount returns 5. It uses the nullable view, so it does nothing when the view is
     * gone.
     */
    override fun hideProgress() {
        view?.findViewById<RecyclerView>(R.id.offersRecyclerView)?.let {
            (it.adapter as OfferAdapter?)?.getItemCount()?.let { itemCount ->
                view?.findViewById<RecyclerView>(R.id.offersRecyclerView)
                    ?.smoothScrollToPosition(itemCount - 1)
            }
        }
    }
}
