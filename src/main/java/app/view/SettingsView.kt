/*
 * Moxy view contract for settings: a switch, a notifications toggle and a displayed count.
 */
package app.view

import moxy.MvpView

interface SettingsView: MvpView {
    fun setSwitchEnabled(enabled: Boolean)
    fun setNotificationsEnabled(enabled: Boolean)
    fun showCount(count:Int)
}
