/*
 * Loads the weekly paywall offer from a session check and lets the view start a purchase of it.
 * loadProducts runs on the main dispatcher. It stores the weekly product of the WEEK_PAYWALL
 * feature in product and shows it. offerProduct reads that field later, so it does nothing until a
 * load has found a product.
 */
package alot.pro.alotpro.mvp.paywall.weeklypaywall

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
import alot.pro.alotpro.mvp.paywall.weeklypaywall.WeeklyPaywallView

@InjectViewState
class WeeklyPaywallPresenter : MvpPresenter<WeeklyPaywallView>() {
    private var product: Product? = null

    fun loadProducts() = GlobalScope.launch(Dispatchers.Main) {
        val checkSessionResponse =
            AsyncClient.get(CheckSessionRequest(), CheckSessionResponse::class.java)

        if (checkSessionResponse?.responseCodeEnum == ResponseCode.OK) {

            // If no feature has type WEEK_PAYWALL, neither content nor an error is shown, so the
            // loading state stays on screen.
            checkSessionResponse.features.firstOrNull { it.type ==  "WEEK_PAYWALL"}?.let { weekPaywall ->
                weekPaywall.weekly?.let {
                    product = it
                    viewState.showProduct(it)
                }
                // Content is shown even when the feature has no weekly product.
                viewState.hideLoading()
                viewState.showContent()
            }
        } else {
            // A null response yields the text "null" here.
            viewState.showError(checkSessionResponse?.responseCode.toString())
        }
    }

    fun offerProduct() {
        product?.let {
            // The trial flag is true only for a positive trialDays, and a null price becomes 0f.
            // The product type must be non-null, or !! throws.
            viewState.showSubscription(
                    it.id,
                    StorePurchaseType.EXTERNAL_SUBSCRIPTION,
                    it.type!!,
                    it.playSubscribeId,
                    (it.trialDays ?: 0) > 0,
                    it.cashSubscribePrice() ?: 0f
                )
        }
    }


}
