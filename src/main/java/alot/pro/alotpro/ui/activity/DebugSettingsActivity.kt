/*
 * Shows the debug settings layout under a toolbar whose up button goes back.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat

class DebugSettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug_settings)
        setSupportActionBar(findViewById(R.id.toolbar))
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        // Elevation is set through ViewCompat, and only when the layout contains the toolbar.
        if (toolbar != null) ViewCompat.setElevation(toolbar, 10f)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home/up item is handled, by going back. Other items return false so default
        // handling applies.
        if (item.itemId == android.R.id.home) onBackPressed()
        else return false

        return true
    }
}
