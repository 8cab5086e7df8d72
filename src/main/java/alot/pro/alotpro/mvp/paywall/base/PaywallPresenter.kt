/*
 * Picks which paywall screen to route to once setup is called. Flags in RAMStore select the
 * monthly, weekly or V3 screen. A nonzero deep-link product id fetches that product, a push opens
 * the V1 screen, and otherwise the trial product is fetched. Each fetch first navigates to
 * PaywallScreen, then loads prices on the IO dispatcher and navigates to TrialScreen. A failed
 * fetch falls back to the default paywall, an error, or a not-found view. setup must run first,
 * because it stores the deep-link id and code that the loaders read.
 */
package alot.pro.alotpro.mvp.paywall.base

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetStoreProductRequest
import alot.pro.alotpro.asyncapiv2.request.GetStoreTrialProductRequest
import alot.pro.alotpro.asyncapiv2.response.GetStoreProductResponse
import alot.pro.alotpro.asyncapiv2.response.GetStoreTrialProductResponse
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.model.Product
import alot.pro.alotpro.model.ProductMeta
import app.AppHolder
import alot.pro.alotpro.screens.PaywallV1Screen
import alot.pro.alotpro.screens.MonthlyPaywallScreen
import alot.pro.alotpro.screens.TrialScreen
import alot.pro.alotpro.screens.PaywallScreen
import alot.pro.alotpro.screens.PaywallV3Screen
import alot.pro.alotpro.screens.WeeklyPaywallScreen
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class PaywallPresenter : MvpPresenter<PaywallView>() {

    /**
     * Holds the last fetched product; it is assigned only after an OK response.
     */
    private var product: Product? = null
    var siteName: String = ""
        private set
    var sessionId: Long = 0L
        private set
    private var paywallSource: Int = 0
    var deepLinkProductId: Int = 0
        private set
    private var deepLinkCode: String? = null
    private var fromPush = false

    /**
     * Every direct paywall open increments the open counter in Prefs before navigating.
     */
    private fun openMonthlyPaywall() {
        Prefs.incrementPaywallOpens()
        AppHolder.instance().cicerone.router.navigateTo(MonthlyPaywallScreen())
    }

    private fun openSpecialPaywall() {
        Prefs.incrementPaywallOpens()
        AppHolder.instance().cicerone.router.navigateTo(PaywallV1Screen())
    }

    private fun openV3Paywall() {
        Prefs.incrementPaywallOpens()
        AppHolder.instance().cicerone.router.navigateTo(PaywallV3Screen())
    }

    private fun openWeeklyPaywall() {
        Prefs.incrementPaywallOpens()
        AppHolder.instance().cicerone.router.navigateTo(WeeklyPaywallScreen())
    }

    /**
     * This routes to the same PaywallV1Screen as openSpecialPaywall.
     */
    private fun openDefaultPaywall() {
        Prefs.incrementPaywallOpens()
        AppHolder.instance().cicerone.router.navigateTo(PaywallV1Screen())
    }

    /**
     * Launched in GlobalScope on the main dispatcher, so the job is not tied to this presenter.
     */
    private fun loadTrialProduct() = GlobalScope.launch(Dispatchers.Main) {
        sendLoadingEvent()
        // A null response makes every branch condition false, so it falls to else and opens the
        // default paywall.
        val getProductResponse = AsyncClient.get(GetStoreTrialProductRequest(), GetStoreTrialProductResponse::class.java)
        when {
            getProductResponse?.responseCode == ResponseCode.OK -> {
                // listOfNotNull turns a missing item into an empty list, and prices are loaded
                // before the product is stored.
                withContext(Dispatchers.IO) { BillingProductsHandler.loadPrices(listOfNotNull(getProductResponse.item)) }
                product = getProductResponse.item
                if (product != null) {
                    postProductEvent(product!!, getProductResponse.meta)
                } else {
                    retryDefaultPaywall()
                }
            }

            // NOT_FOUND and any other non-OK code both end on the default paywall.
            getProductResponse?.responseCode == ResponseCode.NOT_FOUND -> retryDefaultPaywall()

            else -> retryDefaultPaywall()
        }
    }

    /**
     * Unlike loadTrialProduct, failures here show an error or a not-found view instead of the
     * default paywall.
     */
    private fun loadTrialProductFromDeepLink() = GlobalScope.launch (Dispatchers.Main){
        sendLoadingEvent()
        val getProductResponse = AsyncClient.get(
            GetStoreProductRequest(deepLinkProductId, deepLinkCode), GetStoreProductResponse::class.java
        )
        when {
            getProductResponse?.responseCode == ResponseCode.OK -> {
                withContext(Dispatchers.IO){BillingProductsHandler.loadPrices(listOf(getProductResponse.item))}
                product = getProductResponse.item
                if (product != null) {
                    postProductEvent(product!!, getProductResponse.meta)
                } else {
                    showLoadError()
                }
            }

            // The view receives the requested id and code, so it can report which product was
            // missing.
            getProductResponse?.responseCode == ResponseCode.NOT_FOUND ->
                onTrialProductNotFound()

            else -> showLoadError()
        }
    }

    private fun showLoadError() =
        viewState.displayError()


    private fun onTrialProductNotFound() = GlobalScope.launch(Dispatchers.Main) {
        viewState.showTrialNotFound(deepLinkProductId, deepLinkCode)
    }

    private fun retryDefaultPaywall() {
        openDefaultPaywall()
    }

    /**
     * A missing subscribe id becomes "", missing trial days become 0, and a missing price becomes
     * 0f. A null type throws on the non-null assertion.
     */
    private fun postProductEvent(product: Product, meta: ProductMeta?) =
        AppHolder.instance().cicerone.router.navigateTo(
            TrialScreen(
                product.id,
                product.playSubscribeId ?: "",
                product.trialDays ?: 0,
                product.type!!,
                product.cashSubscribePrice() ?: 0f,
                meta
            )
        )

    /**
     * Conditions are checked in order and the first match wins. For example, if
     * needOpenMonthlyPaywall is true and deepLinkProductId is 42, the monthly screen opens and the
     * deep link is not fetched.
     */
    fun setup(sessionId: Long, siteName: String, paywallSource: Int,
              deepLinkProductId: Int, deepLinkCode: String?, fromPush: Boolean) {
        this.sessionId = sessionId
        this.siteName = siteName
        this.paywallSource = paywallSource
        this.deepLinkProductId = deepLinkProductId
        this.deepLinkCode = deepLinkCode
        this.fromPush = fromPush
        if (RAMStore.needOpenMonthlyPaywall) {
            openMonthlyPaywall()
        } else if (RAMStore.needOpenWeeklyPaywall) {
            openWeeklyPaywall()
        }else if (RAMStore.needOpenPaywallV3) {
            openV3Paywall()
        } else if (deepLinkProductId != 0){
            loadTrialProductFromDeepLink()
        } else if (fromPush){
            openSpecialPaywall()
        } else {
            loadTrialProduct()
        }
    }
    /**
     * Both loaders call this first, so the loading screen is navigated to before TrialScreen or
     * the fallback screen.
     */
    fun sendLoadingEvent() {
        AppHolder.instance().cicerone.router.navigateTo(PaywallScreen())
    }
}
