/*
 * Models one feature entry with its paywall products and discount data, and a companion function
 * applies a list of them to app state through RAMStore and Prefs.
 */
package alot.pro.alotpro.model

import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore

class Feature {

    lateinit var type: String

    var group: String? = null

    var selectedBonus: String? = null

    var stage: String? = null

    var discountEndTime: Long = 0L

    var weekly: Product? = null

    var monthly: Product? = null

    var monthlyTrial: Product? = null

    var discountPercent: Int = 0

    companion object {
        fun saveFeaturesDataLocally(features: List<Feature>) {
            // An empty list returns early, so the RAMStore flags keep their previous values
            // instead of being cleared.
            if (features.isEmpty()) {
                return
            }
            val paywallV3 = features.firstOrNull { it.type == "PAYWALL_V3" }
            val weekPaywall = features.firstOrNull { it.type == "WEEK_PAYWALL" }
            val monthPaywall = features.firstOrNull { it.type == "MONTHLY_PAYWALL" }
            // Each flag is true when at least one feature has the matching type, and duplicate
            // features change nothing.
            RAMStore.needOpenPaywallV3 = paywallV3 != null
            RAMStore.needOpenWeeklyPaywall = weekPaywall != null
            RAMStore.needOpenMonthlyPaywall = monthPaywall != null
            // Features are applied in list order, so for a repeated type the last feature's values
            // are written last; unknown types are skipped.
            features.forEach { feature ->
                when (feature.type) {
                    "COVID_OFFER_ON_CANCEL" -> {
                        Prefs.setOfferOnCancelInfo(feature.group, feature.selectedBonus)
                    }
                    "WINBACK_ON_CANCEL" -> {
                        Prefs.setWinbackOnCancelDiscountEndTime(feature.discountEndTime)
                    }
                    "WINBACK_ON_SUBSCR_END" -> {
                        Prefs.setWinbackOnSubscribeEndDiscountEndTime(feature.discountEndTime)
                    }
                }
            }
        }
    }
}
