/*
 * Shows salary projects in a paged list whose rows expand and collapse on tap, as the view of
 * SalaryProjectsDetailedPresenter. The presenter requests the first page on a fresh start and
 * further pages with the current item count as offset. It answers through showProjects,
 * onProjectsAdded or showLoadMoreError. A row's expanded state is its project type, and
 * presenter.selectedPosition holds the one expanded row. When the presenter asks for it, a
 * connectivity receiver is registered, and onToggled resumes loading once the network returns.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.SalaryProjectsType
import alot.pro.alotpro.model.SalaryProject
import alot.pro.alotpro.mvp.salary.SalaryProjectsDetailedPresenter
import alot.pro.alotpro.receiver.ConnectivityReceiver
import alot.pro.alotpro.ui.adapter.SalaryProjectsDetailedAdapter
import alot.pro.alotpro.ui.view.FeedLoadMoreView
import android.content.BroadcastReceiver
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ResourceIds
import app.social.auth.ToggleListener
import com.chad.library.adapter.base.BaseQuickAdapter
import moxy.presenter.InjectPresenter
import alot.pro.alotpro.mvp.salary.SalaryProjectsDetailedView

class SalaryProjectsDetailedActivity :
    BaseMvpActivity(),
    SalaryProjectsDetailedView,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener,
    ToggleListener {

    private lateinit var projectsRecyclerView: RecyclerView
    private lateinit var recyclerViewAdapter: SalaryProjectsDetailedAdapter
    private lateinit var recyclerViewLayoutManager: RecyclerView.LayoutManager
    private lateinit var toolbar: Toolbar

    /**
     * Null while unregistered. The null checks in register and unregister keep the receiver
     * registered at most once and make unregistering repeatable.
     */
    private var connectivityReceiver: BroadcastReceiver? = null

    @InjectPresenter
    lateinit var presenter: SalaryProjectsDetailedPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_salary_projects_detailed)

        toolbar = findViewById(R.id.toolbar_salary_projects_detailed)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)

        recyclerViewLayoutManager = LinearLayoutManager(this)
        recyclerViewAdapter = SalaryProjectsDetailedAdapter(this)
        recyclerViewAdapter.onItemClickListener = this
        recyclerViewAdapter.setLoadMoreView(FeedLoadMoreView())
        projectsRecyclerView = findViewById<RecyclerView>(R.id.recycler_salary_projects).apply {
            setHasFixedSize(true)
            layoutManager = recyclerViewLayoutManager
            adapter = recyclerViewAdapter
        }
        // Scrolling near the end of the list now triggers onLoadMoreRequested.
        recyclerViewAdapter.setOnLoadMoreListener(this, projectsRecyclerView)

        // Only a fresh start loads. After recreation, the Moxy presenter keeps its data and
        // restores the view state instead.
        if (savedInstanceState == null) {
            presenter.loadFirstPage()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterConnectivityReceiver()
    }

    private fun unregisterConnectivityReceiver() {
        connectivityReceiver?.let {
            unregisterReceiver(it)
            connectivityReceiver = null
        }
    }

    override fun registerConnectivityReceiver() {
        if (connectivityReceiver == null) {
            connectivityReceiver = ConnectivityReceiver(this, this)
            registerReceiver(connectivityReceiver, IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"))
        }
    }

    override fun onProjectsAdded(count: Int) {
        recyclerViewAdapter.apply {
            // The new items must already be in the adapter's data list. With 30 items after adding
            // 10, rows 20 to 29 are announced. A count of 0 means the page came back empty, so
            // load-more is switched off.
            notifyItemRangeInserted(data.size - count, count)
            loadMoreComplete()

            if (count == 0) {
                loadMoreEnd()
            }
        }
    }

    override fun showProgress() {
        findViewById<LinearLayout>(ResourceIds.loadingIndicatorView).visibility = View.VISIBLE
    }

    override fun showProjects(projects: List<SalaryProject>) {
        // An empty result shows the empty layout inside its container instead of a blank list.
        if (projects.isEmpty()) {
            recyclerViewAdapter.setEmptyView(
                R.layout.empty_salary_projects_detailed,
                findViewById<ViewGroup>(R.id.salary_projects_empty_container)
            )
        } else {
            recyclerViewAdapter.setNewData(projects)
        }
    }

    override fun onRetry() {
        retry()
    }

    override fun onSettingsChanged() {
    }

    /**
     * Only a restored connection acts. A visible loading indicator means the first page never
     * arrived, so it is hidden and the first page is requested again. Otherwise the next page is
     * requested from the current item count.
     */
    override fun onToggled(enabled: Boolean) {
        if (enabled) {
            if (findViewById<LinearLayout>(ResourceIds.loadingIndicatorView).visibility == View.VISIBLE) {
                findViewById<LinearLayout>(ResourceIds.loadingIndicatorView).visibility = View.GONE
                presenter.loadFirstPage()
                return
            }

            presenter.loadPage(recyclerViewAdapter.data.size)
        }
    }

    override fun showLoadMoreError() {
        recyclerViewAdapter.loadMoreFail()
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        val project = adapter!!.getItem(position) as SalaryProject
        // Expanding a row collapses the previously expanded one, so at most one row is
        // ITEM_DETAILED. For example, with row 3 open, tapping row 5 reverts and redraws row 3 and
        // sets selectedPosition to 5. Tapping row 5 again collapses it and sets NO_POSITION.
        if (project.type == SalaryProjectsType.ITEM) {
            project.type = SalaryProjectsType.ITEM_DETAILED
            if (presenter.selectedPosition != RecyclerView.NO_POSITION) {
                (adapter.getItem(presenter.selectedPosition) as SalaryProject).type = SalaryProjectsType.ITEM
                adapter.notifyItemChanged(presenter.selectedPosition)
            }
            presenter.selectedPosition = position
        } else {
            project.type = SalaryProjectsType.ITEM
            presenter.selectedPosition = RecyclerView.NO_POSITION
        }
        // Redraws the tapped row in both branches so its new type takes effect.
        adapter.notifyItemChanged(position)
    }

    override fun onLoadMoreRequested() {
        // The item count serves as the offset of the next page.
        presenter.loadPage(recyclerViewAdapter.data.size)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Makes the toolbar's up arrow act like the back button.
        onBackPressed()
        return true
    }

    override fun onDataRefresh() {
        refreshData()
    }
}
