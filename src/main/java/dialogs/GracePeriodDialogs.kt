/*
 * Builds a grace period dialog whose positive button starts a login through SocialConfig with the
 * given subscription id and then notifies an optional listener.
 */
package dialogs

import alot.pro.alotpro.R
import android.app.Activity
import android.content.Context
import com.afollestad.materialdialogs.MaterialDialog
import unnamed.SocialConfig

class GracePeriodDialogs {

    fun buildGracePeriodDialog(activityContext: Context,
                               googlePlaySubscriptionId: String?,
                               clickListener: ActionListener? = null): MaterialDialog {
        return MaterialDialog.Builder(activityContext)
                .title(R.string.new_projects_grace_period_dialog_title)
                .content(R.string.new_projects_grace_period_dialog_content)
                .positiveText(R.string.new_projects_grace_period_dialog_positive)
                .onPositive({ dialog, which ->
                    onGracePeriodConfirmed(activityContext,
                            googlePlaySubscriptionId, clickListener)
                })
                .build()
    }

    private fun onGracePeriodConfirmed(activityContext: Context,
                                       googlePlaySubscriptionId: String?,
                                       clickListener: ActionListener?) {

        // The context given to the builder must be an Activity or this cast throws; the login
        // starts before the listener is told.
        SocialConfig.login(activityContext as Activity, googlePlaySubscriptionId)
        // A null listener, the default, is skipped.
        clickListener?.onAction()
    }
}
