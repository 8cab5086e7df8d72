/*
 * A preference row with a header that opens SuperFilterActivity and a panel that switches email
 * delivery of new projects. Binding resolves the views into lateinit fields and wires the clicks,
 * then setupTrigger copies Prefs.superFilterEmailSubscribedActive into the switch. When no
 * subscribed email is stored, turning the switch on goes through an email dialog first. Each
 * completed toggle stores the flag and sends user settings through ApiV2Client. The activity field
 * must be set before a header or mask click, and onClose needs a prior bind.
 */
package alot.pro.alotpro.ui.preference

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.ui.activity.SuperFilterActivity
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import app.App
import dialogs.EmailSubscribeDialogs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import app.social.auth.CloseListener

class SuperFilterPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
    defStyleRes: Int = 0
) : Preference(context, attrs, defStyle, defStyleRes), CloseListener {

    /**
     * Every lateinit view is set only in onBindViewHolder; touching one earlier, for example via
     * onClose, throws UninitializedPropertyAccessException.
     */
    private lateinit var header: View
    private lateinit var sendNewProjectsMask: View
    private lateinit var sendNewProjectsPanel: View
    private lateinit var sendNewProjectsTrigger: SwitchCompat
    private lateinit var sendNewProjectsTitle: TextView

    /**
     * Assigned from outside; openSuperFilterActivity fails if it is unset.
     */
    lateinit var activity: FragmentActivity


    /**
     * Disabled shows the clickable mask, which opens the filter screen, and dims the title and
     * switch to 0.4 alpha; enabled hides the mask at full opacity.
     */
    private fun updateSendNewProjectsState(enabled: Boolean) {
        sendNewProjectsMask.visibility = if (enabled) View.GONE else View.VISIBLE
        val alpha = if (enabled) 1f else 0.4f
        sendNewProjectsTitle.alpha = alpha
        sendNewProjectsTrigger.alpha = alpha
    }

    private fun openSuperFilterActivity() {
        val intent = Intent(context, SuperFilterActivity::class.java)
        // The result returns to activity's onActivityResult under request code 1001.
        activity.startActivityForResult(intent, 1001)
    }

    @SuppressLint("SetTextI18n")
    fun setupTrigger() {
        // Always forces the enabled look before reading the stored flag.
        updateSendNewProjectsState(true)
        val trigger = sendNewProjectsTrigger
        trigger.isChecked = Prefs.superFilterEmailSubscribedActive

        header.setOnClickListener {
            this.openSuperFilterActivity()
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)

        // The !! throws if the layout lacks this id; the same holds for the four lookups below.
        header = holder.itemView.findViewById<LinearLayout>(R.id.header)!!
        sendNewProjectsMask = holder.itemView.findViewById<View>(R.id.sendNewProjectsMask)!!
        sendNewProjectsPanel = holder.itemView.findViewById<LinearLayout>(R.id.sendNewProjectsPanel)!!
        sendNewProjectsTrigger = holder.itemView.findViewById<SwitchCompat>(R.id.sendNewProjectsTrigger)!!
        sendNewProjectsTitle = holder.itemView.findViewById<TextView>(R.id.sendNewProjectsTitle)!!

        sendNewProjectsPanel.setOnClickListener {
            val email = Prefs.getEmailSubscribed()
            // For example, with no email and the switch off, a tap opens the dialog. With an email
            // stored, or with the switch on, the tap toggles directly.
            if ((email.isNullOrEmpty()) && !sendNewProjectsTrigger.isChecked) {
                val dialogs = EmailSubscribeDialogs()
                val dialog = dialogs.createEmailDialog(
                    context,
                    App.getString(R.string.enter_email_where_we_will_send_new_projects),
                    App.getString(R.string.continue_button),
                    EmailSubscribeCallback(this)
                )
                dialog.show()
            } else {
                sendNewProjectsTrigger.toggle()
                // The flag is read after the toggle, so the stored value matches the switch the
                // user sees.
                Prefs.superFilterEmailSubscribedActive = sendNewProjectsTrigger.isChecked
                ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
            }
        }

        sendNewProjectsMask.setOnClickListener {
            this.openSuperFilterActivity()
        }

        setupTrigger()
    }

    /**
     * Used only for the dialog path; the switch changes only once an email is submitted.
     */
    class EmailSubscribeCallback(
        private val preference: SuperFilterPreference
    ) : EmailSubscribeDialogs.OnEmailSubmitListener {

        override fun onEmailSubmitted(email: String) {
            val trigger = preference.sendNewProjectsTrigger
            trigger.toggle()
            // The email is saved both as the feedback and the subscribed address, so later panel
            // taps skip the dialog.
            Prefs.feedbackEmail = email
            Prefs.setEmailSubscribed(email)
            Prefs.superFilterEmailSubscribedActive = preference.sendNewProjectsTrigger.isChecked
            ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
        }
    }



    override fun onClose() {
        // Runs setupTrigger on the main dispatcher so the switch picks up the stored flag again;
        // the views must already be bound.
        GlobalScope.launch(Dispatchers.Main) {
            setupTrigger()
        }
    }

}
