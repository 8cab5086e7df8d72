/*
 * Shows the paywall screen and hands its purchase and price logic to a presenter that Moxy
 * injects. On view creation it sets the title from the remaining daily link passes, wires the
 * chat, purchase and wiki buttons, and asks the presenter for the price only on first creation.
 * The presenter later calls showPrice to fill in the footer.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.R
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.mvp.paywall.paywallV2.PaywallV2Presenter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.AppHolder
import app.AppUtils
import app.ResourceIds
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import alot.pro.alotpro.mvp.paywall.paywallV2.PaywallV2View
import app.text.FormatUtils
import app.text.LazyProperty

class PaywallV2Fragment : MvpAppCompatFragment(), PaywallV2View {

    @InjectPresenter
    lateinit var presenter: PaywallV2Presenter

    /**
     * Read by name from the fragment arguments through FragmentIntArgumentDelegate, so it is 0
     * when the argument is missing and throws ClassCastException when the stored value is not an
     * Int.
     */
    private val linkAccessDailyRemained: Int by LazyProperty(FragmentIntArgumentDelegate("linkAccessDailyRemained", 0))

    private fun onChatClicked(view: View) {
        // Once the fragment is detached the context is null, and the handler returns without doing
        // anything.
        FreshChatController.showConversations(context ?: return)
    }

    private fun onBuyClicked(view: View) {
        presenter.routeToPurchase()
    }

    private fun onWikiClicked(view: View) {
        AppUtils.openInBrowser(context ?: return, AppHolder.getApp().getString(R.string.wiki_url))
    }

    /**
     * A price of 0 shows "???". Otherwise the local price string is used, and only when it is null
     * is the USD price formatted, as with 4.99 and null giving formatPriceWithRate(4.99).
     */
    override fun showPrice(priceUsd: Float, localPriceStr: String?) {
        requireView().findViewById<TextView>(ResourceIds.priceFooterText).text =
                if (priceUsd == 0f) "???"
                else String.format(getString(R.string.paywall_v2_footer_month),
                        localPriceStr ?: FormatUtils.formatPriceWithRate(priceUsd))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_paywall_v2, container, false)
    }

    @SuppressLint("InflateParams")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With 3 passes left, the plural is chosen for quantity 3 and "3" fills the format. With
        // 0, the plain title is used.
        val title = if (linkAccessDailyRemained > 0) {
            resources.getQuantityString(R.plurals.paywall_v2_passes_left,
                    linkAccessDailyRemained, linkAccessDailyRemained.toString())
        } else {
            AppHolder.getApp().getString(R.string.paywall_v2_title)
        }
        requireView().findViewById<TextView>(ResourceIds.titleText).text = title
        requireView().findViewById<LinearLayout>(ResourceIds.chatButton).setOnClickListener { onChatClicked(it) }
        requireView().findViewById<LinearLayout>(ResourceIds.purchaseButton).setOnClickListener { onBuyClicked(it) }
        requireView().findViewById<Button>(ResourceIds.wikiButton).setOnClickListener { onWikiClicked(it) }
        // A restored view skips this, so recreation does not start another price load.
        if (savedInstanceState == null) {
            presenter.loadPrice()
        }
    }

    companion object {

    }
}
