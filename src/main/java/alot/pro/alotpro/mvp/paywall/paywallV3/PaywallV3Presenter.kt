/*
 * Reads the session-check response, takes the PAYWALL_V3 feature's weekly and monthly-trial
 * products, caches them and shows them. The two show*Offer methods then turn a cached product into
 * a purchase option, so they do nothing until loadProducts has stored that product.
 */
package alot.pro.alotpro.mvp.paywall.paywallV3

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.CheckSessionRequest
import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import alot.pro.alotpro.mvp.paywall.paywallV3.PaywallV3View

@InjectViewState
class PaywallV3Presenter : MvpPresenter<PaywallV3View>() {

    private var weeklyProduct: Product? = null
    private var monthlyTrialProduct : Product? = null

    private fun showProductOffer(product: Product) {
        // A null or zero trialDays means no trial, while 7 days would count as a trial.
        val isTrial = (product.trialDays ?: 0) > 0
        // playSubscribeId and type are forced non-null, so a product lacking either throws here.
        viewState.showPurchaseOption(
            product.id,
            product.playSubscribeId!!,
            StorePurchaseType.EXTERNAL_SUBSCRIPTION,
            product.type!!,
            isTrial,
            product.cashSubscribePrice() ?: 0f
        )
    }

    fun loadProducts() = GlobalScope.launch(Dispatchers.Main) {
        val response = AsyncClient.get(CheckSessionRequest(), CheckSessionResponse::class.java)
        if (response != null && response.getResponseCode() == ResponseCode.OK) {
            // An OK response without a PAYWALL_V3 feature leaves the view unchanged, with progress
            // still shown.
            response.features.find { it.type == "PAYWALL_V3" }?.let { paywallV3 ->
                paywallV3.weekly?.let {
                    weeklyProduct = it
                    viewState.showWeeklyProduct(it)
                }
                paywallV3.monthlyTrial?.let {
                    monthlyTrialProduct = it
                    viewState.showMonthlyTrialProduct(it)
                }
                // Products are shown and progress hidden even when one or both products are
                // absent.
                viewState.showProducts()
                viewState.hideProgress()
            }
        } else {
            // A null response passes the string "null", since toString on a null receiver yields
            // it.
            viewState.showError(response?.responseCode.toString())
        }
    }

    fun showMonthlyTrialOffer(){
        monthlyTrialProduct?.let { showProductOffer(it) }
    }

    fun showWeeklyOffer(){
        weeklyProduct?.let { showProductOffer(it) }
    }
}
