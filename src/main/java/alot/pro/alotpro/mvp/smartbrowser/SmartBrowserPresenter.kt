/*
 * Drives an in-app browser screen for one project through a Moxy HomeView. initProject must run
 * first, because it loads the Project by id, sets the lateinit siteName and starts background
 * fetches of the project's reports and a registration script. Network calls go through AsyncClient
 * in GlobalScope coroutines, and view updates made from those coroutines run on the main
 * dispatcher. The browser callbacks onBrowserOpened, onNewUrl and onUrlChanged share the
 * browserOpened flag. getFilledTemplate later joins the fetched script with cached user data, and
 * the AppHolder router handles leaving or switching screens.
 */
package alot.pro.alotpro.mvp.smartbrowser

import app.views.HomeView
import app.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetProjectsRequest
import alot.pro.alotpro.asyncapiv2.request.GetRegistrationScriptRequest
import alot.pro.alotpro.asyncapiv2.request.SendReportRequest
import alot.pro.alotpro.asyncapiv2.request.UserTemplateUsedRequest
import alot.pro.alotpro.asyncapiv2.response.GetProjectsResponse
import alot.pro.alotpro.asyncapiv2.response.GetRegistrationScriptResponse
import alot.pro.alotpro.asyncapiv2.response.SendReportResponse
import alot.pro.alotpro.asyncapiv2.response.UserTemplateUsedResponse
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.mvp.smartbrowser.portfolio.PortfolioUser
import alot.pro.alotpro.mvp.smartbrowser.portfolio.PortfolioUserMapper
import alot.pro.alotpro.screens.BrowserReportsScreen
import alot.pro.alotpro.screens.SiteInfoScreen
import android.os.Build
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import moxy.InjectViewState
import moxy.MvpPresenter
import java.util.regex.Pattern

@InjectViewState
class SmartBrowserPresenter : MvpPresenter<HomeView>() {

    /**
     * Set by onBrowserOpened and cleared by both onUrlChanged and onNewUrl, so it only records
     * whether an open happened since the last URL event.
     */
    private var browserOpened = false

    private var project: Project? = null

    /**
     * Assigned only in initProject; reading it earlier, as sendTemplateUsed and openProject do,
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var siteName: String

    private var scriptName: String? = null

    private var scriptId: String? = null

    private var favourite = false

    /**
     * Becomes true only after a non-empty report list is saved. Until then setProgressVisible and
     * selectTab skip their menu and content calls.
     */
    private var reportsAvailable: Boolean = false

    /**
     * Filled lazily by getUserData and then reused, so later changes to RAMStore.user are not
     * picked up.
     */
    private var userData: PortfolioUser? = null

    private var password: String? = null

    /**
     * Stays null until the registration-script fetch started by initProject succeeds. Until then
     * getFilledTemplate returns an empty string.
     */
    private var templateScript: String? = null

    var urlPresent: Boolean = false
        private set

    fun openProject() {
        // Requires a loaded project; when initProject found none, the !! throws.
        AppHolder.app.cicerone.router.navigateTo(SiteInfoScreen(project!!.internalId, siteName, true))
    }

    fun onBrowserOpened() {
        browserOpened = true
        viewState.showProgress()
    }

    fun setPassword(password: String) {
        this.password = password
    }

    fun sendReport(report: String) = GlobalScope.launch(Dispatchers.Main) {
        // With no project the coroutine ends silently. A null response also reaches the error
        // branch, because null?.responseCode is not OK.
        val response = AsyncClient.get(SendReportRequest(getProject() ?: return@launch, report), SendReportResponse::class.java)
        if (response?.responseCode == ResponseCode.OK) {
            viewState.showError(AppHolder.app.getString(R.string.thanks_your_report_sent))
        } else {
            viewState.showError(AppHolder.app.getString(R.string.error_while_sending_report_retry_it))
        }
    }

