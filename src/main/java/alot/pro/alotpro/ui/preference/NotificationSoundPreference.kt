/*
 * Sound on/off switch preference whose summary text tracks the switch's checked state. Each bind
 * locates the switch, installs a change listener and sets the switch from Prefs.isSound(). It then
 * posts a summary sync to the row's view queue. When the value changes, the listener writes the
 * new Boolean into both the switch and the summary before accepting it.
 */
package alot.pro.alotpro.ui.preference

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.SwitchCompat
import androidx.preference.Preference
import androidx.preference.PreferenceViewHolder
import androidx.preference.SwitchPreferenceCompat

class NotificationSoundPreference @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : SwitchPreferenceCompat(context, attrs) {

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        // The cast throws if the bound layout lacks switchWidget or that view is not a
        // SwitchCompat.
        val switchView = holder.findViewById(R.id.switchWidget) as SwitchCompat

        // Replaced on every bind, so the lambda always captures the switch of the row currently
        // bound.
        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, newValue ->
            return@OnPreferenceChangeListener handleSoundChange(
                switch = switchView,
                preference = this,
                preference2 = preference,
                o = newValue
            )
        }
        // The switch is re-read from Prefs.isSound() on every bind.
        switchView.isChecked = Prefs.isSound()
        // Runs after this bind pass, so the summary follows the checked state that was just set.
        holder.itemView.post {
            syncSummaryWithSwitch(this, switchView)
        }
    }

    private fun updateSummary(isEnabled: Boolean) {
        setSummary(
            if (isEnabled) R.string.notification_settings_sound_on
            else R.string.notification_settings_sound_off
        )
    }

    companion object {
        private fun handleSoundChange(
            switch: SwitchCompat,
            preference: NotificationSoundPreference,
            preference2: Preference,
            o: Any?
        ): Boolean {
            // A non-Boolean value throws a ClassCastException here. For a switch preference the
            // value is the new checked state.
            val enable = o as Boolean
            switch.isChecked = enable
            preference.updateSummary(enable)
            // Returning true tells the preference to accept the change and keep the new value.
            return true
        }

        private fun syncSummaryWithSwitch(
            preference: NotificationSoundPreference,
            switch: SwitchCompat
        ) {
            preference.updateSummary(switch.isChecked)
        }
    }
}
