package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.R
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.LinkAccessOffer
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.mvp.paywall.paywallV3.PaywallV3Presenter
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
import app.AppHolder
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import app.ui.showFragmentToast
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import alot.pro.alotpro.mvp.paywall.paywallV3.PaywallV3View
import app.social.auth.BackPressHandler
import androidx.transition.Slide
import androidx.transition.TransitionManager
import app.text.FormatUtils
import app.text.ViewUtils

class PaywallV3Fragment : MvpAppCompatFragment(), PaywallV3View, BackPressHandler {
    @InjectPresenter
    lateinit var presenter: PaywallV3Presenter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_paywall_v3, container, false)
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val linearLayoutManager = ScrollingLinearLayoutManager(6000, requireContext())
        val offersRecyclerPv1 = ArrayList<LinkAccessOffer>()
        val offerTitlesPv1 = resources.getStringArray(R.array.link_access_offer_titles)
        val offerContentsPv1 = resources.getStringArray(R.array.link_access_offer_contents)

        for (i in offerTitlesPv1.indices) {
            offersRecyclerPv1.add(LinkAccessOffer(offerTitlesPv1[i], offerContentsPv1[i]))
        }

        val adapter = OfferAdapter(offersRecyclerPv1)
        val listHeaderView: View =
            this.layoutInflater.inflate(R.layout.paywall_v1_header_view, null)
        adapter.setHeaderView(listHeaderView)

        val recycler = requireView().findViewById<RecyclerView>(R.id.offersRecycler)

        recycler.layoutManager = linearLayoutManager
        recycler.adapter = adapter
        recycler.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Drop the bottom gradient once the list has reached its end
                if (!recyclerView.canScrollVertically(1)) {
                    requireView().findViewById<FrameLayout>(R.id.backgroundFrame)
                        .setBackgroundColor(Color.parseColor("#00000000"))
                } else {
                    requireView().findViewById<FrameLayout>(R.id.backgroundFrame)
                        .setBackgroundResource(R.drawable.bg_gradient_link_access_bottom)
                }
            }
        })

        val transitionContainer = requireView().findViewById<FrameLayout>(R.id.transitionContainer)
        ViewUtils.doOnGlobalLayout(transitionContainer) {
            val buyMonthlyTrialButton =
                requireView().findViewById<CardView>(R.id.buyMonthlyTrialButton)
            slideInView(buyMonthlyTrialButton, Gravity.START)
            val buyWeeklyButton = requireView().findViewById<CardView>(R.id.buyWeeklyButton)
            slideInView(buyWeeklyButton, Gravity.START)
        }

        if (savedInstanceState == null) {
            presenter.loadProducts()
        }
    }

    override fun onBackPressed(): Boolean {
        return false
    }

    private fun slideInView(view: View, direction: Int, offset: Long = 0, duration: Long = 1000) {
        val transitionParams = Slide(direction).apply {
            this.setDuration(duration)
            this.setStartDelay(offset)
        }
        TransitionManager.beginDelayedTransition(
            requireView().findViewById<FrameLayout>(R.id.transitionContainer),
            transitionParams
        )
        view.visibility = View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun showActivateLaterDialog(view: View) {
        MaterialDialog.Builder(activity as AppCompatActivity)
            .title(R.string.paywall_v3_dialog_activate_later_title)
            .content(R.string.paywall_v3_dialog_activate_later_content)
            .positiveText(R.string.paywall_v3_dialog_activate_later_positive)
            .positiveText(R.string.paywall_v3_dialog_activate_later_positive)
            .negativeText(R.string.paywall_v3_dialog_activate_later_negative)
            .onPositive { dialog, action ->
                onActivateLaterConfirmed(dialog, action)
            }
            .onNegative { dialog, action ->
                onActivateLaterCancelled(dialog, action)
            }
            .show()
    }

    private fun onActivateLaterConfirmed(dialog: MaterialDialog, action: DialogAction) {
        presenter.showMonthlyTrialOffer()
    }

    private fun onActivateLaterCancelled(dialog: MaterialDialog, action: DialogAction) {
        (activity as AppCompatActivity).finish()
    }

    private fun onMonthlyTrialClicked(view: View) {
        presenter.showMonthlyTrialOffer()
    }

    private fun onWeeklyClicked(view: View) {
        presenter.showWeeklyOffer()
    }

    override fun showProducts() {
        val adapter = view?.findViewById<RecyclerView>(R.id.offersRecycler)?.adapter
        val count = (adapter as OfferAdapter?)?.itemCount
        if (count != null) {
            view?.findViewById<RecyclerView>(R.id.offersRecycler)
                ?.smoothScrollToPosition(count - 1)
        }
    }

    override fun showError(responseCode: String) {
        showFragmentToast(getString(R.string.paywall_v3_error_occurred) + "" + responseCode
        )
    }

    override fun hideProgress() {
        val activateLaterButton = requireView().findViewById<Button>(R.id.activateLaterButton)
        activateLaterButton.isEnabled = true
        activateLaterButton.setOnClickListener {
            showActivateLaterDialog(
                it
            )
        }
    }

    override fun showWeeklyProduct(weeklyProduct: Product) {
        val weeklyTrialPrice = weeklyProduct.cashSubscribePrice()
        if (weeklyTrialPrice == null) {
            view?.findViewById<TextView>(R.id.weeklyPriceText)
                ?.text = getString(R.string.paywall_v3_price_week_undefined)
        } else {
            view?.findViewById<TextView>(R.id.weeklyPriceText)?.text = String.format(
                getString(R.string.paywall_v3_price_week),
                BillingProductsHandler.getPrintablePrice(weeklyProduct.playSubscribeId)
                    ?: FormatUtils.formatPriceWithRate(weeklyTrialPrice)
            )
        }

        val cashSubscribePriceOld = weeklyProduct.cashSubscribePriceOld
        if (cashSubscribePriceOld != null) {
            requireView().findViewById<ConstraintLayout>(R.id.weeklyOldPriceContainer)
                .visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.weeklyOldPriceText)?.text = String.format(
                getString(R.string.paywall_v3_price_week),
                FormatUtils.formatPriceWithRate(cashSubscribePriceOld)
            )
        }

        requireView().findViewById<CardView>(R.id.buyWeeklyButton).setOnClickListener(::onWeeklyClicked)
    }

    override fun showMonthlyTrialProduct(monthlyTrialProduct: Product) {
        val monthlyTrialPrice = monthlyTrialProduct.cashSubscribePrice()
        val monthlyTrialOldPrice = monthlyTrialProduct.cashSubscribePriceOld
        val monthlyTrialDuration = monthlyTrialProduct.trialDays
        if (monthlyTrialOldPrice != null) {
            requireView().findViewById<TextView>(R.id.monthlyOldPriceText).visibility =
                View.VISIBLE
            requireView().findViewById<TextView>(R.id.monthlyOldPriceText)?.text = String.format(
                getString(R.string.offer_price_month),
                FormatUtils.formatPriceWithRate(monthlyTrialOldPrice)
            )
        }

        if (monthlyTrialDuration != null) {
            requireView().findViewById<TextView>(R.id.trialDaysText)?.text = String.format(
                getString(R.string.paywall_v3_n_days_free),
                AppHolder.app.resources.getQuantityString(
                    R.plurals.d_days,
                    monthlyTrialDuration,
                    monthlyTrialDuration
                )
            )
        } else {
            requireView().findViewById<TextView>(R.id.trialDaysText)
                ?.text = getString(R.string.paywall_v3_n_days_free_undefined)
        }

        if (monthlyTrialPrice != null) {
            requireView().findViewById<TextView>(R.id.monthlyTrialPriceText)?.text = String.format(
                getString(R.string.paywall_v3_monthly_trial_price),
                BillingProductsHandler.getPrintablePrice(monthlyTrialProduct.playSubscribeId)
                    ?: FormatUtils.formatPriceWithRate(monthlyTrialPrice)
            )
        }

        requireView().findViewById<CardView>(R.id.buyMonthlyTrialButton).setOnClickListener(::onMonthlyTrialClicked)
    }

    companion object {
        fun newInstance(): PaywallV3Fragment {
            return PaywallV3Fragment()
        }
    }

    override fun showPurchaseOption(
        groupId: Int,
        playSubscribeId: String,
        purchaseType: StorePurchaseType,
        productType: String,
        allowTrial: Boolean,
        price: Float
    ) {
        val intent = PurchaseActivity.createIntent(
            requireContext(),
            groupId,
            purchaseType,
            productType,
            playSubscribeId,
            allowTrial,
            price
        )
        // 321 is the request code for the purchase result
        activity?.startActivityForResult(intent, 321)
    }
}
