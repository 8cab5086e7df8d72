/*
 * Shows debugging values on one screen and opens the Lynx log viewer from a button. The user id,
 * device id, link-access flag and messaging token are read once when the view is created, so later
 * changes in Prefs show only after the view is recreated.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ResourceIds
import app.text.DeviceId
import com.github.pedrovgs.lynx.LynxActivity
import com.github.pedrovgs.lynx.LynxConfig

class DebugSettingsFragment : Fragment() {

    @SuppressLint("InflateParams")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        // Inflating with a null root ignores the layout root's layout params, which the lint
        // suppression above covers.
        return inflater.inflate(R.layout.fragment_debug_settings, null)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        requireView().findViewById<TextView>(ResourceIds.userIdText)
            .text = Prefs.userId.toString()
        requireView().findViewById<EditText>(ResourceIds.deviceIdInput)
            .setText(DeviceId.getDeviceId())
        requireView().findViewById<TextView>(ResourceIds.linkAccessText)
            .text = if (Prefs.isLinkAccessEnabled) "enabled" else "disabled"
        requireView().findViewById<EditText>(ResourceIds.messagingTokenInput)
            .setText(Prefs.messagingServiceToken)
        this.requireView().findViewById<Button>(ResourceIds.openLogsButton)
            .setOnClickListener { openLynx(this, it) }
    }

    /**
     * Called from the open-logs button; the clicked view is not used, and the viewer is launched
     * with this fragment's activity as context.
     */
    private fun openLynx(v: DebugSettingsFragment, ignored: View) {
        val config = LynxConfig()
        // Shows at most 4000 traces in the log viewer.
        config.setMaxNumberOfTracesToShow(4000)
        v.startActivity(LynxActivity.getIntent(v.activity, config))
    }
}
