/*
 * Fragment extensions for logging, toasts and opening the paywall or smart browser screens. Both
 * screens are started through the host activity, so their results go to that activity under the
 * fixed request codes 914 and 899. When the fragment has no activity, neither screen is opened.
 */
package alot.pro.alotpro.launch

import app.AppHolder
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.ui.activity.PaywallActivity
import alot.pro.alotpro.ui.activity.SmartBrowserActivity

import android.content.Intent
import android.util.Log
import android.widget.Toast

import androidx.fragment.app.Fragment

fun Fragment.logFragmentMessage(message: String) {
    Log.d("TAAG", "${javaClass.simpleName} :: $message")
}

fun Fragment.openPaywall(
    linkAccessDailyRemained: Int = 0,
    internalId: Long = 0,
    site: Site = Site.alotpro,
    offerOnCancelPaywall: Boolean = false
) {
    activity?.let { activity ->
        activity.startActivityForResult(
            Intent(activity, PaywallActivity::class.java).apply {
                putExtra("internalId", internalId)
                // The site is sent as its enum constant name, not as the enum itself.
                putExtra("siteName", site.name)
                putExtra("linkAccessDailyRemained", linkAccessDailyRemained)
                putExtra("offer_on_cancel_paywall_v1", offerOnCancelPaywall)
            },
            914
        )
    }
}

fun Fragment.openSmartBrowser(internalId: Long, siteName: String) {
    activity?.let { activity ->
        activity.startActivityForResult(Intent(
            activity,
            SmartBrowserActivity::class.java
        ).apply {
            putExtra("internalId", internalId)
            putExtra("siteName", siteName)
        }, 899)
    }
}

fun Fragment.showFragmentToast(message: String) {
    // When the fragment has no activity, the toast is shown with AppHolder.app instead.
    activity?.let {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    } ?: Toast.makeText(AppHolder.app, message, Toast.LENGTH_SHORT).show()
}
