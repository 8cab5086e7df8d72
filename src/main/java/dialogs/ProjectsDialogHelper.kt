/*
 * Builds a dialog offering to move to new projects, which cannot be dismissed by touching outside
 * it. Building it sets a preference flag at once. The positive button restarts MainActivity in a
 * fresh task. The negative button posts a sticky SiteInfo2 event and then runs the caller's
 * DialogAction.
 */
package dialogs

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.MainActivity
import android.content.Context
import android.content.Intent
import com.afollestad.materialdialogs.MaterialDialog
import alot.pro.alotpro.site.SiteInfo2
import org.greenrobot.eventbus.EventBus

class ProjectsDialogHelper {

    fun createDialog(activityContext: Context, dialogAction: DialogAction): MaterialDialog {
        // The flag is set when the dialog is built, whichever button is later pressed or even if
        // the dialog is never shown.
        Prefs.needShowSubscribeEmailDialogAfterPurchase = true

        return MaterialDialog.Builder(activityContext)
                .title(activityContext.getString(R.string.go_to_new_projects_dialog_title))
                .negativeText(activityContext.getString(R.string.go_to_new_projects_dialog_negative))
                .positiveText(activityContext.getString(R.string.go_to_new_projects_dialog_positive))
                .onPositive { _, _ ->
                    val intent = Intent(activityContext, MainActivity::class.java)
                    // CLEAR_TASK only takes effect together with NEW_TASK, so MainActivity becomes
                    // the only activity in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activityContext.startActivity(intent)
                }
                .canceledOnTouchOutside(false)
                .onNegative { _, _ ->
                    EventBus.getDefault().postSticky(SiteInfo2())
                    dialogAction.run()
                }
                .build()
    }

    /**
     * Callback the caller supplies, run only after the negative button is pressed.
     */
    interface DialogAction {

        fun run()
    }
}
