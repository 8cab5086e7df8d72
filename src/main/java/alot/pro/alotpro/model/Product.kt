/*
 * Describes a product with coin and cash prices, earlier prices, and store purchase and
 * subscription ids. It is Serializable, so it can be passed whole. The raw cash prices are private
 * and read through getter functions. Printable prices come from BillingProductsHandler, looked up
 * by the matching store id.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.data.BillingProductsHandler

import java.io.Serializable

class Product(
    var id: Int,
    var type: String? = null,
    var playPurchaseId: String? = null,
    var playSubscribeId: String? = null,
    var iconUrl: String? = null,
    var title: String? = null,
    var subtitle: String? = null,
    var caption: String? = null,
    var description: String? = null,
    var isAvailable: Boolean = false,
    var coinsPrice: Int? = null,
    private var cashPrice: Float? = null,
    private var cashSubscribePrice: Float? = null,
    var coinsPriceOld: Int? = null,
    var cashPriceOld: Float? = null,
    var cashSubscribePriceOld: Float? = null,
    var trialDays: Int? = null
) : Serializable {

    fun cashPrice(): Float? = cashPrice

    fun cashSubscribePrice(): Float? = cashSubscribePrice

    /**
     * Null when no purchase id is set; otherwise whatever the handler returns for that id.
     */
    fun printableCashPrice(): String? =
        playPurchaseId?.let { BillingProductsHandler.getPrintablePrice(it) }

    fun printableCashSubscribePrice(): String? =
        playSubscribeId?.let { BillingProductsHandler.getPrintablePrice(it) }
}
