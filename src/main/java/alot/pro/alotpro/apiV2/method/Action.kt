/*
 * Defines the base for API method payloads: each subclass holds its own request fields and, in its
 * init block, picks one ApiAction constant, which goes into the shared action field. The enum ties
 * each remote method to the PriorityRunnable class that handles it, or to null when no runnable is
 * linked.
 */
package alot.pro.alotpro.apiV2.method

import alot.pro.alotpro.apiV2.runnable.ActivatePromoRunnable
import alot.pro.alotpro.apiV2.runnable.AddProjectSalaryRunnable
import alot.pro.alotpro.apiV2.runnable.AdsCampaignClickedRunnable
import alot.pro.alotpro.apiV2.runnable.AdsCampaignViewedRunnable
import alot.pro.alotpro.apiV2.runnable.AttachSocialRunnable
import alot.pro.alotpro.apiV2.runnable.AuthSocialRunnable
import alot.pro.alotpro.apiV2.runnable.ControlNotesRunnable
import alot.pro.alotpro.apiV2.runnable.DetachSocialRunnable
import alot.pro.alotpro.apiV2.runnable.GetAdsCampaignsRunnable
import alot.pro.alotpro.apiV2.runnable.GetCurrencyRatesRunnable
import alot.pro.alotpro.apiV2.runnable.GetFeedElementRunnable
import alot.pro.alotpro.apiV2.runnable.GetProjectsRunnable
import alot.pro.alotpro.apiV2.runnable.GetSalaryProjectsDetailedRunnable
import alot.pro.alotpro.apiV2.runnable.PriorityRunnable
import alot.pro.alotpro.apiV2.runnable.ProjectSeenTimeRunnable
import alot.pro.alotpro.apiV2.runnable.SaveUserInfoRunnable
import alot.pro.alotpro.apiV2.runnable.SendReportRunnable
import alot.pro.alotpro.apiV2.runnable.SendUserMailRunnable
import alot.pro.alotpro.apiV2.runnable.SetFavoriteDeadlineRunnable
import alot.pro.alotpro.apiV2.runnable.SetFavoriteRunnable
import alot.pro.alotpro.apiV2.runnable.SetFavoriteStatusRunnable
import alot.pro.alotpro.apiV2.runnable.SetRemovedRunnable
import alot.pro.alotpro.apiV2.runnable.StorePurchaseProductRunnable
import alot.pro.alotpro.apiV2.runnable.SyncFavoritesRunnable
import alot.pro.alotpro.apiV2.runnable.WebClickRunnable

/**
 * Open so each method class can extend it. Gson serializes superclass fields too, so the action
 * set here is written out along with the subclass fields when Request.createJsonRequest builds a
 * payload.
 */
open class Action {
    /**
     * Must be assigned before it is read, or Kotlin throws UninitializedPropertyAccessException.
     * Every subclass shown assigns it in its init block.
     */
    lateinit var action: ApiAction

    /**
     * Gson writes enum constants by name, so each constant's exact spelling is the value that
     * appears in the serialized request, and renaming one changes it.
     */
    enum class ApiAction(val clazz: Class<out PriorityRunnable>?) {
        /**
         * getSession and setSettings carry no runnable class, so any lookup of clazz must handle
         * null for them.
         */
        getSession(null),
        setSettings(null),
        syncFavorites(SyncFavoritesRunnable::class.java),
        sendReport(SendReportRunnable::class.java),
        webClick(WebClickRunnable::class.java),
        setFavorite(SetFavoriteRunnable::class.java),
        setRemoved(SetRemovedRunnable::class.java),
        projectSeenTime(ProjectSeenTimeRunnable::class.java),
        sendUserMail(SendUserMailRunnable::class.java),
        setFavoriteStatus(SetFavoriteStatusRunnable::class.java),
        controlNotes(ControlNotesRunnable::class.java),
        getProjects(GetProjectsRunnable::class.java),
        setFavoriteDeadline(SetFavoriteDeadlineRunnable::class.java),
        addProjectSalary(AddProjectSalaryRunnable::class.java),
        authSocial(AuthSocialRunnable::class.java),
        attachSocial(AttachSocialRunnable::class.java),
        detachSocial(DetachSocialRunnable::class.java),
        getFeedElement(GetFeedElementRunnable::class.java),
        getCurrencyRates(GetCurrencyRatesRunnable::class.java),
        saveUserInfo(SaveUserInfoRunnable::class.java),
        activatePromo(ActivatePromoRunnable::class.java),
        getSalaryProjectsDetailed(GetSalaryProjectsDetailedRunnable::class.java),
        getAdsCampaigns(GetAdsCampaignsRunnable::class.java),
        adsCampaignViewed(AdsCampaignViewedRunnable::class.java),
        adsCampaignClicked(AdsCampaignClickedRunnable::class.java),
        storePurchaseProduct(StorePurchaseProductRunnable::class.java)
    }
}
