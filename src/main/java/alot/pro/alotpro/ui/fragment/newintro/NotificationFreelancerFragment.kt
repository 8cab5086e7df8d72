/*
 * Lets a freelancer in the intro flow toggle two notification options and pick a report period
 * from a popup, while the presenter holds the state. The skip_subcategories argument written by
 * newInstance decides which earlier screen the back icon returns to. onViewCreated wires the
 * clicks, builds the popup from a string array and, on first creation only, gives the stored
 * report time to the presenter. The SettingsView callbacks render state: two restyle option rows
 * and showCount shows a period by index. Popup items and showCount share reportPeriods, so an
 * index means the same array entry on both paths.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.mvp.newintro.presenter.NotificationsFreelancerPresenter
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.AppHolder
import app.ResourceIds
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import navigation.Router
import app.text.LazyProperty
import app.text.ViewUtils
import app.view.SettingsView
import alot.pro.alotpro.screens.RegWithSettingsScreen
import alot.pro.alotpro.screens.SubcategoryFreelancerScreen
import alot.pro.alotpro.screens.CategoryFreelancerScreen

class NotificationFreelancerFragment : MvpAppCompatFragment(), SettingsView {

    // Reads the flag from the fragment arguments, falling back to false
    private val skipSubcategories: Boolean by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("skip_subcategories") ?: false
        // A missing key or null value yields false; any other non-Boolean value throws.
        if (value !is Boolean) {
            throw ClassCastException("Property skip_subcategories has different class type")
        }
        value
    }
    /**
     * Both are set in onViewCreated; showCount or showReportPopup before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var popupMenu: PopupMenu
    private lateinit var reportPeriods: Array<String>

    @InjectPresenter
    lateinit var presenter: NotificationsFreelancerPresenter

    companion object {
        fun newInstance(skipSubcategories: Boolean): NotificationFreelancerFragment {
            val fragment = NotificationFreelancerFragment()
            val args = Bundle()
            // The key must match the one read by skipSubcategories.
            args.putBoolean("skip_subcategories", skipSubcategories)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setSwitchEnabled(enabled: Boolean) {
        // Styles the newNotifications row; setNotificationsEnabled styles the popularNotifications
        // row.
        updateOptionState(requireView().findViewById(ResourceIds.newNotifications), enabled)
    }

    override fun setNotificationsEnabled(enabled: Boolean) {
        updateOptionState(requireView().findViewById(ResourceIds.popularNotifications), enabled)
    }

    override fun showCount(index: Int) {
        // index must lie in 0 until reportPeriods.size, or the array access throws.
        requireView().findViewById<TextView>(ResourceIds.reportTimeTextView).text = reportPeriods[index]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newintro_notifications, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val context = activity
        if (context != null) {
            val title = requireView().findViewById<TextView>(ResourceIds.titleTextView)
            val text = getString(R.string.intro_freelancer_notifications_title)
            ViewUtils.setHighlightedText(title, text, ContextCompat.getColor(context, R.color.intro_main_button))
        }
        requireView().findViewById<View>(ResourceIds.newNotifications).setOnClickListener { onNewNotificationsClicked(it) }
        requireView().findViewById<View>(ResourceIds.popularNotifications).setOnClickListener { onPopularNotificationsClicked(it) }
        requireView().findViewById<ImageView>(ResourceIds.navigationIcon).setOnClickListener { onSettingsClicked(it) }
        requireView().findViewById<TextView>(ResourceIds.finishButton).setOnClickListener { onContinueClicked(it) }
        // With no context the popup and periods are never set.
        val ctx = this.context ?: return
        popupMenu = PopupMenu(ctx, requireView().findViewById<ConstraintLayout>(ResourceIds.reportTimeLayout))
        reportPeriods = resources.getStringArray(R.array.notification_settings_report_time_entries)
        // Items are added in array order with no ids, so the title is the only link back to an
        // index.
        for (period in reportPeriods) {
            popupMenu.menu.add(period)
        }
        requireView().findViewById<ConstraintLayout>(ResourceIds.reportTimeLayout).setOnClickListener { onReportTimeClicked(it) }
        // Skipped on recreation, where Moxy replays the presenter's earlier commands.
        if (savedInstanceState == null) presenter.onReportTimeSelected(Prefs.notifyReportTime)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onNewNotificationsClicked(view: View) {
        presenter.toggleRealTime()
    }

    private fun onPopularNotificationsClicked(view: View) {
        presenter.toggleTopProjects()
    }

    private fun onSettingsClicked(view: View) {
        if (skipSubcategories) {
            // With subcategories skipped, back goes to the category screen instead.
            AppHolder.getApp().cicerone.router.backTo(CategoryFreelancerScreen())
        } else {
            AppHolder.getApp().cicerone.router.backTo(SubcategoryFreelancerScreen())
        }
    }

    private fun onContinueClicked(view: View) {
        // Saves first, then newRootScreen clears the back stack.
        presenter.saveSettings()
        AppHolder.getApp().cicerone.router.newRootScreen(RegWithSettingsScreen())
    }

    private fun onReportTimeClicked(view: View) {
        showReportPopup()
    }

    private fun showReportPopup() {
        // The listener is replaced on every show. It maps the clicked title back to its index, so
        // with duplicate titles the first match wins and an unknown title gives -1; returning true
        // marks the click handled.
        popupMenu.setOnMenuItemClickListener { item: MenuItem ->
            val index = reportPeriods.indexOf(item.toString())
            presenter.setReportTime(index)
            return@setOnMenuItemClickListener true
        }
        popupMenu.show()
    }

    private fun updateOptionState(view: View, state: Boolean) {
        // The row must contain a categoryName TextView; if it is missing, assigning to the
        // non-null type throws.
        val categoryName: TextView = view.findViewById(R.id.categoryName)
        val context: Context = activity ?: return
        // On: checked background, white "turn on" text; off: unchecked background, black "turn
        // off" text.
        if (state) {
            view.background = ContextCompat.getDrawable(context, R.drawable.bg_intro_item_checked)
            categoryName.setTextColor(ContextCompat.getColor(context, R.color.white))
            categoryName.text = getString(R.string.intro_turn_on)
        } else {
            view.background = ContextCompat.getDrawable(context, R.drawable.bg_intro_item_unchecked)
            categoryName.setTextColor(ContextCompat.getColor(context, R.color.black))
            categoryName.text = getString(R.string.intro_turn_off)
        }
    }
}
