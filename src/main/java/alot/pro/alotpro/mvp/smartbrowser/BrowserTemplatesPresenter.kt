/*
 * Shows the user's saved templates for one Site and lets the user delete them or open
 * TemplateInputScreen to edit them. setSite is the entry point: it chooses the Site from a name
 * and starts the first load, which needs site to be set. Network calls run in GlobalScope
 * coroutines on the main thread and update viewState only after AsyncClient returns. A null or
 * non-OK response counts as failure.
 */
package alot.pro.alotpro.mvp.smartbrowser

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetUserTemplatesRequest
import alot.pro.alotpro.asyncapiv2.request.RemoveUserTemplateRequest
import alot.pro.alotpro.asyncapiv2.response.GetUserTemplatesResponse
import alot.pro.alotpro.asyncapiv2.response.RemoveUserTemplateResponse
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Site
import app.AppHolder
import app.views.TemplatesView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import moxy.InjectViewState
import moxy.MvpPresenter
import alot.pro.alotpro.screens.TemplateInputScreen

@InjectViewState
class BrowserTemplatesPresenter : MvpPresenter<TemplatesView>() {

    /**
     * Must be set by setSite before loadTemplates runs; reading it earlier throws
     * UninitializedPropertyAccessException inside the coroutine.
     */
    private lateinit var site: Site

    fun loadTemplates(): Job {
        // Runs in GlobalScope on the main thread (the view calls need it; the request runs on AsyncClient's
        // dispatcher), so destroying the presenter does not cancel it.
        return GlobalScope.launch(Dispatchers.Main) {
            viewState.showEditor()
            viewState.setProgressVisible(false)
            viewState.showContent()
            val request = GetUserTemplatesRequest(site)
            val response = AsyncClient.get(request, GetUserTemplatesResponse::class.java)
            viewState.close()

            if (response?.responseCode == ResponseCode.OK) {
                viewState.setProgressVisible(true)
                if (response.items.isEmpty())
                    viewState.hideProgress()
                else
                    viewState.showTemplates(response.items)
            } else {
                viewState.clearList()
            }
        }
    }

    /**
     * With no arguments this opens TemplateInputScreen with id 0 and an empty title and body.
     */
    fun saveTemplate(
        templateId: Int = 0,
        title: String = "",
        body: String = ""
    ) {
        viewState.setProgressVisible(false)
        AppHolder.app.cicerone.router.navigateTo(TemplateInputScreen(templateId, title, body))
    }

    /**
     * Like loadTemplates, not cancelled with the presenter. On OK, the view gets both the id and
     * the list position of the removed template; otherwise it gets a localized error message.
     */
    fun deleteTemplate(templateId: Int, position: Int): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            val request = RemoveUserTemplateRequest(templateId)
            val response = AsyncClient.get(request, RemoveUserTemplateResponse::class.java)

            if (response?.responseCode == ResponseCode.OK) {
                viewState.showCounts(templateId, position)
            } else {
                val message = AppHolder.app.getString(R.string.something_happened_wrong_try_again_later)
                viewState.showMessage(message)
            }
        }
    }

    fun updateTemplate(templateId: Int, templateBody: String) {
        viewState.showTemplateError(templateId, templateBody)
    }

    fun clearCache() {
        val router = AppHolder.app.cicerone.router
        router.exit()
    }

    fun setSite(siteName: String) {
        // valueOf needs an exact constant name, so any unknown name, for example "xyz", falls back
        // to Site.alotpro instead of throwing.
        site = try {
            Site.valueOf(siteName)
        } catch (t: IllegalArgumentException) {
            Site.alotpro
        }
        // The returned Job is dropped, so this load cannot be cancelled from here.
        loadTemplates()
    }
}
