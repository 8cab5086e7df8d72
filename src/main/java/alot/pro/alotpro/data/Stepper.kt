/*
 * Chooses the user's next onboarding step from the steps already passed and shows the dialog that
 * asks the user to register on a site.
 */
package alot.pro.alotpro.data

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.enums.Step
import app.AppHolder
import app.AppUtils
import android.content.Context
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog

object Stepper {

    /**
     * When set, either dialog button records the register step as passed for this site, which is
     * separate from the dialog's site argument.
     */
    var lastOpenedSite: Site? = null

    /**
     * Returns registerOnSite, then readWiki, then a random remaining one of socialNetworkLogin,
     * configNotifications and runOnboarding. After that it returns offerToTakeAProject,
     * addToFavorite and fillPortfolio, and null once all are passed. For example, with
     * registerOnSite, readWiki and configNotifications passed, either socialNetworkLogin or
     * runOnboarding comes back.
     */
    fun getActualStep(passedSteps: List<Step>): Step? {
        if (Step.registerOnSite !in passedSteps) return Step.registerOnSite
        if (Step.readWiki !in passedSteps) return Step.readWiki
        val actualStep = listOf(Step.socialNetworkLogin, Step.configNotifications, Step.runOnboarding)
            .minus(passedSteps)
            .shuffled()
        if (actualStep.isNotEmpty()) return actualStep[0]
        if (Step.readWiki !in passedSteps) return Step.readWiki
        if (Step.readWiki in passedSteps && Step.offerToTakeAProject !in passedSteps) return Step.offerToTakeAProject
        if (Step.offerToTakeAProject in passedSteps && Step.addToFavorite !in passedSteps) return Step.addToFavorite
        if (Step.fillPortfolio !in passedSteps) return Step.fillPortfolio
        return null
    }

    /**
     * Both buttons record the step and call the handler first. The positive button then opens the
     * site's registration link, matched by site.name against SiteInfo.id.
     */
    fun showDialogNeedRegister(context: Context, site: Site, handler: NeedRegisterActionsHandler) {
        MaterialDialog.Builder(context)
                .title(context.resources.getString(R.string.stepper_register_on_site_dialog_title))
                .negativeText(context.resources.getString(R.string.stepper_register_on_site_dialog_negative))
                .positiveText(context.resources.getString(R.string.stepper_register_on_site_dialog_positive))
                .onPositive { _, _ ->
                    lastOpenedSite?.let { Prefs.addSiteRegisterStepPassed(it) }
                    handler.onDialogButtonClicked()
                    // A toast appears only when no site infos are loaded. If the site is not found
                    // or has no link, nothing opens.
                    if (RAMStore.siteInfos == null) {
                        Toast.makeText(context, AppHolder.app.getString(R.string.info_about_site_not_found), Toast.LENGTH_LONG).show()
                        return@onPositive
                    }
                    val registerLink = RAMStore.siteInfos?.firstOrNull {
                        it.id == site.name
                    }?.regLink
                    registerLink?.let { AppUtils.openInWebView(context, it) }
                }
                .onNegative { _, _ ->
                    lastOpenedSite?.let { Prefs.addSiteRegisterStepPassed(it) }
                    handler.onDialogButtonClicked()
                }
                .show()
    }

    interface NeedRegisterActionsHandler {
        fun onDialogButtonClicked()
    }
}
