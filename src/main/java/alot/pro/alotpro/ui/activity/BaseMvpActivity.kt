package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import android.view.View
import android.widget.Toast
import app.ResourceIds
import app.social.auth.ToggleListener
import moxy.MvpAppCompatActivity

/**
 * Base of the MVP screens that load a list from the server. It holds the shared loading and
 * error handling of their views: a failed load waits for the connection to come back (the
 * screen's connectivity receiver), and a retry acts as if it just came back.
 */
abstract class BaseMvpActivity : MvpAppCompatActivity() {

    abstract fun registerConnectivityReceiver()

    abstract fun onRetry()

    abstract fun onSettingsChanged()

    abstract fun onDataRefresh()

    fun hideProgress() {
        findViewById<View>(ResourceIds.loadingIndicatorView)?.visibility = View.GONE
    }

    fun showError() {
        registerConnectivityReceiver()
    }

    fun showEmptyState() {
        Toast.makeText(this, R.string.error_loading, Toast.LENGTH_SHORT).show()
    }

    fun retry() {
        (this as? ToggleListener)?.onToggled(true)
    }

    fun refreshData() {
        retry()
    }
}
