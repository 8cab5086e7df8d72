/*
 * Backs a template editing screen: setInitialData stores the loaded title and body, and
 * saveTemplate compares user input with them before sending an add or edit request through
 * AsyncClient. Saving runs in a coroutine on the main dispatcher, so its view calls run on the UI
 * thread.
 */
package alot.pro.alotpro.mvp.smartbrowser

import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.AddUserTemplateRequest
import alot.pro.alotpro.asyncapiv2.request.EditUserTemplateRequest
import alot.pro.alotpro.asyncapiv2.response.AddUserTemplateResponse
import alot.pro.alotpro.asyncapiv2.response.EditUserTemplateResponse
import alot.pro.alotpro.enums.ResponseCode
import app.AppHolder
import app.views.ProfileView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import navigation.Router
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class TemplateInputPresenter : MvpPresenter<ProfileView>() {

    private var templateId: Int = 0
    /**
     * These must be set through setInitialData before saveTemplate runs, because reading a
     * lateinit field earlier throws.
     */
    private lateinit var initialTitle: String
    private lateinit var initialBody: String


    fun navigateBack() {
        AppHolder.getApp().cicerone.router.exit()
    }

    fun setInitialData(id: Int, templateTitle: String, templateBody: String) {
        templateId = id
        initialTitle = templateTitle
        initialBody = templateBody
    }

    /**
     * Returns the Job from launch, so a caller can wait for or cancel the save.
     */
    fun saveTemplate(templateId: Int, title: String, body: String) = GlobalScope.launch(Dispatchers.Main) {
        // Nothing changed: leave without saving
        if (title == initialTitle && body == initialBody)
            return@launch AppHolder.getApp().cicerone.router.exit()

        viewState.hideKeyboard()
        viewState.showDrafts()
        // Exactly one when branch assigns this, so it can stay a val, and its value is later
        // passed to setLoading.
        val isNew: Boolean
        // A non-zero id edits an existing template, zero adds a new one
        val result =
            when {
                templateId != 0 -> {
                    isNew = false
                    AsyncClient.get(
                        EditUserTemplateRequest(templateId, title, body), EditUserTemplateResponse::class.java
                    )
                }
                else -> {
                    isNew = true
                    AsyncClient.get(
                        AddUserTemplateRequest(title, body), AddUserTemplateResponse::class.java
                    )
                }
            }
        viewState.close()
        // A null result also takes this path, because null?.responseCode is null and so differs
        // from OK; the user then stays on the screen.
        if (result?.responseCode != ResponseCode.OK) {
            viewState.showEmptyState()
            return@launch viewState.showCompleted()
        }
        // Show the result for a moment before leaving
        viewState.setLoading(isNew)
        // delay suspends the coroutine without blocking the main thread.
        delay(2000)
        navigateBack()
    }
}
