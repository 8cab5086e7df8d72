/*
 * Runs the store screen. It loads the product catalogue from the server, loads billing prices for
 * it on the IO dispatcher, and passes it to the Moxy view state, then may open one target product
 * or a trial animation. A purchase starts in onPurchaseRequested, which records the pending
 * product and type. startPurchase later reads that pending pair and either calls the server for an
 * internal purchase or hands the details to the view for an external one. Purchases resolve
 * products only from the list kept by initLoadProducts, so they fail until that load has
 * succeeded.
 */
package alot.pro.alotpro.mvp.store

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetStoreProductRequest
import alot.pro.alotpro.asyncapiv2.request.GetStoreProductsRequest
import alot.pro.alotpro.asyncapiv2.request.StorePurchaseProductRequest
import alot.pro.alotpro.asyncapiv2.response.GetStoreProductResponse
import alot.pro.alotpro.asyncapiv2.response.GetStoreProductsResponse
import alot.pro.alotpro.asyncapiv2.response.StorePurchaseProductResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.FreshChatController
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.model.Product
import app.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import alot.pro.alotpro.mvp.store.StoreView
import alot.pro.alotpro.screens.ResourceScreen

/**
 * Presenter whose fields are shared between the loading coroutine and the purchase methods;
 * coroutines run on GlobalScope with the Main dispatcher.
 */
@InjectViewState
class StorePresenter : MvpPresenter<StoreView>() {
    var productsLoadable: Boolean = true
    /**
     * Chooses trial or regular purchase UI in showAvailability, and allows the trial animation for
     * the target product.
     */
    var trialEnabled: Boolean = false
    /**
     * When set, this product is fetched on its own after the catalogue loads, using affiliateCode.
     */
    var targetProductId: Int? = null
    var affiliateCode: String? = null

    /**
     * Stays null until a successful catalogue load; findProductById returns null before then.
     */
    private var products: ArrayList<Product>? = null
    /**
     * Written by onPurchaseRequested and read by startPurchase; 0 until a purchase is requested.
     */
    private var pendingProductId: Int = 0
    private var pendingPurchaseType: StorePurchaseType? = null

    private fun showProducts(products: List<Product>) {
        viewState.showProductList(products)
    }

    fun postProductEvent(productId: Int) {
        AppHolder.getApp().cicerone.router.navigateTo(ResourceScreen(productId))
    }

    /**
     * Returns null for a missing or non-OK response, but shows an error only for NOT_FOUND; other
     * failures stay silent. On success, prices are loaded off the main thread before the item is
     * returned.
     */
    private suspend fun loadProduct(productId: Int, affiliateCode: String?): Product? {
        val response = AsyncClient.get(GetStoreProductRequest(productId, affiliateCode), GetStoreProductResponse::class.java)
        if (response == null || response.responseCodeType != ResponseCode.OK) {
            if (response?.responseCodeType == ResponseCode.NOT_FOUND) {
                viewState.showError(AppHolder.getApp().getString(R.string.this_product_not_found))
            }
            return null
        }
        withContext(Dispatchers.IO) {
            BillingProductsHandler.loadPrices(listOf(response.item))
        }
        return response.item
    }

    private fun showResponseError(code: ResponseCode?) {
        viewState.showResponseError(code)
    }

    fun showAvailability() {
        if (trialEnabled) {
            viewState.showTrialPurchase()
        } else {
            viewState.showRegularPurchase()
        }
    }

    private fun showPurchaseSuccess() {
        Analytics.onAction(Analytics.TYPE.AndroidV1AlotstorePurchasedSuccess)
        viewState.showPurchaseSuccess()
    }

    /**
     * Login is checked before anything is recorded. Both branches store the pending pair. Internal
     * purchases wait for a later startPurchase call after showInternalPurchase, while external
     * ones proceed at once with confirmed set to true.
     */
    fun onPurchaseRequested(productId: Int, purchaseType: StorePurchaseType) {
        if(!Prefs.isLoggedIn) {
            viewState.showLoginRequired()
            return
        }

        if(purchaseType == StorePurchaseType.INTERNAL) {
            pendingProductId = productId
            pendingPurchaseType = purchaseType
            viewState.showInternalPurchase()
        } else {
            pendingProductId = productId
            pendingPurchaseType = purchaseType
            startPurchase(true)
        }
    }

