package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.R
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.LinkAccessOffer
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.mvp.paywall.weeklypaywall.WeeklyPaywallPresenter
import alot.pro.alotpro.ui.ScrollingLinearLayoutManager
import alot.pro.alotpro.ui.activity.PurchaseActivity
import alot.pro.alotpro.ui.adapter.OfferAdapter

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.afollestad.materialdialogs.MaterialDialog

import app.ui.showFragmentToast

import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

import app.social.auth.BackPressHandler

import app.text.FormatUtils
import app.text.ViewUtils

import alot.pro.alotpro.mvp.paywall.weeklypaywall.WeeklyPaywallView

import androidx.transition.Slide
import androidx.transition.TransitionManager

class WeeklyPaywallFragment : MvpAppCompatFragment(), WeeklyPaywallView, BackPressHandler {

    companion object {
        fun newInstance(): WeeklyPaywallFragment {
            return WeeklyPaywallFragment()
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    @InjectPresenter
    lateinit var presenter: WeeklyPaywallPresenter

    private val viewCache = mutableMapOf<Int, View?>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_weekly_paywall, container, false)
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = ScrollingLinearLayoutManager(6_000, requireContext())
        val mOfferList = ArrayList<LinkAccessOffer>().apply {
            val offerTitles = resources.getStringArray(R.array.link_access_offer_titles)
            val offerContents = resources.getStringArray(R.array.link_access_offer_contents)
            for (i in offerTitles.indices) {
                add(LinkAccessOffer(offerTitles[i], offerContents[i]))
            }
        }
        val adapter = OfferAdapter(mOfferList).apply {
            val headerView = layoutInflater.inflate(R.layout.paywall_v1_header_view, null)
            setHeaderView(headerView)
        }
        findCachedView(R.id.offerRecyclerView).let { offerRecyclerView ->
            offerRecyclerView as RecyclerView
            offerRecyclerView.layoutManager = linearLayoutManager
            offerRecyclerView.adapter = adapter
            offerRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // The bottom gradient is only shown while the list can still scroll down
                    if (!recyclerView.canScrollVertically(1)) {
                        findCachedView(R.id.bottomContainer).let {
                            it as FrameLayout
                            it.setBackgroundColor(Color.parseColor("#00000000"))
                        }
                    } else {
                        findCachedView(R.id.bottomContainer).let {
                            it as FrameLayout
                            it.setBackgroundResource(R.drawable.bg_gradient_link_access_bottom)
                        }
                    }
                }
            })
        }

        findCachedView(R.id.transitionContainer).let {
            it as FrameLayout
            ViewUtils.doOnGlobalLayout(it) {
                findCachedView(R.id.buyMonthlyTrialButton).let { monthlyTrialButton ->
                    monthlyTrialButton as CardView
                    slideIn(monthlyTrialButton, Gravity.START)
                }
                findCachedView(R.id.buyWeeklyButton).let { weeklyButton ->
                    weeklyButton as CardView
                    slideIn(weeklyButton, Gravity.START)
                }
            }
        }

        if (savedInstanceState == null) {
            presenter.loadProducts()
        }
    }

    override fun showProduct(weeklyProduct: Product) {
        weeklyProduct.cashSubscribePrice()?.let { price ->
            findCachedView(R.id.weeklyPriceText)?.let { view ->
                val playPrice = BillingProductsHandler.getPrintablePrice(weeklyProduct.playSubscribeId) ?: FormatUtils.formatPriceWithRate(price)
                (view as TextView).text = getString(R.string.paywall_v3_price_week).format(
                        playPrice)
            }
        } ?: findCachedView(R.id.weeklyPriceText)?.let { view ->
            (view as TextView).text = getString(R.string.paywall_v3_price_week_undefined)
        }
        weeklyProduct.cashSubscribePriceOld?.let {
            findCachedView(R.id.oldPriceLayout).let { priceLayout ->
                (priceLayout as ConstraintLayout).visibility = View.VISIBLE
            }
            findCachedView(R.id.oldPriceText)?.let { oldPrice ->
                oldPrice as TextView
                oldPrice.text = getString(R.string.paywall_v3_price_week)
                    .format(FormatUtils.formatPriceWithRate(it))
            }
        }

        (findCachedView(R.id.buyWeeklyButton) as CardView).setOnClickListener {
            presenter.offerProduct()
        }
    }

    override fun showSubscription(
            productId: Int,
            purchaseType: StorePurchaseType,
            productType: String,
            productSubtitle: String?,
            isTrial: Boolean,
            productPriceRub: Float
    ) {
        val intent = PurchaseActivity.createIntent(
            requireContext(),
            productId,
            purchaseType,
            productType,
            productSubtitle ?: "",
            isTrial,
            productPriceRub
        )
        activity?.startActivityForResult(
            intent,
            321
        )
    }

    // Slides the view in from the given edge inside the transition container
    private fun slideIn(view: View, edge: Int, delay: Long = 0L, duration: Long = 1_000L) {
        Slide(edge).apply {
            setDuration(duration)
            setStartDelay(delay)
        }.let {
            val root = findCachedView(R.id.transitionContainer) as FrameLayout
            TransitionManager.beginDelayedTransition(root, it)
            view.visibility = View.VISIBLE
        }
    }

    // Views are looked up once and kept until the view hierarchy is destroyed
    fun findCachedView(id: Int): View? {
        var v = viewCache[id]
        if (v == null) {
            v = view?.findViewById(id)
            if (v != null) {
                viewCache[id] = v
            }
        }
        return v
    }

    fun clearViewCache() = viewCache.clear()

    override fun hideLoading() {
        findCachedView(R.id.offerRecyclerView)?.let {
            it as RecyclerView
            (it.adapter as OfferAdapter?)?.let { adapter ->
                it.smoothScrollToPosition(adapter.itemCount - 1)
            }
        }
    }

    override fun showError(responseCode: String?) {
        showFragmentToast(getString(R.string.paywall_v3_error_occurred) + "" + responseCode)
    }

    override fun showContent() {
        findCachedView(R.id.activateLaterButton).let {
            it as Button
            it.isEnabled = true
            it.setOnClickListener {
                MaterialDialog.Builder(activity as AppCompatActivity)
                    .title(R.string.weekly_paywall_dialog_activate_later_title)
                    .content(R.string.weekly_paywall_dialog_activate_later_content)
                    .positiveText(R.string.weekly_paywall_dialog_activate_later_positive)
                    .negativeText(R.string.weekly_paywall_dialog_activate_later_negative)
                    .onPositive { _, _ ->
                        presenter.offerProduct()
                    }
                    .onNegative { _, _ ->
                        (activity as AppCompatActivity).finish()
                    }
                    .show()
            }
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }
}
