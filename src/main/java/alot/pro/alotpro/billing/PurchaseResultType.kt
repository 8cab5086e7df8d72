/*
 * Kinds of purchase outcome: success, already owned, cancellation, or errors.
 */
package alot.pro.alotpro.billing

enum class PurchaseResultType {

    Success,
    AlreadyOwned,

    Cancel,

    InvalidPurchase,

    InvalidSignature,

    DeveloperError,

    BillingServiceError,

    OtherError,
}
