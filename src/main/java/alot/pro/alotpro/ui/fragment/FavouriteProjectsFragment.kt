/*
 * Shows one tab of favourite projects in a RecyclerView fed by FavoriteProjectsAdapter, and
 * handles the per-item actions the adapter reports back: deleting, changing status, editing notes,
 * reporting, opening the site, sharing and setting deadlines. Taps arrive through onItemChildClick
 * and the ProjectActionListener callbacks, then move through chains of MaterialDialog instances
 * held in fields so that later callbacks can read their selected index or dismiss them. Status
 * changes end in applyStatusChange, which saves the status, adds a status note, tells the host
 * fragment tagged "favourite_projects_fragment" and may open a follow-up dialog. The page argument
 * decides whether a changed row stays (page 0 rebinds the list) or is removed from this tab.
 * EventBus registration runs from onResume to onPause, so ReportSent results are handled only
 * while the fragment is resumed.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.AppUtils
import alot.pro.alotpro.advertisement.data.AdsProject
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ReportSent
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.WebClickRequest
import alot.pro.alotpro.asyncapiv2.response.WebClickResponse
import alot.pro.alotpro.callbacks.RefreshCallback
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.generateFavoriteFinishedStatusList
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.AnalyticsSuccessDone
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.enums.FavoriteFinishedStatus
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.UserInAppActivityPointType
import alot.pro.alotpro.util.ext.openPaywall
import alot.pro.alotpro.util.ext.openSmartBrowser
import alot.pro.alotpro.util.ext.showFragmentToast
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.adapter.FavoriteDeadlinePeriodAdapter
import alot.pro.alotpro.ui.adapter.FavoriteProjectsAdapter
import alot.pro.alotpro.ui.dialog.GracePeriodDialog
import alot.pro.alotpro.ui.dialog.SocialAuthDialog
import alot.pro.alotpro.ui.view.NotesContainer
import alot.pro.alotpro.ui.view.SpanTextView
import alot.pro.alotpro.ui.view.WordSelectionTextView

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import c.h.k.y

import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.internal.MDButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * The fragment is itself the listener for the adapter's child views, the adapter's project and
 * note actions, the social auth footer buttons and the auth dialog's finish callback, so all of
 * these route into the methods below.
 */
class FavouriteProjectsFragment : Fragment(), BaseQuickAdapter.OnItemChildClickListener, FavoriteProjectsAdapter.ProjectActionListener, View.OnClickListener, SocialAuthDialog.AuthListener {

