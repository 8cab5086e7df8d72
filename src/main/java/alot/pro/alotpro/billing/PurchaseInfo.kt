/*
 * Store purchase record; the internal constructor limits creation to this module.
 */
package alot.pro.alotpro.billing

class PurchaseInfo internal constructor(
        val purchaseToken: String,
        val productId: String,
        val receipt: String?
)
