/*
 * Builds the object returned by createDialog from three go_to_new_projects_dialog strings and two
 * handlers. Each createDialog call first sets a Prefs flag. The handler given to B restarts
 * MainActivity in a new task. The handler given to A posts a sticky PurchaseSuccessful event, then
 * calls the caller's DialogAction.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.events.PurchaseSuccessful
import alot.pro.alotpro.ui.activity.MainActivity

import android.content.Context
import android.content.Intent

import e.a.a.b
import e.a.a.f_2

import org.greenrobot.eventbus.EventBus

class NewProjectDialog {

    interface DialogAction {
        fun onNegativeClicked()
    }

    fun createDialog(activityContext: Context, dialogAction: DialogAction): f_2 {
        // Set on each createDialog call, before any handler runs, whichever handler later runs.
        Prefs.needShowSubscribeEmailDialogAfterPurchase = true

        val dialog = f_2.e_2(activityContext)
                .M(activityContext.getString(R.string.go_to_new_projects_dialog_title))
                .y(activityContext.getString(R.string.go_to_new_projects_dialog_negative))
                .F(activityContext.getString(R.string.go_to_new_projects_dialog_positive))
                .B {
                    materialDialog, which -> startMainActivity(activityContext, materialDialog, which)
                }
                .e(false)
                .A {
                    materialDialog, which -> handleNegative(dialogAction, materialDialog, which)
                }
                .c()

        return dialog
    }

    companion object {
        private fun startMainActivity(activityContext: Context,
                                      materialDialog: f_2, which: b) {
            val intent = Intent(activityContext, MainActivity::class.java)
            // CLEAR_TASK together with NEW_TASK drops the task's existing activities, leaving
            // MainActivity alone in the new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            activityContext.startActivity(intent)
        }

        private fun handleNegative(dialogAction: DialogAction, materialDialog: f_2,
                                   which: b) {
            // Lets subscribers update
            EventBus.getDefault().postSticky(PurchaseSuccessful())
            // Runs after the sticky post, so EventBus already holds the event for this callback
            // and for subscribers that register later.
            dialogAction.onNegativeClicked()
        }
    }
}
