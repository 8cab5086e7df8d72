package dialogs

import alot.pro.alotpro.R
import android.app.Activity
import android.content.Context
import d3.f_2
import unnamed.SocialConfig

class GracePeriodDialogs {

    /**
     * activityContext must be an Activity, or confirming throws on the cast. Login starts before
     * the optional listener is notified.
     */
    fun buildGracePeriodDialog(activityContext: Context,
                               googlePlaySubscriptionId: String?,
                               clickListener: ActionListener? = null): f_2 {
        return f_2.e_2(activityContext)
                .L(R.string.new_projects_grace_period_dialog_title)
                .g(R.string.new_projects_grace_period_dialog_content)
                .E(R.string.new_projects_grace_period_dialog_positive)
                .B({ dialog, which ->
                    onGracePeriodConfirmed(activityContext,
                            googlePlaySubscriptionId, clickListener)
                })
                .c()
    }

    private fun onGracePeriodConfirmed(activityContext: Context,
                                       googlePlaySubscriptionId: String?,
                                       clickListener: ActionListener?) {

        SocialConfig.login(activityContext as Activity, googlePlaySubscriptionId)
        clickListener?.onAction()
    }
}
