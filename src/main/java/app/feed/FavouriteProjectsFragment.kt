/*
 * Shows one page of favourite projects in a list and handles what a user can do to an item: open a
 * detail dialog, visit its site, share, report, delete, write notes and move it through its status
 * workflow. Taps arrive through onItemChildClick and the adapter listener, and most actions end in
 * the host fragment found by tag "favourite_projects_fragment". Status changes from the status
 * text or the change-status dialog go through onStatusChanged, which saves and syncs the status,
 * adds a status note and then chains follow-up dialogs: notify, congratulation, deadline, finished
 * result and profit. The `page` argument decides whether a changed row is redrawn in place (page
 * 0) or removed. Report results come back as ReportSent events, which are only received between
 * onResume and onPause.
 */
package app.feed

import alot.pro.alotpro.R
import alot.pro.alotpro.advertisement.data.AdsProject
import alot.pro.alotpro.apiV2.ApiV2Client
import alot.pro.alotpro.apiV2.events.ReportSent
import alot.pro.alotpro.apiV2.method.SetSettings
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.WebClickRequest
import alot.pro.alotpro.asyncapiv2.response.WebClickResponse
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.AnalyticsSuccessDone
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.data.tracking.Tracking
import alot.pro.alotpro.data.generateFavoriteFinishedStatusList
import alot.pro.alotpro.enums.FavoriteFinishedStatus
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.UserInAppActivityPointType
import alot.pro.alotpro.ui.activity.MainActivity
import alot.pro.alotpro.ui.adapter.FavoriteDeadlinePeriodAdapter
import alot.pro.alotpro.ui.adapter.FavoriteProjectsAdapter
import alot.pro.alotpro.ui.view.NotesContainer
import alot.pro.alotpro.ui.view.SpanTextView
import alot.pro.alotpro.ui.view.WordSelectionTextView
import app.ResourceIds
import app.AppUtils
import app.social.auth.KeywordsChangedListener
import app.ui.openPaywall
import app.ui.openSmartBrowser
import app.ui.showFragmentToast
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
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import dialogs.GracePeriodDialogs
import dialogs.SocialAuthDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Implements four callback interfaces so that the adapter's child clicks, its note actions, the
 * footer buttons and the social auth dialog all call back into this one object.
 */
