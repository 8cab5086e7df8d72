/*
 * Base activity that ties EventBus registration to the resumed state and handles two sticky events
 * on the main thread: it shows a social re-auth dialog, and it turns server user settings into a
 * saved Filter. It also offers dialog helpers for the social groups. checkVkMembership runs its
 * network calls on the IO dispatcher and returns to the main thread for all dialog and view work.
 * Subclasses must implement onFilterUpdated, which is called after a server filter has been
 * written to Prefs.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.events.ReauthSocialEvent
import alot.pro.alotpro.apiV2.events.UpdateFilterWithServerSettings
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.model.Filter
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import moxy.MvpAppCompatActivity
import androidx.core.content.ContextCompat
import app.AppHolder
import app.social.auth.GroupMembershipCallback
import com.google.android.material.snackbar.Snackbar
import dialogs.SocialAuthDialog
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.OkRequestMode
import app.text.SiteListConverter
import app.text.ViewUtils
import config.AppConfig

abstract class BaseActivity : MvpAppCompatActivity() {

    /**
     * Shared close handler. The view argument is unused and is there only to match the
     * click-listener lambda shape.
     */
    private fun dismissDialog(dialog: AlertDialog, view: View) {
        dialog.dismiss()
    }

    private fun openFacebookPage(dialog: AlertDialog, view: View) {
        val facebookIntent = Intent(Intent.ACTION_VIEW)
        facebookIntent.data = Uri.parse(getString(R.string.contact_facebook))
        startActivity(facebookIntent)
        dialog.dismiss()
    }

    /**
     * The buttons are looked up only after show(), because an AlertDialog's content view is not
     * inflated before that. The !! asserts that dialog_open_fb contains both ids.
     */
    fun showFacebookDialog() {
        val mBuilder = AlertDialog.Builder(this, R.style.ClearDialog)
                .setView(R.layout.dialog_open_fb)

        val mAlertDialog = mBuilder.show()!!
        mAlertDialog.window?.setBackgroundDrawableResource(R.drawable.join_vk_dialog)

        val closeBtn = mAlertDialog.findViewById<View>(R.id.closeBtn)!!
        val openFacebookBtn = mAlertDialog.findViewById<Button>(R.id.open_facebook)!!
        closeBtn.setOnClickListener { v -> dismissDialog(mAlertDialog, v) }
        openFacebookBtn.setOnClickListener { v -> openFacebookPage(mAlertDialog, v) }
    }

    /**
     * Asks the OK SDK for the current user's UID asynchronously. The result goes to
     * GroupMembershipCallback, tagged with the same method name.
     */
    fun requestCurrentUser() {
        val params = hashMapOf("fields" to "UID")
        Odnoklassniki.of(this)
                .requestAsync("users.getCurrentUser", params, OkRequestMode.DEFAULT, GroupMembershipCallback(this, "users.getCurrentUser"))
    }

    /**
     * The blocking execute() runs on the IO dispatcher while parsing and UI work stay on Main. An
     * IOException yields null, so a failed request shows nothing.
     */
    fun checkVkMembership(vkToken: String) {
        GlobalScope.launch(Dispatchers.Main) {
            val client = OkHttpClient()
            val requestGets = Request.Builder().apply {
                url("http://${AppConfig.getInstance().getVkApiAddress()}/method/groups.isMember?group_id=YOUR_GROUP_ID&v=5.131&access_token=$vkToken")
            }.build()
            val response = withContext(Dispatchers.IO) {
                try {
                    client.newCall(requestGets).execute()
                } catch (e: IOException) {
                    null
                }
            }
            response?.body()?.apply {
                val json = JSONObject(string())
                // A "response" of 0 opens the join dialog. For example, {"response":1} shows
                // nothing, and a body without the key reads as -1 and also shows nothing.
                if (json.optInt("response", -1) == 0) {
                    // The request can finish after the user has left this screen, so the dialog is
                    // only shown on an activity that is not finishing.
                    if (!isFinishing) {
                        val mBuilder = AlertDialog.Builder(this@BaseActivity, R.style.ClearDialog)
                                .setView(R.layout.dialog_subscribe_vk)
                        val mAlertDialog = mBuilder.show()!!
                        mAlertDialog.window?.setBackgroundDrawableResource(R.drawable.join_vk_dialog)

                        val closeBtn = mAlertDialog.findViewById<View>(R.id.closeBtn)!!
                        val joinBtn = mAlertDialog.findViewById<Button>(R.id.vk_join)!!
                        val joinProgress = mAlertDialog.findViewById<ProgressBar>(R.id.vk_join_loading)!!
                        closeBtn.setOnClickListener { v -> dismissDialog(mAlertDialog, v) }
                        joinBtn.setOnClickListener {
                            GlobalScope.launch(Dispatchers.Main) {
                                // Swapping the button for a progress bar keeps the user from
                                // starting a second join while one is in flight.
                                joinBtn.visibility = View.GONE
                                joinProgress.visibility = View.VISIBLE
                                val requestJoin = Request.Builder().apply {
                                    url("http://${AppConfig.getInstance().getVkApiAddress()}/method/groups.join?group_id=YOUR_GROUP_ID&v=5.74&access_token=$vkToken")
                                }.build()

                                // This is true only for a 2xx status with "response" equal to 1,
                                // and false otherwise. It is null on an IO error or an unparsable
                                // body: an empty body becomes "", which JSONObject rejects.
                                val joinResponse = withContext(Dispatchers.IO) {
                                    try {
                                        client.newCall(requestJoin).execute().use {
                                            it.isSuccessful && JSONObject(it.body()?.string() ?: "").optInt("response") == 1
                                        }
                                    } catch (e: IOException) {
                                        null
                                    } catch (e: JSONException) {
                                        null
                                    }
                                }
                                // This checks the HTTP status and the API result of the join call.
                                // On failure the button comes back so the user can retry.
                                if (joinResponse == true) {
                                    mAlertDialog.dismiss()
                                    Snackbar.make(ViewUtils.getContentView(this@BaseActivity), getString(R.string.dialog_join_vk_success), Snackbar.LENGTH_LONG)
                                            .setAction(R.string.dialog_open_vk_group) {
                                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://vk.com/example_community"))
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                                startActivity(intent)
                                            }
                                            .setActionTextColor(ContextCompat.getColor(this@BaseActivity, R.color.social_vk))
                                            .show()
                                } else {
                                    // The application context lets the toast show without
                                    // depending on this activity's window.
                                    Toast.makeText(AppHolder.app.getAppContext(), R.string.error_connect, Toast.LENGTH_SHORT).show()
                                    joinBtn.visibility = View.VISIBLE
                                    joinProgress.visibility = View.GONE
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pairing with onResume means events are received only while this activity is in the
        // foreground.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // On registration, EventBus delivers any pending sticky ReauthSocialEvent or
        // UpdateFilterWithServerSettings to this activity right away.
        EventBus.getDefault().register(this)
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun showReauthDialog(event: ReauthSocialEvent) {
        // Removing the sticky event makes it handled once, and stops it from being redelivered on
        // the next onResume or to another activity.
        EventBus.getDefault().removeStickyEvent(ReauthSocialEvent::class.java)
        SocialAuthDialog.newInstance(getString(R.string.dialog_social_for_code_7))
                .show(supportFragmentManager, "")
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun updateFilter(event: UpdateFilterWithServerSettings) {
        EventBus.getDefault().removeStickyEvent(UpdateFilterWithServerSettings::class.java)
        val user = event.user
        // Sets collapse duplicate category and site names. The sites are parsed from the user's
        // enabledSites by SiteListConverter and reduced to their names.
        val categories = user.alotCategories.map { it.name }.toSet()
        val enabledSites = SiteListConverter.parseSites(user.enabledSites).map { it.name }.toSet()
        val hoursProjectAge = user.hoursProjectAge
        Prefs.updateFilter(Filter(categories, enabledSites, hoursProjectAge), false)
        Tracking.addAction("f")
        // This runs after the Prefs write, so subclasses read the new filter.
        onFilterUpdated()
    }

    abstract fun onFilterUpdated()
}
