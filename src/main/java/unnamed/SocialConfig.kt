/*
 * Groups fixed settings in one object: a billing handler factory, a call that opens subscription
 * settings, the currency, the social types offered and a list of sites. The properties are
 * computed once, when the object is first accessed, and are shared by every caller.
 */
package unnamed

import alot.pro.alotpro.enums.Currency
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.enums.SocialType
import android.app.Activity
import alot.pro.alotpro.billing.BillingService
import purchase.GooglePlayPurchaseHandler

object SocialConfig {
    /**
     * Creates a new GooglePlayPurchaseHandler on every call and exposes it only through the
     * BillingService type.
     */
    fun createLoginProvider(): BillingService {
        return GooglePlayPurchaseHandler()
    }

    /**
     * userId defaults to null and is passed unchanged to GooglePlayPurchaseHandler.openSubscriptionSettings.
     */
    fun login(activity: Activity, userId: String? = null) {
        GooglePlayPurchaseHandler.openSubscriptionSettings(activity, userId)
    }

    val currency = Currency.RUB

    /**
     * Holds every SocialType except facebook, in the enum's declaration order. The filter already
     * returns a list, and toList makes a further copy of it.
     */
    val socialTypes = SocialType.values()
        .filter { it != SocialType.facebook }
        .toList()

    /**
     * Site entries are kept in the order written here, which callers iterating the array will see.
     */
    val sites = arrayOf(
        Site.flru,
        Site.weblancernet,
        Site.vkcom,
        Site.freelanceru,
        Site.freelancehuntcom,
        Site.freelanceua,
        Site.hhru,
        Site.superjobru,
        Site.freelansimru,
        Site.lclancerru,
        Site.rubraincom,
        Site.dalanceru,
        Site.bestlanceru,
        Site.freelancejobru,
        Site.itfreelanceby,
        Site.freelancersnet,
        Site.freelancerbaycom,
        Site.youdoru,
        Site.free_lanceua,
        Site.kadrofru,
        Site.etxtru,
        Site.kworkru,
        Site.yandexservices,
        Site.workspaceru,
        Site.fretenru,
        Site.rabotaru,
        Site.rabotaua,
        Site.vcru,
        Site.vkrabotaru,
        Site.miratextru,
        Site.turbotextru,
        Site.advegocom,
        Site.contentmonsterru,
        Site.copylancerru,
        Site.taskpayru,
        Site.avisobz,
        Site.workzillaru,
        Site.cashboxru
    )
}
