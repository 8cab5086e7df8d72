/*
 * Hosts SuperFilterFragment and keeps the user from leaving with unsaved edits. finish either asks
 * whether to save or discard, or returns RESULT_OK with a SUPER_FILTER_CHANGED flag taken from the
 * fragment.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatDelegate
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import app.feed.SuperFilterFragment

class SuperFilterActivity : BaseActivity() {

    private var filterFragment: SuperFilterFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

        setContentView(R.layout.activity_super_filter)
        // A new fragment replaces whatever is in rootView on each onCreate, and the reference is
        // kept for the result, finish and save calls.
        filterFragment = SuperFilterFragment.create().also {
            supportFragmentManager.beginTransaction()
                .replace(R.id.rootView, it)
                .commitAllowingStateLoss()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1248 with RESULT_OK rebinds the fragment's settings. Other results are
        // ignored.
        if (requestCode == 1248 && resultCode == RESULT_OK) {
            filterFragment?.bindSettings()
        }
    }

    override fun finish() {
        // When there are changes, closing is handed to the dialog. Saving does not close here, and
        // discarding calls super.finish without setting a result or extra.
        if (filterFragment?.getHasChanges() == true) {
            MaterialDialog.Builder(this)
                .title(R.string.dialog_super_filter_save_changes_title)
                .content(R.string.dialog_super_filter_save_changes_content)
                .positiveText(R.string.yes_save)
                .negativeText(R.string.no)
                .onPositive { dialog, which -> onSaveChangesConfirmed(dialog, which) }
                .onNegative { dialog, which -> onDiscardChangesConfirmed(dialog, which) }
                .show()
        } else {
            setResult(RESULT_OK, Intent().apply {
                // This is true only when the fragment reports a saved state. A null fragment gives
                // false.
                putExtra("SUPER_FILTER_CHANGED", filterFragment?.getSaved() == true)
            })
            super.finish()
        }
    }

    private fun onSaveChangesConfirmed(dialog: MaterialDialog, action: DialogAction) {
        filterFragment?.saveSettings()
    }

    private fun onDiscardChangesConfirmed(dialog: MaterialDialog, action: DialogAction) {
        super.finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Up button goes through finish, so the unsaved-changes prompt applies there
                // too. Other items return false.
                finish()
                return true
            }
        }
        return false
    }

    /**
     * Empty here. Server filter updates are still saved to Prefs by BaseActivity, but this screen
     * does not refresh.
     */
    override fun onFilterUpdated() {

    }

    companion object

}
