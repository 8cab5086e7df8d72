/*
 * Reports whether a step was passed, and on an OK reply updates the stored current step and the
 * fragment's passed steps.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Step

private suspend fun sendStepPassed(
    step: Step,
    isPassed: Boolean,
    fragment: NewProjectsFragment,
) {
    // The register step is sent only while its flag asks for it.
    if (step == Step.registerOnSite && !Prefs.needSendStepRegisterPassed) return
    val request = StepPassedRequest(step, isPassed)
    val response = AsyncClient.get(
        request,
        StepPassedResponse::class.java,
    ) as StepPassedResponse?
    if (response?.responseCode == ResponseCode.OK) {
        if (step == Step.registerOnSite) {
            if (Prefs.needSendStepRegisterPassed) Prefs.needSendStepRegisterPassed = false
        }
        // offerToTakeAProject advances to addToFavorite; any other step clears the current step.
        Prefs.currentStep = if (step == Step.offerToTakeAProject) {
            Step.addToFavorite.name
        } else {
            null
        }
        // These two steps skip the reload.
        if (step != Step.offerToTakeAProject && step != Step.addToFavorite) {
            fragment.reloadPassedSteps()
        }
    }
}
