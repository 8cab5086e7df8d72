/*
 * Shows a site's saved text templates in a list and passes user actions on them to a Moxy
 * presenter, which drives the screen back through the view methods. Arguments set at creation give
 * the site name and an opening mode. The site name goes to the presenter on first view creation;
 * the mode shapes the adapter and decides what the add button does. The presenter's calls toggle a
 * fading overlay, the add button, the list, an empty-state text and an error card with a retry
 * button. Each of these looks its views up again, so it needs the view to exist. Template errors
 * go to an optional listener set from outside.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.model.UserTemplate
import alot.pro.alotpro.mvp.smartbrowser.BrowserTemplatesPresenter
import alot.pro.alotpro.ui.adapter.BrowserTemplatesAdapter
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.AppHolder
import app.ResourceIds
import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.floatingactionbutton.FloatingActionButton
import app.text.LazyProperty
import app.social.auth.ErrorListener
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter
import app.ui.showFragmentToast
import app.views.TemplatesView

class BrowserTemplatesFragment : MvpAppCompatFragment(), TemplatesView,
    BaseQuickAdapter.OnItemChildClickListener {
    companion object {
        /**
         * Packs the site name and mode into the arguments bundle under the same keys that the
         * siteName and mode properties read back.
         */
        fun newInstance(siteName: String, mode: Int) = BrowserTemplatesFragment().apply {
            val args = Bundle()
            args.putString("site_name", siteName)
            args.putInt("opening_mode", mode)
            arguments = args
        }
    }

    /**
     * Set by the host through setErrorListener; while it is null, showTemplateError drops the
     * error.
     */
    private var listener: ErrorListener? = null

    fun setErrorListener(listener: ErrorListener?) {
        this.listener = listener
    }


    /**
     * Filled in by Moxy's injection; every user action below is handed to it.
     */
    @InjectPresenter
    lateinit var presenter: BrowserTemplatesPresenter


    // Fragment arguments, falling back to the default when the key is absent
    private val siteName: String by LazyProperty { thisRef: Fragment ->
        val value: Any? = thisRef.arguments?.get("site_name") ?: Site.alotpro.name
        // An argument stored under this key with a type other than String throws here, on first
        // read of the property.
        if (value != null && value !is String) {
            throw ClassCastException("Property site_name has different class type")
        }
        value as String
    }
    /**
     * Read lazily on first use; the adapter receives it, and a value of 1 makes the add button
     * open the input form. A non-Int value throws just as siteName does.
     */
    private val mode: Int by LazyProperty { thisRef: Fragment ->
        val value: Any? = thisRef.arguments?.get("opening_mode") ?: 0
        if (value != null && value !is Int) {
            throw ClassCastException("Property opening_mode has different class type")
        }
        value as Int
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_browser_templates, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        // The fragment registers itself as the adapter's child-click listener, so taps on row
        // buttons reach onItemChildClick.
        val adapter = BrowserTemplatesAdapter(mode)
        val recyclerView = requireView().findViewById<RecyclerView>(ResourceIds.recycler_view)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        adapter.onItemChildClickListener = this
        // A positive dy (scrolling down through the list) hides the add button and a negative dy
        // shows it again; a zero dy changes nothing. The isShown checks skip calls that would not
        // change its state.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (dy > 0) {
                    val fab = requireView().findViewById<FloatingActionButton>(ResourceIds.fab)
                    if (fab.isShown)
                        fab.hide()
                } else if (dy < 0) {
                    val fab = requireView().findViewById<FloatingActionButton>(ResourceIds.fab)
                    if (!fab.isShown)
                        fab.show()
                }
            }
        })
        // Only on a fresh creation: when the view is rebuilt from saved state, the site is not
        // passed to the presenter again.
        if (savedInstanceState == null)
            presenter.setSite(siteName)
    }

    /**
     * Sets visibility only; the alpha is left to the animations in showContent and close, and a
     * missing view is tolerated.
     */
    private fun showOverlay() {
        val contentView = view?.findViewById<FrameLayout>(ResourceIds.smart_browser_overlay_layout)
        if (contentView != null) {
            contentView.visibility = View.VISIBLE
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun hideOverlay() {
        val contentView = view?.findViewById<FrameLayout>(ResourceIds.smart_browser_overlay_layout)
        if (contentView != null) {
            contentView.visibility = View.GONE
        }
    }

    /**
     * Runs only while the overlay is GONE. It starts the Lottie animation, then fades the overlay
     * to full alpha over 400 ms, making it visible as the fade starts. A repeat call while it is
     * visible does nothing.
     */
    override fun showContent() {
        val overlay = requireView().findViewById<FrameLayout>(ResourceIds.smart_browser_overlay_layout)
        if (overlay.visibility == View.GONE) {
            val animationView = requireView().findViewById<LottieAnimationView>(ResourceIds.animationView)
            animationView.playAnimation()
            ViewCompat.animate(overlay!!).alpha(1f).setDuration(400)
                .withStartAction { showOverlay() }.start()
        }
    }

    /**
     * True shows the add button and binds its click to onAddClicked again; false only hides it,
     * leaving the click listener in place.
     */
    override fun setProgressVisible(isVisible: Boolean) {
        if (isVisible) {
            val fab = requireView().findViewById<FloatingActionButton>(ResourceIds.fab)
            fab?.show()
            requireView().findViewById<FloatingActionButton>(ResourceIds.fab).setOnClickListener { onAddClicked(it) }
        } else {
            val fab = requireView().findViewById<FloatingActionButton>(ResourceIds.fab)
            fab?.hide()
        }
    }

    /**
     * Removes the row at position only while that row still holds templateId, so a position that
     * went stale after the list changed removes nothing.
     */
    override fun showCounts(templateId: Int, position: Int) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler_view).adapter as? BrowserTemplatesAdapter
        val item = adapter?.getItem(position)
        if (item != null && item.id == templateId) {
            adapter?.remove(position)
        }
    }

    override fun showMessage(msg: String) {
        showFragmentToast(msg)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>?, view: View, position: Int) {
        // Taps that yield no template are ignored. Edit passes id, title and body to saveTemplate,
        // choose passes id and body to updateTemplate, and any other view id has no effect.
        val item: UserTemplate = adapter?.getItem(position) as UserTemplate? ?: return
        when (view.id) {
            R.id.deleteButton -> presenter.deleteTemplate(item.id, position)
            R.id.editButton -> presenter.saveTemplate(item.id, item.title, item.body)
            R.id.chooseButton -> presenter.updateTemplate(item.id, item.body)
            // Copies the tapped body text as plain text labelled "text" and confirms with a long
            // toast; the cast assumes the tapped view is a TextView.
            R.id.templateBodyTextView -> {
                val clipboard = requireActivity().getSystemService(AppCompatActivity.CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("text", (view as TextView).text)
                clipboard.setPrimaryClip(clip)
                Toast.makeText(activity, AppHolder.getInstance().getString(R.string.smart_browser_template_copied_to_clipboard), Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Hides both the list and the empty text and shows the error card with its title. Each call
     * replaces the retry button's listener, which reloads through the presenter.
     */
    override fun clearList() {
        requireView().findViewById<RecyclerView>(ResourceIds.recycler_view).visibility = View.GONE
        requireView().findViewById<TextView>(ResourceIds.templatesEmptyTextView).visibility = View.GONE
        requireView().findViewById<ConstraintLayout>(ResourceIds.cardView9).visibility = View.VISIBLE
        requireView().findViewById<TextView>(ResourceIds.errorTitleTextView).text = getString(R.string.smart_browser_error_templates_title)
        requireView().findViewById<TextView>(ResourceIds.retryButton).setOnClickListener { onRetryClicked(it) }
    }

    private fun onRetryClicked(it: View) {
        presenter.loadTemplates()
    }

    /**
     * Makes the layout's toolbar the activity's action bar, with an up arrow and no title. The up
     * arrow only asks the presenter to clear its cache; no navigation happens here.
     */
    private fun setupToolbar() {
        val activity = requireActivity() as AppCompatActivity
        activity.setSupportActionBar(requireView().findViewById<Toolbar>(ResourceIds.toolbar))
        activity.supportActionBar?.setDisplayHomeAsUpEnabled(true)
        activity.supportActionBar?.setHomeButtonEnabled(true)
        activity.supportActionBar?.setDisplayShowTitleEnabled(false)
        requireView().findViewById<Toolbar>(ResourceIds.toolbar).setNavigationOnClickListener(::onNavigationClicked)
    }

    private fun onNavigationClicked(view: View) {
        presenter.clearCache()
    }

    /**
     * Counterpart of showContent: it fades a visible overlay to 0 over 500 ms and sets it GONE
     * when the fade ends. That GONE state is what showContent checks before fading in again.
     */
    override fun close() {
        val contentView = requireView().findViewById<FrameLayout>(ResourceIds.smart_browser_overlay_layout)
        if (contentView.visibility == View.VISIBLE) {
            ViewCompat.animate(contentView).alpha(0f).setDuration(500)
                .withEndAction { hideOverlay() }.start()
        }
    }

    /**
     * Forwards siteId and templateBody unchanged to the listener from setErrorListener, if one is
     * set.
     */
    override fun showTemplateError(siteId: Int, templateBody: String) {
        listener?.let {
            it.onFailure(siteId, templateBody)
        }
    }

    /**
     * Replaces the adapter's data with items and shows the list in place of the empty text. The
     * error card from clearList stays as it is; showEditor is what hides it.
     */
    override fun showTemplates(items: List<UserTemplate>) {
        val adapter = requireView().findViewById<RecyclerView>(ResourceIds.recycler_view).adapter as? BrowserTemplatesAdapter
        adapter?.setNewData(items)
        requireView().findViewById<TextView>(ResourceIds.templatesEmptyTextView).visibility = View.GONE
        requireView().findViewById<RecyclerView>(ResourceIds.recycler_view).visibility = View.VISIBLE
    }

    /**
     * Hides the error card shown by clearList when it is visible; otherwise does nothing.
     */
    override fun showEditor() {
        val editorFragment = requireView().findViewById<ConstraintLayout>(ResourceIds.cardView9)
        if (editorFragment.visibility == View.VISIBLE)
            editorFragment.visibility = View.GONE
    }

    private fun onAddClicked(view: View) {
        // Mode 1 opens the input form on top of this screen with id 0 and an empty title and body,
        // and reloads the list once the form is gone; other modes leave the save to the presenter.
        if (mode == 1) {
            val intent = TemplateInputFragment.newInstance(0, "", "")
            val fragmentManager = requireActivity().supportFragmentManager
            fragmentManager.beginTransaction()
                .add(R.id.smart_browser_container, intent)
                .addToBackStack(null)
                .commit()
            // Each click adds a new listener. The first callback comes from the form's own push,
            // while the form is still added, so it returns early. Once the form is popped, the
            // listener unregisters itself, and it skips the reload if this fragment was detached
            // meanwhile.
            fragmentManager.addOnBackStackChangedListener(object : FragmentManager.OnBackStackChangedListener {
                override fun onBackStackChanged() {
                    if (intent.isAdded) return
                    fragmentManager.removeOnBackStackChangedListener(this)
                    if (isAdded) presenter.loadTemplates()
                }
            })
        } else {
            presenter.saveTemplate()
        }
    }

    /**
     * Shows the empty-state text in place of the list; the add button and the error card are left
     * untouched.
     */
    override fun hideProgress() {
        val emptyView = requireView().findViewById<TextView>(ResourceIds.templatesEmptyTextView)
        val recyclerView = requireView().findViewById<RecyclerView>(ResourceIds.recycler_view)
        emptyView.visibility = View.VISIBLE
        recyclerView.visibility = View.GONE
    }
}