    fun sendTemplateUsed(templateId: Int) = GlobalScope.launch(Dispatchers.IO) {
        // A siteName that matches no Site constant falls back to Site.alotpro instead of failing
        // the request.
        val site = try { Site.valueOf(siteName) } catch (e: IllegalArgumentException) { Site.alotpro }
        val response = AsyncClient.get(UserTemplateUsedRequest(templateId, site), UserTemplateUsedResponse::class.java)
        // Runs on IO and switches to Main only to warn. A null response counts as a failure here
        // too.
        if (response?.responseCode != ResponseCode.OK) {
            withContext(Dispatchers.Main) {
                viewState.showWarning(AppHolder.app.getString(R.string.something_happened_wrong_try_again_later))
            }
        }
    }

    fun setScriptName(name: String?) {
        scriptName = name
    }

    fun setScriptId(id: String?) {
        scriptId = id
    }

    fun setProgressVisible(visible: Boolean) {
        if (visible) {
            // Content is hidden only once reports are known to exist, so the login view alone is
            // shown before that.
            if (reportsAvailable) viewState.hideContent()
            viewState.showLogin()
        } else {
            if (reportsAvailable) viewState.showMenu()
            viewState.hideMenu()
        }
    }

    fun setNavigationVisible(visible: Boolean) {
        if (visible) {
            viewState.hideProgress()
        } else {
            viewState.showSplash()
        }
    }

    fun onUrlChanged(urlString: String) {
        // The match is checked before browserOpened is cleared, and the flag is cleared whether or
        // not the URL matched.
        if (isPlatformUrl(urlString)) {
            viewState.showRetry()
        }
        browserOpened = false
    }

    fun addToFavourites() {
        // Without a project nothing changes, not even the favourite flag.
        project ?: return
        favourite = true
        Project.setProjectVisibility(project!!, Project.Visibility.favorite, ProjectSource.NEW)
        Note.addStatusChangedNote(project!!.internalId, FavoriteStatus.none)
    }

    private fun fetchInsertPortfolioDataTemplateScript() = GlobalScope.launch(Dispatchers.Main) {
        (AsyncClient.get(GetRegistrationScriptRequest(getProject()?.site ?: Site.alotpro), GetRegistrationScriptResponse::class.java))?.let {
            // A non-OK or null response leaves any earlier templateScript in place.
            if (it.responseCode == ResponseCode.OK) {
                templateScript = it.item
            }
        }
    }

    private fun isPlatformUrl(urlString: String): Boolean {
        val regExp = "\\b(https?)://(dev.)?portal.example/s/pla/.*"

        val pattern = Pattern.compile(regExp)

        val matcher = pattern.matcher(urlString)

        // find searches anywhere in the string, so the loop returns true on the first match and
        // never actually repeats.
        while (matcher.find()) {
            return true
        }

        return false
    }

    /**
     * Only the first returned project is used. Saved reports are replaced only when the server
     * sends a non-empty list. reportsAvailable turns true only after that, and it gates
     * showMenu elsewhere.
     */
    private fun initProjectsReports(l1: Long) = GlobalScope.launch(Dispatchers.IO) {
        (AsyncClient.get(GetProjectsRequest(listOf(l1)), GetProjectsResponse::class.java))?.let {
            if (it.responseCode == ResponseCode.OK) {
                it.items.firstOrNull()?.also {
                    if (it.reports?.isNotEmpty() ?: false) {
                        Project.removeAllProjectReports(it)
                        for (report in it.reports!!) {
                            report.save()
                        }
                        withContext(Dispatchers.Main) {
                            viewState.showMenu()
                        }
                        reportsAvailable = true
                    }
                }
            }
        }
    }

    fun showPasswordPrompt() {
        // With no password set, the screen is left instead of showing a title.
        if (password != null) {
            viewState.showTitle(password ?: return)
        } else {
            goBack()
        }
    }

