/*
 * Sends a passed step to the server. Only on an OK reply does it update the stored step flags and,
 * for most steps, reload the fragment's passed steps.
 */
package app.feed

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.ui.fragment.NewProjectsFragment

suspend fun sendStepPassed(step: Step, pending: Boolean, fragment: NewProjectsFragment) {
    // The register step is skipped once its flag is cleared, and the flag is cleared only after a
    // successful send.
    if (step == Step.registerOnSite && !Prefs.needSendStepRegisterPassed) {
        return
    }

    val response: StepPassedResponse? = AsyncClient.get(StepPassedRequest(step, pending), StepPassedResponse::class.java)
    if (response?.responseCode == ResponseCode.OK) {
        if (step == Step.registerOnSite && Prefs.needSendStepRegisterPassed) {
            Prefs.needSendStepRegisterPassed = false
        }
        // Only offerToTakeAProject sets a next step; any other step clears it to null.
        Prefs.currentStep = if (step == Step.offerToTakeAProject) "addToFavorite" else null
        // The offerToTakeAProject and addToFavorite steps do not reload the passed steps.
        if (step != Step.offerToTakeAProject && step != Step.addToFavorite) {
            NewProjectsFragment.loadPassedStepsStatic(fragment)
        }
    }
}
