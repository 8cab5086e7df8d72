/*
 * Base activity that handles social-network tasks and ties them to the activity lifecycle. It asks
 * the ru.ok.android.sdk client for the current user, checks whether the VK user belongs to a group
 * and offers a join dialog, and shows a Facebook prompt. It also reacts to two sticky EventBus
 * events. It registers with the default EventBus in onResume and unregisters in onPause, so only a
 * resumed subclass receives those events, and sticky events posted meanwhile arrive on the next
 * resume. The VK flow runs its network calls on Dispatchers.IO inside GlobalScope coroutines, then
 * returns to Dispatchers.Main to build and update the dialog. Subclasses supply onFilterUpdated,
 * which runs after the server filter settings are saved to Prefs.
 */
package alot.pro.alotpro.ui.activity

import app.AppHolder
import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.events.ReauthSocialEvent
import alot.pro.alotpro.apiV2.events.UpdateFilterWithServerSettings
import alot.pro.alotpro.callbacks.OkGroupJoinCallback
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.model.Filter
import alot.pro.alotpro.ui.dialog.SocialAuthDialog
import alot.pro.alotpro.util.SiteListMapper
import alot.pro.alotpro.util.ViewUtils
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.snackbar.Snackbar
import h.v
import h.y
import java.io.IOException
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

abstract class AuthSubscriberActivity : AppCompatActivity() {

    /**
     * Requests only the UID field of users.getCurrentUser; the reply goes to OkGroupJoinCallback,
     * which is given this activity and the method name.
     */
    fun fetchCurrentUser() {
        val params = HashMap<String, String>()
        params["fields"] = "UID"
        ru.ok.android.sdk.a.b.c(this)
                .j("users.getCurrentUser", params, ru.ok.android.sdk.d_2.g.a(), OkGroupJoinCallback(this, "users.getCurrentUser"))
    }

    fun showVKJoinDialogIfNotJoined(vkToken: String) {
        // The coroutine lives in GlobalScope and is not tied to this activity, so it can finish
        // after the activity is closing; the isFinishing check below keeps the dialog from opening
        // then.
        GlobalScope.launch(Dispatchers.Main) {
            val client = v()
            val request = y.a().i("https://api.vk.com/method/groups.isMember?group_id=160197150&v=5.131&access_token=$vkToken").a()
            // Any IOException becomes null, so a network failure shows nothing and reports no
            // error to the user.
            val response = withContext(Dispatchers.IO) {
                try {
                    client.t(request).execute()
                } catch (e: IOException) {
                    null
                }
            }
            val body = response?.a()
            if (body != null) {
                val jsonObject = JSONObject(body.u())
                // "response" is 0 when the user is not a member of the group
                val isMember = jsonObject.optInt("response", -1)
                if (isMember == 0 && !isFinishing) {

                    val vkDialog = AlertDialog.Builder(this@AuthSubscriberActivity, R.style.ClearDialog)
                            .setView(R.layout.dialog_subscribe_vk).show()!!
                    vkDialog.window?.setBackgroundDrawableResource(R.drawable.join_vk_dialog)

                    // These lookups use !!, so dialog_subscribe_vk must contain all three ids or
                    // showing the dialog throws.
                    val closeBtn = vkDialog.findViewById<View>(R.id.closeBtn)!!
                    val vkBtn = vkDialog.findViewById<Button>(R.id.vk_join)!!
                    val vkBtnLoad = vkDialog.findViewById<ProgressBar>(R.id.vk_join_loading)!!

                    closeBtn.setOnClickListener { vkDialog.dismiss() }

                    // Swaps the button for the progress bar while the join request runs. After
                    // that it either dismisses the dialog and shows a snackbar that links to the
                    // group, or shows a toast and restores the button so the user can try again.
                    vkBtn.setOnClickListener {
                        GlobalScope.launch(Dispatchers.Main) {
                            vkBtn.visibility = View.GONE
                            vkBtnLoad.visibility = View.VISIBLE

                            val joinRequest = y.a().i("https://api.vk.com/method/groups.join?group_id=160197150&v=5.74&access_token=$vkToken").a()
                            val joinResponse = withContext(Dispatchers.IO) {
                                try {
                                    // use closes the response once its body has been read.
                                    client.t(joinRequest).execute().use { it.u() }
                                } catch (e: IOException) {
                                    null
                                }
                            }
                            if (joinResponse == true) {
                                vkDialog.dismiss()
                                Snackbar.make(ViewUtils.getContentView(this@AuthSubscriberActivity),
                                        getString(R.string.dialog_join_vk_success),
                                        Snackbar.LENGTH_LONG)
                                        .setAction(R.string.dialog_open_vk_group) {
                                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/example_group"))
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                            startActivity(intent)
                                        }
                                .setActionTextColor(ContextCompat.getColor(this@AuthSubscriberActivity, R.color.social_vk)).show()
                            } else {
                                Toast.makeText(AppHolder.instance.getAppContext(), R.string.error_connect, Toast.LENGTH_SHORT).show()
                                vkBtnLoad.visibility = View.GONE
                                vkBtn.visibility = View.VISIBLE
                            }
                        }
                    }
                }
            }
        }
    }

    fun showFacebookDialog() {
        // Uses the same ClearDialog style and background drawable as the VK dialog; the close
        // button only dismisses it, while the other button opens the contact_facebook URL and then
        // dismisses.
        val facebookDialog = AlertDialog.Builder(this@AuthSubscriberActivity, R.style.ClearDialog)
                .setView(R.layout.dialog_open_fb).show()!!
        facebookDialog.window?.setBackgroundDrawableResource(R.drawable.join_vk_dialog)

        val closeBtnFb = facebookDialog.findViewById<View>(R.id.closeBtn)!!
        val fbBtn = facebookDialog.findViewById<Button>(R.id.open_facebook)!!
        closeBtnFb.setOnClickListener {
            facebookDialog.dismiss()
        }
        fbBtn.setOnClickListener {
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(getString(R.string.contact_facebook))
            startActivity(i)
            facebookDialog.dismiss()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun showReauthDialog(event: ReauthSocialEvent) {
        // The sticky event is removed first, so the dialog appears once rather than again on the
        // next resume or in another registered activity.
        EventBus.getDefault().removeStickyEvent(ReauthSocialEvent::class.java)
        val reasonText = getString(R.string.dialog_social_for_code_7)
        SocialAuthDialog.newInstance(reasonText).show(supportFragmentManager, "")
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun updateFilter(updateFilter: UpdateFilterWithServerSettings) {
        EventBus.getDefault().removeStickyEvent(UpdateFilterWithServerSettings::class.java)
        // Server user settings become a Filter made of category names, site names after
        // SiteListMapper converts enabledSites, and hoursProjectAge; toSet drops duplicate names.
        val alotCategories = updateFilter.user.alotCategories.map { it.name }.toSet()
        val allowedSites = SiteListMapper.toSites(updateFilter.user.enabledSites).map { it.name }.toSet()
        val hoursProjectAge = updateFilter.user.hoursProjectAge
        Prefs.updateFilter(Filter(alotCategories, allowedSites, hoursProjectAge), local = false)
        Tracking.addAction("f")
        // The subclass hook runs only after the Prefs update and the tracking call.
        onFilterUpdated()
    }

    abstract fun onFilterUpdated()

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)
    }

}
