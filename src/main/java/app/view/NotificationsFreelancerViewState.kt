/*
 * Replays the latest switch enabled state, notifications flag and count to each newly attached
 * SettingsView.
 */
package app.view

class NotificationsFreelancerViewState : TaggedViewState<SettingsView>(), SettingsView {
    override fun setSwitchEnabled(enabled: Boolean) = command("setSwitchEnabled") { it.setSwitchEnabled(enabled) }
    override fun setNotificationsEnabled(enabled: Boolean) = command("setNotificationsEnabled") { it.setNotificationsEnabled(enabled) }
    override fun showCount(count: Int) = command("showCount") { it.showCount(count) }
}
