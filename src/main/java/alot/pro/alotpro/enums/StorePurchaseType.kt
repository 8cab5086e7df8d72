/*
 * Three purchase kinds: internal, external and external subscription, without fields.
 */
package alot.pro.alotpro.enums

enum class StorePurchaseType {
    INTERNAL,
    EXTERNAL,
    EXTERNAL_SUBSCRIPTION
}