    /**
     * The delay is in milliseconds, and navigation back happens after it on the main dispatcher.
     */
    fun closeBrowserWithDelay(l1: Long) = GlobalScope.launch(Dispatchers.Main) {
        delay(l1)
        goBack()
    }

    private fun goBack() {
        AppHolder.app.cicerone.router.exit()
    }

    fun onNewUrl(url: String) {
        // showDetails runs only when onBrowserOpened has not been called since the last URL
        // event. The flag is then cleared for the next one.
        if (!browserOpened) {
            viewState.showDetails()
        }
        browserOpened = false

        viewState.showSubtitle(url)
    }

    fun onBrowserHidden() {

    }

    // Fills the user placeholders of the registration script with the current user's data
    fun getFilledTemplate(): String {
        // Both guards return an empty string: no fetched script yet, or no user data to insert.
        if (templateScript == null) return ""
        val data = getUserData() ?: return ""
        val projectUrl = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getProjectUrl()
        } else {
            ""
        }
        // Each placeholder is replaced everywhere it appears. A placeholder with no matching field
        // here stays in the script unchanged.
        return templateScript!!
                .replace("\${user.firstName}", escapeJs(data.firstName))
                .replace("\${user.lastName}", escapeJs(data.lastName))
                .replace("\${user.login}", escapeJs(data.login))
                .replace("\${user.password}", escapeJs(data.password))
                .replace("\${user.phone}", escapeJs(data.phone))
                .replace("\${user.email}", escapeJs(data.email))
                .replace("\${user.text}", escapeJs(data.text))
                .replace("\${user.city}", escapeJs(data.city))
                .replace("\${user.country}", escapeJs(data.country))
    }

    /**
     * The backslash is escaped first so the backslashes added for quotes are not doubled. For
     * example, it's "a" becomes it\'s \"a\".
     */
    private fun escapeJs(value: String) = value
            .replace("\\", "\\\\")
            .replace("\"", "\\\"")
            .replace("'", "\\'")
            .replace("\n", "\\n")

    private fun getUserData(): PortfolioUser? {
        if (userData == null) {
            // Mapping happens once; a null result is not cached, so the next call tries again.
            userData = PortfolioUserMapper().toPortfolioUser(RAMStore.user)
        }
        return userData
    }

    private fun getProjectUrl() = this.project?.url ?: ""

    fun getProject() = project

    fun getSite() = project?.site ?: Site.alotpro

    /**
     * When no project has this id, only showSettings runs and every other field stays as it was. A
     * non-empty url is shown instead of the project's own URL, and reports are fetched only when
     * url is empty.
     */
    fun initProject(l1: Long, siteName: String, url: String) {
        project = Project.findById(l1)
        this.siteName = siteName

        // Recomputed on every call, so a missing project resets favourite to false.
        favourite = project?.isProjectInFavourites() ?: false

        project?.also {
            urlPresent = url.isNotEmpty()
            if (urlPresent) {
                viewState.showLink(url)
            } else {
                initProjectsReports(l1)
                if (it.seenCounter > 0) {
                    viewState.showCount(it.seenCounter)
                }
                viewState.showLink(it.url)
            }
            viewState.hideDialog()
            fetchInsertPortfolioDataTemplateScript()
        } ?: viewState.showSettings()
    }

    fun selectTab() {
        if (reportsAvailable) viewState.showMenu()
        viewState.setColor(1)
    }

    fun showCounter(counter: Int) {
        viewState.showPosition(counter)
    }

    fun isFavourite() = favourite

    fun logMessage(message: String) {
        Log.d("TAAG", "SmartBrowserPresenter :: " + message)
    }

    fun deleteProject() {
        // Without a project nothing happens; otherwise the reports screen opens for the project's
        // internalId.
        project ?: return
        AppHolder.app.cicerone.router.navigateTo(BrowserReportsScreen(project!!.internalId))
    }
}
