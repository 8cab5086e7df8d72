/*
 * Fetches the session through AsyncClient, finds the feature typed "MONTHLY_PAYWALL" and keeps its
 * monthly product so that subscribeMonthly can later open a purchase dialog for it.
 * subscribeMonthly does nothing until loadProducts has stored a product, so the view must call
 * them in that order. The coroutine runs on the main dispatcher, so each viewState call happens on
 * the UI thread.
 */
package alot.pro.alotpro.mvp.paywall.monthlypaywall

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.CheckSessionRequest
import alot.pro.alotpro.asyncapiv2.response.CheckSessionResponse
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product

import app.purchase.ProductPurchaseView

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class MonthlyPaywallPresenter : MvpPresenter<ProductPurchaseView>() {

    /**
     * Set only by loadProducts, and stays null until a session response carries a monthly product.
     */
    private var product: Product? = null


    fun loadProducts() = GlobalScope.launch(Dispatchers.Main) {
        val res = AsyncClient.get(CheckSessionRequest(), CheckSessionResponse::class.java)

        // A null response and a non-OK code both reach the else branch.
        if (res?.responseCodeEnum == ResponseCode.OK) {
            res.features.find { it.type == "MONTHLY_PAYWALL" }?.let { feature ->
                feature.monthly?.let {
                    product = it
                    viewState.showProduct(it)
                }

                viewState.hideProgress()
                viewState.showProgress()
            }
        } else viewState.showMessage(res?.responseCode.toString())
    }


    /**
     * The trial flag is true only when trialDays is positive, with null counted as 0. A missing
     * subscription price is sent as 0.0.
     */
    fun subscribeMonthly() {
        if (product != null) {
            viewState.showPurchaseDialog(
                    product!!.id,
                    StorePurchaseType.EXTERNAL_SUBSCRIPTION,
                    product!!.type!!,
                    product!!.playSubscribeId,
                    (product!!.trialDays ?: 0) > 0,
                    product!!.cashSubscribePrice() ?: 0.0f
            )
        }
    }
}
