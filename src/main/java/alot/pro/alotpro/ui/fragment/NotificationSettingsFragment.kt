/*
 * Shows the notification preference screen, stored in the shared preferences file named after the
 * Prefs class, and keeps the server and analytics in step with each change. onCreatePreferencesFix
 * inflates the XML, binds every item to a field, fills the summaries and attaches the handlers.
 * Most handlers read the current Prefs value, call setSettings and log an analytics event. Sleep
 * start and end hours share one time picker: showTimePicker records in pickerTarget which hour is
 * being edited, and onTimeSet writes the chosen hour there. Two seconds after creation, the
 * notification configuration step is reported as passed if it is not already recorded.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.StepPassedRequest
import alot.pro.alotpro.asyncapiv2.response.StepPassedResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.enums.Step
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.preference.Preference
import app.feed.BasePreferenceFragment
import app.model.NotificationQaEvent
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog.OnTimeSetListener
import com.wdullaer.materialdatetimepicker.time.Timepoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class NotificationSettingsFragment : BasePreferenceFragment(), OnTimeSetListener {

    private lateinit var soundItem: Preference
    private lateinit var sleepModeItem: Preference
    private lateinit var sleepTimeStartItem: Preference
    private lateinit var sleepTimeEndItem: Preference
    private lateinit var topProjectsItem: Preference
    private lateinit var reportTimeItem: Preference
    private lateinit var realTimeItem: Preference
    private lateinit var notifyFavSubmitted: Preference
    private lateinit var notifyFavInWork: Preference
    private lateinit var notifyQAItem: Preference

    /**
     * Tells onTimeSet which hour to write: 0 for sleep start, 1 for sleep end, -1 before any
     * picker has been shown. Any other value writes no hour.
     */
    private var pickerTarget = -1

    /**
     * Sends user-scoped settings, not the session type used by the other handlers, and passes the
     * current Prefs flag to analytics so the on and off states are logged under one event.
     */
    private fun onNotifyFavSubmittedClick(p: Preference): Boolean {
        ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
        Analytics.fmStatusMadeRequest(Prefs.isNotifyFavSubmitted)
        return true
    }

    private fun onNotifyFavInWorkClick(p: Preference): Boolean {
        ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
        Analytics.fmStatusJobStart(Prefs.isNotifyFavInWork)
        return true
    }

    /**
     * Update interface elements' state according to new sound preference
     */
    private fun onSoundClick(pref: Preference): Boolean {
        // Returns false, unlike the other handlers, so the preference framework goes on with its
        // default click handling.
        updateSoundDependentItems()
        ApiV2Client.getInstance().setSettings(SetSettings.Type.session)
        Analytics.onAction(if (Prefs.isSound()) Analytics.TYPE.AndroidSettingsNotificationSoundOn else Analytics.TYPE.AndroidSettingsNotificationSoundOff)
        return false
    }

    /**
     * Send new sleep mode status to server
     */
    private fun onSleepModeClick(p: Preference): Boolean {
        ApiV2Client.getInstance().setSettings(SetSettings.Type.session)
        Analytics.onAction(if (Prefs.isSleepModeEnabled) Analytics.TYPE.AndroidSettingsNotificationNightTimeOn else Analytics.TYPE.AndroidSettingsNotificationNightTimeOff)
        return true
    }

    /**
     * Show time picker dialog for sleep start time
     */
    private fun onSleepStartClick(pref: Preference): Boolean {
        // Target 0 makes onTimeSet store the result as the sleep start hour.
        showTimePicker(0, Prefs.sleepTimeStartHour)
        return true
    }

    /**
     * Show time picker dialog for sleep end time
     */
    private fun onSleepEndClick(pref: Preference): Boolean {
        // Target 1 makes onTimeSet store the result as the sleep end hour.
        showTimePicker(1, Prefs.sleepTimeEndHour)
        return true
    }

    /**
     * Send new top projects status to server
     */
    private fun onTopProjectsClick(p: Preference): Boolean {
        ApiV2Client.getInstance().setSettings(SetSettings.Type.session)
        if (Prefs.notifyTopProjects) Analytics.timeSeen(Analytics.TYPE.AndroidNMPopJobOn) else Analytics.timeSeen(Analytics.TYPE.AndroidNMPopJobOff)
        return true
    }

    /**
     * Update report time summary with new value and let server know about it
     */
    private fun onReportTimeChanged(pref: Preference, newValue: Any?): Boolean {
        // The list value arrives as a String and toInt throws if it is not numeric. It is stored
        // first so that the summary, the server call and analytics all read the new value. For
        // example, "2" stores 2, shows entry 2 as the summary and logs the On event with option
        // "2". Only 0 logs the Off event.
        Prefs.setNotifyReportTime((newValue as String).toInt())
        updateReportTimeSummary()
        ApiV2Client.getInstance().setSettings(SetSettings.Type.session)
        if (Prefs.notifyReportTime != 0) Analytics.timeSeenWithOption(Analytics.TYPE.AndroidNMJobSummaryOn, "" + Prefs.notifyReportTime) else Analytics.timeSeen(Analytics.TYPE.AndroidNMJobSummaryOff)
        return true
    }

    /**
     * Send new real time status to server
     */
    private fun onRealTimeClick(p: Preference): Boolean {
        ApiV2Client.getInstance().setSettings(SetSettings.Type.session)
        if (Prefs.notifyRealTime) Analytics.timeSeen(Analytics.TYPE.AndroidNMEachJobOn) else Analytics.timeSeen(Analytics.TYPE.AndroidNMEachJobOff)
        return true
    }

    /**
     * Posts a sticky event for the Q&A notification item
     */
    private fun onNotifyQaClick(preference: Preference): Boolean {
        EventBus.getDefault().postSticky(NotificationQaEvent())
        return true
    }

    private fun showTimePicker(target: Int, hour: Int) {
        this.pickerTarget = target
        // The picker opens at hour:00. Only the hour can be picked, as onTimeSet keeps only the
        // hour.
        val tpd = TimePickerDialog.newInstance(this, hour, 0, 0, true)
        tpd.setThemeDark(true)
        tpd.accentColor = ContextCompat.getColor(requireActivity(), R.color.more_notify)
        tpd.enableSeconds(false)
        tpd.enableMinutes(false)
        // The opposite end of the sleep interval cannot be picked
        tpd.setDisabledTimes(arrayOf(Timepoint(if (target == 0) Prefs.sleepTimeEndHour else Prefs.sleepTimeStartHour)))
        tpd.version = TimePickerDialog.Version.VERSION_1
        tpd.show(requireActivity().supportFragmentManager, tpd.tag)
    }

    private fun updateReportTimeSummary() {
        val desc = requireActivity().resources.getStringArray(R.array.notification_settings_report_time_entries)
        // The stored report time is used directly as an index into the entries array, so each
        // stored value must lie within that array and follow the order of its entries.
        reportTimeItem.summary = desc[Prefs.notifyReportTime]
    }

    /**
     * With sound off, sleep mode stays visible but disabled, while the start and end items are
     * hidden completely.
     */
    private fun updateSoundDependentItems() {
        val soundState = Prefs.isSound()
        sleepModeItem.isEnabled = soundState
        sleepTimeStartItem.isVisible = soundState
        sleepTimeEndItem.isVisible = soundState
    }

    private fun updateSleepTimeSummaries() {
        // The hour is zero-padded and the minutes are fixed at 00, so hour 7 is shown as "07:00".
        sleepTimeStartItem.summary = String.format("%02d:00", Prefs.sleepTimeStartHour)
        sleepTimeEndItem.summary = String.format("%02d:00", Prefs.sleepTimeEndHour)
    }

    /**
     * Every helper here touches lateinit fields, so this can only run after onCreatePreferencesFix
     * has bound them.
     */
    private fun refreshSummaries() {
        updateSleepTimeSummaries()
        updateSoundDependentItems()
        updateReportTimeSummary()
    }

    override fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?) {
        // Must be set before addPreferencesFromResource so that the inflated items read and write
        // the file named after the Prefs class.
        preferenceManager.sharedPreferencesName = Prefs::class.java.simpleName
        addPreferencesFromResource(R.xml.notification_settings)
        // The !! throws at creation if a key is missing from the XML, so the keys here must match
        // the XML.
        soundItem = findPreference("SOUND")!!
        sleepModeItem = findPreference("SLEEP_MODE")!!
        sleepTimeStartItem = findPreference("SLEEP_TIME_START_HOUR")!!
        sleepTimeEndItem = findPreference("SLEEP_TIME_END_HOUR")!!
        topProjectsItem = findPreference("NOTIFY_TOP_PROJECTS")!!
        reportTimeItem = findPreference("NOTIFY_REPORT_TIME")!!
        realTimeItem = findPreference("NOTIFY_REAL_TIME")!!
        notifyFavSubmitted = findPreference("NOTIFY_FAV_SUBMITTED")!!
        notifyFavInWork = findPreference("NOTIFY_FAV_INWORK")!!
        notifyQAItem = findPreference("NOTIFY_QA")!!
        // Runs before the listeners are attached, so filling the summaries sends nothing to the
        // server.
        refreshSummaries()
        notifyFavSubmitted.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref -> onNotifyFavSubmittedClick(pref) }
        notifyFavInWork.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref -> onNotifyFavInWorkClick(pref) }
        soundItem.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref -> onSoundClick(pref) }
        sleepModeItem.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref -> onSleepModeClick(pref) }
        sleepTimeStartItem.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref -> onSleepStartClick(pref) }
        sleepTimeEndItem.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref -> onSleepEndClick(pref) }
        topProjectsItem.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref -> onTopProjectsClick(pref) }
        // Only the report time uses a change listener, because its handler needs the new value
        // before it is stored.
        reportTimeItem.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { pref, newValue -> onReportTimeChanged(pref, newValue) }
        realTimeItem.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref -> onRealTimeClick(pref) }
        notifyQAItem.onPreferenceClickListener = Preference.OnPreferenceClickListener { pref -> onNotifyQaClick(pref) }

        // Marks the notification configuration step as passed after a short delay
        GlobalScope.launch(Dispatchers.Main) {
            delay(2000)
            // With no known passed steps the request is skipped. The coroutine runs in
            // GlobalScope, so it is not cancelled when the fragment is destroyed.
            val passedSteps = RAMStore.passedSteps ?: return@launch
            val configNotifications = Step.configNotifications
            // The request is sent only when the step is missing from the list.
            if (!passedSteps.contains(configNotifications)) AsyncClient.get(StepPassedRequest(configNotifications, false), StepPassedResponse::class.java)
        }
    }

    override fun onTimeSet(view: TimePickerDialog, hourOfDay: Int, minute: Int, second: Int) {
        // Only hourOfDay is used. Minutes and seconds are turned off in the picker and are ignored
        // here.
        if (pickerTarget == 0) {
            Prefs.sleepTimeStartHour = hourOfDay
        } else if (pickerTarget == 1) {
            Prefs.sleepTimeEndHour = hourOfDay
        }
        // Summaries are refreshed and session settings are pushed on every callback, after the
        // hour has been stored.
        updateSleepTimeSummaries()
        ApiV2Client.getInstance().setSettings(SetSettings.Type.session)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the same instance, and so its pickerTarget, across configuration changes while the
        // picker still refers to it as its listener.
        retainInstance = true
    }

    /**
     * Whatever the caller passes, a transparent drawable and zero height are used, so no divider
     * is drawn between items.
     */
    override fun setDivider(divider: Drawable?) = super.setDivider(ColorDrawable(0))
    override fun setDividerHeight(height: Int) = super.setDividerHeight(0)

    companion object
}
