package dialogs

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.MainActivity
import android.content.Context
import android.content.Intent
import d3.f_2
import app.model.Site2
import org.greenrobot.eventbus.EventBus

class ProjectsDialogHelper {

    fun createDialog(activityContext: Context, dialogAction: DialogAction): f_2 {
        // This flag is set whenever a dialog is built, whichever button is chosen later.
        Prefs.needShowSubscribeEmailDialogAfterPurchase = true

        return f_2.e_2(activityContext)
                .M(activityContext.getString(R.string.go_to_new_projects_dialog_title))
                .y(activityContext.getString(R.string.go_to_new_projects_dialog_negative))
                .F(activityContext.getString(R.string.go_to_new_projects_dialog_positive))
                .B { _, _ ->
                    val intent = Intent(activityContext, MainActivity::class.java)
                    // CLEAR_TASK only works together with NEW_TASK and leaves MainActivity as the
                    // only activity in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    activityContext.startActivity(intent)
                }
                .e(false)
                .A { _, _ ->
                    EventBus.getDefault().postSticky(Site2())
                    // The event is posted sticky before run(), so subscribers that register
                    // afterwards still receive it.
                    dialogAction.run()
                }
                .c()
    }

    interface DialogAction {

        fun run()
    }
}
