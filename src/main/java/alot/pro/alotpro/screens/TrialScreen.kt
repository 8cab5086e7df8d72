/*
 * Forwards all six constructor values, with productMeta possibly null, to
 * TrialFragment.createInstance on each getFragment call.
 */
package alot.pro.alotpro.screens

import alot.pro.alotpro.model.ProductMeta
import alot.pro.alotpro.ui.fragment.paywall.TrialFragment

import androidx.fragment.app.Fragment

import navigation.Screen

class TrialScreen(
        private val trialId: Int,
        private val playSubscribeId: String,
        private val days: Int,
        private val productType: String,
        private val priceRate: Float,
        private val productMeta: ProductMeta?
) : Screen() {
    /**
     * createInstance wants productType before days, unlike the constructor; their String and Int
     * types keep a swap from compiling.
     */
    override fun getFragment(): Fragment = TrialFragment.createInstance(trialId, playSubscribeId, productType, days, priceRate, productMeta)
}
