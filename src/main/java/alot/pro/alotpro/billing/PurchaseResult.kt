/*
 * Outcome of a purchase: its kind, message, optional order ID and signature.
 */
package alot.pro.alotpro.billing

class PurchaseResult (
        val resultType: PurchaseResultType,
        val orderId: String?,
        val message: String,
        val signature: String?
)
