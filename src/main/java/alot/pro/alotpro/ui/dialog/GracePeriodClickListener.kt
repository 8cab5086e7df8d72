/*
 * Callback run after the grace-period dialog's button opens the subscriptions screen.
 */
package alot.pro.alotpro.ui.dialog

interface GracePeriodClickListener {

    fun onPositiveClicked()
}
