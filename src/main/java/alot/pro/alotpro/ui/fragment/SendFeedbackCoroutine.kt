/*
 * Sends the user's feedback text to the server. On an OK response it marks the review bonus at the
 * given list position as done and then opens the trial paywall. Any other outcome, a null response
 * included, shows an error toast instead.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.SendFeedbackRequest
import alot.pro.alotpro.asyncapiv2.response.SendFeedbackResponse
import alot.pro.alotpro.enums.BonusElementType
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.ui.adapter.ProfileBonusAdapter
import alot.pro.alotpro.util.launch.showFragmentToast
import androidx.recyclerview.widget.RecyclerView

internal class SendFeedbackCoroutine(
    private val feedback: String,
    private val fragment: ProfileFragment,
    private val position: Int
) {

    suspend fun run() {
        val request = AsyncClient.get(SendFeedbackRequest(feedback, null), SendFeedbackResponse::class.java)
        if ((request as SendFeedbackResponse?)?.responseCode == ResponseCode.OK) {
            // If the view, the recycler view or its adapter is missing, this returns early and the
            // paywall is not started.
            fragment.view
                ?.findViewById<RecyclerView>(ViewIds.bonusRecyclerView)
                ?.adapter
                ?.let { it as ProfileBonusAdapter }
                ?.setBonusDone(position, BonusElementType.BS_REWARD_REVIEW)
                ?: return

            fragment.startTrialPaywall()
        } else {
            fragment.getString(R.string.error_while_sending_data).run {
                fragment.showFragmentToast(this)
            }
        }
    }
}
