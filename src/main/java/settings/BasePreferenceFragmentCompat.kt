package settings

import android.os.Bundle
import androidx.preference.PreferenceFragmentCompat

/**
 * Base of the app's preference screens. Subclasses build their screen in onCreatePreferencesFix,
 * which runs where the preference library asks for the screen.
 */
abstract class BasePreferenceFragmentCompat : PreferenceFragmentCompat() {

    abstract fun onCreatePreferencesFix(savedInstanceState: Bundle?, rootKey: String?)

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        onCreatePreferencesFix(savedInstanceState, rootKey)
    }
}
