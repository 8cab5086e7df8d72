/*
 * Fetches the store product list, loads billing prices for those items off the main thread, then
 * shows the monthly product's price; routeToPurchase separately moves to the V1 paywall screen.
 */
package alot.pro.alotpro.mvp.paywall.paywallV2

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetStoreProductsRequest
import alot.pro.alotpro.asyncapiv2.response.GetStoreProductsResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.model.Product
import app.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import alot.pro.alotpro.mvp.paywall.paywallV2.PaywallV2View
import alot.pro.alotpro.screens.PaywallV1Screen

@InjectViewState
class PaywallV2Presenter : MvpPresenter<PaywallV2View>() {

    private var monthlyProduct : Product? = null
    private var unlimitedProduct: Product? = null

    fun loadPrice() = GlobalScope.launch(Dispatchers.Main) {
        Analytics.onAction(Analytics.TYPE.AndroidV1OpenPrePaywall)
        val response = AsyncClient.get(GetStoreProductsRequest(), GetStoreProductsResponse::class.java)
        // A null or non-OK response ends the coroutine with no view call, so no price and no error
        // are shown; the analytics event above is still logged.
        if (response != null && response.getResponseCode() == ResponseCode.OK) {
            // loadPrices is awaited on the IO dispatcher, so getPrintablePrice below runs only
            // after it has returned.
            withContext(Dispatchers.IO) {
                BillingProductsHandler.loadPrices(response.items)
            }
            monthlyProduct = response.items.find { it.type == "LINK_ACCESS_1_MONTH" }
            unlimitedProduct = response.items.find { it.type == "LINK_ACCESS_UNLIM" }
            // If no item has type LINK_ACCESS_1_MONTH, the view gets 0f and a null printable
            // price.
            viewState.showPrice(
                monthlyProduct?.cashSubscribePrice() ?: 0f,
                monthlyProduct?.let { BillingProductsHandler.getPrintablePrice(it.playSubscribeId) }
            )
        }
    }

    fun routeToPurchase(){
        AppHolder.app.cicerone.router.navigateTo(PaywallV1Screen())
    }
}
