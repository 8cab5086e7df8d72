/*
 * Fragment and Context helpers for debug logging, for opening the paywall and smart browser
 * screens for a result, and for showing short toasts.
 */
package app.ui

import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.ui.activity.PaywallActivity
import alot.pro.alotpro.ui.activity.SmartBrowserActivity
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import app.AppHolder

fun Fragment.logDebug(message: String) {
    // The tag is fixed, and each message is prefixed with the fragment's simple class name.
    Log.d("TAAG", this::class.java.simpleName + " :: " + message)

}

fun Fragment.openPaywall(linkAccessDailyRemained: Int = 0, internalId: Long = 0, site: Site = Site.alotpro, offerOnCancelPaywall: Boolean = false){
    // Does nothing when the fragment has no activity. The request is started from the activity, so
    // the result with code 914 arrives in the activity's onActivityResult, not the fragment's.
    activity?.apply {
        val intent = Intent(this, PaywallActivity::class.java)
        intent.putExtra("internalId", internalId)
        // Sends the enum constant's name, not the constant itself.
        intent.putExtra("siteName", site.name)
        intent.putExtra("linkAccessDailyRemained", linkAccessDailyRemained)
        intent.putExtra("offer_on_cancel_paywall_v1", offerOnCancelPaywall)
        startActivityForResult(intent, 914)
    }
}

/**
 * The first paywall, the one with the offer on cancel: the same screen opened with the offer flag.
 */
fun Fragment.openPaywallV1(linkAccessDailyRemained: Int, internalId: Long, site: Site, offerOnCancelPaywall: Boolean) {
    // Same as openPaywall, except every argument is required.
    openPaywall(linkAccessDailyRemained, internalId, site, offerOnCancelPaywall)
}

fun Fragment.openSmartBrowser(internalId: Long, siteName: String) {
    // The same detached-fragment rule applies here. Result code 899 goes to the host activity.
    activity?.apply {
        val intent = Intent(this, SmartBrowserActivity::class.java)
        intent.putExtra("internalId", internalId)
        intent.putExtra("siteName", siteName)
        startActivityForResult(intent, 899)
    }
}

fun Context.showToast(message: String) = Toast.makeText(this, message, Toast.LENGTH_SHORT).show()


/**
 * Показывает toast через активити фрагмента, а если её нет — через контекст приложения
 */
fun Fragment.showFragmentToast(message: String) {
    // The activity is used when present; AppHolder.app is used when the fragment is detached.
    if (activity != null) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(AppHolder.app, message, Toast.LENGTH_SHORT).show()
    }
}
