/*
 * Builds a grace-period dialog from fixed string resources; its button opens subscriptions for
 * subscriptionId and then notifies the optional listener.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.R
import android.app.Activity
import android.content.Context
import e.a.a.f_2
import unnamed.config.ServiceRegistry

class GracePeriodDialog {

    fun createGracePeriodDialog(
        activityContext: Context,
        subscriptionId: String?,
        clickListener: GracePeriodClickListener? = null): f_2 {
        // activityContext must be an Activity, but the cast runs inside the handler, so a wrong
        // context fails only on click.
        val dialog = f_2.e_2(activityContext)
            .L(R.string.new_projects_grace_period_dialog_title)
            .g(R.string.new_projects_grace_period_dialog_content)
            .E(R.string.new_projects_grace_period_dialog_positive)
            .B { dialog, which ->
                ServiceRegistry.openSubscriptions(activityContext as Activity, subscriptionId)
                clickListener?.onPositiveClicked()
            }
            .c()
        return dialog
    }

}
