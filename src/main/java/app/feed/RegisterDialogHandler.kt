package app.feed

import alot.pro.alotpro.data.Stepper
import alot.pro.alotpro.enums.Step
import alot.pro.alotpro.ui.fragment.NewProjectsFragment

class RegisterDialogHandler(private val fragment: NewProjectsFragment): Stepper.NeedRegisterActionsHandler {
    /**
     * A press on the dialog button reports registerOnSite as a passed step.
     */
    override fun onDialogButtonClicked() {
        //is it correct? it's has passed step to register? or has sent a step on register
        fragment.sendStepPassed(Step.registerOnSite)
    }
}
