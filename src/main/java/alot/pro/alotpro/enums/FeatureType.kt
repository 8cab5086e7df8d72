/*
 * Seven feature kinds as plain constants, with no fields or behaviour attached.
 */
package alot.pro.alotpro.enums

enum class FeatureType {
    COVID_OFFER_ON_CANCEL, WINBACK_ON_SUBSCR_END, WINBACK_ON_CANCEL, GRACE_PERIOD_BLOCK, PAYWALL_V3, WEEK_PAYWALL, MONTHLY_PAYWALL
}
