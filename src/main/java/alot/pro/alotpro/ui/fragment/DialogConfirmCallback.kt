/*
 * Starts the fragment's purchase check when the grace-period dialog's positive button is pressed.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.ui.dialog.GracePeriodClickListener

class DialogConfirmCallback(
    private val fragment: NewProjectsFragment,
) : GracePeriodClickListener {
    override fun onPositiveClicked() {
        // A job already stored is kept, so no second check starts.
        if (fragment.purchaseCheckJob == null) {
            fragment.purchaseCheckJob = fragment.createPurchaseCheckJob()
        }
    }
}
