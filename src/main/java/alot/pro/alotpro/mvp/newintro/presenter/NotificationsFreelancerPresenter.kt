/*
 * Keeps notification choices in memory and echoes each change to the view. saveSettings then marks
 * the intro seen and writes all three values to Prefs. If the user changes nothing, the defaults
 * are saved: report time 2, real time off, top projects on.
 */
package alot.pro.alotpro.mvp.newintro.presenter

import alot.pro.alotpro.data.Prefs
import app.view.SettingsView
import moxy.InjectViewState
import moxy.MvpPresenter

@InjectViewState
class NotificationsFreelancerPresenter : MvpPresenter<SettingsView>() {

    private var reportTime = 2
    private var realTimeEnabled = false
    private var topProjectsEnabled = true

    fun setReportTime(count: Int) {
        reportTime = count
        viewState.showCount(count)
    }

    fun toggleRealTime() {
        realTimeEnabled = !realTimeEnabled
        viewState.setSwitchEnabled(realTimeEnabled)
    }

    fun toggleTopProjects() {
        topProjectsEnabled = !topProjectsEnabled
        viewState.setNotificationsEnabled(topProjectsEnabled)
    }

    fun saveSettings() {
        Prefs.setHasSeenNewIntro(true)
        Prefs.setNotifyReportTime(reportTime)
        Prefs.setNotifyRealTime(realTimeEnabled)
        Prefs.setNotifyTopProjects(topProjectsEnabled)

    }

    /**
     * Besides showing the count, it re-sends both switch states so the view matches the
     * presenter's fields.
     */
    fun onReportTimeSelected(count: Int) {
        setReportTime(count)
        viewState.setSwitchEnabled(realTimeEnabled)
        viewState.setNotificationsEnabled(topProjectsEnabled)
    }

}