    /**
     * With confirmed false, this only shows the progress indicator and does nothing else.
     */
    fun startPurchase(confirmed: Boolean) {
        viewState.showPurchaseProgress()
        
        if (confirmed) {
            val product = findProductById(pendingProductId)
            val type = pendingPurchaseType
            // The product is null when the pending id is absent from the loaded list, for example
            // 0 before any request.
            if (product == null || type == null) {
                viewState.showMessage(AppHolder.getApp().getString(R.string.product_not_found))
                return
            }

            when (type) {
                StorePurchaseType.INTERNAL -> {
                    purchaseProductInternal(type.name, product.id)
                }
                StorePurchaseType.EXTERNAL -> {
                   // One-time external purchase: uses playPurchaseId, never marks a trial, and
                   // falls back to a price of 0f when cashPrice is null.
                   viewState.showExternalPurchase(
                       product.id,
                       StorePurchaseType.EXTERNAL,
                       product.type!!,
                       product.playPurchaseId!!,
                       false,
                       product.cashPrice() ?: 0f
                   )
                }
                StorePurchaseType.EXTERNAL_SUBSCRIPTION -> {
                    val productId = product.playSubscribeId!!
                    // A null trialDays counts as 0, so it is not a trial; 7 days gives true.
                    val isTrial = (product.trialDays ?: 0) > 0
                     viewState.showExternalPurchase(
                        product.id,
                        StorePurchaseType.EXTERNAL_SUBSCRIPTION,
                        product.type!!,
                        productId,
                        isTrial,
                        product.cashSubscribePrice() ?: 0f
                    )
                }
            }
        }
    }

    fun findProductById(productId: Int): Product? = products?.find { it.id == productId }

    /**
     * startPurchase passes no affiliate code, so it stays null here.
     */
    private fun purchaseProductInternal(purchaseType: String, productId: Int, affiliateCode: String? = null) =
        GlobalScope.launch(Dispatchers.Main) {
        viewState.showProgress()
        val purchaseEventType = Analytics.PurchaseEventType.INTERNAL
        Analytics.onStartPurchasing(productId, purchaseType, purchaseEventType)
        val purchaseResponse = AsyncClient.get(StorePurchaseProductRequest(purchaseType, productId, affiliateCode), StorePurchaseProductResponse::class.java)
        // A null response falls through to else. There the message shows "null" as its code, and
        // analytics logs the unknown-error text.
        when (purchaseResponse?.responseCodeType) {
            ResponseCode.NOT_ENOUGH_MONEY -> {
                viewState.showMessage(AppHolder.getApp().getString(R.string.not_enough_money_to_purchase_it))
                Analytics.onPurchaseFailed(productId, "INTERNAL", purchaseResponse.responseCodeType.name, purchaseEventType)
            }
            ResponseCode.OK -> {
                RAMStore.updateUser(purchaseResponse.item)
                Analytics.onPurchaseSuccess(productId, "INTERNAL", purchaseEventType)
                showPurchaseSuccess()
                FreshChatController.sendFreshChatMetaData()
            }
            ResponseCode.NEED_LOGIN -> {
                viewState.showLoginRequired()
                Analytics.onPurchaseFailed(productId, "INTERNAL", purchaseResponse.responseCodeType.name, purchaseEventType)
            }
            else -> {
                viewState.showMessage(AppHolder.getApp().getString(R.string.error_happened_s, purchaseResponse?.responseCode.toString()))
                Analytics.onPurchaseFailed(productId, "INTERNAL",
                    purchaseResponse?.responseCodeType?.name ?: AppHolder.getApp().getString(R.string.unknown_error_happened), purchaseEventType)
            }
        }
        // Reached after every branch, so progress is hidden whatever the server answered.
        viewState.hideProgress()
    }

    fun initLoadProducts() = GlobalScope.launch(Dispatchers.Main) {
        viewState.showProgress()
        val myProducts = AsyncClient.get(GetStoreProductsRequest(), GetStoreProductsResponse::class.java)
        when {
            myProducts == null || myProducts.responseCodeType != ResponseCode.OK -> showResponseError(myProducts?.responseCodeType)
            else -> {
                withContext(Dispatchers.IO) {
                    BillingProductsHandler.loadPrices(myProducts.items)
                }
                // Copied into a mutable list so a separately loaded target product can be appended
                // later.
                products = ArrayList(myProducts.items)
                showProducts(myProducts.items)
                // When a target id is set, this block ends the coroutine itself. It hides progress
                // unless the trial path has already returned.
                targetProductId?.also {
                    loadProduct(it, affiliateCode)?.also {
                        // A trial product only animates when trialEnabled is also set. That path
                        // returns without hiding progress and without adding the product to
                        // products.
                        if(trialEnabled && (it.trialDays ?: 0) > 0) {
                            Prefs.needAnimateTrial = true
                            viewState.showTrialAnimation(targetProductId!!, affiliateCode)
                            return@launch
                        } else {
                            // Safe to unwrap because products was assigned just above. Adding it
                            // lets findProductById resolve this product for later purchases.
                            products!!.add(it)
                            postProductEvent(it.id)
                        }
                    }
                    viewState.hideProgress()
                    return@launch
                }
            }
        }
        viewState.hideProgress()
    }

    /**
     * Logs the same success event as showPurchaseSuccess, then redraws the trial or regular
     * purchase option.
     */
    fun onPurchaseSucceeded() {
        Analytics.onAction(Analytics.TYPE.AndroidV1AlotstorePurchasedSuccess)
        showAvailability()
    }
}
