/*
 * Loads the store products, chooses a short-term product (three-month, or one-month if there is no
 * three-month item) and an unlimited product, then shows their prices and the largest discount.
 * When the user buys, it passes the stored product to the view's purchase flow. loadPrice must
 * finish first, because startPurchase and purchaseUnlimited do nothing while their product fields
 * are null. close and closeWithOffer leave through the app router, and first set a shared RAMStore
 * flag when the user's offer group qualifies.
 */
package alot.pro.alotpro.mvp.paywall.paywallV1

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetStoreProductsRequest
import alot.pro.alotpro.asyncapiv2.response.GetStoreProductsResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product

import app.AppHolder

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlin.math.roundToInt

import alot.pro.alotpro.mvp.paywall.paywallV1.PaywallV1View

import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class PaywallV1Presenter : MvpPresenter<PaywallV1View>() {
    /**
     * These are the two button codes that startPurchase tells apart: one-time purchase and
     * subscription.
     */
    companion object {
        private const val PURCHASE_FOR_ONE_TIME = 245
        private const val PURCHASE_FOR_SUBSCRIBE = 234
    }

    /**
     * Holds the three-month product, or the one-month one when no three-month item exists. It is
     * set only by loadPrice.
     */
    private var threeMonthProduct: Product? = null
    private var unlimitedProduct: Product? = null


    /**
     * Both branches buy the same short-term product. The subscription code uses playSubscribeId
     * and the subscription cash price, and the one-time code uses playPurchaseId and the plain
     * cash price. A missing price becomes 0.
     */
    fun startPurchase(id: Int) {
        if (threeMonthProduct != null) {
            var productId: String? = null
            lateinit var accountType: StorePurchaseType
            var price = 0f

            when (id) {
                PURCHASE_FOR_SUBSCRIBE -> {
                    accountType = StorePurchaseType.EXTERNAL_SUBSCRIPTION
                    productId = threeMonthProduct!!.playSubscribeId
                    price = threeMonthProduct!!.cashSubscribePrice() ?: 0f
                }
                PURCHASE_FOR_ONE_TIME -> {
                    accountType = StorePurchaseType.EXTERNAL
                    productId = threeMonthProduct!!.playPurchaseId
                    price = threeMonthProduct!!.cashPrice() ?: 0f
                }
            }

            viewState.startPurchase(
                threeMonthProduct!!.id,
                accountType,
                threeMonthProduct!!.type!!,
                productId,
                (threeMonthProduct!!.trialDays ?: 0) > 0,
                price
            )
        }
    }


    /**
     * Unlimited is always sold as a one-time EXTERNAL purchase, never as a subscription.
     */
    fun purchaseUnlimited() {
        if (unlimitedProduct != null) {
            viewState.startPurchase(
                unlimitedProduct!!.id,
                StorePurchaseType.EXTERNAL,
                unlimitedProduct!!.type!!,
                unlimitedProduct!!.playPurchaseId,
                (unlimitedProduct!!.trialDays ?: 0) > 0,
                unlimitedProduct!!.cashPrice() ?: 0f
            )
        }
    }


    /**
     * A null or non-OK response ends the coroutine before any price is shown or hideProgress is
     * called.
     */
    fun loadPrice() = GlobalScope.launch(Dispatchers.Main) {
        Analytics.onAction(Analytics.TYPE.AndroidV1OpenPaywall)

        val res = AsyncClient.get(GetStoreProductsRequest(), GetStoreProductsResponse::class.java)
        if (res?.responseCodeEnum != ResponseCode.OK) return@launch

        // The load runs on the IO dispatcher, and the coroutine resumes on main only after it
        // returns, so the getPrintablePrice calls below come after it.
        withContext(Dispatchers.IO) { BillingProductsHandler.loadPrices(res.items) }

        threeMonthProduct = res.items.find { it.type == "LINK_ACCESS_3_MONTHS" }
        if (threeMonthProduct == null)
            threeMonthProduct = res.items.find { it.type == "LINK_ACCESS_1_MONTH" }

        val newPriceThreeMonth = threeMonthProduct?.cashPrice() ?: 0f
        val oldPriceThreeMonth = threeMonthProduct?.cashPriceOld
        // The discount is the rounded percentage drop from the old price to the new one. For
        // example, old 30 and new 21 give (30-21)/30*100 = 30. It is 0 when the new price is 0 or
        // there is no old price.
        val discountThreeMonth = if (newPriceThreeMonth != 0f && oldPriceThreeMonth != null)
            ((oldPriceThreeMonth - newPriceThreeMonth) / oldPriceThreeMonth * 100).roundToInt() else 0

        threeMonthProduct?.let {
            viewState.showShortTermPrice(
                newPriceThreeMonth,
                BillingProductsHandler.getPrintablePrice(threeMonthProduct!!.playPurchaseId),
                oldPriceThreeMonth,
                threeMonthProduct!!.type!!
            )
        }

        val newPriceSubscribe = threeMonthProduct?.cashSubscribePrice() ?: 0f
        val oldPriceSubscribe = threeMonthProduct?.cashSubscribePriceOld
        val discountSubscribe = if (newPriceSubscribe != 0f && oldPriceSubscribe != null)
            ((oldPriceSubscribe - newPriceSubscribe) / oldPriceSubscribe * 100).roundToInt() else 0

        threeMonthProduct?.let {
            viewState.showSubscriptionPrice(
                newPriceSubscribe,
                BillingProductsHandler.getPrintablePrice(threeMonthProduct!!.playSubscribeId),
                oldPriceSubscribe,
                threeMonthProduct!!.type!!
            )
        }

        // showUnlimitedPrice is called even when no item matches. It then gets price 0 and a null
        // printable price and old price.
        unlimitedProduct = res.items.find { it.type == "LINK_ACCESS_UNLIM" }

        val newPriceU = unlimitedProduct?.cashPrice() ?: 0f
        val oldPriceU = unlimitedProduct?.cashPriceOld
        val discountU = if (newPriceU != 0f && oldPriceU != null)
            ((oldPriceU - newPriceU) / oldPriceU * 100).roundToInt() else 0

        viewState.showUnlimitedPrice(
            newPriceU,
            if (unlimitedProduct != null) BillingProductsHandler.getPrintablePrice(unlimitedProduct!!.playPurchaseId) else null,
            oldPriceU
        )


        // Only the largest of the three discounts is shown. Nothing is shown when all three are 0
        // or negative, as happens when a new price is above the old one.
        val maxDiscount = Math.max(Math.max(discountThreeMonth, discountSubscribe), discountU)
        if (maxDiscount > 0) {
            viewState.showDiscount(maxDiscount)
        }

        // The progress indicator is hidden one second after the prices are sent to the view.
        delay(1000)
        viewState.hideProgress()
    }


    /**
     * True only for offer group "TG1" or "TG2" while no bonus has been chosen yet.
     */
    private fun shouldShowCovidOffer(): Boolean {
        return (Prefs.offerOnCancelGroup == "TG1" || Prefs.offerOnCancelGroup == "TG2")
                && Prefs.offerOnCancelSelectedBonus == null
    }

    private fun requestCovidOfferDialog() {
        // This only sets a shared flag, and no dialog is shown here.
        RAMStore.needShowCovidOfferOnCancelDialog = true
    }

    /**
     * Always exits, and sets the offer flag first when the offer applies.
     */
    fun close() {
        if (shouldShowCovidOffer()) requestCovidOfferDialog()
        AppHolder.app.cicerone.router.exit()
    }

    /**
     * Unlike close, this exits only when the offer applies. Otherwise the screen stays open.
     */
    fun closeWithOffer() {
        if (shouldShowCovidOffer()) {
            requestCovidOfferDialog()
            AppHolder.app.cicerone.router.exit()
        }
    }

}
