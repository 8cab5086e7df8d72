/*
 * Edits one section of the saved feed filter, chosen by the "mode" intent extra: sites (0),
 * categories (1) or period (3). onCreate shows the matching fragment; Done validates that
 * fragment's selection, then builds a Filter. The fragment's section is read from its current
 * state and the other two sections are taken from Prefs.filter. A changed filter is saved and
 * reported to the caller with RESULT_OK and "filterChanged"; an unchanged one just finishes.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.model.Filter
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.afollestad.materialdialogs.MaterialDialog
import app.feed.CategoriesFragment
import app.feed.PeriodFragment
import app.feed.SitesFragment

class FilterSettingsActivity : AppCompatActivity() {

    /**
     * Any value other than 0, 1 or 3 makes showFragment throw.
     */
    private var mode: Int = 0
    /**
     * Set by showFragment in onCreate; every getter checks its type to decide whether to read it
     * or fall back to Prefs.
     */
    private lateinit var fragment: Fragment

    private fun onDoneClicked(view: View) {
        saveFilter()
    }

    /**
     * True only when the categories fragment is shown and no subcategory is checked; other
     * fragments never count as empty.
     */
    private fun isCategoriesEmpty(): Boolean {
        if (fragment is CategoriesFragment) {
            val selectedCategories = getSelectedCategories(fragment)
            if (selectedCategories.isEmpty()) return true
        }
        return false
    }

    private fun isSitesEmpty(): Boolean {
        if (fragment is SitesFragment) {
            val selectedCategories = getSelectedSites(fragment)
            if (selectedCategories.isEmpty()) return true
        }
        return false
    }

    /**
     * Sites are checked before categories, but with one fragment active at most one check can
     * apply. In mode 3, for example, categories and sites are copied from Prefs.filter and only
     * the period comes from the list.
     */
    private fun saveFilter() {
        if (isSitesEmpty()) {
            showChooseSitesHint()
            return
        } else if (isCategoriesEmpty()) {
            showChooseCategoriesHint()
            return
        }

        val selectedFilter = Filter(
            getSelectedCategories(fragment),
            getSelectedSites(fragment),
            getSelectedPeriod(fragment)
        )
        val intent = Intent()



        // Uses Filter's equals; when nothing changed no result is set, so the caller receives
        // RESULT_CANCELED.
        if (selectedFilter != Prefs.filter) {
            Prefs.updateFilter(selectedFilter, true)
            Tracking.addAction("f")
            intent.putExtra("filterChanged", true)
            setResult(Activity.RESULT_OK, intent)
            finish()
        } else {
            finish()
        }
    }

    private fun showChooseCategoriesHint() {
        showSetupDialog(R.string.intro_choose_categories)
    }

    /**
     * The dialog cannot be cancelled and only closes through OK, leaving the activity open to
     * finish the selection.
     */
    private fun showSetupDialog(s: Int) {
        MaterialDialog.Builder(this)
            .title(getString(R.string.finish_setup))
            .content(s)
            .positiveText("OK")
            .cancelable(false)
            .show()
    }

    private fun showChooseSitesHint() {
        showSetupDialog(R.string.intro_choose_sites)
    }

    /**
     * The fragment is added rather than replaced, and only onCreate calls this.
     */
    private fun showFragment(mode: Int) {
        this@FilterSettingsActivity.fragment = when (mode) {
            0 -> SitesFragment()
            1 -> CategoriesFragment()
            3 -> PeriodFragment()
            else -> throw Exception("No such fragment exception")
        }
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.filter_settings_container, fragment).commit()
    }

    /**
     * Collects the id name of each checked subcategory; a category's own checked state is not
     * read, and repeated names collapse in the set.
     */
    private fun getSelectedCategories(fragment: Fragment): Set<String> {
        val selectedAlotCategories = HashSet<String>()

        if (fragment is CategoriesFragment) {
            for (category in fragment.adapter.getCategories()) {
                for (subCategory in category.subCategories) {
                    if (subCategory.checked) {
                        selectedAlotCategories.add(subCategory.id.name)
                    }
                }
            }
            return selectedAlotCategories
        } else {
            return Prefs.filter.alotCategories
        }
    }

    private fun getSelectedSites(fragment: Fragment): Set<String> {

        return if (fragment is SitesFragment) {
            fragment.getSelectedSites()
        } else {
            Prefs.filter.enabledSites
        }
    }

    /**
     * The last checked item wins; with none checked the result is 0. Example: items of 24 and 168
     * hours with only 168 checked give 168.
     */
    private fun getSelectedPeriod(fragment: Fragment): Int {

        return if (fragment is PeriodFragment) {
            val items = fragment.adapter.data
            var resultPeriod = 0

            for (item in items) {
                if (item.checked) {
                    resultPeriod = item.hours
                }
            }

            resultPeriod
        } else {
            Prefs.filter.period
        }
    }

    companion object {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_filter_settings)

        // Missing extras fall back to 0, the sites fragment.
        mode = intent?.extras?.getInt("mode", 0) ?: 0
        showFragment(mode)

        findViewById<Button>(R.id.btn_done).setOnClickListener(this::onDoneClicked)
    }


}
