/*
 * Checks whether the current Odnoklassniki user belongs to a configured group and, if not, shows a
 * dialog inviting them to join. One class serves both steps of a two-request chain: requestMethod
 * picks the branch, the current-user response starts the group lookup with a new instance of this
 * class, and that instance's response decides whether to show the dialog. Nothing shows if either
 * step fails or finds a blank id.
 */
package app.social.auth

import alot.pro.alotpro.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.OkListener
import ru.ok.android.sdk.OkRequestMode
import org.json.JSONObject

class GroupMembershipCallback(
    private val context: Context,
    private val requestMethod: String,
) : OkListener {

    override fun onSuccess(data: JSONObject) {
        when (requestMethod) {
            "users.getCurrentUser" -> {
                val id = data.getString("uid")
                // A blank uid ends the chain; getString itself throws if the uid key is absent.
                if (id.isNullOrEmpty()) return
                val parameters = hashMapOf<String, String>()
                parameters["group_id"] = context.getString(R.string.group_id_odnoklassniki)
                parameters["uids"] = id
                val api = Odnoklassniki.of(context)
                // The follow-up callback is created with the group method name, so its onSuccess
                // takes the membership branch.
                api.requestAsync("group.getUserGroupsByIds", parameters, OkRequestMode.DEFAULT,
                    GroupMembershipCallback(context, "group.getUserGroupsByIds"))
            }
            "group.getUserGroupsByIds" -> {
                val result = data.get("result") as String
                // Membership counts as active when the result text contains ACTIVE, and then
                // nothing happens.
                if (!result.isNullOrEmpty() && result.contains("ACTIVE")) {
                } else {
                    // The dialog is shown before the window and views are read, since findViewById
                    // returns them only after show.
                    val dialog = AlertDialog.Builder(context, R.style.ClearDialog)
                        .setView(R.layout.dialog_subscribe_ok)
                        .show()
                    dialog.window!!.setBackgroundDrawableResource(R.drawable.join_vk_dialog)
                    val closeBtn = dialog.findViewById<View>(R.id.closeBtn)!!
                    val joinVkGroup = dialog.findViewById<Button>(R.id.ok_join)!!
                    closeBtn.setOnClickListener { dismissDialog(dialog, it) }
                    joinVkGroup.setOnClickListener { openOdnoklassnikiAndDismiss(dialog, it) }
                }
            }
        }
    }

    /**
     * Errors from either request are dropped, so the chain ends with no dialog.
     */
    override fun onError(s: String?) {

    }

    private fun dismissDialog(dialog: AlertDialog, v: View) {
        dialog.dismiss()
    }

    /**
     * The group's contact URI is opened first, then the dialog is dismissed.
     */
    private fun openOdnoklassnikiAndDismiss(dialog: AlertDialog, v: View) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(context.getString(R.string.contact_odnoklassniki))
        context.startActivity(intent)
        dialog.dismiss()
    }
}
