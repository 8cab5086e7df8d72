/*
 * Settings screen that reports to its caller what changed while it was open, and restores store
 * purchases for the settings fragment. onCreate snapshots the login state and currency, and finish
 * compares them with the current Prefs values to build the result intent. A billing service is
 * created at start. Once it reports ready, subscriptions and in-app purchases are queried and
 * handed to the SettingsFragment. The service is disconnected in onDestroy.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.Currency
import alot.pro.alotpro.enums.StorePurchaseType
import alot.pro.alotpro.ui.fragment.SettingsFragment
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import app.AppHolder
import app.ResourceIds
import alot.pro.alotpro.billing.BillingService
import alot.pro.alotpro.billing.PurchaseCallback
import alot.pro.alotpro.billing.PurchaseResult
import unnamed.SocialConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SettingsActivity : BaseActivity() {

    /**
     * Snapshots taken in onCreate, which finish compares with Prefs to set the result flags.
     */
    private var loggedInAtStart: Boolean = false
    private lateinit var currencyOfStart: Currency
    private var filterChanged: Boolean = false

    private lateinit var purchaseHandler: BillingService

    companion object

    /**
     * Runs on the main thread and binds results only if the fragment with the settings tag is
     * present. Otherwise the queried purchases are dropped.
     */
    private fun restorePurchases(): Job = GlobalScope.launch(Dispatchers.Main) {

        val externalSubscriptions = purchaseHandler.queryPurchases(StorePurchaseType.EXTERNAL_SUBSCRIPTION)
        val externalInAppPurchases = purchaseHandler.queryPurchases(StorePurchaseType.EXTERNAL)

        val settingsFragment = supportFragmentManager
                .findFragmentByTag(AppHolder.app.getString(R.string.settings_fragment_tag))
        if (settingsFragment is SettingsFragment)
            settingsFragment.bindRestorePurchases(externalSubscriptions, externalInAppPurchases)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loggedInAtStart = Prefs.isLoggedIn
        currencyOfStart = Prefs.currency

        purchaseHandler = SocialConfig.createLoginProvider()

        // restorePurchases runs from onReady, so queries start only after the billing service is
        // ready.
        purchaseHandler.launchPurchaseFlow(this, object : PurchaseCallback {
            override fun onReady() {
                restorePurchases()
            }

            override fun onResult(purchaseResult: PurchaseResult) {

            }
        })

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        setContentView(R.layout.activity_settings)
        val toolbar = findViewById<Toolbar>(ResourceIds.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        toolbar?.let {
            ViewCompat.setElevation(it, 10f)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        purchaseHandler.disconnect()
    }

    /**
     * The flag is only ever raised, never cleared, and is reported in finish.
     */
    override fun onFilterUpdated() {
        filterChanged = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> false
        }
    }

    override fun finish() {
        // Leaving through back or up comes here, so the caller gets RESULT_OK with three flags.
        // userLoggedIn is true only for a change from logged out to logged in, e.g. false at start
        // and true now. A logout leaves it false.
        val returnIntent = Intent()
        returnIntent.putExtra("filterChanged", filterChanged)
        returnIntent.putExtra("userLoggedIn", !loggedInAtStart && Prefs.isLoggedIn)
        returnIntent.putExtra("currencyChanged", currencyOfStart != Prefs.currency)
        setResult(Activity.RESULT_OK, returnIntent)
        super.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A result with request code 1001 merges its filter change. A SUPER_FILTER_CHANGED result
        // closes settings at once with filterChanged set.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null) {
            filterChanged = filterChanged || data.getBooleanExtra("filterChanged", false)

            val ultimateFilterChanged = data.getBooleanExtra("SUPER_FILTER_CHANGED", false)
            if (ultimateFilterChanged) {
                filterChanged = true
                finish()
            }
        }
    }
}
