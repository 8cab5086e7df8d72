/*
 * Runs two chained SDK requests, choosing its branch from requestMethod. The users.getCurrentUser
 * instance reads the uid and passes group.getUserGroupsByIds, the resource group ID plus that uid,
 * and a new instance tagged with that method to the SDK chain that starts at a.b.c(context). That
 * second instance shows a subscribe dialog when the result string is empty or lacks ACTIVE. The
 * dialog's buttons close it or open the group page. Any other method name does nothing.
 */
package alot.pro.alotpro.callbacks

import alot.pro.alotpro.R
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import org.json.JSONObject
import ru.ok.android.sdk.a
import ru.ok.android.sdk.c_2
import ru.ok.android.sdk.d_2

class OkGroupJoinCallback (val context: Context, private val requestMethod : String ): c_2 {

    override fun onSuccess(resultObj: JSONObject) {
        if (requestMethod == "users.getCurrentUser") {
            // getString throws JSONException when uid is absent and never returns null, so the
            // check only skips an empty uid.
            val result = resultObj.getString("uid")
            if (!result.isNullOrEmpty()) {
                val params: MutableMap<String, Any?> = HashMap()
                params["group_id"] = context.getString(R.string.group_id_odnoklassniki)
                params["uids"] = result
                a.b.c(context)
                    .j(
                        "group.getUserGroupsByIds",
                        params,
                        d_2.g.a(),
                        OkGroupJoinCallback(context, "group.getUserGroupsByIds")
                    )
            }
        } else if (requestMethod == "group.getUserGroupsByIds") {
            // Throws if result is missing or not a string.
            val resp = resultObj["result"] as String
            if (resp.isEmpty() || !resp.contains("ACTIVE")) {
                val dialog =
                    AlertDialog.Builder(context, R.style.ClearDialog)
                        .setView(R.layout.dialog_subscribe_ok)
                        .show()
                // The window and the dialog's views exist only after show(), so these lookups must
                // follow it.
                dialog.window!!
                    .setBackgroundDrawableResource(R.drawable.join_vk_dialog)
                val closeButton: View = dialog.findViewById(R.id.closeBtn)!!

                val openGroupButton = dialog.findViewById<Button>(R.id.ok_join)!!
                closeButton.setOnClickListener { v ->
                    dialog.dismiss()
                }
                openGroupButton.setOnClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(context.getString(R.string.contact_odnoklassniki))
                    context.startActivity(intent)
                    dialog.dismiss()
                }
            }
        }
    }

    /**
     * b ignores its string and does nothing.
     */
    override fun b(jsonObject: String) {}
}