    companion object {
        /**
         * Page and title go into the arguments bundle so they survive recreation; onCreate reads
         * them back, with page defaulting to 0 and title to the all-favourites tab string.
         */
        fun newInstance(page: Int, title: String): FavouriteProjectsFragment {
            val fragment = FavouriteProjectsFragment()
            val args = Bundle()
            args.putInt("page", page)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreate by casting the host activity, so the fragment can only be hosted by
     * MainActivity; navigation, the window manager and the fragment manager are all reached
     * through it.
     */
    private lateinit var activity: MainActivity
    /**
     * Compared with the finished_projects string in onViewCreated to pick the empty-view texts.
     */
    lateinit var title: String
    /**
     * Page 0 keeps a row when its status changes and rebinds the list; the other pages drop the
     * row, and page 6 skips the status-text shortcut entirely.
     */
    var page: Int = 0
        private set
    /**
     * Stays null unless the user was logged out and Prefs allowed the footer when the view was
     * created.
     */
    private var footerView: View? = null

    /**
     * The dialogs are kept in fields because their callbacks read state back from them:
     * statusDialog and finishedDialog supply selectedIndex, while noteDialog, deadlineDialog and
     * projectDialog are dismissed from other methods.
     */
    private var congratsDialog: MaterialDialog? = null
    private var statusDialog: MaterialDialog? = null
    private var deleteDialog: MaterialDialog? = null
    private var finishedDialog: MaterialDialog? = null
    private var deadlineDialog: MaterialDialog? = null
    private var notifyDialog: MaterialDialog? = null
    private var noteDialog: MaterialDialog? = null
    private var reportDialog: MaterialDialog? = null
    private var profitDialog: MaterialDialog? = null
    private var projectDialog: AlertDialog? = null

    private var datePicker: DatePickerDialog? = null

    /**
     * Holds the code returned by the last sendReport call; 0 means no report is waiting, and
     * reportSent compares incoming events against it.
     */
    private var reportRequestCode: Int = 0
    var pendingFlag: Boolean = false

    /**
     * Created with the fragment instance, so it outlives any single view hierarchy and is re-bound
     * to the new RecyclerView in each onViewCreated.
     */
    private val adapter = FavoriteProjectsAdapter()
    /**
     * One shared callback is given both to the adapter and to the project dialog's body text view,
     * so a keyword change from either place ends in onKeywordsChanged.
     */
    private val keywordsChangedListener = RefreshCallback { onKeywordsChanged() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cast here so that activity is ready before any view or dialog code runs.
        activity = getActivity() as MainActivity
        page = requireArguments().getInt("page", 0)
        title = requireArguments().getString("title", getString(R.string.all_favorite_projects_tab))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_favourite_project_recycler, container, false)
    }

    /**
     * The order matters: the layout manager and the adapter binding come before the empty view and
     * footer are attached, and the stepper scroll comes last, after the adapter is set on the
     * RecyclerView.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Disable change animations of the list items
        val animator = requireView().findViewById<RecyclerView>(ViewIds.favoriteRecycler).itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false

        requireView().findViewById<RecyclerView>(ViewIds.favoriteRecycler).layoutManager = LinearLayoutManager(activity)
        adapter.bindToRecyclerView(requireView().findViewById<RecyclerView>(ViewIds.favoriteRecycler))
        // The fragment's root view is passed as the parent so the empty layout is inflated with
        // matching layout params.
        adapter.setEmptyView(R.layout.empty_favorite_projects, view as ViewGroup)

        val emptyView = adapter.emptyView
        val emptyTV = emptyView.findViewById<SpanTextView>(ViewIds.emptySubtitle)
        // The finished tab gets the "completed" title and subtitle; every other tab keeps the
        // default text and makes its spans clickable, where span 0 switches to navigation tab 1.
        if (title == getString(R.string.finished_projects)) {
            val textView = adapter.emptyView.findViewById<TextView>(ViewIds.emptyTitle)
            textView.text = activity.getString(R.string.favorite_projects_empty_title_completed)
            emptyTV.text = activity.getString(R.string.favorite_projects_empty_subtitle_completed)
        } else {
            emptyTV.setOnSpanClickListener { position -> showEmptyViewSpanClick(position) }
        }

        // The footer is inflated against the RecyclerView's parent only for layout params (attach
        // is false) and is then handed to the adapter, which shows it after the last row.
        if (!Prefs.isLoggedIn && Prefs.canShowSocialAuthFooter()) {
            val inflater = layoutInflater
            val parent = requireView().findViewById<RecyclerView>(ViewIds.favoriteRecycler).parent as ViewGroup
            footerView = inflater.inflate(
                R.layout.social_auth_footer, parent,
                false
            )
            footerView!!.findViewById<AppCompatButton>(R.id.socialAuthFooterLogin).setOnClickListener(this)
            footerView!!.findViewById<AppCompatButton>(R.id.socialAuthFooterCancel).setOnClickListener(this)
            adapter.addFooterView(footerView)
        }

        adapter.onItemChildClickListener = this
        adapter.actionListener = this
        adapter.setKeywordsListener(keywordsChangedListener)

        requireView().findViewById<RecyclerView>(ViewIds.favoriteRecycler).adapter = adapter

        // Only on page 0: scrolls to the project the stepper just added and explains it with a
        // dialog.
        if (page == 0 && Prefs.projectIdAddedInFavsByStepper != 0L) {
            val adapter = requireView().findViewById<RecyclerView>(ViewIds.favoriteRecycler).adapter as FavoriteProjectsAdapter
            val scrollToPosition = adapter.indexOfProjectId(Prefs.projectIdAddedInFavsByStepper)
            requireView().findViewById<RecyclerView>(ViewIds.favoriteRecycler)?.smoothScrollToPosition(scrollToPosition)
            // Cleared right away, so the scroll and dialog run once and are not repeated when the
            // view is created again.
            Prefs.projectIdAddedInFavsByStepper = 0L

            MaterialDialog.Builder(activity)
                .title(getString(R.string.stepper_fav_dialog_title))
                .content(getString(R.string.stepper_fav_dialog_content))
                .positiveText(R.string.ok)
                .show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Paired with unregister in onPause, so ReportSent events are delivered only while this
        // fragment is resumed.
        EventBus.getDefault().register(this)

        // Removes the footer if the user logged in while the fragment was paused.
        if (Prefs.isLoggedIn) {
            adapter.removeFooterView(footerView)
        }

        // Rebinds every row so changes made while paused (statuses, notes) appear.
        adapter.notifyDataSetChanged()
    }

    override fun onPause() {
        super.onPause()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Resizes an open project dialog to three quarters of the new screen height, using the same
     * integer formula as showProjectDialog.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (projectDialog?.isShowing == true) {
            val metrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(metrics)
            val fl = projectDialog!!.findViewById<View>(R.id.project_border)!!
            val params = fl.layoutParams
            // Dividing before multiplying keeps the math in integers: a 1001 px high screen gives
            // 1001 / 4 = 250, times 3 = 750.
            params.height = metrics.heightPixels / 4 * 3
        }
    }

    /**
     * Cancel hides the footer now and records the choice in Prefs; Login opens SocialAuthDialog
     * with this fragment as listener, and onSocialAuthFinished hides the footer after a successful
     * sign-in.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.socialAuthFooterCancel -> {
                hideSocialAuthFooter()
                Prefs.hideSocialAuthFooter()
            }
            R.id.socialAuthFooterLogin -> {
                val authDialog = SocialAuthDialog()
                authDialog.setListener(this)
                authDialog.show(activity.supportFragmentManager, "")
            }
        }
    }

    /**
     * Guards against a stale position beyond itemCount and against a null item, and ignores ad
     * rows, before acting on the tapped child view.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, i: Int) {
        // i - position of item in adapter

        if (adapter.itemCount <= i) {
            // position may be out of range of the list
            return
        }

        val job = adapter.getItem(i) ?: return

        val project = job as Project

        if (project is AdsProject) {
            return
        }

        when (view.id) {
            R.id.deleteBtn -> {
                // Deleting needs confirmation when the project has more than one note or any
                // status other than none; with one note and status none it is deleted at once.
                if (project.notes.size > 1 || project.status != FavoriteStatus.none) {
                    // we have to show the confirmation dialog if status set or item has notes
                    showDeleteConfirm(i)
                } else {
                    doDeleteItem(i)
                }
            }

            R.id.contentTV, R.id.titleTV -> {
                // Opens the full project dialog for the tapped row, looked up by its internalId.
                val itemProject: Project = adapter.data[i] as Project
                showProjectDialog(itemProject.internalId)
            }

            // The current status priority is used as the preselected index of the single-choice
            // list.
            R.id.statusHeaderChangeButton ->
                showStatusChangeDialog(project.internalId, project.status.priority, i)

            // Advances the status one step, or offers deletion when the project is already done.
            R.id.statusText -> showStatusTextChange(project.internalId, i)

            R.id.reportBtn -> showReportMenu(project, view)

            R.id.gotowebBtn -> doGoToWeb(project, i)

            R.id.shareBtn -> shareProject(project)
        }
    }

    override fun onSocialAuthFinished() {
        hideSocialAuthFooter()
    }

    /**
     * Replaces the whole list; the adapter's empty view appears when the list is empty.
     */
    fun setData(data: List<Project>) {
        adapter.setNewData(data)
    }

    /**
     * Prefers the adapter's own instance, so status changes made to it are what the list shows on
     * rebind; otherwise Project.findById loads the project.
     */
    private fun findProject(id: Long): Project {
        return adapter.findProjectById(id) ?: Project.findById(id)
    }

    /**
     * Returns quietly when no footer was ever added; otherwise the lambda passed to p is the step
     * here that removes the footer from the adapter.
     */
    private fun hideSocialAuthFooter() {
        val footer = footerView ?: return
        y.d(footer)
            .e(0f)
            .f(0f)
            .a(0f)
            .g(200L)
            .p { adapter.removeFooterView(footerView) }
            .m()
    }

    /**
     * Only the first clickable span (position 0) reacts, by switching navigation to tab 1.
     */
    private fun showEmptyViewSpanClick(position: Int) {
        if (position == 0) {
            activity.getNavigation().selectTab(1)
        }
    }

    /**
     * Closes the project dialog before switching to tab 3; refreshKeywords is launched on the main
     * dispatcher, so it runs after the current click has finished rather than inside it.
     */
    private fun onKeywordsChanged() {
        projectDialog?.dismiss()

        activity.getNavigation().selectTab(3)

        GlobalScope.launch(Dispatchers.Main) {
            activity.getNavigation().refreshKeywords()
        }
    }

    /**
     * Only forwards the removal to ApiV2Client, keyed by the note's own projectId.
     */
    override fun onNoteDeleted(note: Note) {
        ApiV2Client.getInstance().removeNote(note, note.projectId)
    }

    override fun onNoteClicked(clickedNotePosition: Int, noteIndexInContainer: Int) {
        // A real container index means the dialog edits that note.
        showNoteDialog(clickedNotePosition, noteIndexInContainer)
    }

    override fun onNoteAdded(clickedNotePosition: Int) {
        // Passing -1 as the container index puts showNoteDialog into add mode.
        showNoteDialog(clickedNotePosition, -1)
    }

    /**
     * Runs on the main thread; events whose requestCode differs from the one stored by this
     * fragment are ignored, and the stored code is reset to 0 once a match is handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportSent(event: ReportSent) {
        if (reportRequestCode != event.requestCode) {
            return
        }

        reportRequestCode = 0

        if (event.success) {
            // The first successful report also shows a thanks dialog that closes itself after 5000
            // ms; clearing the flag keeps that to a single time, while the toast appears on every
            // success.
            if (Prefs.isReportFirstTime) {
                val thanksDialog = MaterialDialog.Builder(activity)
                    .customView(R.layout.dialog_thanks, false)
                    .show()

                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({ dismissThanksDialog(thanksDialog) }, 5000)

                Prefs.isReportFirstTime = false
            }

            Toast.makeText(getActivity(), R.string.thanks_your_report_sent, Toast.LENGTH_LONG).show()
        } else {
            Toast.makeText(
                getActivity(),
                getString(R.string.thanks_your_report_will_send_when_be_internet_connection),
                Toast.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Checks isShowing because the user may already have closed the dialog before the delayed call
     * runs.
     */
    private fun dismissThanksDialog(thanksDialog: MaterialDialog) {
        if (thanksDialog.isShowing) {
            thanksDialog.dismiss()
        }
    }

    /**
     * Builds a complete item view through the adapter, takes its project_border subtree as dialog
     * content and then reshapes that copy; every findViewById on the dialog comes after show(),
     * when the content is installed, so moving them earlier would make the non-null assertions
     * fail.
     */
    private fun showProjectDialog(projectId: Long) {
        val project = findProject(projectId)

        val projectItemView = adapter.createItemView(project)
        val flChild = projectItemView.findViewById<View>(R.id.project_border)

        val container = flChild.parent

        // Can't add view to multiple parents, so remove it first
        if (container != null && container is ViewGroup) {
            (container as ViewGroup).removeView(flChild)
        }

        projectDialog = AlertDialog.Builder(activity).setView(flChild).create()
        // The position is -1 when the project is not in this tab; then no row is refreshed when
        // the dialog closes.
        val modelPosition = adapter.indexOfProjectId(projectId)
        if (modelPosition != -1) {
            // refresh the list item after the dialog is closed
            projectDialog!!.setOnDismissListener { refreshItemOnDismiss(modelPosition) }
        }

        val window = projectDialog!!.window
        // rounded border of the dialog
        window?.setBackgroundDrawableResource(R.drawable.project_dialog_border)

        projectDialog!!.show()

        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)

        projectDialog!!.findViewById<View>(R.id.titleTV)!!.isClickable = false

        // set border size 3/4 of whole screen
        val params = projectDialog!!.findViewById<View>(R.id.project_border)!!.layoutParams
        // For a 2400 px high screen this gives 2400 / 4 * 3 = 1800 px.
        params.height = metrics.heightPixels / 4 * 3

        // hide notes elements
        projectDialog!!.findViewById<View>(R.id.notesSpinner)!!.visibility = View.GONE
        projectDialog!!.findViewById<View>(R.id.notesExpandableLayout)!!.visibility = View.GONE

        // The category is shown in the dialog even though the list row may hide it.
        projectDialog!!.findViewById<View>(R.id.categoryTV)!!.visibility = View.VISIBLE

        // hide status text on done status
        if (project.status == FavoriteStatus.done) {
            projectDialog!!.findViewById<View>(R.id.statusText)!!.visibility = View.GONE
        }

        // The short list text is swapped for a scrollable view holding the full body.
        projectDialog!!.findViewById<View>(R.id.contentTV)!!.visibility = View.GONE
        projectDialog!!.findViewById<ScrollView>(R.id.contentScrollView)!!.visibility = View.VISIBLE

        // show body instead description
        val scrollTV = projectDialog!!.findViewById<WordSelectionTextView>(R.id.scrollContentTV)!!

        val body = project.formattedBody

        val spannable = AppUtils.withLinks(body)
        // Links are added first, and keyword highlighting is applied on top only when the
        // selectPositiveKeywords preference is on.
        scrollTV.text = if (Prefs.selectPositiveKeywords) AppUtils.highlightKeywords(spannable) else spannable

        // Selecting words in the body can change keywords, which leads to onKeywordsChanged and so
        // closes this dialog.
        scrollTV.setKeywordsChangedListener(keywordsChangedListener)

        val deleteBtn = projectDialog!!.findViewById<ImageView>(R.id.deleteBtn)!!
        // In the dialog the row's delete button acts as a close button; dismissing triggers the
        // row refresh set up above.
        deleteBtn.setImageResource(R.drawable.ic_fav_project_dialog_close)
        deleteBtn.visibility = View.VISIBLE
        deleteBtn.setOnClickListener { closeProjectDialog() }

        projectDialog!!
            .findViewById<View>(R.id.statusHeaderChangeButton)
            ?.setOnClickListener { showStatusChangeDialog(project.internalId, project.status.priority, modelPosition) }

        projectDialog!!.findViewById<View>(R.id.shareBtn)?.setOnClickListener { shareProject(project) }
        projectDialog!!.findViewById<View>(R.id.gotowebBtn)?.setOnClickListener { goToWebFromDialog(project, modelPosition) }

        val reportBtn = projectDialog!!.findViewById<View>(R.id.reportBtn)
        // Wired only when the copied layout has a report button.
        if (reportBtn != null) {
            reportBtn.setOnClickListener { showReportMenuFromDialog(project, reportBtn) }
        }
    }

