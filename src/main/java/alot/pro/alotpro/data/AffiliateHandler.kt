/*
 * Takes an affiliate code from an incoming deep link's "aff" query parameter and saves it in
 * Prefs. If a user id is already set, it also sends the code to the server on a background
 * coroutine. Errors in either step are logged to Crashlytics with context and are not rethrown.
 */
package alot.pro.alotpro.data

import android.net.Uri
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.AcceptAffiliateInvitationRequest
import alot.pro.alotpro.asyncapiv2.response.AcceptAffiliateInvitationResponse
import alot.pro.alotpro.enums.ResponseCode
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object AffiliateHandler {

    /**
     * Runs fire-and-forget on the IO dispatcher and reads the code from Prefs instead of taking it
     * as an argument.
     */
    private fun sendAffiliateInvitation() = GlobalScope.launch(Dispatchers.IO) {
        // If no code is stored, nothing is sent.
        val affiliateCode = Prefs.affiliateCode ?: return@launch

        try {
            val request = AcceptAffiliateInvitationRequest(affiliateCode)
            val response = AsyncClient.get(request, AcceptAffiliateInvitationResponse::class.java)
            // A null response also fails this check, because null is not equal to OK.
            if (response?.responseCode != ResponseCode.OK) {
                throw Exception("Error send affiliateCode :: response = ${response?.responseCode}")
            }

        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .log(
                    "AffiliateCodeLink:" +
                            " userId = ${Prefs.userId}," +
                            " affiliateCode = ${Prefs.affiliateCode}"
                )
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    fun handleDeeplink(deepLink: Uri) {
        try {
            // A link without an aff parameter gives null, and nothing is stored or sent.
            val affiliateCode = deepLink.getQueryParameter("aff")
            if (affiliateCode != null) {
                Prefs.affiliateCode = affiliateCode

                // The invitation can only be accepted once a user is known
                if (Prefs.userId != 0L)
                    sendAffiliateInvitation()
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance()
                .log(
                    "AffiliateCodeInvitation: error parsing affiliate code invitation deeplink $deepLink"
                )
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }
}
