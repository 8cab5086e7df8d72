/*
 * Runs an in-app WebView browser for one project, with a toolbar, a pull-to-refresh container, an
 * overflow menu, a FAB that opens a popup menu, and a button for inserting templates. The fragment
 * is a passive view: clicks and WebView callbacks are forwarded to SmartBrowserPresenter, and the
 * presenter's view state calls the HomeView methods here to show dialogs, progress, titles and
 * errors. The project id, site name and start link come from the arguments that newInstance
 * writes; on a fresh start they go to initProject, while a recreated view restores the WebView
 * from its saved state instead. When loading reaches 100, a script is injected once per page so
 * that textarea focus is reported through the JavaScript interface registered as ProxyObject, and
 * a chosen template is later written into the focused element by onFailure.
 */
package alot.pro.alotpro.ui.fragment.smartbrowser

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.mvp.smartbrowser.SmartBrowserPresenter
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.net.ConnectivityManager
import android.net.MailTo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.AppHolder
import app.AppUtils
import app.social.auth.ActionListener
import app.social.auth.BackPressHandler
import app.social.auth.ErrorListener
import app.system.ClipboardUtil
import app.text.BitmapTinter
import app.text.FontCache
import app.text.LazyProperty
import app.text.SmartBrowserBridge
import app.text.ViewUtils
import app.ui.showFragmentToast
import app.views.HomeView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.snackbar.Snackbar
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import java.lang.ref.WeakReference
import java.net.MalformedURLException
import java.net.URL
import kotlin.math.abs
import kotlinx.android.synthetic.main.fragment_smart_browser.*
import moxy.MvpAppCompatFragment
import moxy.presenter.InjectPresenter

/**
 * Besides the HomeView callbacks, the fragment is its own click listener, app-bar offset listener,
 * action and error listener and back-press handler, so each of those paths ends in a method of
 * this class.
 */
