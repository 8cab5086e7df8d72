/*
 * Shows one project whose id arrives in the launching intent, fetched from the server, and lets
 * the user dismiss it, favourite it or go to its site. onCreate reads the id and starts
 * loadProject, which fetches and stores the project and then calls bindProjectDetails to fill the
 * views and route every button to onClick. The site buttons report a web click first and,
 * depending on the returned count, open the smart browser for a result or the paywall. Load and
 * click failures show a toast, wait four seconds and return to the main screen, as does a sticky
 * purchase event.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.GetProjectsRequest
import alot.pro.alotpro.asyncapiv2.request.WebClickRequest
import alot.pro.alotpro.asyncapiv2.response.GetProjectsResponse
import alot.pro.alotpro.asyncapiv2.response.WebClickResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.UserInAppActivityPointType
import alot.pro.alotpro.ui.view.WordSelectionTextView
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import alot.pro.alotpro.site.SiteInfo2
import app.ui.startActivityWithExtras
import extensions.openActivityForResult
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.ResourceIds

class ProjectDetailDeepLinkActivity : LoadingActivity(), View.OnClickListener {
    /**
     * The loaded project, null until loadProject gets a response with at least one item; the click
     * paths dereference it with !!, so they rely on a finished load.
     */
    private var project: Project? = null
    /**
     * Kept only so onDestroy can cancel the load; the coroutine started by the site buttons is not
     * stored.
     */
    private var loadJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_project_detail_deep_link)
        setSupportActionBar(findViewById<Toolbar>(ResourceIds.toolbar))
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)

        // A missing id or one that is not a whole number, such as "abc" or "12.5", goes straight
        // to the main screen; "42" loads project 42.
        val str = intent.extras?.getString("projectId")
        if (str?.toLongOrNull() != null)
            loadJob = loadProject(str.toLong())
        else {
            openMainActivity()
        }
    }

    /**
     * Runs on the main dispatcher, so views can be touched after the suspending request without
     * switching threads. Returns the Job kept in loadJob.
     */
    private fun loadProject(projectId: Long) = GlobalScope.launch(Dispatchers.Main) {
        showLoading()

        val getProjectsRequest = GetProjectsRequest(listOf(projectId))
        val getProjectsResponse =
            AsyncClient.get(getProjectsRequest, GetProjectsResponse::class.java)
        // Only the first item is used even though the request takes a list; a null response or an
        // empty item list leaves project null.
        project = getProjectsResponse?.items?.firstOrNull()
        // Stored, so the smart browser and the favourite, report and template paths find it.
        project?.save()

        hideLoading()
        // Both checks are needed: an OK code with no item, or an item with a non-OK code, both
        // take the error path.
        if (getProjectsResponse?.responseCode == ResponseCode.OK && project != null) {
            bindProjectDetails(project!!)
        } else {
            showToast(getString(R.string.error_happened_check_internet_connection))
            // The pause keeps the toast visible before this activity finishes.
            delay(4000)
            openMainActivity()
        }
    }

    /**
     * Finishing here keeps this screen off the back stack behind the main screen.
     */
    private fun openMainActivity() {
        startActivityWithExtras(MainActivity::class.java)
        finish()
    }

    private fun openPaywallScreen() {
        startActivityWithExtras(PaywallActivity::class.java) {
            putLong(INTERNAL_ID, project!!.internalId)
            putString(SITE_NAME, project!!.site.name)
        }
    }

    /**
     * The result comes back in onActivityResult under SMART_BROWSER_CODE.
     */
    private fun openSmartBrowserForResult() {
        openActivityForResult(SmartBrowserActivity::class.java, SMART_BROWSER_CODE) {
            putLong(INTERNAL_ID, project!!.internalId)
            putString(SITE_NAME, project!!.site.name)
        }
    }

    private fun bindProjectDetails(project: Project) {
        findViewById<TextView>(ResourceIds.titleText).text = project.title
        findViewById<TextView>(ResourceIds.categoryText).text = project.category
        findViewById<TextView>(ResourceIds.dateText).text = project.getStringDate()
        findViewById<ImageView>(ResourceIds.siteImage).setImageResource(project.site.imageId)
        // Hidden by default and shown below only when the project's currency differs from the
        // user's.
        findViewById<ImageView>(ResourceIds.convertPriceImage).visibility = View.GONE

        val prefs = Prefs
        val userCurrencyName: String? = prefs.currencyName

        // The user price is the internal price divided by the rate for the user's currency; for
        // example an internal price of 100 and a rate of 2 give 50.
        val rate: Float = Rates.getRateForCurrency(userCurrencyName)
        val userPrice = project.getInternalPrice() / rate

        // Exactly one of the two sets is visible: both direct link buttons, or the single
        // no-access button.
        if (prefs.isLinkAccessEnabled) {
            findViewById<TextView>(ResourceIds.firstLinkAccessButton).visibility = View.VISIBLE
            findViewById<TextView>(ResourceIds.secondLinkAccessButton).visibility = View.VISIBLE
            findViewById<LinearLayout>(ResourceIds.noLinkAccessButton).visibility = View.GONE
        } else {
            findViewById<TextView>(ResourceIds.firstLinkAccessButton).visibility = View.GONE
            findViewById<TextView>(ResourceIds.secondLinkAccessButton).visibility = View.GONE
            findViewById<LinearLayout>(ResourceIds.noLinkAccessButton).visibility = View.VISIBLE
        }

        // A zero price shows the by-agreement text, whatever the currency.
        if (userPrice == 0f) {
            findViewById<TextView>(ResourceIds.priceText).text =
                getString(R.string.by_agreement_price)
        } else {
            when {
                project.currency != prefs.currency -> { //need to convert price
                    // Locale.US fixes the decimal point, so 50 with the currency name "EUR"
                    // becomes "50.00 EUR".
                    val price: String = java.lang.String.format(
                        Locale.US,
                        "%.2f",
                        userPrice
                    ) + " " + userCurrencyName
                    // An already converted project shows the computed price with the disabled
                    // icon; otherwise its own price text shows with the enabled icon.
                    findViewById<TextView>(ResourceIds.priceText).text =
                        if (project.isConverted()) price else project.getPrice()

                    findViewById<ImageView>(ResourceIds.convertPriceImage).visibility = View.VISIBLE
                    findViewById<ImageView>(ResourceIds.convertPriceImage)
                        .setImageResource(if (project.isConverted()) R.drawable.convert_price_disabled else R.drawable.convert_price_enabled)
                }

                else -> { //no convert needed
                    findViewById<TextView>(ResourceIds.priceText).text = project.getPrice()
                }
            }
        }

        // One listener serves every button; onClick tells them apart by view id.
        findViewById<TextView>(ResourceIds.actionText).setOnClickListener(this)
        findViewById<TextView>(ResourceIds.firstLinkAccessButton).setOnClickListener(this)
        findViewById<TextView>(ResourceIds.secondLinkAccessButton).setOnClickListener(this)
        findViewById<LinearLayout>(ResourceIds.noLinkAccessButton).setOnClickListener(this)

        findViewById<WordSelectionTextView>(ResourceIds.bodyText).text = project.getFormattedBody()
    }

    /**
     * Started by either site button, so project must already be loaded for the !! below.
     */
    private fun openProjectInSmartBrowser() = GlobalScope.launch(Dispatchers.Main) {
        showLoading()

        val projectId: Long = project!!.internalId
        val source = ProjectSource.NEW
        val webClickRequest = WebClickRequest(projectId, source)
        val webClickResponse = AsyncClient.get(webClickRequest, WebClickResponse::class.java)

        // A null response and a non-OK code both take the error path.
        if (webClickResponse != null && webClickResponse.responseCode == ResponseCode.OK) {
            Prefs.addUserActivityPoints(UserInAppActivityPointType.USER_GO_TO_SITE);
            // A positive count opens the smart browser; zero or less opens the paywall instead.
            if (webClickResponse.count > 0) {
                openSmartBrowserForResult()
            } else {
                openPaywallScreen()
            }
            hideLoading()
            Analytics.timeSeen(Analytics.TYPE.AndroidSwiperBrowserJob)
            Tracking.addAction("sb")
        } else {
            hideLoading()
            showToast(getString(R.string.error_happened_check_internet_connection))
            delay(4000)
            openMainActivity()
        }
    }

    /**
     * Sets the project's visibility to favourite, records a status note, then opens the main
     * screen with the action that shows favourites.
     */
    private fun markAsFavorite() {
        if (project == null) openMainActivity()
        Project.setProjectVisibility(project, Project.Visibility.favorite, ProjectSource.NEW)
        Note.addStatusChangedNote(project!!.internalId, FavoriteStatus.none);
        startActivityWithExtras(MainActivity::class.java) {
            putString("action", "GO_TO_FAVORITE")
        }
        finish()
    }

    private fun showToast(txt: CharSequence) {
        Toast.makeText(this, txt, Toast.LENGTH_SHORT).show()
    }

    override fun onClick(v: View?) {
        // A null view or an id not listed here does nothing.
        when (v?.id) {
            R.id.rejectButton -> openMainActivity()
            R.id.toFavButton -> markAsFavorite()
            R.id.toSiteButton -> openProjectInSmartBrowser()
            R.id.toSiteNoLinkAccess -> openProjectInSmartBrowser()
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful smart browser result carrying the flag set to true opens the paywall;
        // a cancelled result or a missing extra does nothing.
        if (resultCode == RESULT_OK && requestCode == SMART_BROWSER_CODE) {
            if (data?.getBooleanExtra(OFFER_NEEDED_KEY, false) == true)
                openPaywallScreen()
        }
    }


    /**
     * Left empty; nothing on this screen reacts to filter updates.
     */
    override fun onFilterUpdated() {
    }

    override fun onDestroy() {
        // Cancelling stops the load from binding views or navigating after the activity is gone;
        // cancellation takes effect at its suspension points.
        loadJob?.cancel()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // When this screen was opened with no activity beneath it, going back would leave the app,
        // so the main screen is started instead.
        if (isTaskRoot) {
            openMainActivity()
        }
    }

    /**
     * Being sticky, a purchase event posted before this subscriber is registered still reaches it;
     * removing it keeps the same event from being delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onPurchaseSuccessful(event: SiteInfo2) {
        EventBus.getDefault().removeStickyEvent(SiteInfo2::class.java)
        openMainActivity()
    }

    companion object {
        private const val INTERNAL_ID = "internalId"
        private const val SITE_NAME = "siteName"
        private const val OFFER_NEEDED_KEY = "needOpenOffer"
        /**
         * Request code that onActivityResult matches to recognise the smart browser's result.
         */
        private const val SMART_BROWSER_CODE = 13
    }
}
