/*
 * Reports whether a step was passed to the server. On an OK response it clears the stored current
 * step and, for most steps, asks the fragment to reload its passed steps.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Step

internal class SendStepPassedCoroutine(
    private val step: Step,
    private val passed: Boolean,
    private val fragment: ProfileFragment
) {

    suspend fun run() {
        // The registration step is only sent while it is still pending
        if (step == Step.registerOnSite && !Prefs.needSendStepRegisterPassed) {
            return
        }
        val request = AsyncClient.get(StepPassedRequest(step, passed), StepPassedResponse::class.java)
        if ((request as StepPassedResponse?)?.responseCode == ResponseCode.OK) {
            // Clearing the pending flag only after an OK response leaves a failed registration
            // report to be sent again by a later call.
            if (step == Step.registerOnSite && Prefs.needSendStepRegisterPassed) {
                Prefs.needSendStepRegisterPassed = false
            }
            Prefs.currentStep = null
            // The offerToTakeAProject and addToFavorite steps leave the passed-steps list
            // unreloaded.
            if (step != Step.offerToTakeAProject && step != Step.addToFavorite) {
                fragment.startPassedStepsLoad()
            }
        }
    }
}