    /**
     * Dismissing also fires the dismiss listener, which refreshes the matching row.
     */
    private fun closeProjectDialog() {
        projectDialog!!.dismiss()
    }

    private fun goToWebFromDialog(project: Project, modelPosition: Int) {
        doGoToWeb(project, modelPosition)
    }

    private fun showReportMenuFromDialog(project: Project, reportBtn: View) {
        showReportMenu(project, reportBtn)
    }

    private fun refreshItemOnDismiss(modelPosition: Int) {
        // Rebinds only the one row, so edits made through the dialog appear in the list.
        adapter.notifyItemChanged(modelPosition)
    }

    /**
     * Free-text report: the send button starts disabled and is enabled only while the trimmed
     * input is non-blank, so "   " keeps it disabled.
     */
    private fun showOtherReportDialog(project: Project) {
        reportDialog = MaterialDialog.Builder(activity)
            .title(getString(R.string.send_report_dialog_title))
            .content(getString(R.string.send_report_field_hint_please_write_report_reason))
            .input(null, null) { dialog, sequence -> sendOtherReport(project, dialog, sequence) }
            .positiveText(getString(R.string.send_report_button))
            .negativeText(getString(R.string.cancel))
            .show()

        reportDialog!!.getActionButton(DialogAction.POSITIVE).isEnabled = false
        reportDialog!!.inputEditText!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {}

            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val input = charSequence!!.trim().toString()
                reportDialog!!.getActionButton(DialogAction.POSITIVE).isEnabled = input.isNotBlank()
            }

