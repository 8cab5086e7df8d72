/*
 * Shows the notification settings layout under a toolbar that serves as the action bar, and treats
 * the toolbar's home item as a back press.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat

class NotificationSettingsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notifications_settings)

        // The toolbar lookup is nullable, so the call below runs only when the layout provides the
        // toolbar.
        val toolbar: Toolbar? = findViewById(ViewIds.toolbar)
        setSupportActionBar(toolbar)
        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, 10f)
        }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    /**
     * Left empty, so filter updates cause no change on this screen.
     */
    override fun onFilterUpdated() {

    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        // Items other than home return false, so default menu handling still applies to them.
        return false
    }
}
