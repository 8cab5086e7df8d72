package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.R
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.LinkAccessOffer
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.mvp.paywall.monthlypaywall.MonthlyPaywallPresenter
import alot.pro.alotpro.ui.ScrollingLinearLayoutManager
import alot.pro.alotpro.ui.activity.PurchaseActivity
import alot.pro.alotpro.ui.adapter.OfferAdapter
import app.purchase.ProductPurchaseView
import app.social.auth.BackPressHandler
import app.text.FormatUtils
import app.text.ViewUtils
import app.ui.showFragmentToast
import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionManager
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.fragment_monthly_paywall.*
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

class MonthlyPaywallFragment : MvpAppCompatFragment(), ProductPurchaseView, BackPressHandler {

    companion object {
        fun newInstance() = MonthlyPaywallFragment()
    }

    @InjectPresenter
    lateinit var presenter: MonthlyPaywallPresenter

    private val viewCache = mutableMapOf<Int, View>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_monthly_paywall, container, false)

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val sll = ScrollingLinearLayoutManager(6000, requireContext())
        val offers = arrayListOf<LinkAccessOffer>().apply {
            val resType1 = R.array.link_access_offer_titles
            val offerTitles = resources.getStringArray(resType1)
            val resType2 = R.array.link_access_offer_contents
            val offerDescriptions = resources.getStringArray(resType2)
            offerTitles.forEachIndexed { index, offerTitle ->
                val offerDescription = offerDescriptions[index]
                val linkAccessOffer = LinkAccessOffer(offerTitle, offerDescription)
                add(linkAccessOffer)
            }
        }
        val adapter = OfferAdapter(offers).apply {
            val header = layoutInflater.inflate(R.layout.paywall_v1_header_view, null)
            setHeaderView(header)
        }
        paywall_v5_rv.layoutManager = sll
        paywall_v5_rv.adapter = adapter
        paywall_v5_rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.canScrollVertically(1)) {
                    paywall_v5_list_root.setBackgroundResource(R.drawable.bg_gradient_link_access_bottom)
                } else {
                    paywall_v5_list_root.setBackgroundColor(Color.parseColor("#00000000"))
                }
            }

        })

        ViewUtils.doOnGlobalLayout(transitionContainer) {
            showWithTransition(buyMonthlyTrialButton, Gravity.START)
            showWithTransition(buyWeeklyButton, Gravity.START)
        }

        if (savedInstanceState == null) {
            presenter.loadProducts()
        }
    }

    private fun showWithTransition(
        view: View,
        gravity: Int,
        delay: Long = 0,
        duration: Long = 1000
    ) {
        val transitionParams = Slide(gravity).apply {
            setDuration(duration)
            setStartDelay(delay)
        }
        TransitionManager.beginDelayedTransition(transitionContainer, transitionParams)
        view.visibility = View.VISIBLE
    }

    override fun showProduct(monthlyProduct: Product) {
        val monthlyCashPrice = monthlyProduct.cashSubscribePrice()
        if (monthlyCashPrice == null) {
            paywall_v5_offer_price?.text = getString(R.string.paywall_v3_price_month_undefined)
        } else {
            paywall_v5_offer_price?.apply {
                val priceRub = getString(R.string.paywall_v3_price_month)
                val dynamicDynamicPrice = BillingProductsHandler.getPrintablePrice(monthlyProduct.playSubscribeId)
                text = String.format(priceRub, dynamicDynamicPrice ?: FormatUtils.formatPriceWithRate(monthlyCashPrice))
            }
        }

        monthlyProduct.cashSubscribePriceOld?.let { monthlyPmOldP ->
            paywall_v5_old_root.visibility = View.VISIBLE
            paywall_v5_old_price?.apply {
                val priceRub = getString(R.string.paywall_v3_price_month)
                text = String.format(priceRub, FormatUtils.formatPriceWithRate(monthlyPmOldP))
            }
        }

        buyWeeklyButton.setOnClickListener { presenter.subscribeMonthly() }

    }

    override fun showPurchaseDialog(
        productId: Int,
        purchaseType: StorePurchaseType,
        productType: String,
        productTitle: String?,
        isTrial: Boolean,
        productPriceRub: Float
    ) {
        val intent = PurchaseActivity.createIntent(
            context = requireContext(),
            productId = productId,
            purchaseType = purchaseType,
            productType = productType,
            purchaseId = productTitle ?: "",
            isTrial = isTrial,
            productPriceRub = productPriceRub
        )
        activity?.startActivityForResult(intent, 321)
    }

    override fun showProgress() {
        (findCachedView(R.id.paywall_v5_rv) as RecyclerView?)?.adapter?.let {
            val itemPosition = (it as OfferAdapter).itemCount - 1
            val rv = findCachedView(R.id.paywall_v5_rv) as RecyclerView?
            rv?.smoothScrollToPosition(itemPosition)
        }
    }

    override fun showMessage(responseCode: String) {
        showFragmentToast(getString(R.string.paywall_v3_error_occurred) + responseCode)
    }

    override fun hideProgress() {
        (findCachedView(R.id.paywall_v5_skip_button) as Button).isEnabled = true
        (findCachedView(R.id.paywall_v5_skip_button) as Button).setOnClickListener {
            MaterialDialog.Builder(activity as AppCompatActivity)
                .title(R.string.weekly_paywall_dialog_activate_later_title)
                .content(R.string.weekly_paywall_dialog_activate_later_content)
                .positiveText(R.string.weekly_paywall_dialog_activate_later_positive)
                .negativeText(R.string.weekly_paywall_dialog_activate_later_negative)
                .onPositive { _, _ -> presenter.subscribeMonthly() }
                .onNegative { _, _ -> (activity as AppCompatActivity).finish() }
                .show()
        }
    }

    override fun onBackPressed() = false

    // Потайной кеш, очистить в onDestroyView
    fun findCachedView(resId: Int): View? {
        var cachedView = viewCache[resId]
        if (cachedView == null) {
            cachedView = view?.findViewById(resId)
            if (cachedView != null) {
                viewCache[resId] = cachedView
            }
        }
        return cachedView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

}
