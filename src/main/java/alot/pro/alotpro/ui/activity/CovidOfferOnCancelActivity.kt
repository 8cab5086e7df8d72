/*
 * Shows an offer with two bonus buttons and sends the chosen bonus to the server as parameters of
 * the COVID_OFFER_ON_CANCEL feature. After that it fetches a fresh session, preloads billing
 * prices for trial products and stores the session's features locally, then opens the paywall. The
 * bonus the second button sends, and its label, depend on Prefs.offerOnCancelGroup. A failed
 * request at any step simply closes the screen.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetSessionRequest
import alot.pro.alotpro.asyncapiv2.request.SetFeatureParamsRequest
import alot.pro.alotpro.asyncapiv2.response.GetSessionResponse
import alot.pro.alotpro.asyncapiv2.response.SetFeatureParamsResponse
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.FeatureType
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.SelectedBonus
import alot.pro.alotpro.model.Feature
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatTextView
import app.AppHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CovidOfferOnCancelActivity : LoadingActivity() {

    /**
     * Steps run in order on the main dispatcher, so views can be touched directly. A null response
     * also counts as failure, because the safe call then yields null, which is not
     * ResponseCode.OK.
     */
    private fun sendFeatureSelected(featureType: SelectedBonus) = GlobalScope.launch(Dispatchers.Main) {
        showLoading()

        val setFeatureParamsResponse = AsyncClient.get(
            SetFeatureParamsRequest(
                FeatureType.COVID_OFFER_ON_CANCEL,
                featureType
            ), SetFeatureParamsResponse::class.java
        )

        // feature params request failed
        if (setFeatureParamsResponse?.responseCode != ResponseCode.OK) {
            hideLoading()
            finish()
            return@launch
        }

        // get fresh session
        val session = AsyncClient.get(GetSessionRequest(), GetSessionResponse::class.java)
        // Loading is hidden before the session result is checked, so both outcomes below leave it
        // hidden.
        hideLoading()
        if (session?.responseCode != ResponseCode.OK) {
            finish()
            return@launch
        }

        // preload billing prices
        withContext(Dispatchers.IO) {
            // Price loading runs on the IO dispatcher. The list can hold nulls when no feature
            // carries a matching product, and it is passed to loadPrices unchanged.
            val monthlyTrialProduct = session.features.firstOrNull { it.monthlyTrial != null }
            val weeklyTrialProduct = session.features.firstOrNull { it.monthlyTrial != null }
            val products = listOf(monthlyTrialProduct?.monthlyTrial, weeklyTrialProduct?.weekly)
            BillingProductsHandler.loadPrices(products)
        }

        // The fresh session's features are saved before the paywall starts.
        Feature.saveFeaturesDataLocally(session.features)
        startActivity(Intent(this@CovidOfferOnCancelActivity, PaywallActivity::class.java))
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_covid_offer_on_cancel)

        findViewById<RelativeLayout>(R.id.discount_button).setOnClickListener {
            sendFeatureSelected(SelectedBonus.SALE_50)
        }

        findViewById<ImageView>(R.id.close_button).setOnClickListener {
            finish()
        }

        // Only TG1 and TG2 change the label. Any other group keeps the text from the layout.
        if (Prefs.offerOnCancelGroup == "TG1") {
            findViewById<AppCompatTextView>(R.id.second_button_text).text =
                AppHolder.app.resources.getString(R.string.offer_discount_second_button_tg1)
        } else if (Prefs.offerOnCancelGroup == "TG2") {
            findViewById<AppCompatTextView>(R.id.second_button_text).text =
                AppHolder.app.resources.getString(R.string.offer_discount_second_button_tg2)
        }

        findViewById<RelativeLayout>(R.id.second_button).setOnClickListener {
            // Any group other than TG1 or TG2 maps to null.
            val bonus = when (Prefs.offerOnCancelGroup) {
                "TG1" -> SelectedBonus.THREE_DAYS_TRIAL
                "TG2" -> SelectedBonus.THREE_MONTH_ONE_PRICE
                else -> null
            }

            // With no bonus the tap throws, so no request is sent.
            if (bonus == null) throw Exception("Feature group must be TG1 or TG2 not ${Prefs.userGroup}")

            sendFeatureSelected(bonus)
        }
    }

    /**
     * Nothing on this screen reacts to a filter update.
     */
    override fun onFilterUpdated() {
    }
}