class FavouriteProjectsFragment : Fragment(), BaseQuickAdapter.OnItemChildClickListener,
                                  FavoriteProjectsAdapter.ProjectActionListener,
                                  View.OnClickListener,
                                  SocialAuthDialog.AuthListener {

    /**
     * Read from the arguments in onCreate; onViewCreated compares it with the finished-projects
     * string to choose the empty-list texts.
     */
    lateinit var title: String
    /**
     * Read from the arguments in onCreate. Page 0 redraws a changed row in place, page 6 makes
     * onStatusTextClicked return without saving, and any other page removes the row once its
     * status changes.
     */
    var page: Int = 0
        private set

    var footerShown = false
    private lateinit var activity: MainActivity
    /**
     * Request code returned by the last sendReport call; 0 means no report is pending. reportSent
     * ignores every event whose code does not match it.
     */
    private var reportRequestCode: Int = 0
    /**
     * Social auth footer added to the adapter in onViewCreated; it stays null when the footer is
     * not shown.
     */
    private var footerView: View? = null

    /**
     * Kept as a field so that status changes, the keyword listener and the notify dialog can
     * refresh or close the open detail dialog.
     */
    private var detailDialog: AlertDialog? = null
    private var deleteDialog: MaterialDialog? = null
    private var statusDialog: MaterialDialog? = null
    private var finishedStatusDialog: MaterialDialog? = null
    private var congratulationDialog: MaterialDialog? = null
    private var deadlineDialog: MaterialDialog? = null

    private var datePickerDialog: DatePickerDialog? = null

    private var profitDialog: MaterialDialog? = null
    private var noteDialog: MaterialDialog? = null
    private var notifyDialog: MaterialDialog? = null
    private var reportDialog: MaterialDialog? = null

    private val projectsAdapter: FavoriteProjectsAdapter = FavoriteProjectsAdapter()
    /**
     * Runs when keywords are changed from the detail text: it closes the detail dialog, switches
     * navigation to tab 3 and refreshes the favourites badge on the main thread.
     */
    private val keywordsListener: KeywordsChangedListener = KeywordsChangedListener {
        detailDialog?.dismiss()
        activity.navigation.selectTab(3)
        GlobalScope.launch(Dispatchers.Main) {
            activity.navigation.updateFavoriteProjectsBadge()
        }
    }

    /**
     * Delivered on the main thread by EventBus, and only while the fragment is registered (from
     * onResume to onPause).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun reportSent(event: ReportSent) {
        // Resetting the code to 0 makes a second event with the same code fall through, so each
        // report is answered at most once.
        if (reportRequestCode == event.requestCode) {
            reportRequestCode = 0
            if (event.success) {
                // The thanks dialog appears only for the first report ever sent. It dismisses
                // itself after 5 seconds unless the user has already closed it.
                if (Prefs.isReportFirstTime) {
                    val thanksDialog = MaterialDialog.Builder(activity).customView(R.layout.dialog_thanks, false).show()
                    Handler(Looper.getMainLooper()).postDelayed({
                        if (thanksDialog.isShowing) {
                            thanksDialog.dismiss()
                        }
                    }, 5000L)
                    Prefs.isReportFirstTime = false
                }
                Toast.makeText(getActivity(), R.string.thanks_your_report_sent, Toast.LENGTH_LONG).show()
            } else {
                Toast.makeText(getActivity(),
                        getString(R.string.thanks_your_report_will_send_when_be_internet_connection),
                        Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Shrinks and fades the footer over 200 ms and then removes it from the adapter. Does nothing
     * when no footer was added.
     */
    private fun hideFooter() {
        val footer = footerView ?: return
        ViewCompat.animate(footer).scaleX(0.0f).scaleY(0.0f).alpha(0.0f).setDuration(200L).withEndAction {
            // Removal waits for the end action so the animation stays visible before the row
            // disappears.
            projectsAdapter.removeFooterView(footerView)
        }.start()
    }

    /**
     * Once the user has logged in through the footer's dialog, the footer is no longer needed.
     */
    override fun onAuthSuccess() {
        hideFooter()
    }

    /**
     * Replaces the whole adapter data set; the host fragment pushes each page's projects in
     * through this method.
     */
    fun setProjects(data: List<Project>) {
        projectsAdapter.setNewData(data)
    }

    /**
     * Refreshes the status header and status label inside an open detail dialog. A done project
     * has no next step, so its status label is hidden. The dialog must not be null.
     */
    private fun updateDetailView(detailDialog: AlertDialog?, project: Project) {
        detailDialog!!.run {
            val statusHeader: TextView = findViewById(R.id.statusHeader)!!
            val statusText: TextView = findViewById(R.id.statusText)!!
            statusHeader.text = project.status.description
            if (project.status == FavoriteStatus.done) {
                statusText.visibility = View.GONE
            } else {
                statusText.visibility = View.VISIBLE
            }
            statusText.text = Html.fromHtml(projectsAdapter.getStatusLabel(project.status))
        }
    }

    /**
     * The project is looked up by id (adapter first, then the database), so the position is only
     * used for redrawing or removing the row.
     */
    private fun onStatusTextClicked(projectId: Long, position: Int) {
        val project = findProject(projectId)

        val status = project.status

        // A done project cannot advance any further, so a tap offers deletion instead. Because the
        // status is done here, that path always asks for confirmation.
        if (project.status == FavoriteStatus.done) {
            showFinishedStatusDialogOrDelete(project, position)
            return
        }

        // Each tap moves the project one step further along its workflow
        val newStatus = when (status) {
            // none and viewed both lead to submitted. A project starting at viewed needs three
            // taps to reach done: submitted, inwork, done.
            FavoriteStatus.none,
            FavoriteStatus.viewed -> {
                FavoriteStatus.submitted
            }

            FavoriteStatus.submitted -> FavoriteStatus.inwork
            FavoriteStatus.inwork -> FavoriteStatus.done
            else -> null
        }

        // The row is updated before the status is saved. Page 0 redraws every row, page 6 returns
        // before anything is saved, and other pages drop the row from this page.
        when (page) {
            0 -> projectsAdapter.notifyDataSetChanged()
            6 -> return
            else -> projectsAdapter.remove(position)
        }

        // The old status, captured before the change, is passed along so that the host counters
        // and analytics see both states.
        onStatusChanged(project, status, newStatus!!)
    }

    /**
     * Deletes at once only for a project with at most one note and status none; anything else gets
     * a confirmation first. onItemChildClick applies the same rule to the delete button.
     */
    private fun showFinishedStatusDialogOrDelete(project: Project, position: Int) {
        if (project.notes.size > 1 || project.status != FavoriteStatus.none) {
            showDeleteConfirm(position)
        } else {
            deleteItem(position)
        }
    }

    /**
     * Asks whether a finished project succeeded, with success preselected. The choice is saved as
     * an AnalyticsSuccessDone record, and a success then asks for the profit.
     */
    private fun showFinishedStatusDialog(projectId: Long, checkedItem: Int = FavoriteFinishedStatus.success.ordinal) {
        val statuses = generateFavoriteFinishedStatusList()

        // Assigned to the field before any callback runs, because both callbacks read the current
        // selection through finishedStatusDialog.
        finishedStatusDialog =
                MaterialDialog.Builder(activity).tag(projectId).title(
                    R.string.dialog_favorite_projects_status_done_title).itemsCallbackSingleChoice(
                    checkedItem) { _, _, which, _ ->
                    finishedStatusDialog!!.setSelectedIndex(which)
                            // Returning true accepts the tapped choice; the index is also stored
                            // on the dialog so that onPositive can read it back.
                            return@itemsCallbackSingleChoice true
                        }.items(statuses.map { it.title }).positiveText(
            R.string.ok).onPositive { _: MaterialDialog, _: DialogAction ->
                    val checkedIdx = finishedStatusDialog!!.selectedIndex
                            // The index matches the list because the titles were built from the
                            // same statuses list, in the same order.
                            val status = statuses[checkedIdx]
                            val wasSuccess = status == FavoriteFinishedStatus.success
                            AnalyticsSuccessDone().apply {
                                this.projectId = projectId
                                        isSuccess = wasSuccess
                                        save()
                            }
                            if (wasSuccess) showProfitDialog(projectId)
                }.show()
    }

    /**
     * Built rather than shown, so the listeners and the initial button state are set before the
     * dialog appears.
     */
    private fun showProfitDialog(projectId: Long) {
        profitDialog = MaterialDialog.Builder(activity).tag(projectId).title(
            R.string.dialog_favorite_projects_profit_title).customView(
            R.layout.dialog_favorite_profit, true).positiveText(R.string.ok).build()

        profitDialog!!.apply {
            val priceContainer = findViewById(R.id.favProfitPriceItem)
            val withoutMoneyCheckBox = findViewById(R.id.favProfitWithoutMoneyCheckBox) as CheckBox
            val priceInput = findViewById(R.id.favProfitPrice) as EditText
            val currencyTV = findViewById(R.id.currencyTV) as TextView

            val confirmBtn = getActionButton(DialogAction.POSITIVE)

            // With "without money" checked the profit is 0.0; otherwise the typed price is parsed
            // as a Double. After sending it, the host fragment reloads its salaries.
            builder.onPositive { _, _ ->
                val profit =
                        if (withoutMoneyCheckBox.isChecked) 0.0 else priceInput.text.toString().toDouble()
                        ApiV2Client.getInstance().addProjectSalary(projectId, profit)

                (activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment") as FavouriteProjectsHostFragment)
                        .loadSalaries(true)
            }

            // Checking the box disables the price field and dims it to half opacity. Confirm stays
            // enabled while the box is checked or a price is entered.
            withoutMoneyCheckBox.setOnCheckedChangeListener { _, isChecked ->
                confirmBtn.setEnabled(isChecked || priceInput.text.isNotEmpty())
                priceContainer.alpha = if (isChecked) 0.5f else 1f
                priceInput.isEnabled = !isChecked
                priceInput.isCursorVisible = !isChecked
            }

            // Confirm is enabled only while the price field holds text.
            priceInput.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    confirmBtn.setEnabled(s.isNotEmpty())
                }

                override fun beforeTextChanged(
                    p0: CharSequence?,
                    p1: Int,
                    p2: Int,
                    p3: Int
                ) {
                }

                override fun onTextChanged(
                        p0: CharSequence?,
                        p1: Int,
                        p2: Int,
                        p3: Int
                ) {
                }
            })
            // Setting empty text triggers afterTextChanged above, which disables the confirm
            // button before the dialog is shown.
            priceInput.setText("")
            // Shows the user's currency next to the price field.
            currencyTV.text = Prefs.currency.name

            show()
        }
    }

    /**
     * Reuses the adapter's item view for this project as the dialog content. A view that still has
     * a parent cannot be added to another layout, so it is detached first.
     */
    private fun showProjectDetails(projectId: Long) {
        val project = findProject(projectId)

        val view = projectsAdapter.createItemView(project).findViewById<View>(R.id.project_border)

        if (view.parent != null && view.parent is ViewGroup) {
            (view.parent as ViewGroup).removeView(view)
        }

        detailDialog = AlertDialog.Builder(activity).setView(view).create()

        // The row index is captured when the dialog opens. On dismiss, that row is redrawn so
        // changes made in the dialog appear in the list; a project that is not in the adapter gets
        // no dismiss listener.
        val idx = projectsAdapter.indexOfProject(projectId)
        if (idx != RecyclerView.NO_POSITION) {
            detailDialog!!.setOnDismissListener {
                projectsAdapter.notifyItemChanged(idx)
            }
        }

        // The background is set and the dialog shown first, because the dialog's views can be
        // found only after show() has installed its content.
        detailDialog!!.window?.setBackgroundDrawableResource(R.drawable.project_dialog_border)
        detailDialog!!.show()

        val displaymetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displaymetrics)

        detailDialog!!.findViewById<View>(R.id.titleTV)!!.run {
            isClickable = false
        }

        detailDialog!!.findViewById<View>(R.id.project_border)!!.run {
            // Three quarters of the screen height, with integer division first. For example, 1922
            // px gives 1922 / 4 = 480, and 480 * 3 = 1440.
            layoutParams.height = displaymetrics.heightPixels / 4 * 3
        }

        // The dialog hides the list row's note controls and shows the category. It also swaps the
        // short content text for the full text inside a scroll view.
        detailDialog!!.findViewById<View>(R.id.notesSpinner)!!.run {
            visibility = View.GONE
        }

        detailDialog!!.findViewById<View>(R.id.notesExpandableLayout)!!.run {
            visibility = View.GONE
        }

        detailDialog!!.findViewById<View>(R.id.categoryTV)!!.run {
            visibility = View.VISIBLE
        }

        if (project.status == FavoriteStatus.done) {
            detailDialog!!.findViewById<View>(R.id.statusText)!!.run {
                visibility = View.GONE
            }
        }

        detailDialog!!.findViewById<View>(R.id.contentTV)!!.run {
            visibility = View.GONE
        }

        detailDialog!!.findViewById<ScrollView>(R.id.contentScrollView)!!.run {
            visibility = View.VISIBLE
        }

        detailDialog!!.findViewById<WordSelectionTextView>(R.id.scrollContentTV)!!
                .apply {
                    // Links are always added. Keyword highlighting is applied on top only when the
                    // selectPositiveKeywords preference is on.
                    val textToShow = if (Prefs.selectPositiveKeywords) {
                        AppUtils.highlightKeywords(AppUtils.addLinks(project.formattedBody))
                    } else {
                        AppUtils.addLinks(project.formattedBody)
                    }
                    text = textToShow


                    // Lets a word selection inside the text trigger keywordsListener, which closes
                    // this dialog and switches tab.
                    keywordsChangedListener = keywordsListener
                }

        // The row's delete button is reused as the dialog's close button, with a close icon.
        detailDialog!!.findViewById<ImageView>(R.id.deleteBtn)!!.apply {
            setImageResource(R.drawable.ic_fav_project_dialog_close)
            visibility = View.VISIBLE
            setOnClickListener {
                detailDialog!!.dismiss()
            }
        }

        val shareBtn = detailDialog!!.findViewById<View>(R.id.shareBtn)
        val gotoWebBtn = detailDialog!!.findViewById<View>(R.id.gotowebBtn)
        val reportBtn = detailDialog!!.findViewById<View>(R.id.reportBtn)
        detailDialog!!.findViewById<View>(R.id.statusHeaderChangeButton)?.apply {
                    setOnClickListener {
                        // The status priority is passed as the preselected index, and the captured
                        // idx as the row position to remove or redraw.
                        changeStatusDialog(project.internalId, project.status.priority, idx)
                    }
                }

        shareBtn?.setOnClickListener {
            shareProject(project)
        }

        gotoWebBtn?.run {
            setOnClickListener {
                goToWeb(project, idx)
            }
        }

        reportBtn?.run {
            setOnClickListener {
                showReportMenu(project, this)
            }
        }
    }

    /**
     * Opens a chooser for sharing the project's link as plain text. It starts only while the
     * fragment is attached to an activity, but the share is recorded in analytics either way.
     */
    private fun shareProject(project: Project) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_TEXT, project.shareUrl)
        if (getActivity() != null) {
            startActivity(
                    Intent.createChooser(sharingIntent, getString(R.string.share_project_link)))
        }

        Analytics.timeSeen(Analytics.TYPE.AndroidFavoritesShareJob)
    }
    /**
     * The order matters: the status is saved and synced, a status note is added, and the notes are
     * reloaded. Only then are the host fragment and the open detail dialog refreshed, so both see
     * the new status and note.
     */
    private fun onStatusChanged(
        project: Project,
        oldStatus: FavoriteStatus,
        newStatus: FavoriteStatus
    ) {
        Project.setProjectStatusAndSync(project, newStatus)
        Note.addStatusChangedNote(project.internalId, newStatus)
        project.updateNotes()

        (activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment") as FavouriteProjectsHostFragment?)?.onFavoriteStatusChanged(oldStatus, newStatus)

        if (detailDialog?.isShowing == true) {
            updateDetailView(detailDialog, project)
        }

        Tracking.addAction("fs")

        // Chains a follow-up for each new status. Any other status returns here, so analytics are
        // only sent for submitted, inwork and done.
        when (newStatus) {
            FavoriteStatus.submitted -> {
                if (Prefs.canAskFavoriteNotify()) {
                    showNotifyDialog()
                }
            }
            FavoriteStatus.inwork -> {
                showCongratulation(project.internalId)
            }
            FavoriteStatus.done -> {
                showFinishedStatusDialog(project.internalId)
            }
            else -> return
        }

        // The finished and success counts are read after the new status has been saved above.
        Analytics.favoriteJobStateChange(
            jobState = newStatus,
            prevState = oldStatus,
            previousFinished = Project.getFavoriteProjectsCountWithStatus(FavoriteStatus.done),
            previousSuccess = AnalyticsSuccessDone.getSuccessCount(true),
            countFavorite = Project.getStoredFavouriteProjects().size.toLong()
        )
    }

    /**
     * Step in the inwork chain: OK leads to the deadline dialog, which leads to saveDeadline,
     * which may lead to the notify dialog.
     */
    private fun showCongratulation(projectId: Long) {
        congratulationDialog =
                MaterialDialog.Builder(activity).tag(projectId).title(
                    R.string.dialog_favorite_projects_congratulation_title).content(
                    R.string.dialog_favorite_projects_congratulation_content).positiveText(
                    R.string.ok).onPositive { _, _ ->
                            showDeadlineDialog(projectId)

                }.show()
    }

    /**
     * The ask flag is cleared before the dialog is shown, whatever the user answers. "Yes" turns
     * on both submitted and in-work notifications and sends the user settings; "No thanks" also
     * closes an open detail dialog.
     */
    private fun showNotifyDialog() {
        Prefs.setAskFavoriteNotify(false)

        notifyDialog = MaterialDialog.Builder(activity).title(
            R.string.dialog_favorite_projects_ask_notify_title).content(
            R.string.dialog_favorite_projects_ask_notify_content).positiveText(R.string.yes).negativeText(
            R.string.no_thanks).onAny { _, which ->
                    when (which) {
                        DialogAction.POSITIVE -> {
                            Prefs.setNotifyFavSubmitted(true)
                                    Prefs.setNotifyFavInWork(true)
                                    ApiV2Client.getInstance().setSettings(SetSettings.Type.user)
                        }
                        DialogAction.NEGATIVE -> {
                            if (detailDialog?.isShowing == true) {
                                detailDialog!!.dismiss()
                            }
                        }
                        else -> {}
                    }
                }.show()
    }

    /**
     * A preset period closes the dialog and passes its period type straight to saveDeadline. The
     * custom option closes it and opens the date picker instead.
     */
    private fun showDeadlineDialog(projectId: Long) {
        val adapter = FavoriteDeadlinePeriodAdapter()
                adapter.listener = object : FavoriteDeadlinePeriodAdapter.OnPeriodSelectListener {
                    override fun onPeriodSelected(periodType: Int) {
                        deadlineDialog?.dismiss()
                        saveDeadline(projectId, periodType)
                    }

                    override fun onCustomPeriodSelected() {
                        deadlineDialog?.dismiss()
                        showDeadlinePicker(projectId)
                    }
                }

        // The support-library builder takes no androidx adapter, so the text and list go in a custom view.
        deadlineDialog = MaterialDialog.Builder(activity).tag(projectId).title(
            R.string.dialog_favorite_projects_deadline_title).customView(LinearLayout(activity).also { box ->
                    box.orientation = LinearLayout.VERTICAL
                    box.addView(TextView(activity).also { it.setText(R.string.dialog_favorite_projects_deadline_content) })
                    box.addView(RecyclerView(activity).also {
                        it.adapter = adapter
                        it.layoutManager = LinearLayoutManager(activity) })
                }, false).show()
    }

    /**
     * Any picker fragment left under the same tag is removed first, so only one deadline picker
     * exists at a time.
     */
    private fun showDeadlinePicker(projectId: Long, preselectedSafe: Calendar = Calendar.getInstance()) {
        val oldFragment = activity.supportFragmentManager.findFragmentByTag("DEADLINE_DATEPICKER_TAG")
        if (oldFragment != null) {
            activity.supportFragmentManager.beginTransaction().remove(oldFragment).commit()
        }

        // This one Calendar is both the earliest date the picker allows and the "now" that the
        // callback measures the deadline from.
        val mockToday = Calendar.getInstance()
        datePickerDialog = DatePickerDialog.newInstance(
            { _, year, monthOfYear, dayOfMonth ->
                // Deadline is stored as the number of days from now to the picked date
                val from = mockToday.timeInMillis
                mockToday.set(year, monthOfYear, dayOfMonth)
                // set() changes only year, month (zero-based, as passed by the picker) and day,
                // keeping the time of day. Three days ahead gives 259,200,000 ms, which is 3.
                // Today gives 0. Rounding keeps a daylight-saving hour from changing the count.
                val days = Math.round((mockToday.timeInMillis - from).toDouble() / TimeUnit.DAYS.toMillis(1))
                saveDeadline(projectId, days.toInt())
                        },
                    preselectedSafe)

        // Dates before today cannot be picked, so the day count computed in the callback does not
        // go below 0.
        datePickerDialog!!.setMinDate(mockToday)
        datePickerDialog!!.setAccentColor(ContextCompat.getColor(activity, R.color.main_green_dark))
        datePickerDialog!!.setVersion(DatePickerDialog.Version.VERSION_1)

        // Shown under the tag that the removal at the start of this method looks for.
        datePickerDialog!!.show(activity.supportFragmentManager, "DEADLINE_DATEPICKER_TAG")
    }
    /**
     * Sends the deadline in days to the server, then offers the notify dialog if it may still be
     * asked.
     */
    private fun saveDeadline(projectId: Long, days: Int) {
        ApiV2Client.getInstance().setFavoriteDeadline(projectId, days)

        if (Prefs.canAskFavoriteNotify()) {
            showNotifyDialog()
        }
    }

    /**
     * Free-text report reason. The text is trimmed before sending, and the returned request code
     * is stored so reportSent can match the result.
     */
    private fun showReportOtherDialog(project: Project) {
        this.reportDialog =
                MaterialDialog.Builder(activity).title(
                    getString(R.string.send_report_dialog_title)).content(
                    getString(R.string.send_report_field_hint_please_write_report_reason)).input(
                            null, null) { _, text: CharSequence ->
                            val str = text.trim().toString()
                                    this@FavouriteProjectsFragment.reportRequestCode =
                                            ApiV2Client.getInstance().sendReport(project, str)
                        }.positiveText(getString(R.string.send_report_button)).negativeText(getString(R.string.cancel)).show()

        // Send starts disabled because the input starts empty. The watcher below enables it only
        // when the trimmed text is not blank.
        this.reportDialog!!.getActionButton(DialogAction.POSITIVE).setEnabled(false)
                this.reportDialog!!.inputEditText!!.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(
                        text: CharSequence?,
                        offset: Int,
                        count: Int,
                        before: Int
                    ) {
                        val str = text!!.trim().toString()
                                this@FavouriteProjectsFragment.reportDialog!!.getActionButton(DialogAction.POSITIVE).setEnabled(
                                        !str.isBlank())
                    }

                    override fun afterTextChanged(text: Editable?) {}

                    override fun beforeTextChanged(
                        text: CharSequence?,
                        offset: Int,
                        count: Int,
                        after: Int
                    ) {
                    }
                })
    }

    /**
     * "Other" opens the free-text dialog. Any other menu item sends its own title as the reason
     * and stores the request code.
     */
    private fun showReportMenu(project: Project, v: View) {
        val popupMenu = PopupMenu(this.activity, v)
        popupMenu.inflate(R.menu.report)
        popupMenu.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.report_other) {
                showReportOtherDialog(project)
            } else {
                this@FavouriteProjectsFragment.reportRequestCode =
                        ApiV2Client.getInstance().sendReport(project, item.title.toString())
            }

            true
        }
        popupMenu.show()

        Analytics.timeSeen(Analytics.TYPE.AndroidSwiperReportJob)
    }

    /**
     * Runs on the main thread. While the grace-period block is on, it only shows the grace dialog
     * and stops.
     */
    private fun goToWeb(project: Project, position: Int) = GlobalScope.launch(Dispatchers.Main) {
        if (RAMStore.gracePeriodBlockEnabled) {
            GracePeriodDialogs().buildGracePeriodDialog(activity, RAMStore.googleSubscriptionIdGracePeriod).show()
            return@launch
        }

        val result = AsyncClient.get(WebClickRequest(project.internalId, ProjectSource.FAVOURITE),
                                     WebClickResponse::class.java)

        // The request may outlast the screen; if the fragment is no longer resumed, no UI is
        // touched.
        if (!this@FavouriteProjectsFragment.isResumed) return@launch

        // A missing response or any code other than OK ends with an error toast and nothing
        // recorded.
        if (result == null || result.responseCode != ResponseCode.OK) {
            this@FavouriteProjectsFragment.showFragmentToast(getString(R.string.error_happened_check_internet_connection))
            return@launch
        }

        // A positive count opens the in-app browser; zero or less opens the paywall with that
        // count.
        if (result.count > 0) {
            this@FavouriteProjectsFragment.openSmartBrowser(project.internalId, project.site.name)

            // The first visit moves none to viewed directly rather than through onStatusChanged,
            // so no follow-up dialogs or status analytics run. The host is told through
            // markProjectsViewed instead.
            if (project.status == FavoriteStatus.none) {
                val newStatus = FavoriteStatus.viewed
                Project.setProjectStatusAndSync(project, newStatus)
                Note.addStatusChangedNote(project.internalId, newStatus)
                project.updateNotes()

                if (page == 0) {
                    projectsAdapter.notifyDataSetChanged()
                } else {
                    projectsAdapter.remove(position)
                }

                detailDialog?.let {
                    if (it.isShowing) {
                        updateDetailView(detailDialog, project)
                    }
                }

                (activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment") as? FavouriteProjectsHostFragment)?.markProjectsViewed()
            }

        } else {
            this@FavouriteProjectsFragment.openPaywall(result.count, project.internalId, project.site)
        }

        // Analytics, tracking and activity points are recorded on both the browser and the paywall
        // path, but not on the error or grace-period paths.
        Analytics.timeSeen(Analytics.TYPE.AndroidFavoritesBrowserJob)
        Tracking.addAction("fb")
        Prefs.addUserActivityPoints(UserInAppActivityPointType.USER_GO_TO_SITE)
    }

    /**
     * none is left out of the list, so an item's index is its position among the remaining
     * statuses. The project's priority is used as the preselected index.
     */
    private fun changeStatusDialog(projectId: Long, currentStatusPriority: Int, position: Int) {
        val statuses = FavoriteStatus.values().filter { it != FavoriteStatus.none }
        val statusNames = statuses.map { it.description }
        statusDialog =
                MaterialDialog.Builder(activity).tag(projectId).title(
                    R.string.dialog_favorite_projects_change_status_title).itemsCallbackSingleChoice(
                    currentStatusPriority) { _, _, which, _ ->
                    statusDialog!!.setSelectedIndex(which)
                            return@itemsCallbackSingleChoice true
                        }.items(statusNames).positiveText(R.string.done).negativeText(R.string.cancel).onPositive { _, _ ->
                    val checkedIdx = statusDialog!!.selectedIndex
                            val newStatus = statuses[checkedIdx]
                            val project = findProject(projectId)
                            val oldStatus = project.status

                            // Choosing the current status again changes nothing. Otherwise the row
                            // is handled as in onStatusTextClicked, except that no page returns
                            // early.
                            if (newStatus != oldStatus) {
                                if (page != 0) {
                                    projectsAdapter.remove(position)
                                } else {
                                    projectsAdapter.notifyDataSetChanged()
                                }

                                onStatusChanged(project, oldStatus, newStatus)
                            }
                        }.show()
    }

    /**
     * Runs on the main thread and returns at once if the list is empty. The project is read before
     * its row is removed, because removal shifts the positions.
     */
    private fun deleteItem(position: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            if (projectsAdapter.data.size == 0) {
                return@launch
            }
            val project = projectsAdapter.data[position] as Project
            projectsAdapter.remove(position)
            // If only an ad row is left, it is removed too, so the empty view shows instead of a
            // lone ad.
            if (projectsAdapter.data.size == 1 && projectsAdapter.data[0] is AdsProject) {
                projectsAdapter.remove(0)
            }

            (activity.supportFragmentManager.findFragmentByTag("favourite_projects_fragment") as FavouriteProjectsHostFragment).updateProjectStatus(project.status,project.internalId)

            // The visibility change is saved off the main thread. The badge is refreshed only
            // after it is saved, so the badge count reflects the removal.
            withContext(Dispatchers.IO) {
                Project.setProjectVisibility(project,
                                             Project.Visibility.favorite_gone,
                                             ProjectSource.FAVOURITE)
            }

            activity.navigation.updateFavoriteProjectsBadge()

            ApiV2Client.getInstance().syncFavoritesItemRemoved(project.internalId)
            ApiV2Client.getInstance().setRemoved(project.internalId, ProjectSource.FAVOURITE)
            Analytics.timeSeen(Analytics.TYPE.AndroidFavoritesDeleteJob)
            Tracking.addAction("fd")
        }
    }

    /**
     * The position is attached as the dialog tag and deleted only when the user confirms.
     */
    private fun showDeleteConfirm(position: Int) {
        deleteDialog = MaterialDialog.Builder(activity).tag(position).title(
            R.string.dialog_favorite_projects_delete_title).content(
            R.string.dialog_favorite_projects_delete_content).positiveText(R.string.yes).negativeText(
            R.string.cancel).onPositive { _, _ ->
                    deleteItem(position)
                }.show()
    }

    /**
     * Prefers the adapter's in-memory project, whose status and notes the list shows, and falls
     * back to loading it from the database.
     */
    private fun findProject(projectId: Long): Project {
        return projectsAdapter.findProjectById(projectId) ?: Project.findById(projectId)
    }

    /**
     * Adapter callback that opens the note dialog to add a new note to the project at this
     * position.
     */
    override fun onItemSelected(position: Int) {
        showNoteDialog(position)
    }

    /**
     * A notePosition of -1 means a new note; any other value edits that note of the project. The
     * dialog cannot be cancelled, so it closes only through close, delete or done.
     */
    private fun showNoteDialog(projectPosition: Int, notePosition: Int = -1) {
        val edit = notePosition != -1
        val project = projectsAdapter.data[projectPosition] as Project
        val note = if (edit) project.notes[notePosition] else Note()

        noteDialog =
                MaterialDialog.Builder(activity).customView(R.layout.dialog_note, false).cancelable(false).build()

        val view = noteDialog!!.customView!!
        val toolbar = view.findViewById<ViewGroup>(R.id.note_dialog_toolbar)
        val title = view.findViewById<TextView>(R.id.note_toolbar_title)
        val close = view.findViewById<ImageView>(R.id.note_toolbar_close)
        val delete = view.findViewById<ImageView>(R.id.note_toolbar_delete)
        val done = view.findViewById<ImageView>(R.id.note_toolbar_done)
        val editor = view.findViewById<EditText>(R.id.note_editor)

        // Hides the editor cursor when the dialog closes and focuses the editor when it opens.
        noteDialog!!.builder.dismissListener { editor.isCursorVisible = false }.showListener { editor.requestFocus() }

        if (toolbar != null) {
            ViewCompat.setElevation(toolbar, 10.0f)
        }

        title.setText(
                if (edit) R.string.favorite_projects_edit_note else R.string.favorite_projects_add_note)

        close.setOnClickListener { noteDialog!!.dismiss() }

        // Delete removes the note locally and on the server (via onNoteDeleted), reloads the
        // notes, then updates the row's count and removes the note from the row's container.
        if (edit) {
            delete.visibility = View.VISIBLE
            delete.setOnClickListener {
                note!!.delete()
                onNoteDeleted(note)
                project.updateNotes()
                editor.isCursorVisible = false
                noteDialog!!.dismiss()

                val view1 = projectsAdapter.findItemView(projectPosition)
                view1.findViewById<TextView>(R.id.notes_count).text =
                        String.format(activity.getString(R.string.favorite_projects_notes_count), project.notes.size)
                view1.findViewById<NotesContainer>(R.id.notesContainer).removeNoteAt(notePosition)

                Analytics.fmRemoveNote(project.notes.size)
            }
        }

        // Done saves the note under this project, inserting it when new and updating it when
        // edited, and reloads the notes before the row is touched.
        done.setOnClickListener {
            note!!.projectId = project.internalId
            note.description = editor.text.toString()
            if (edit) {
                note.update()
            } else {
                note.insert()
            }
            project.updateNotes()

            // Despite its name, this is the length of the note's text; it is what goes to
            // analytics.
            val notesCount = note.description.length
            editor.isCursorVisible = false
            noteDialog!!.dismiss()

            val view1 = projectsAdapter.findItemView(projectPosition)
            val container = view1.findViewById<NotesContainer>(R.id.notesContainer)

            // Editing replaces the note in place in the row. Adding appends it and updates the
            // note count. Each path sends its own server call.
            if (edit) {
                container.updateNote(notePosition, note)

                Analytics.fmEditNote(notesCount, notePosition + 1)
                ApiV2Client.getInstance().editNote(note, project.internalId)
            } else {
                container.addNote(note)
                view1.findViewById<TextView>(R.id.notes_count).text =
                        String.format(activity.getString(R.string.favorite_projects_notes_count), project.notes.size)

                Analytics.fmAddNote(notesCount, project.notes.size)

                Tracking.incrementTimesAddedNotesInSession()
                Prefs.incrementTimesAddedNotes()

                ApiV2Client.getInstance().addNote(note, project.internalId)
            }

            Tracking.addAction("fn")
        }

        // Done is dimmed to 25% opacity and made unclickable while the trimmed text is empty.
        editor.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                s: CharSequence,
                offset: Int,
                before: Int,
                after: Int
            ) {
            }

            override fun afterTextChanged(s: Editable) {
                val canClick = !s.trim().isEmpty()
                done.alpha = if (canClick) 1.0f else 0.25f
                done.isClickable = canClick
            }
        })

        // Set after the watcher is attached, so a new, empty note starts with done disabled and an
        // edited note starts with it enabled.
        editor.setText(note!!.description)

        noteDialog!!.show()

        editor.requestFocus()
    }

    /**
     * Adapter callback that opens the note at notePosition for editing.
     */
    override fun onNoteMoved(projectPosition: Int, notePosition: Int) {
        showNoteDialog(projectPosition, notePosition)
    }

    /**
     * Sends the note's removal to the server. The note dialog's delete button also calls this
     * after deleting the note locally.
     */
    override fun onNoteDeleted(note: Note) {
        ApiV2Client.getInstance().removeNote(note, note.projectId)
    }

    /**
     * Ignores positions past the end of the list, missing items and ad rows. The rest are
     * dispatched by the id of the tapped child view.
     */
    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        if (adapter.itemCount <= position) {
            return
        }

        val item = adapter.getItem(position) ?: return
        val project = item as Project

        if (project is AdsProject) return

        when (view.id) {
            // Both the content text and the title open the detail dialog for the project at this
            // position.
            R.id.contentTV -> showProjectDetails((adapter.data[position] as Project).internalId)
            R.id.gotowebBtn -> {
                goToWeb(project, position)
            }
            R.id.deleteBtn -> {
                // The same rule as showFinishedStatusDialogOrDelete: delete at once only for at
                // most one note and status none.
                if (project.notes.size <= 1 && project.status == FavoriteStatus.none) {
                    deleteItem(position)
                } else {
                    showDeleteConfirm(position)
                }
            }
            R.id.titleTV -> {
                showProjectDetails((adapter.data[position] as Project).internalId)
            }
            R.id.shareBtn -> {
                shareProject(project)
            }
            R.id.statusHeaderChangeButton -> {
                changeStatusDialog(project.internalId, project.status.priority, position)
            }
            R.id.statusText -> {
                onStatusTextClicked(project.internalId, position)
            }

            R.id.reportBtn -> {
                showReportMenu(project, view)
            }
        }
    }

    /**
     * Cancel hides the footer and stores the choice. Login opens the auth dialog with this
     * fragment as its listener, so onAuthSuccess hides the footer afterwards.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.socialAuthFooterCancel -> {
                hideFooter()
                Prefs.hideSocialAuthFooter()
            }
            R.id.socialAuthFooterLogin -> {
                val socialAuthDialog = SocialAuthDialog()
                socialAuthDialog.setAuthListener(this)
                socialAuthDialog.show(activity.supportFragmentManager, "")
            }
        }
    }

    /**
     * The screen height changes on rotation, so the open detail dialog gets its three-quarter
     * height recomputed.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (detailDialog?.isShowing == true) {
            val displaymetrics = DisplayMetrics()
            activity.windowManager.defaultDisplay.getMetrics(displaymetrics)

            detailDialog!!.findViewById<View>(R.id.project_border)!!.run {
                layoutParams.height = displaymetrics.heightPixels / 4 * 3
            }
        }
    }

    /**
     * The host activity must be a MainActivity. A missing page defaults to 0, and a missing title
     * defaults to the all-projects tab name.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        activity = getActivity() as MainActivity

        page = requireArguments().getInt("page", 0)
        title = requireArguments().getString("title", getString(R.string.all_favorite_projects_tab))
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favourite_project_recycler, container, false)
    }

    /**
     * Unregistering here means report results that arrive while paused are not received.
     */
    override fun onPause() {
        super.onPause()

        EventBus.getDefault().unregister(this)
    }

    /**
     * A user who logged in while away loses the footer. All rows are redrawn to pick up changes
     * made elsewhere.
     */
    override fun onResume() {
        super.onResume()
        EventBus.getDefault().register(this)

        if (Prefs.isLoggedIn) {
            projectsAdapter.removeFooterView(footerView)
        }

        this.projectsAdapter.notifyDataSetChanged()
    }

    /**
     * Change animations are turned off, so redrawn rows are updated without a cross-fade.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView: RecyclerView = view.findViewById(ResourceIds.projectsRecycler)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        view.findViewById<RecyclerView>(ResourceIds.projectsRecycler).layoutManager =
                LinearLayoutManager(activity)
        projectsAdapter.bindToRecyclerView(recyclerView)
        projectsAdapter.setEmptyView(
            R.layout.empty_favorite_projects,
            view as ViewGroup
        )

        val messageTv =
                projectsAdapter.emptyView.findViewById<SpanTextView>(ResourceIds.emptySubtitle)

        // The finished-projects page gets its own empty-list texts. Other pages let span type 0 in
        // the subtitle switch navigation to tab 1.
        if (this.title == getString(R.string.finished_projects)) {
            projectsAdapter.emptyView.findViewById<TextView>(ResourceIds.emptyTitle).text  =
                    activity.getString(R.string.favorite_projects_empty_title_completed)
            messageTv.text  =
                    activity.getString(R.string.favorite_projects_empty_subtitle_completed)
        } else {
            messageTv.setOnSpanClickListener { type ->
                when (type) {
                    0 -> activity.navigation.selectTab(1)
                }
            }
        }

        // The login footer is added only for a user who is not logged in and has not dismissed it.
        if (!Prefs.isLoggedIn && Prefs.canShowSocialAuthFooter()) {
            footerView = layoutInflater.inflate(R.layout.social_auth_footer,
                                                recyclerView.parent as ViewGroup,
                                                false)
            footerView!!.findViewById<AppCompatButton>(R.id.socialAuthFooterLogin)
                    .setOnClickListener(this)
            footerView!!.findViewById<AppCompatButton>(R.id.socialAuthFooterCancel)
                    .setOnClickListener(this)
            projectsAdapter.addFooterView(footerView)
        }

        projectsAdapter.setOnItemChildClickListener(this)
        projectsAdapter.listener = this
        projectsAdapter.setSecondaryListener(keywordsListener)
        recyclerView.adapter = projectsAdapter

        // On page 0 only, a project just added by the stepper is scrolled into view. The stored id
        // is then reset to 0, so the scroll and the dialog happen once.
        if (page == 0 &&  Prefs.projectIdAddedInFavsByStepper != 0L) {
            val idx = (recyclerView.adapter as FavoriteProjectsAdapter)
                    .indexOfProject( Prefs.projectIdAddedInFavsByStepper)
            recyclerView.smoothScrollToPosition(idx)
             Prefs.projectIdAddedInFavsByStepper = 0L

            MaterialDialog.Builder(activity)
                    .title(getString(R.string.stepper_fav_dialog_title))
                    .content(getString(R.string.stepper_fav_dialog_content))
                    .positiveText(R.string.ok)
                    .show()
        }
    }

    companion object {

        /**
         * The page and title stored here are read back in onCreate.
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
}