            override fun afterTextChanged(editable: Editable?) {}
        })
    }

    private fun sendOtherReport(project: Project, dialog: MaterialDialog, text: CharSequence) {
        val input = text.trim().toString()
        // The returned code is stored so reportSent can recognise the reply to this report.
        reportRequestCode = ApiV2Client.getInstance().sendReport(project, input)
    }

    private fun showStatusChangeDialog(projectId: Long, statusPriority: Int, adapterPosition: Int) {
        // Lists every status except none, in enum order; the selected index later maps back into
        // this same filtered list.
        val statuses = FavoriteStatus.values()
            .filter { it != FavoriteStatus.none }
        val statusVariants = statuses.map { it.description }

        statusDialog = MaterialDialog.Builder(activity)
            .tag(projectId)
            .title(R.string.dialog_favorite_projects_change_status_title)
            .itemsCallbackSingleChoice(statusPriority) { singleDialog, _, which, _ -> selectStatusItem(singleDialog, which) }
            .items(statusVariants)
            .positiveText(R.string.done)
            .negativeText(R.string.cancel)
            .onPositive { positiveDialog, _ -> confirmStatusChange(statuses, projectId, adapterPosition, positiveDialog) }
            .show()
    }

    /**
     * Returning true lets MaterialDialogs accept the tap as the new selection; the index is also
     * written back so confirmStatusChange can read it.
     */
    private fun selectStatusItem(singleDialog: MaterialDialog, which: Int): Boolean {
        statusDialog!!.setSelectedIndex(which)
        return true
    }

    /**
     * Picking the current status does nothing. Otherwise the list is updated first (page 0
     * rebinds, other pages remove the row at adapterPosition) and the change is saved afterwards.
     */
    private fun confirmStatusChange(statuses: List<FavoriteStatus>, projectId: Long, adapterPosition: Int, positiveDialog: MaterialDialog) {
        val selectedStatus = statuses[statusDialog!!.selectedIndex]
        val project = findProject(projectId)

        val oldStatus = project.status

        if (selectedStatus == oldStatus) {
            return
        }

        if (page != 0) {
            adapter.remove(adapterPosition)
        } else {
            adapter.notifyDataSetChanged()
        }

        applyStatusChange(project, oldStatus, selectedStatus)
    }

    /**
     * Applies the same confirmation rule as the row's delete button: more than one note or a set
     * status asks first.
     */
    private fun confirmDeleteItem(project: Project, modelPosition: Int) {
        when {
            project.notes.size > 1 || project.status != FavoriteStatus.none -> showDeleteConfirm(modelPosition)
            else -> doDeleteItem(modelPosition)
        }
    }

    /**
     * Saves the status, adds a status-changed note and reloads project.notes so the new note is
     * included, then tells the host about the old and new status.
     */
    private fun applyStatusChange(project: Project, oldStatus: FavoriteStatus, selectedStatus: FavoriteStatus) {
        Project.setProjectStatusAndSync(project, selectedStatus)
        Note.addStatusChangedNote(project.internalId, selectedStatus)
        project.updateNotes()

        // The nullable cast yields null when no fragment has that tag, and the host update is then
        // skipped.
        val fragment = activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment") as FavouriteProjectsHostFragment?
        fragment?.onFavoriteStatusChanged(oldStatus, selectedStatus)

        // set new values on project dialog
        if (projectDialog?.isShowing == true) {
            updateProjectDialogStatus(projectDialog!!, project)
        }

        Tracking.addAction("fs")

        // Follow-ups by status: submitted may ask about notifications, inwork starts the
        // congratulation-then-deadline chain, done asks for the outcome. Any other status returns
        // here, so the analytics call below runs only for these three.
        when (selectedStatus) {
            FavoriteStatus.submitted -> {
                if (Prefs.canAskFavoriteNotify()) {
                    askEnableNotify()
                }
            }

            FavoriteStatus.inwork -> {
                showCongratulationDialog(project.internalId)
            }

            FavoriteStatus.done -> {
                showFinishedStatusDialog(project.internalId)
            }

            else -> return
        }

        // Analytics receives the number of done projects, the success count and the total number
        // of stored favourites.
        val countDone = Project.getFavoriteProjectsCountWithStatus(FavoriteStatus.done)
        val countSuccess = AnalyticsSuccessDone.getSuccessCount(true)
        Analytics.favoriteJobStateChange(selectedStatus, oldStatus, countDone, countSuccess, Project.getStoredFavouriteProjects().size)
    }

    /**
     * Keeps an open project dialog in step with a new status: the header shows the status
     * description, and the status line is hidden for done or else filled with the adapter's HTML
     * label.
     */
    private fun updateProjectDialogStatus(directDialog: AlertDialog, project: Project) {
        val statusText = directDialog.findViewById<TextView>(R.id.statusHeader)!!
        val statusTextView = directDialog.findViewById<TextView>(R.id.statusText)!!

        statusText.text = project.status.description
        // hide status text on done status
        statusTextView.visibility = if (project.status == FavoriteStatus.done) View.GONE else View.VISIBLE
        statusTextView.text = Html.fromHtml(adapter.getStatusLabel(project.status))
    }

    /**
     * Deletes the note locally, reloads project.notes, then patches the row already on screen
     * (note count and container entry) instead of rebinding it; analytics gets the remaining note
     * count.
     */
    private fun deleteNote(note: Note, project: Project, editor: EditText, clickedNotePosition: Int, noteIndexInContainer: Int, view: View) {
        note.delete()
        project.updateNotes()

        editor.isCursorVisible = false
        noteDialog!!.dismiss()

        val modelView = adapter.findViewAtPosition(clickedNotePosition)
        val tv = modelView.findViewById<TextView>(R.id.notes_count)
        tv.text = String.format(activity.getString(R.string.favorite_projects_notes_count), project.notes.size)

        val notesContainer = modelView.findViewById<NotesContainer>(R.id.notesContainer)
        notesContainer.removeNoteAt(noteIndexInContainer)

        Analytics.fmRemoveNote(project.notes.size)
    }

    /**
     * Sets the owning project and the text, updates or inserts the note, reloads project.notes and
     * then patches the visible row.
     */
    private fun saveNote(note: Note, project: Project, editor: EditText, isEdit: Boolean, clickedNotePosition: Int, noteIndexInContainer: Int, view: View) {
        note.projectId = project.internalId
        note.description = editor.text.toString()

        if (isEdit) {
            note.update()
        } else {
            note.insert()
        }

        project.updateNotes()

        // Length of the saved text, used by both analytics calls below.
        val editPostLength = note.description.length
        editor.isCursorVisible = false
        noteDialog!!.dismiss()

        val modelView = adapter.findViewAtPosition(clickedNotePosition)
        val notesContainer = modelView.findViewById<NotesContainer>(R.id.notesContainer)

        // Editing the note at container index 0 to "Call client" reports fmEditNote(11, 1), since
        // the index is sent 1-based.
        if (isEdit) {
            notesContainer.updateNote(noteIndexInContainer, note)
            Analytics.fmEditNote(editPostLength, noteIndexInContainer + 1)

            ApiV2Client.getInstance().editNote(note, project.internalId)
        } else {
            notesContainer.addNote(note)

            val tv = modelView.findViewById<TextView>(R.id.notes_count)
            tv.text = String.format(activity.getString(R.string.favorite_projects_notes_count), project.notes.size)

            Analytics.fmAddNote(editPostLength, project.notes.size)

            Tracking.incrementTimesAddedNotesInSession()
            Prefs.incrementTimesAddedNotes()

            ApiV2Client.getInstance().addNote(note, project.internalId)
        }

        Tracking.addAction("fn")
    }

    /**
     * The dialog is built without being shown so its custom views can be wired first; the positive
     * button saves the salary, and "without money" saves 0.0.
     */
    private fun showProfitDialog(projectId: Long) {
        profitDialog = MaterialDialog.Builder(activity)
            .tag(projectId)
            .title(R.string.dialog_favorite_projects_profit_title)
            .customView(R.layout.dialog_favorite_profit, true)
            .positiveText(R.string.ok)
            .build()

        val priceItem = profitDialog!!.findViewById<View>(R.id.favProfitPriceItem)
        val priceInput: EditText = profitDialog!!.findViewById<View>(R.id.favProfitPrice) as EditText
        val currencyTextView: TextView = profitDialog!!.findViewById<View>(R.id.currencyTV) as TextView
        val withoutMoneyCheckBox: CheckBox = profitDialog!!.findViewById<View>(R.id.favProfitWithoutMoneyCheckBox) as CheckBox

        val positiveButton: MDButton = profitDialog!!.getActionButton(DialogAction.POSITIVE)

        profitDialog!!.builder.onPositive { _, _ -> saveProjectSalary(withoutMoneyCheckBox, priceInput, projectId) }

        // Toggling the checkbox re-evaluates the positive button and locks or unlocks the price
        // field.
        withoutMoneyCheckBox.setOnCheckedChangeListener { _, isChecked -> onWithoutMoneyToggled(positiveButton, priceInput, priceItem, isChecked) }

        priceInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // With the box unchecked, OK is enabled only while the price field has text.
                positiveButton.isEnabled = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // setText runs the watcher above with empty text, so OK starts disabled until a price is
        // typed or the checkbox is ticked.
        priceInput.setText("")
        currencyTextView.text = Prefs.currency.name

        profitDialog!!.show()
    }

    /**
     * A ticked box saves 0.0; otherwise the typed text is parsed, so "1500" becomes 1500.0. The
     * host then reloads salaries.
     */
    private fun saveProjectSalary(withoutMoneyCheckBox: CheckBox, priceInput: EditText, projectId: Long) {
        val salaryValue = if (withoutMoneyCheckBox.isChecked) 0.0 else priceInput.text.toString().toDouble()

        ApiV2Client.getInstance().addProjectSalary(projectId, salaryValue)

        val hostFragment = activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment") as FavouriteProjectsHostFragment
        hostFragment.loadSalaries(true)
    }

    /**
     * Checked: OK is enabled, the price row is dimmed to half opacity and the field is locked.
     * Unchecked: OK depends on whether the price field has text.
     */
    private fun onWithoutMoneyToggled(positiveButton: MDButton, priceInput: EditText, priceItem: View, isChecked: Boolean) {
        positiveButton.isEnabled = isChecked || priceInput.text.isNotEmpty()
        priceItem.alpha = if (isChecked) 0.5f else 1f
        priceInput.isEnabled = !isChecked
        priceInput.isCursorVisible = !isChecked
    }

    // This is for set/edit notes

    private fun showNoteDialog(clickedNotePosition: Int, noteIndexInContainer: Int) {
        // -1 means a new note; any other value indexes project.notes and opens that note for
        // editing. The row's project is read from adapter.data at clickedNotePosition.
        val isEdit = noteIndexInContainer != -1

        val project = adapter.data[clickedNotePosition] as Project
        val note = if (isEdit) project.notes[noteIndexInContainer] else Note()

        // Not cancelable, so only the toolbar's close, delete and done buttons end the dialog.
        noteDialog = MaterialDialog.Builder(activity)
            .customView(R.layout.dialog_note, false)
            .cancelable(false)
            .build()

        val customView = noteDialog!!.customView!!
        val toolbar = customView.findViewById<ViewGroup>(R.id.note_dialog_toolbar)
        val toolbarTitle = customView.findViewById<TextView>(R.id.note_toolbar_title)
        val toolbarClose = customView.findViewById<ImageView>(R.id.note_toolbar_close)
        val toolbarDelete = customView.findViewById<ImageView>(R.id.note_toolbar_delete)
        val toolbarDone = customView.findViewById<ImageView>(R.id.note_toolbar_done)
        val editor = customView.findViewById<EditText>(R.id.note_editor)

        // Hides the cursor when the dialog closes and focuses the editor when it appears.
        noteDialog!!.builder
            .dismissListener { editor.isCursorVisible = false }
            .showListener { editor.requestFocus() }

        if (toolbar != null) {
            y.y0(toolbar, 10f)
        }

        toolbarTitle.setText(if (isEdit) R.string.favorite_projects_edit_note else R.string.favorite_projects_add_note)

        toolbarClose.setOnClickListener { noteDialog!!.dismiss() }

        // Delete is offered only for an existing note.
        if (isEdit) {
            toolbarDelete.visibility = View.VISIBLE
            toolbarDelete.setOnClickListener { view -> deleteNote(note, project, editor, clickedNotePosition, noteIndexInContainer, view) }
        }

        toolbarDone.setOnClickListener { view -> saveNote(note, project, editor, isEdit, clickedNotePosition, noteIndexInContainer, view) }

        editor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // An empty note cannot be saved.
                toolbarDone.isEnabled = !s.isNullOrEmpty()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // setText runs the watcher, so done starts disabled for a new empty note and enabled for
        // an existing non-empty one.
        editor.setText(note.description)
        noteDialog!!.show()
        editor.requestFocus()
    }

    /**
     * The dialog is tagged with the row position; Yes deletes that row.
     */
    private fun showDeleteConfirm(modelPosition: Int) {
        deleteDialog = MaterialDialog.Builder(activity)
            .tag(modelPosition)
            .title(R.string.dialog_favorite_projects_delete_title)
            .content(R.string.dialog_favorite_projects_delete_content)
            .positiveText(R.string.yes)
            .negativeText(R.string.cancel)
            .onPositive { _, _ -> doDeleteItem(modelPosition) }
            .show()
    }

    /**
     * OK on the congratulation leads straight into choosing a deadline period.
     */
    private fun showCongratulationDialog(id: Long) {
        // ask to set deadline
        congratsDialog = MaterialDialog.Builder(activity)
            .tag(id)
            .title(R.string.dialog_favorite_projects_congratulation_title)
            .content(R.string.dialog_favorite_projects_congratulation_content)
            .positiveText(R.string.ok)
            .onPositive { _, _ -> showDeadlinePeriodDialog(id) }
            .show()
    }

    private fun askEnableNotify() {
        // ask only once
        Prefs.setAskFavoriteNotify(false)

        notifyDialog = MaterialDialog.Builder(activity)
            .title(R.string.dialog_favorite_projects_ask_notify_title)
            .content(R.string.dialog_favorite_projects_ask_notify_content)
            .positiveText(R.string.yes)
            .negativeText(R.string.no_thanks)
            .onAny { _, which ->
                when (which) {
                    // Yes turns on both the submitted and in-work notifications and pushes the
                    // user settings to the server.
                    DialogAction.POSITIVE -> {
                        Prefs.setNotifyFavSubmitted(true)
                        Prefs.setNotifyFavInWork(true)
                        ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
                    }

                    // No also closes an open project dialog.
                    DialogAction.NEGATIVE -> {
                        if (projectDialog?.isShowing == true) {
                            projectDialog!!.dismiss()
                        }
                    }

                    else -> {
                        // do nothing
                    }
                }
            }.show()
    }

    /**
     * Runs on the main dispatcher; returns when the list is empty, and reads the project before
     * removing its row so it can be used for the updates that follow.
     */
    private fun doDeleteItem(modelPosition: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            if (adapter.data.size == 0) {
                return@launch
            }
            val project = adapter.data[modelPosition] as Project

            adapter.remove(modelPosition)

            // remove the ads item when it is the only item left
            if (adapter.data.size == 1 && adapter.data[0] is AdsProject) {
                adapter.remove(0)
            }

            val fragment = activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment") as FavouriteProjectsHostFragment
            fragment.updateProjectStatus(project.status, project.internalId)

            // Only the local success/done analytics rows are deleted on the IO dispatcher; the
            // other steps stay on the main thread.
            withContext(Dispatchers.IO) {
                AnalyticsSuccessDone.deleteFor(project.internalId)
            }

            activity.getNavigation().refreshFavorites()

            ApiV2Client.getInstance().syncFavoritesItemRemoved(project.internalId)

            ApiV2Client.getInstance().setRemoved(project.internalId, ProjectSource.FAVOURITE)

            Analytics.timeSeen(Analytics.TYPE.AndroidFavoritesDeleteJob)

            Tracking.addAction("fd")
        }
    }

    /**
     * Removes any earlier picker still registered under the same tag, so only one is ever added;
     * the lower bound defaults to the current time.
     */
    private fun showDatePicker(projectId: Long, minDeadline: Calendar = Calendar.getInstance()) {
        val existingDatePicker = activity.supportFragmentManager.findFragmentByTag("DEADLINE_DATEPICKER_TAG")
        if (existingDatePicker != null) {
            activity.supportFragmentManager.beginTransaction().remove(existingDatePicker).commit()
        }

        val today = Calendar.getInstance()
        // today is created once here and handed to the callback, so onDateSet measures from the
        // moment the picker opened.
        datePicker = DatePickerDialog.newInstance(
            { _, year, month, dayOfMonth -> onDateSet(today, projectId, year, month, dayOfMonth) },
            minDeadline
        )
        datePicker!!.r2(projectId)
        datePicker!!.minDate = today
        datePicker!!.accentColor = ContextCompat.getColor(activity, R.color.main_green_dark)
        datePicker!!.version = DatePickerDialog.Version.VERSION_1
        datePicker!!.show(activity.supportFragmentManager, "DEADLINE_DATEPICKER_TAG")
    }

    /**
     * Turns the picked date into a day count from the moment the picker opened. Calendar.set keeps
     * the time of day, so opening at 10:00 on day D and picking D+3 gives exactly 3 days, and
     * picking D gives 0.
     */
    private fun onDateSet(today: Calendar, projectId: Long, year: Int, monthOfYear: Int, dayOfMonth: Int) {
        val now = today.timeInMillis
        today.set(year, monthOfYear, dayOfMonth)

        val difference = today.timeInMillis - now
        // Rounded to the nearest whole day, so a daylight-saving hour does not change the count.
        val days = Math.round(difference.toDouble() / TimeUnit.DAYS.toMillis(1)).toInt()

        setDeadline(projectId, days)
    }

    /**
     * Blocked during the grace period with a dialog. Otherwise it requests a web click and stops
     * if the fragment is no longer resumed when the answer arrives, so no UI is touched after
     * leaving.
     */
    private fun doGoToWeb(project: Project, modelPosition: Int): Job {
        return GlobalScope.launch(Dispatchers.Main) {
            if (RAMStore.gracePeriodBlockEnabled) {
                GracePeriodDialog().create(activity, RAMStore.googleSubscriptionIdGracePeriod).show()
                return@launch
            }
            val request = WebClickRequest(project.internalId, ProjectSource.FAVOURITE)
            val response = AsyncClient.get(request, WebClickResponse::class.java)

            if (!isResumed) {
                return@launch
            }

            // With an OK response and count > 0 the site opens; a count of 0 or below opens the
            // paywall with that count. Analytics, tracking and activity points are recorded in
            // both cases.
            if (response?.responseCode == ResponseCode.OK) {
                val count: Int = response!!.count
                if (count > 0) {
                    // save in history and set viewed status
                    this@FavouriteProjectsFragment.openSmartBrowser(project.internalId, project.site.name)

                    // Only a project with status none is moved to viewed; projects with any other
                    // status keep theirs.
                    if (project.status == FavoriteStatus.none) {
                        // set viewed status and re-save project
                        Project.setProjectStatusAndSync(project, FavoriteStatus.viewed)
                        Note.addStatusChangedNote(project.internalId, FavoriteStatus.viewed)
                        project.updateNotes()

                        if (page == 0) {
                            adapter.notifyDataSetChanged()
                        } else {
                            adapter.remove(modelPosition)
                        }

                        if (projectDialog?.isShowing == true) {
                            updateProjectDialogStatus(projectDialog!!, project)
                        }

                        // A safe cast here, so a missing host just skips markAsViewed.
                        val fragment = activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment") as? FavouriteProjectsHostFragment
                        fragment?.markAsViewed()
                    }
                } else {
                    this@FavouriteProjectsFragment.openPaywall(count, project.internalId, project.site)
                }

                Analytics.timeSeen(Analytics.TYPE.AndroidFavoritesBrowserJob)

                Tracking.addAction("fb")

                Prefs.addUserActivityPoints(UserInAppActivityPointType.USER_GO_TO_SITE)
            } else {
                // report to user
                this@FavouriteProjectsFragment.showFragmentToast(getString(R.string.error_happened_check_internet_connection))
            }
        }
    }

    /**
     * Anchors the report menu to the tapped button; the analytics event is logged when the menu is
     * shown, whether or not a report is sent.
     */
    private fun showReportMenu(project: Project, reportBtn: View) {
        val popup = PopupMenu(activity, reportBtn)
        popup.inflate(R.menu.report)
        popup.setOnMenuItemClickListener { onReportMenuItem(project, it) }
        popup.show()
        Analytics.timeSeen(Analytics.TYPE.AndroidSwiperReportJob)
    }

    /**
     * "Other" asks for free text; any other item sends its own title as the report reason.
     * Returning true marks the click as handled.
     */
    private fun onReportMenuItem(project: Project, item: MenuItem): Boolean {
        if (item.itemId == R.id.report_other) {
            showOtherReportDialog(project)
        } else {
            reportRequestCode = ApiV2Client.getInstance().sendReport(project, item.title.toString())
        }

        return true
    }

    /**
     * A preset period is sent straight to setDeadline as a number of days; the custom choice opens
     * the date picker, which converts a date into days.
     */
    private fun showDeadlinePeriodDialog(projectId: Long) {
        val deadlinePeriodAdapter = FavoriteDeadlinePeriodAdapter()
        deadlinePeriodAdapter.setListener(object : FavoriteDeadlinePeriodAdapter.DeadlinePeriodListener {
            override fun onPeriodSelected(period: Int) {
                deadlineDialog?.dismiss()

                setDeadline(projectId, period)
            }

            override fun onCustomPeriodSelected() {
                deadlineDialog?.dismiss()

                showDatePicker(projectId)
            }
        })

        deadlineDialog = MaterialDialog.Builder(activity)
            .tag(projectId)
            .title(R.string.dialog_favorite_projects_deadline_title)
            .content(R.string.dialog_favorite_projects_deadline_content)
            .adapter(deadlinePeriodAdapter, LinearLayoutManager(activity))
            .show()
    }

    /**
     * After the deadline is sent, the one-time notification prompt may follow.
     */
    private fun setDeadline(projectId: Long, days: Int) {
        ApiV2Client.getInstance().setFavoriteDeadline(projectId, days)

        if (Prefs.canAskFavoriteNotify()) {
            askEnableNotify()
        }
    }

    /**
     * Shares the project's URL as plain text through a chooser, which is started only while the
     * fragment is attached; the analytics event is logged either way.
     */
    private fun shareProject(project: Project) {
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_TEXT, project.shareUrl)

        if (getActivity() != null) {
            startActivity(Intent.createChooser(share, getString(R.string.share_project_link)))
        }

        Analytics.timeSeen(Analytics.TYPE.AndroidFavoritesShareJob)
    }

    /**
     * The preselected index is the ordinal of success, applied to the generated list of outcomes.
     */
    private fun showFinishedStatusDialog(projectId: Long, selectedItem: Int = FavoriteFinishedStatus.success.ordinal) {
        val finishedStatuses = generateFavoriteFinishedStatusList()
        val variants = finishedStatuses.map { it.title }

        finishedDialog = MaterialDialog.Builder(activity)
            .tag(projectId)
            .title(R.string.dialog_favorite_projects_status_done_title)
            .itemsCallbackSingleChoice(selectedItem) { singleDialog, _, which, _ -> selectFinishedStatus(singleDialog, which) }
            .items(variants)
            .positiveText(R.string.ok)
            .onPositive { positiveDialog, _ -> confirmFinishedStatus(finishedStatuses, projectId, positiveDialog) }
            .show()
    }

    /**
     * Returning true accepts the tap, and the index is stored for confirmFinishedStatus.
     */
    private fun selectFinishedStatus(singleDialog: MaterialDialog, which: Int): Boolean {
        finishedDialog!!.setSelectedIndex(which)
        return true
    }

    /**
     * Stores an analytics row marking the project as finished, with success true only for the
     * success outcome; only that outcome goes on to the profit dialog.
     */
    private fun confirmFinishedStatus(finishedStatuses: List<FavoriteFinishedStatus>, projectId: Long, positiveDialog: MaterialDialog) {
        val selectedStatus = finishedStatuses[finishedDialog!!.selectedIndex]

        val finishedAnalyticsItem = AnalyticsSuccessDone()
        finishedAnalyticsItem.projectId = projectId
        finishedAnalyticsItem.success = selectedStatus == FavoriteFinishedStatus.success
        finishedAnalyticsItem.save()

        if (selectedStatus == FavoriteFinishedStatus.success) {
            showProfitDialog(projectId)
        }
    }

    /**
     * A tap on the status line advances the status one step (none or viewed to submitted,
     * submitted to inwork, inwork to done); a project that is already done is routed to deletion
     * instead.
     */
    private fun showStatusTextChange(id: Long, position: Int) {
        val project = findProject(id)
        val oldStatus = project.status

        // a done project can only be deleted
        if (project.status == FavoriteStatus.done) {
            confirmDeleteItem(project, position)
            return
        }

        // move the project to the next status
        val newStatus = when (oldStatus) {
            FavoriteStatus.none, FavoriteStatus.viewed -> FavoriteStatus.submitted
            FavoriteStatus.submitted -> FavoriteStatus.inwork
            FavoriteStatus.inwork -> FavoriteStatus.done
            else -> null
        }

        // Page 0 rebinds and page 6 returns before anything is saved; any other page removes the
        // row first. For example, a submitted project on page 2 loses its row, becomes inwork and
        // triggers the congratulation dialog.
        when (page) {
            0 -> adapter.notifyDataSetChanged()
            6 -> return
            else -> adapter.remove(position)
        }

        applyStatusChange(project, oldStatus, newStatus!!)
    }
}
