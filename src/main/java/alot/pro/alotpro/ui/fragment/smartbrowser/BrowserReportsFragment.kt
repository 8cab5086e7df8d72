/*
 * Shows one project's reports in a list, backed by a Moxy presenter. newInstance stores the
 * project id in the arguments, and projectId reads it lazily when first used. onViewCreated sets
 * up the toolbar and an empty adapter, then asks the presenter for reports only when there is no
 * saved state. The presenter answers through showReports, which replaces the adapter's data, or
 * through showEmpty, which shows a dialog that closes the host activity.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.R
import alot.pro.alotpro.data.db.ProjectReport
import alot.pro.alotpro.mvp.smartbrowser.BrowserReportsPresenter
import alot.pro.alotpro.ui.adapter.BrowserReportsAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.afollestad.materialdialogs.MaterialDialog
import app.text.LazyProperty
import kotlinx.android.synthetic.main.fragment_browser_reports.*
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import app.views.ReportsView

class BrowserReportsFragment : MvpAppCompatFragment(), ReportsView {

    companion object {
        fun newInstance(projectId: Long) = BrowserReportsFragment().apply {
            arguments = Bundle().apply {
                putLong("project_id", projectId)
            }
        }
    }

    @InjectPresenter
    lateinit var presenter: BrowserReportsPresenter

    // Project id from the fragment arguments, 0 when missing
    private val projectId: Long by LazyProperty { thisRef: Fragment ->
        val key = "project_id"
        // If the arguments or the key are missing, the value falls back to 0L. A stored value of
        // any other type throws ClassCastException.
        val value = thisRef.arguments?.get(key) ?: 0L
        if (value !is Long) {
            throw ClassCastException("Property $key has different class type")
        }
        value
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_browser_reports, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()

        val adapter = BrowserReportsAdapter()

        with(rvReports) {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
        }

        // A recreated view with saved state skips the reload, so a rotation does not fetch the
        // reports again.
        if (savedInstanceState == null) {
            presenter.loadReports(projectId)
        }
    }

    private fun setupToolbar() {
        (activity as AppCompatActivity).run {
            // The host activity must be an AppCompatActivity, or the cast above fails.
            setSupportActionBar(this@BrowserReportsFragment.toolbar)
            supportActionBar?.setDisplayShowHomeEnabled(true)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
            supportActionBar?.setDisplayShowTitleEnabled(false)
        }
        // Tapping the navigation icon only calls clearCache; this code does no navigation itself.
        toolbar.setNavigationOnClickListener { presenter.clearCache() }
    }

    override fun showReports(reports: List<ProjectReport>) {
        // The cast relies on the adapter set in onViewCreated, so this must not run before the
        // view exists.
        with(rvReports.adapter as BrowserReportsAdapter) {
            setNewData(reports)
        }
    }

    override fun showEmpty() {
        with(activity as AppCompatActivity) {
            MaterialDialog
                    .Builder(this)
                    .content(this@BrowserReportsFragment.getString(R.string.project_not_found))
                    .positiveText(this@BrowserReportsFragment.getString(R.string.ok))
                    .dismissListener { _ ->
                        finish()
                    }
                    .onPositive { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()

        }
    }

}