class SmartBrowserFragment : MvpAppCompatFragment(),
        HomeView,
        View.OnClickListener,
        ActionListener,
        AppBarLayout.OnOffsetChangedListener,
        ErrorListener,
        BackPressHandler {

    /**
     * Moxy injects this presenter before onViewCreated runs, and setupWebView passes it into the
     * JavaScript bridge, so the presenter must exist before initViews is called.
     */
    @InjectPresenter
    lateinit var presenter: SmartBrowserPresenter

    // Fragment arguments, falling back to a default when absent
    private val projectId: Long by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("project_id") ?: 0L
        // Only a real Long passes this check; an Int stored under "project_id" would throw here,
        // because an Int is not a Long.
        if (value !is Long) throw ClassCastException("Property project_id has different class type")
        value
    }
    /**
     * Falls back to an empty string, which makes onViewCreated skip initProject.
     */
    private val siteName: String by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("site") ?: ""
        // The same type check as projectId, applied to the "site" key.
        if (value !is String) throw ClassCastException("Property site has different class type")
        value
    }
    /**
     * Holds the optional start link; newInstance stores an empty string when none is given.
     */
    private val url: String by LazyProperty { thisRef: Fragment ->
        val value = thisRef.arguments?.get("link") ?: ""
        // The same type check, applied to the "link" key.
        if (value !is String) throw ClassCastException("Property link has different class type")
        value
    }

    /**
     * Dialogs are kept in fields so that the dismiss listeners can route through the view state
     * back to showList, showMenu and showRecords, which close them.
     */
    private var reportsDialog: MaterialDialog? = null
    private var sendReportDialog: MaterialDialog? = null
    private var confirmDialog: MaterialDialog? = null

    /**
     * Set once the textarea script has been injected for the current page, and cleared again in
     * onPageStarted, so the script runs at most once per page load.
     */
    private var pageFinished: Boolean = false
    /**
     * Toggled by showFabMenu; when it is true, the next FAB click only clears it instead of
     * opening another popup.
     */
    private var menuOpen = false
    /**
     * Starts with an empty reference, so get() returns null until a popup has been shown, and
     * every caller uses a safe call on it.
     */
    private var menuPopup = WeakReference<PopupWindow>(null)


    /**
     * Listeners and icons are set before the WebView is configured, and setupWebView needs the
     * injected presenter for the JavaScript bridge.
     */
    private fun initViews() {
        setupClickListeners()
        applyButtonIcons()

        val activity = activity as AppCompatActivity
        activity.setSupportActionBar(browserToolbar)

        // On Lollipop and later, the translucent status flag is cleared and the activity is
        // allowed to draw the system bar background itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = activity.window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }

        app_bar.addOnOffsetChangedListener(this)

        setupRefresh()
        applyLayoutStyles()
        setupWebView()

        // Both stored coordinates at 0 are read as "no saved position": the button is then placed
        // at the bottom centre with a 16-pixel margin. Otherwise the saved values are applied as
        // translations.
        if (Prefs.insertTemplateButtonX == 0f && Prefs.insertTemplateButtonY == 0f) {
            val params = CoordinatorLayout.LayoutParams(
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT,
                    CoordinatorLayout.LayoutParams.WRAP_CONTENT
            )
            params.gravity = Gravity.BOTTOM or Gravity.CENTER
            params.bottomMargin = 16
            browserInsertTemplateButton.layoutParams = params
        } else {
            browserInsertTemplateButton.apply {
                translationX = Prefs.insertTemplateButtonX
                translationY = Prefs.insertTemplateButtonY
            }
        }
    }

    /**
     * A null view only closes the current popup. Otherwise each call toggles menuOpen, so every
     * second call returns early without showing anything. The popup is 244 dp wide and 75 dp tall
     * when the presenter reports urlPresent, which hides two rows, or 220 dp tall when it does
     * not.
     */
    @SuppressLint("InflateParams")
    private fun showFabMenu(view: View?) {
        if (view == null) {
            menuPopup.get()?.dismiss()
            return
        }

        if (menuOpen) {
            menuOpen = false
            return
        }
        menuOpen = true

        val nWidth = AppUtils.dpToPx(244)
        // The smaller height matches the case where addToFavourites and sendReport are set to GONE
        // just below.
        val nHeight = AppUtils.dpToPx(
                if (presenter.urlPresent)
                    75
                else
                    220
        )
        val params = fab.layoutParams as ViewGroup.MarginLayoutParams
        val marginLeft = params.marginStart
        val inflater = LayoutInflater.from(context)
        val viewMenu = inflater.inflate(R.layout.menu_smartbrowser_fab, null)
        val addToFavourites = viewMenu.findViewById<LinearLayout>(R.id.addToFavourites)
        val sendReport = viewMenu.findViewById<LinearLayout>(R.id.sendReport)

        if (presenter.urlPresent) {
            addToFavourites.visibility = View.GONE
            sendReport.visibility = View.GONE
        } else {
            addToFavourites.visibility = View.VISIBLE
            sendReport.visibility = View.VISIBLE
        }
        // Once the project is already a favourite, the row keeps no click listener and shows the
        // check icon instead.
        if (presenter.isFavourite()) markAddedToFavourites(viewMenu)
        else viewMenu.findViewById<LinearLayout>(R.id.addToFavourites).setOnClickListener(this)
        viewMenu.findViewById<LinearLayout>(R.id.myTemplates).setOnClickListener(this)
        viewMenu.findViewById<LinearLayout>(R.id.siteInstruction).setOnClickListener(this)
        viewMenu.findViewById<LinearLayout>(R.id.sendReport).setOnClickListener(this)

        val popupWindow = PopupWindow(viewMenu, nWidth, nHeight)
        // A touch outside the popup closes it; outside the FAB it also resets the menu state via a click
        popupWindow.setTouchInterceptor(object : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                if (event?.action == MotionEvent.ACTION_OUTSIDE) {
                    val x = event.rawX.toInt()
                    val y = event.rawY.toInt()
                    val rect = ViewUtils.getRectOnScreen(fab)
                    if (!rect.contains(x, y)) {
                        // The click goes through onClick to showFabMenu while menuOpen is true,
                        // which only clears the flag. A touch on the FAB itself skips this step,
                        // because the FAB's own click then clears the flag.
                        fab.performClick()
                    }
                    popupWindow.dismiss()
                    return true
                }
                return false
            }
        })
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(
                ColorDrawable(
                        ContextCompat.getColor(
                                requireContext(),
                                R.color.colorAccent
                        )
                )
        )
        val displayMetrics = ViewUtils.getDisplayMetrics(activity as AppCompatActivity)
        // The offset is measured from the FAB's left edge. With a 1080-pixel screen and a
        // 732-pixel popup, 540 - 366 = 174 pixels, minus the FAB's start margin.
        popupWindow.showAsDropDown(fab, (displayMetrics.widthPixels / 2 - nWidth / 2) - marginLeft, 0)
        menuPopup = WeakReference(popupWindow)
    }

    /**
     * Clears the click listener so the row cannot add the project twice, then swaps in the check
     * icon and the "added" text. Every step is null-tolerant, so a popup that has already been
     * collected is ignored.
     */
    private fun markAddedToFavourites(viewMenu: View?) {
        viewMenu?.findViewById<LinearLayout>(R.id.addToFavourites)?.setOnClickListener(null)
        viewMenu?.findViewById<ImageView>(R.id.ivAddToFavourites)?.setImageResource(R.drawable.ic_check)
        viewMenu?.findViewById<TextView>(R.id.tvAddToFavourites)
                ?.setText(getString(R.string.added_to_favorites_smart_browser_button))
    }

    /**
     * All of these views share the single onClick dispatcher, which selects the action by view id.
     */
    private fun setupClickListeners() {
        fab.onMovableViewEventsListener = this
        fab.setOnClickListener(this)
        close.setOnClickListener(this)
        back.setOnClickListener(this)
        forward.setOnClickListener(this)
        more.setOnClickListener(this)
        retryConnection.setOnClickListener(this)
        menuLayout.setOnClickListener(this)
        menuRefresh.setOnClickListener(this)
        menuFind.setOnClickListener(this)
        menuShareVia.setOnClickListener(this)
        menuCopyLink.setOnClickListener(this)
        menuOpenWith.setOnClickListener(this)
        browserReportButton.setOnClickListener(this)
        browserInsertTemplateButton.setOnClickListener(this)
    }

    /**
     * The theme's borderless selectable background is read once and reused for the four toolbar
     * buttons; before Lollipop a fixed selector drawable is used instead.
     */
    private fun applyButtonIcons() {
        val attrs = intArrayOf(R.attr.selectableItemBackgroundBorderless)
        val typedArray = requireActivity().obtainStyledAttributes(attrs)
        var backgroundResource = typedArray.getResourceId(0, 0)
        typedArray.recycle()
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) backgroundResource =
                R.drawable.selector_light_theme

        close.setBackgroundResource(backgroundResource)
        back.setBackgroundResource(backgroundResource)
        forward.setBackgroundResource(backgroundResource)
        more.setBackgroundResource(backgroundResource)

        setButtonIcon(close, R.drawable.close)
        setButtonIcon(back, R.drawable.back)
        setButtonIcon(forward, R.drawable.forward)
        setButtonIcon(more, R.drawable.more)
    }

    /**
     * The bridge object is exposed to page scripts as ProxyObject, which is the name the script in
     * buildTextareaScript calls.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView() {
        browserWebView.setWebChromeClient(WebChromeCallback())
        browserWebView.setWebViewClient(WebViewCallback())
        browserWebView.addJavascriptInterface(SmartBrowserBridge(presenter), "ProxyObject")

        browserWebView.settings.apply {
            setAppCacheEnabled(true)
            setAppCachePath(AppHolder.app.cacheDir.absolutePath)
            allowFileAccess = true
            setSupportZoom(true)
            builtInZoomControls = true
            setDisplayZoomControls(false)
            allowFileAccess = true
            loadWithOverviewMode = true
            javaScriptEnabled = true
            setAppCacheEnabled(true)
            domStorageEnabled = true
            useWideViewPort = true
        }
    }

    /**
     * The refreshing state is posted so that it is applied after the container is attached, and a
     * pull gesture reloads the current page.
     */
    private fun setupRefresh() {
        srlContainer.setEnabled(true)
        srlContainer.post {
            srlContainer?.setRefreshing(true)
        }
        srlContainer.setOnRefreshListener {
            browserWebView.reload()
        }
        srlContainer.setColorSchemeColors(
                ContextCompat.getColor(
                        activity as AppCompatActivity,
                        R.color.colorAccent
                )
        )
    }

    /**
     * Draws the divider as a gradient bitmap the full width of the screen, and gives the overflow
     * menu a rounded white background and a drop shadow.
     */
    private fun applyLayoutStyles() {
        val screenWidth = resources.displayMetrics.widthPixels
        val dividerSize = resources.getDimension(R.dimen.defaultDividerHeight).toInt()
        val dividerBitmap = BitmapTinter.createGradientBitmap(
                screenWidth,
                dividerSize,
                ContextCompat.getColor(activity as AppCompatActivity, R.color.finestGray)
        )
        val dividerBitmapDrawable = BitmapDrawable(resources, dividerBitmap)
        divider.background = dividerBitmapDrawable
        val paramsDivider = divider.layoutParams as CoordinatorLayout.LayoutParams
        paramsDivider.height = dividerSize
        divider.layoutParams = paramsDivider


        val backgroundShape = GradientDrawable()
        backgroundShape.cornerRadius =
                resources.getDimension(R.dimen.defaultMenuCornerRadius)
        backgroundShape.setColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.finestWhite))

        menuContainer.background = backgroundShape
        menuShadow.setShadowColor(ContextCompat.getColor(activity as AppCompatActivity, R.color.finestBlack10))
        menuShadow.setShadowSize(resources.getDimension(R.dimen.defaultMenuDropShadowSize))

        val paramsShadow = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        )
        val dropShadowWidth = resources.getDimension(R.dimen.defaultMenuDropShadowSize)
        val layoutMargin = resources.getDimension(R.dimen.defaultMenuLayoutMargin)
        // Subtracts the shadow size from the layout margin, so a 16-pixel margin with a 4-pixel
        // shadow gives a margin of 12.
        val margin = (layoutMargin - dropShadowWidth).toInt()
        paramsShadow.setMargins(0, margin, margin, 0)
        paramsShadow.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        paramsShadow.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        menuShadow.layoutParams = paramsShadow
    }

    /**
     * Builds a three-state icon from one drawable: white while pressed, gray while disabled, and
     * gray otherwise.
     */
    private fun setButtonIcon(btn: ImageButton, resId: Int) {
        val states = StateListDrawable()
        val grayColor = ContextCompat.getColor(AppHolder.app, R.color.colorGray)
        val whiteColor = ContextCompat.getColor(AppHolder.app, R.color.mainBackground)
        val disabledColor = ContextCompat.getColor(AppHolder.app, R.color.colorGray)
        val regularBitmap = BitmapTinter.loadTintedBitmap(AppHolder.app, resId, grayColor)
        val regularDrawable = BitmapDrawable(resources, regularBitmap)
        val pressedBitmap = BitmapTinter.loadTintedBitmap(AppHolder.app, resId, whiteColor)
        val pressedDrawable = BitmapDrawable(resources, pressedBitmap)
        states.addState(intArrayOf(android.R.attr.state_pressed), pressedDrawable)
        val disabledBitmap = BitmapTinter.loadTintedBitmap(AppHolder.app, resId, disabledColor)
        val disabledDrawable = BitmapDrawable(resources, disabledBitmap)
        states.addState(intArrayOf(-android.R.attr.state_enabled), disabledDrawable)
        // A StateListDrawable uses the first state that matches, so the empty catch-all set has to
        // be added last; added first, it would hide the pressed and disabled images.
        states.addState(intArrayOf(), regularDrawable)

        btn.setImageDrawable(states)
    }

    /**
     * Walks the view tree depth-first and restyles every TextView with white text and a medium
     * font. If the fragment is not attached to an AppCompatActivity, the whole walk stops at the
     * first TextView it finds.
     */
    private fun tintTextViews(viewGroup: ViewGroup?) {
        if (viewGroup == null || viewGroup.childCount == 0) return
        val size = viewGroup.childCount
        for (i in 0 until size) {
            val childView = viewGroup.getChildAt(i)
            if (childView is TextView) {
                val activity = (this@SmartBrowserFragment.activity as? AppCompatActivity) ?: return
                childView.setTextColor(ContextCompat.getColor(AppHolder.app, R.color.white))
                childView.typeface = FontCache.loadTypeface(activity, "Roboto-Medium.ttf")
                childView.setLineSpacing(0f, 1.1f)
                childView.includeFontPadding = false
            }
            if (childView is ViewGroup) {
                tintTextViews(childView)
            }
        }
    }

    /**
     * Returns the host part of the URL, or the input unchanged when it cannot be parsed, for
     * example a string with no scheme.
     */
    private fun extractHost(url: String): String {
        var host = url
        try {
            host = URL(url).host
        } catch (e: MalformedURLException) {
            e.printStackTrace()
        }

        return host
    }

    /**
     * The script first hooks every link so that, one second after a click, the page's textareas
     * get focus handlers. It then gives ids to unnamed elements of one CSS class and hooks their
     * focus, and finally hooks every textarea already on the page. Focus calls
     * ProxyObject.onTextAreaFocusOn with the element id, and losing focus calls
     * onTextAreaFocusOff.
     */
    private fun buildTextareaScript(): String {
        return "var list = document.getElementsByTagName('a');" +
                "for (let item of list) {" +
                "   item.addEventListener(\"click\", function() {" +
                "        setTimeout(function() {" +
                "           var areas = document.getElementsByTagName('textarea'); " +
                "for (let item of areas) {" +
                "               item.onfocus = function() { ProxyObject.onTextAreaFocusOn(item.id); };" +
                "               item.onfocusout = function() { ProxyObject.onTextAreaFocusOff(); };" +
                "            }" +
                "       }, 1000);" +
                "   });" +
                "}" +
                "var textAreasKwork = document.getElementsByClassName('kwork-save-step__field-input_textarea');" +
                "for (var i = 0; i < textAreasKwork.length; i++) { " +
                "    if (textAreasKwork[i].id == '') { textAreasKwork[i].id = 'textarea' + i; }" +
                "    textAreasKwork[i].onfocus = function() { ProxyObject.onTextAreaFocusOn(textAreasKwork[0].id); };" +
                "    textAreasKwork[i].onfocusout = function() { ProxyObject.onTextAreaFocusOff(); };" +
                "}" +
                "var textareas = document.getElementsByTagName('textarea');" +
                "for (let item of textareas) { " +
                "    item.onfocus = function() { ProxyObject.onTextAreaFocusOn(item.id); };" +
                "    item.onfocusout = function() { ProxyObject.onTextAreaFocusOff(); };" +
                "}"
    }

    /**
     * initViews runs on every creation, because restoreState only brings back the WebView's
     * history, not its listeners or settings.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()

        if (savedInstanceState != null) {
            browserWebView.restoreState(savedInstanceState)
        } else {
            // initProject is skipped when either argument is still at its default, which leaves
            // the browser empty.
            if (siteName.isNotEmpty() && projectId != 0L) {
                presenter!!.initProject(projectId, siteName, url)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_smart_browser, container, false)

    /**
     * Stops, clears and destroys the WebView before super runs; the safe call covers a view whose
     * synthetic binding is already gone.
     */
    override fun onDestroyView() {
        browserWebView?.apply {
            stopLoading()
            clearCache(true)
            destroy()
        }

        super.onDestroyView()
    }

    /**
     * Saves the WebView's history into the bundle that onViewCreated later passes to restoreState.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        browserWebView?.saveState(outState)

        super.onSaveInstanceState(outState)
    }

    /**
     * Shows the given value as the title of a dialog that cannot be cancelled. Confirming copies
     * the value to the clipboard, shows a toast, and asks the presenter to close the browser.
     */
    override fun showTitle(value: String) {
        MaterialDialog.Builder((activity as AppCompatActivity))
                .title(value)
                .content(R.string.dialog_password_was_generated_and_inserted_title)
                .positiveText(R.string.dialog_password_was_generated_and_inserted_positive_button)
                .cancelable(false)
                .onPositive { _, _ ->
                    val clipboard =
                            requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText("text", value)
                    clipboard.setPrimaryClip(clip)
                    Toast.makeText(
                            activity,
                            AppHolder.app.getString(R.string.dialog_password_was_generated_and_inserted_positive_toast),
                            Toast.LENGTH_LONG
                    ).show()
                    // The presenter receives a delay of 500, so the toast can appear before the
                    // browser closes.
                    presenter!!.closeBrowserWithDelay(500)
                }
                .show()
    }

    /**
     * Clears menuOpen before a popup item closes the popup, so the next FAB click opens the menu
     * again rather than only resetting the flag.
     */
    override fun onPositive() {
        menuOpen = false
    }

    /**
     * When ft is 1, the templates fragment is added with the tag "fragment_templates" and this
     * fragment as its error listener; onFailure later finds it by that tag. Any other value adds
     * it without a tag or listener.
     */
    override fun setColor(ft: Int) {
        val fragment = BrowserTemplatesFragment.newInstance(siteName, ft)
        if (ft == 1) {
            fragment.setErrorListener(this)
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .add(R.id.smart_browser_container, fragment, "fragment_templates")
                    .addToBackStack("fragment_templates")
                    .commit()
        } else {
            requireActivity().supportFragmentManager
                    .beginTransaction()
                    .add(R.id.smart_browser_container, fragment)
                    .addToBackStack(null)
                    .commit()
        }
    }

    /**
     * Always consumes the back press and routes it to the same presenter call as the close button.
     */
    override fun onBackPressed(): Boolean {
        presenter.showPasswordPrompt()

        return true
    }

    /**
     * Popup items and toolbar views share this dispatcher. Popup items reset menuOpen and dismiss
     * the popup themselves, and overflow-menu actions finish by hiding the navigation.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.addToFavourites -> {
                activity?.setResult(Activity.RESULT_OK)
                // Sets RESULT_OK first so the calling activity sees that something changed, then
                // updates the popup row that is still shown.
                markAddedToFavourites(menuPopup.get()?.contentView)
                presenter.addToFavourites()
            }

            R.id.sendReport -> {
                onPositive()
                menuPopup.get()?.dismiss()
                presenter.viewState.showHistory()
            }

            R.id.back -> {
                browserWebView.goBack()
            }

            R.id.menuOpenWith -> {
                // Any failure, including having no app to handle the link, is swallowed, and the
                // navigation is hidden in either case.
                try {
                    val url = browserWebView!!.url
                    val uri = Uri.parse(url)
                    val intent = Intent(Intent.ACTION_VIEW, uri)
                    startActivity(intent)
                } catch (ignore: Exception) {
                }
                presenter!!.setNavigationVisible(false)
            }

            R.id.menuFind -> {
                browserWebView!!.showFindDialog("", true)
                presenter!!.setNavigationVisible(false)
            }

            R.id.menuRefresh -> {
                browserWebView!!.reload()
                presenter!!.setNavigationVisible(false)
            }

            R.id.menuLayout -> {
                presenter!!.setNavigationVisible(false)
            }

            R.id.browserReportButton -> {
                presenter!!.deleteProject()
            }

            R.id.siteInstruction -> {
                onPositive()
                menuPopup.get()?.dismiss()
                presenter!!.openProject()
            }

            R.id.menuShareVia -> {
                val b = Intent()
                b.action = Intent.ACTION_SEND
                b.putExtra(Intent.EXTRA_TEXT, browserWebView!!.url)
                b.type = "text/plain"
                startActivity(
                        Intent.createChooser(
                                b,
                                resources.getString(R.string.share_via)
                        )
                )
                presenter!!.setNavigationVisible(false)
            }

            R.id.menuCopyLink -> {
                val url = browserWebView!!.url
                ClipboardUtil.copyText(url)
                val snackbar: Snackbar = Snackbar.make(
                        coordinatorContainer,
                        getString(R.string.copied_to_clipboard), Snackbar.LENGTH_LONG
                )
                val snackbarView: View = snackbar.view
                snackbarView.setBackgroundColor(ContextCompat.getColor(AppHolder.app, R.color.black))
                // The snackbar's inner views are made white so the text stays readable on the
                // black background.
                if (snackbarView is ViewGroup) tintTextViews(snackbarView)
                snackbar.show()
                presenter!!.setNavigationVisible(false)
            }

            R.id.retryConnection -> {
                browserWebView!!.reload()
            }

            R.id.myTemplates -> {
                onPositive()
                menuPopup.get()?.dismiss()
                // Passing 0 takes the untagged branch of setColor, so no error listener is
                // attached to that templates fragment.
                presenter.viewState.setColor(0)
            }

            R.id.browserInsertTemplateButton -> {
                presenter!!.selectTab()
            }

            R.id.more -> {
                presenter!!.setNavigationVisible(true)
            }

            R.id.close -> {
                presenter.showPasswordPrompt()
            }

            R.id.fab -> {
                // This passes the fragment's own root view, not the clicked view, so it is null
                // only once the view has been destroyed.
                showFabMenu(view)
            }

            R.id.forward -> {
                browserWebView!!.goForward()
            }
        }
    }

    override fun onNegative() {}

    /**
     * Only closes the error dialog; showError's dismiss listener routes back here.
     */
    override fun showRecords() {
        confirmDialog?.dismiss()
    }

    /**
     * Posted to the UI thread so it can be called from any thread.
     */
    override fun showLogin() {
        activity?.runOnUiThread {
            browserInsertTemplateButton.visibility = View.VISIBLE
        }
    }

    override fun hideContent() {
        browserReportButton.visibility = View.GONE
    }

    /**
     * Closes the report-choice dialog; it is reached from that dialog's own dismiss listener.
     */
    override fun showList() {
        reportsDialog?.dismiss()
    }

    override fun hideDialog() {
        fab.show()
    }

    /**
     * Posted to the UI thread for the same reason as showLogin.
     */
    override fun hideMenu() {
        activity?.runOnUiThread {
            browserInsertTemplateButton.visibility = View.GONE
        }
    }

    override fun showCount(count: Int) {
        menuBottom.setVisibility(View.VISIBLE)
        tvCount.text = count.toString()
    }

    /**
     * verticalOffset runs from 0 when the bar is expanded down to -totalScrollRange when it is
     * collapsed.
     */
    override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
        divider.translationY = verticalOffset.toFloat()
        // Fades the divider in step with the collapse: an offset of -50 with a range of 200 gives
        // an alpha of 0.75.
        divider.alpha = 1.toFloat() - abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        // The lower bound keeps the progress bar visible once the bar is collapsed: with a range
        // of 168 and a bar height of 4, it stops at -164.
        pbBrowserLoader.translationY = Math.max(
                verticalOffset.toFloat(),
                resources.getDimension(R.dimen.defaultProgressBarHeight) - appBarLayout.totalScrollRange
        )

        if (menuLayout.visibility == View.VISIBLE) {
            // The overflow menu follows the bar upward, but moves no further than its own layout
            // margin.
            menuLayout.translationY = Math.max(
                    verticalOffset.toFloat(),
                    -resources.getDimension(R.dimen.defaultMenuLayoutMargin)
            )
        }

        if (browserReportButton.visibility == View.VISIBLE) {
            browserReportButton.alpha = 1f - abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        }

        if (menuBottom.visibility == View.VISIBLE) {
            menuBottom.alpha = 1f - abs(verticalOffset).toFloat() / appBarLayout.totalScrollRange
        }
    }

    /**
     * The menu becomes GONE only when the hide animation ends, so the animation stays visible
     * while it plays.
     */
    override fun showSplash() {
        val animation = AnimationUtils.loadAnimation(AppHolder.app, R.anim.popup_flyout_hide)
        menuShadow.startAnimation(animation)
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {

            }

            override fun onAnimationRepeat(animation: Animation) {

            }

            override fun onAnimationEnd(animation: Animation) {
                menuLayout.visibility = View.GONE
            }
        })
    }

    /**
     * A position of 100 is treated as load complete: the refresh spinner stops, the progress bar
     * resets to 0, and the injection script runs once. Any other value restarts the spinner if it
     * has stopped.
     */
    override fun showPosition(position: Int) {
        // Spinner changes are posted, so repeated calls carrying the same value only queue the
        // same state.
        if (srlContainer.isRefreshing && position == 100) {
            srlContainer?.post {
                srlContainer?.setRefreshing(false)
            }
        }

        if (!srlContainer.isRefreshing && position != 100) {
            srlContainer?.post {
                srlContainer?.setRefreshing(true)
            }
        }

        var loaderPosition = position
        if (position == 100) {
            presenter!!.onBrowserHidden()
            loaderPosition = 0
            if (!pageFinished) {
                val javaScript = "javascript: " + buildTextareaScript() + " " + presenter!!.getFilledTemplate()
                // evaluateJavascript is used from KitKat on; older versions run the same script
                // through loadUrl with the javascript: prefix.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    browserWebView?.evaluateJavascript(javaScript, null)
                } else {
                    browserWebView?.loadUrl(javaScript)
                }
                pageFinished = true
            }
        }
        pbBrowserLoader.progress = loaderPosition
    }

    override fun showHistory() {
        val context: Context = requireContext()
        // Lists the report reasons. The item at index 4 opens the free-text dialog in showWelcome,
        // and every other item is sent as its own text.
        reportsDialog = MaterialDialog.Builder(context)
                .items(R.array.reports_smart_browser)
                .itemsCallbackSingleChoice(0) { _, _, which, text ->
                    if (which == 4) {
                        presenter!!.viewState.showWelcome()
                    } else {
                        presenter.sendReport(text.toString())
                    }
                    false
                }
                .dismissListener { presenter.viewState.showList() }
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show()
    }

    override fun showError(error: String) {
        // Returns without showing anything while the fragment has no context.
        confirmDialog = MaterialDialog.Builder(context ?: return)
                .content(error)
                .positiveText(R.string.ok)
                .dismissListener { presenter.viewState.showRecords() }
                .onPositive { dialog: MaterialDialog, _: DialogAction -> dialog.dismiss() }
                .show()
    }

    /**
     * Shows the WebView and hides the error layout; showProgress does the reverse.
     */
    override fun showDetails() {
        oopsLayout.visibility = View.GONE
        browserWebView.visibility = View.VISIBLE
    }

    /**
     * Back and forward are hidden when there is no history in either direction. Otherwise both are
     * shown and each one is enabled only when that direction is possible.
     */
    override fun showSubtitle(value: String) {
        tvTitle.text = browserWebView.title
        tvSubtitle.text = extractHost(value)

        if (!browserWebView.canGoBack() && !browserWebView.canGoForward()) {
            back.visibility = View.GONE
            forward.visibility = View.GONE
        } else {
            back.visibility = View.VISIBLE
            forward.visibility = View.VISIBLE
            back.isEnabled = browserWebView.canGoBack()
            forward.isEnabled = browserWebView.canGoForward()
        }
    }

    override fun showIntro() {
        browserReportButton.visibility = View.VISIBLE
    }

    override fun showWarning(msg: String) {
        showFragmentToast(msg)
    }

    /**
     * Opens a free-text report dialog. Its send button stays disabled until the trimmed input is
     * not blank, and dismissing it routes back to showMenu, which closes it.
     */
    override fun showWelcome() {
        sendReportDialog = MaterialDialog.Builder(context ?: return)
                .title(getString(R.string.send_report_dialog_title))
                .content(getString(R.string.send_report_dialog_hint))
                .input(null, null) { _, input ->
                    val name = input.trim().toString()
                    presenter.sendReport(name)
                }
                .dismissListener { presenter.viewState.showMenu() }
                .positiveText(R.string.send_report_button)
                .negativeText(R.string.cancel)
                .show()
        // Disabled at first, because the input starts empty.
        sendReportDialog!!.getActionButton(DialogAction.POSITIVE)
                .isEnabled = false
        val inputEditText: EditText = sendReportDialog!!.inputEditText!!
        inputEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
            }

            override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
            }

            // Whitespace alone, such as "   ", trims to blank and keeps the button disabled.
            override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
                val title: String = charSequence!!.trim().toString()
                val isEnabledButton = !title.isBlank()
                sendReportDialog!!.getActionButton(DialogAction.POSITIVE)
                        .isEnabled = isEnabledButton
            }
        })
    }

    /**
     * Shows a "project not found" message, and any dismissal finishes the activity.
     */
    override fun showSettings() {
        val activity = activity as AppCompatActivity
        MaterialDialog.Builder(activity)
                .content(getString(R.string.project_not_found))
                .positiveText(R.string.ok)
                .dismissListener { activity.finish() }
                .onPositive { dialog: MaterialDialog, _: DialogAction -> dialog.dismiss() }
                .show()
    }

    override fun showMenu() {
        sendReportDialog?.dismiss()
    }

    /**
     * Returns the project id and site name with needOpenOffer set to true, then closes the
     * activity.
     */
    override fun showRetry() {
        val intent = Intent()
        intent.putExtra("needOpenOffer", true)
        intent.putExtra("internalId", projectId)
        intent.putExtra("siteName", siteName)
        activity?.setResult(Activity.RESULT_OK, intent)
        activity?.finish()
    }

    /**
     * Replaces the WebView with the error layout and its loading-error message; retryConnection
     * reloads the page.
     */
    override fun showProgress() {
        browserWebView!!.visibility = View.GONE
        oopsLayout.visibility = View.VISIBLE
        errorMsg.text = getString(R.string.error_happened_when_loading_webpage)
    }

    /**
     * Records the template as used, detaches and pops the templates screen, and then writes the
     * template body into whichever page element has focus.
     */
    override fun onFailure(templateId: Int, templateBody: String) {
        presenter.sendTemplateUsed(templateId)

        val fragmentManager = requireActivity().supportFragmentManager
        val fragment =
                fragmentManager.findFragmentByTag("fragment_templates") as? BrowserTemplatesFragment
        // The listener is cleared before the pop, so the closing fragment no longer refers to this
        // one.
        fragment?.setErrorListener(null)
        fragmentManager.popBackStackImmediate()
        // Escaped so the body stays inside the single-quoted JS string
        val body = templateBody.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\r\\n")
        // For this site, the focused element receives the text through innerText; on every other
        // site it goes into value.
        if (presenter.getSite() == Site.kworkru) {
            browserWebView!!.loadUrl("javascript: var item = document.activeElement; item.innerText = '$body'; item.blur();")
        } else {
            browserWebView!!.loadUrl("javascript: var item = document.activeElement; item.value = '$body'; item.blur(); ")
        }
    }

    /**
     * Loads the link and shows its host under the title.
     */
    override fun showLink(value: String) {
        browserWebView!!.loadUrl(value)
        tvSubtitle!!.visibility = View.VISIBLE
        tvSubtitle.text = extractHost(value)
    }

    /**
     * Shows the overflow menu and plays its show animation; showSplash hides it again.
     */
    override fun hideProgress() {
        menuLayout!!.visibility = View.VISIBLE
        val animation = AnimationUtils.loadAnimation(AppHolder.app, R.anim.popup_flyout_show)
        menuShadow.startAnimation(animation)
    }

    /**
     * Passes every load-progress update from 0 to 100 to the presenter.
     */
    inner class WebChromeCallback : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            presenter.showCounter(newProgress)
        }
    }

    /**
     * Returning true keeps the WebView from loading the URL itself; super lets it load normally.
     */
    inner class WebViewCallback : WebViewClient() {
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // Links ending in .mp4 are handed to an external video player; if no player exists,
            // nothing happens.
            if (url.endsWith(".mp4")) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setDataAndType(Uri.parse(url), "video/*")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                try {
                    view.context.startActivity(intent)
                } catch (ignored: ActivityNotFoundException) {
                }
                return true
            }

            // Phone and messaging schemes are handed to the system as a view intent.
            if (url.startsWith("tel:") || url.startsWith("sms:") ||
                    url.startsWith("smsto:") || url.startsWith("mms:") ||
                    url.startsWith("mmsto:")) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                view.context.startActivity(intent)
                return true
            } else if (MailTo.isMailTo(url)) {
                // A mailto link becomes a send intent carrying the parsed to, subject, cc and
                // body. If no app can send it, the address is copied to the clipboard and a toast
                // explains why.
                val mailTo = MailTo.parse(url)
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/html"
                intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo.to))
                intent.putExtra(Intent.EXTRA_SUBJECT, mailTo.subject)
                intent.putExtra(Intent.EXTRA_CC, mailTo.cc)
                intent.putExtra(Intent.EXTRA_TEXT, mailTo.body)
                try {
                    view.context.startActivity(intent)
                } catch (ignored: ActivityNotFoundException) {
                    val toUser = mailTo.to
                    val error = view.context.getString(R.string.error_not_email_app)
                    val msg = String.format(error, toUser)
                    val clipboardManager =
                            view.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboardManager.setPrimaryClip(ClipData.newPlainText("app.example", toUser))
                    Toast.makeText(view.context, msg, Toast.LENGTH_LONG).show()
                }
                return true
            }

            // Anything else goes to the default behaviour, and the WebView loads it.
            return super.shouldOverrideUrlLoading(view, url)
        }

        /**
         * Reports every finished URL to the presenter.
         */
        @SuppressLint("NewApi")
        override fun onPageFinished(view: WebView, url: String) {
            presenter.onNewUrl(url)
        }

        /**
         * Clearing pageFinished lets the textarea script run again once the new page reaches 100.
         */
        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            pageFinished = false
            presenter.onUrlChanged(url)
        }

        override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
        ) {
            // Returns if the fragment is already detached.
            val activity = activity ?: return

            val conMgr =
                    activity.baseContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val netInfo = conMgr.activeNetworkInfo

            // Only a missing or disconnected network is reported; other load errors are ignored
            // here.
            if (netInfo == null || !netInfo.isConnected) {
                presenter.onBrowserOpened()
            }
        }
    }

    companion object Factory {
        /**
         * Writes the three argument keys that the lazy properties read back; url defaults to an
         * empty string.
         */
        fun newInstance(projectId: Long, siteName: String, url: String = ""): SmartBrowserFragment {
            val args = Bundle()
            args.putLong("project_id", projectId)
            args.putString("site", siteName)
            args.putString("link", url)

            val fragment = SmartBrowserFragment()
            fragment.arguments = args

            return fragment
        }
    }
}
