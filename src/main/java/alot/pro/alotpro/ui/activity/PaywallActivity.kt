/*
 * Hosts the paywall flow in R.id.paywall_container and passes its launch extras to a Moxy-injected
 * PaywallPresenter, which then drives the screen through the PaywallView callbacks. After setup,
 * the presenter holds deepLinkProductId, sessionId and siteName, and onActivityResult reads them to decide
 * where the user goes when the purchase screen returns. The navigator field, onActivityResult and
 * onBackPressed all use the same container id, so they must agree on it. The navigator is passed
 * to the app navigation holder on every resume, and a matching call without it is made on every
 * pause.
 */
package alot.pro.alotpro.ui.activity

import app.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.callbacks.FeatureCheck
import alot.pro.alotpro.mvp.paywall.base.PaywallPresenter
import alot.pro.alotpro.mvp.paywall.base.PaywallView
import alot.pro.alotpro.site.SiteInfo2
import dialogs.ProjectsDialogHelper
import alot.pro.alotpro.ui.fragment.paywall.PaywallV1Fragment
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import moxy.MvpAppCompatActivity
import moxy.presenter.InjectPresenter
import org.greenrobot.eventbus.EventBus
import navigation.FragmentNavigator

class PaywallActivity : MvpAppCompatActivity(), PaywallView {

    companion object {
    }

    @InjectPresenter
    lateinit var presenter: PaywallPresenter

    /**
     * An anonymous subclass built with this activity and the paywall container id; it is used only
     * in onResume.
     */
    private val navigator = object : FragmentNavigator(this, R.id.paywall_container) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_paywall)

        val extras = intent.extras ?: Bundle()
        // Extras are read only on first creation, because on recreation savedInstanceState is
        // non-null and start is skipped. Missing values become 0, an empty siteName, a null
        // referralCode and false.
        if (extras != null && savedInstanceState == null) {
            val internalId = extras.getLong("internalId", 0)
            val siteName = extras.getString("siteName", "")
            val linkAccessDailyRemained = extras.getInt("linkAccessDailyRemained")
            val deepLinkProductId = extras.getInt("deep_link_product_id")
            val referralCode = extras.getString("affiliate_code_extra")
            val offerOnCancel =
                extras.getBoolean("offer_on_cancel_paywall_v1")

            presenter.setup(
                internalId,
                siteName,
                linkAccessDailyRemained,
                deepLinkProductId,
                referralCode,
                offerOnCancel
            )
        }
    }

    override fun displayError() {
        // Any error closes the paywall and opens MainActivity in its place.
        finish()
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun showTrialNotFound(productId: Int, referralCode: String?) {
        val toStoreActivity = Intent(this, StoreActivity::class.java)
        // A productId of 0 means none, so the extra is left out instead of being sent as 0. The
        // affiliate code is always put, even when it is null. The call to finish afterwards
        // removes the paywall from the back stack.
        if (productId != 0) {
            toStoreActivity.putExtra("productId", productId)
        }
        toStoreActivity.putExtra("affiliateCode", referralCode)

        startActivity(toStoreActivity)
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 321 is handled, and other results are ignored after the super call.
        if (requestCode == 321) {
            if (resultCode == Activity.RESULT_OK) {
                // A non-zero productId restarts at MainActivity. CLEAR_TASK together with NEW_TASK
                // removes every activity in the task, including this one.
                if (presenter.deepLinkProductId != 0) {
                    val intent = Intent(this, MainActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(intent)
                } else {
                    // The caller gets presenter.sessionId under the internalId key, plus siteName.
                    // The result is set before either branch below, so it is in place whichever
                    // branch finishes.
                    setResult(Activity.RESULT_OK, Intent().apply {
                        putExtra("internalId", presenter.sessionId)
                        putExtra("siteName", presenter.siteName)
                    })
                    // Both values are needed. For example, a sessionId of 0 or an empty siteName
                    // leads to the dialog. SiteInfo2 is posted as a sticky event, so subscribers
                    // that register later still receive it.
                    if (presenter.sessionId != 0L && presenter.siteName.isNotEmpty()) {
                        EventBus.getDefault().apply {
                            postSticky(SiteInfo2())
                        }
                        finish()
                    } else {
                        // Only the negative action is overridden, and it finishes the paywall.
                        ProjectsDialogHelper().createDialog(this, object : ProjectsDialogHelper.DialogAction {
                            override fun run() {
                                finish()
                            }
                        }).show()
                    }
                }
            } else {
                // A result other than OK keeps the user on the paywall. A PaywallV1Fragment
                // reloads its offers, and any other fragment is left as it is.
                val currentFragment =
                    supportFragmentManager.findFragmentById(R.id.paywall_container)
                if (currentFragment is PaywallV1Fragment) {
                    currentFragment.presenter.loadPrice()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AppHolder.instance().cicerone.navigatorHolder.setNavigator(navigator)
    }

    override fun onPause() {
        super.onPause()
        AppHolder.instance().cicerone.navigatorHolder.removeNavigator()
    }

    override fun onBackPressed() {
        val current = supportFragmentManager.findFragmentById(R.id.paywall_container)
        // Back is ignored while the shown fragment implements FeatureCheck and reports its feature
        // enabled. In every other case, including no fragment at all, the default back behaviour
        // runs.
        if (current is FeatureCheck) {
            if (!current.isFeatureEnabled()) {
                super.onBackPressed()
            }
        } else {
            super.onBackPressed()
        }
    }
}
