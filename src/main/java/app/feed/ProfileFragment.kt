package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.SendFeedbackRequest
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.GetStoreTrialAfterFeedbackProductResponse
import alot.pro.alotpro.asyncapiv2.response.SendFeedbackResponse
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.data.BillingProductsHandler
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Stepper
import alot.pro.alotpro.enums.BonusElementType
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.ui.adapter.ProfileBonusAdapter
import android.text.Editable
import android.text.TextWatcher
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.showFragmentToast
import d3.b_2
import d3.f_2
import kotlinx.coroutines.delay

class ProfileFragment : Fragment() {
    private class GooglePlayTimerLoop(
        private val fragment: ProfileFragment
    ) {
        suspend fun run() {
            // Stamped once, before the first delay, not on each tick.
            fragment.setLastBonusRequestTime(System.currentTimeMillis())
            var elapsedTime = 0L
            // Runs until the surrounding coroutine is cancelled
            while (true) {
                delay(1000)
                // Counts milliseconds; after three ticks it holds 3000.
                elapsedTime += 1000
            }
        }
    }

    private class RegisterDialogHandler(
        private val fragment: ProfileFragment
    ) : Stepper.NeedRegisterActionsHandler {

        override fun onDialogButtonClicked() {
            fragment.sendStepPassed(Step.registerOnSite)
        }
    }

    private class NonBlankTextWatcher(private val dialog: f_2?) : TextWatcher {

        override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            // A null sequence throws here.
            val text = sequence!!.trim().toString()
            // The positive button stays disabled for empty or whitespace-only input.
            dialog?.f(b_2.POSITIVE).isEnabled = !text.isBlank()
        }

        override fun afterTextChanged(editable: Editable?) {
        }

        override fun beforeTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    private class TrialPaywallPriceLoader(private val response: GetStoreTrialAfterFeedbackProductResponse) {
        suspend fun run() {
            BillingProductsHandler.loadPrices(listOf(response.item))
        }
    }

    private class StepPassedSender(
        private val step: Step,
        private val firstOfferToTakeAProject: Boolean,
        private val fragment: ProfileFragment
    ) {
        suspend fun run() {
            // Skips the request once the registration step has already been reported.
            if (step == Step.registerOnSite && !Prefs.needSendStepRegisterPassed)
                return
            val response = AsyncClient.get(
                StepPassedRequest(step, firstOfferToTakeAProject),
                StepPassedResponse::class.java
            )
            // A null response counts as failure and changes no prefs.
            if (response?.responseCode == ResponseCode.OK) {
                // The flag is cleared only after an OK response, so a failed or null response
                // leaves it set and a later call sends the registration step again.
                if (step == Step.registerOnSite && Prefs.needSendStepRegisterPassed) {
                    Prefs.needSendStepRegisterPassed = false
                }
                Prefs.currentStep = null
                // These two steps never reload passed steps; every other step does after an OK
                // response.
                if (step != Step.offerToTakeAProject && step != Step.addToFavorite) {
                    fragment.triggerPassedStepsLoad()
                }
            }
        }
    }

    private class FeedbackRewardNegativeSender(
        private val feedback: String,
        private val fragment: ProfileFragment,
        private val position: Int
    ) {
        suspend fun run() {
            val response = AsyncClient.get(SendFeedbackRequest(feedback, null), SendFeedbackResponse::class.java)
            if (response?.responseCode == ResponseCode.OK) {
                // If the view or adapter is gone, the feedback has still been sent, but the bonus
                // is not marked done and the trial is not triggered.
                val recycler = (fragment.getCachedView(R.id.bonusRecyclerView) as RecyclerView?) ?: return
                val adapter = recycler.adapter ?: return
                (adapter as ProfileBonusAdapter).setBonusDone(position, BonusElementType.BS_REWARD_REVIEW)
                fragment.triggerFeedbackTrial()
            }
            else {
                // Also reached when the response is null.
                fragment.showFragmentToast(fragment.getString(R.string.error_while_sending_data))
            }
        }
    }
}
