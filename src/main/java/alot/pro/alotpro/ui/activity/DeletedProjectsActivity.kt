/*
 * Lists the user's deleted projects, loaded off the main thread, and lets each row be opened in a
 * tall dialog, shared, moved to favorites or opened on its site. Row child taps arrive in
 * onItemChildClick, which sends them to the dialog, the share chooser, the favorite update or the
 * web click check. Opening a site asks the server for a web click count, then starts either the
 * smart browser (request 12) or the paywall (request 15). A smart browser result can in turn open
 * the paywall. The single dialog field is shared by the keyword listener, the favorite action, the
 * close button and configuration changes.
 */
package alot.pro.alotpro.ui.activity

import alot.pro.alotpro.R
import alot.pro.alotpro.asyncapiv2.AsyncClient
import alot.pro.alotpro.asyncapiv2.request.WebClickRequest
import alot.pro.alotpro.asyncapiv2.response.WebClickResponse
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.RAMStore
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.ProjectSource
import alot.pro.alotpro.enums.ResponseCode
import alot.pro.alotpro.enums.Site
import alot.pro.alotpro.enums.UserInAppActivityPointType
import alot.pro.alotpro.ui.adapter.DeletedProjectsAdapter
import alot.pro.alotpro.ui.view.WordSelectionTextView
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import events.DeletedProjectsChangedEvent
import events.FavoriteChangedEvent
import extensions.openActivityForResult
import app.social.auth.KeywordsChangedListener
import app.AppUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import dialogs.GracePeriodDialogs
import kotlinx.android.synthetic.main.activity_deleted_projects.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class DeletedProjectsActivity : LoadingActivity(), BaseQuickAdapter.OnItemChildClickListener {
	private lateinit var adapter: DeletedProjectsAdapter
	private var dialog: AlertDialog? = null

	/**
	 * Set on the dialog's scrollable text. A keyword change closes the open dialog, reloads the
	 * list and posts a sticky event so other screens learn that deleted projects changed.
	 */
	private val keywordsChangedListener = KeywordsChangedListener {
		dialog?.dismiss()
		loadDeletedProjects()
		EventBus.getDefault().postSticky(DeletedProjectsChangedEvent())
	}

	/**
	 * Shows loading, reads the deleted projects on the IO dispatcher, then replaces all adapter
	 * data and hides loading back on Main.
	 */
	private fun loadDeletedProjects() {
		GlobalScope.launch(Dispatchers.Main) {
			showLoading()
			adapter.setNewData(
				withContext(Dispatchers.IO) {
					Project.getDeletedProjects()
				}
			)
			hideLoading()
		}
	}

	private fun openPaywall(projectId: Long, siteName: String) {
		// Request code 15 has no branch in onActivityResult, so a paywall result leads to no
		// action here.
		openActivityForResult(PaywallActivity::class.java, 15) {
			putLong("internalId", projectId)
			putString("siteName", siteName)
		}
	}

	private fun openSmartBrowser(projectId: Long, siteName: String) {
		// Request code 12 is handled in onActivityResult, which may chain into the paywall or
		// reload the list.
		openActivityForResult(SmartBrowserActivity::class.java, 12) {
			putLong("internalId", projectId)
			putString("siteName", siteName)
		}
	}

	private fun showProjectDialog(position: Int) {
		val project = adapter.data[position]
		// A fresh view holder of view type 0 is bound, so the dialog gets its own copy of the row
		// and the list's row views stay untouched.
		val viewHolder = adapter.onCreateViewHolder(projectsList, 0)
		adapter.bindProject(viewHolder, project)
		// The border view must lose its parent before setView, because Android refuses to add a
		// view that already has a parent.
		val projectBorder = viewHolder.itemView.findViewById<View>(R.id.project_border).also {
			// Unbind from adapter.
			(it.parent as? ViewGroup)?.removeView(it)
		}
		dialog = AlertDialog.Builder(this)
			.setView(projectBorder)
			.create()
			.apply {
				// The project is looked up by internalId instead of reusing position, because rows
				// may be removed while the dialog is open. When the project is gone, indexOfFirst
				// gives -1 and no row is refreshed.
				setOnDismissListener { di ->
					adapter.data.indexOfFirst { it.internalId == project.internalId }
						.let { if (it >= 0) onDialogDismissed(it, di) }
				}
				window?.setBackgroundDrawableResource(R.drawable.project_dialog_border)

				// The findViewById calls below need the dialog's content to exist, which for an
				// AlertDialog is only after it is shown.
				show()

				val metrics = DisplayMetrics().also {
					windowManager.defaultDisplay.getMetrics(it)
				}
				findViewById<View>(R.id.titleTV)!!.apply {
					isClickable = false
				}
				findViewById<View>(R.id.project_border)!!.apply {
					// Division comes first, so a 1920 px screen gives 1920/4*3 = 1440 and a 1001
					// px screen gives 250*3 = 750.
					layoutParams.height = metrics.heightPixels / 4 * 3
				}
				// The short text is swapped for the scrollable one so the full body fits the
				// taller dialog.
				findViewById<View>(R.id.contentTV)!!.apply {
					visibility = View.GONE
				}

				findViewById<ScrollView>(R.id.contentScrollView)!!.apply {
					visibility = View.VISIBLE
				}

				findViewById<WordSelectionTextView>(R.id.scrollContentTV)!!.apply {
					// Links are added first, and keyword highlighting is applied on top only when
					// the preference is on.
					text = AppUtils.addLinks(project.formattedBody)
						.run {
							if (Prefs.selectPositiveKeywords) AppUtils.highlightKeywords(this)
							else this
						}
					keywordsChangedListener = this@DeletedProjectsActivity.keywordsChangedListener
				}

				// INVISIBLE keeps the medal's space, so the layout does not shift for unclassed
				// projects.
				if (project.projectClass == Project.ProjectClass.none) {
					findViewById<ImageView>(R.id.medal)!!.visibility = View.INVISIBLE
				}

				findViewById<View>(R.id.shareBtn)!!.apply {
					(layoutParams as ViewGroup.MarginLayoutParams).apply {
						marginEnd = 0
						marginStart = 0
					}
				}

				findViewById<View>(R.id.project_close)!!.apply {
					visibility = View.VISIBLE
					setOnClickListener { onDialogCloseClicked(it) }
				}
			}
	}

	private fun onDialogDismissed(position: Int, di: DialogInterface) {
		// Redraws the list row the dialog was showing.
		adapter.notifyItemChanged(position)
	}


	private fun onDialogCloseClicked(view: View) {
		dialog!!.dismiss()
	}

	/**
	 * The grace period block is checked first. While it is on, only its dialog appears and no
	 * request is sent.
	 */
	private fun tryOpenProjectInSmartBrowser(project: Project) = GlobalScope.launch(Dispatchers.Main) {
		if (RAMStore.gracePeriodBlockEnabled) {
			GracePeriodDialogs().buildGracePeriodDialog(
				this@DeletedProjectsActivity,
				RAMStore.googleSubscriptionIdGracePeriod
			).show()
		} else {
			showLoading()

			val response = AsyncClient.get(
				WebClickRequest(project.internalId, ProjectSource.DELETED),
				WebClickResponse::class.java
			)

			// A null response and a non-OK code both end in the connection error toast. Activity
			// points are added only on success.
			if (response != null && response.responseCode == ResponseCode.OK) {

				// A positive count opens the smart browser. Zero or less opens the paywall.
				if (response.count > 0) {
					openSmartBrowser(project.internalId, project.site.name)
				} else {
					openPaywall(project.internalId, project.site.name)
				}
				Prefs.addUserActivityPoints(UserInAppActivityPointType.USER_GO_TO_SITE)
				hideLoading()
			} else {
				Toast.makeText(
					this@DeletedProjectsActivity,
					getString(R.string.connection_error_happened_try_again_after_connect_to_network),
					Toast.LENGTH_LONG
				).show()
				hideLoading()
			}
		}
	}

	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		super.onActivityResult(requestCode, resultCode, data)
		when {
			// Results other than RESULT_OK are ignored for every request code.
			resultCode != Activity.RESULT_OK -> return
			requestCode == 12 -> {
				// If the browser asks for an offer, the paywall opens with the returned id (0 if
				// absent) and site name (Site.alotpro if absent). Otherwise the list is reloaded.
				if (data?.getBooleanExtra("needOpenOffer", false) == true) {
					openPaywall(
						data.getLongExtra("internalId", 0),
						data.getStringExtra("siteName") ?: Site.alotpro.name
					)
				} else {
					loadDeletedProjects()
				}
			}
		}
	}

	override fun onFilterUpdated() {
	}

	@SuppressWarnings("DEPRECATION")
	override fun onConfigurationChanged(newConfig: Configuration) {
		// After a rotation the open dialog is resized to three quarters of the new screen height,
		// using the same formula as showProjectDialog.
		dialog?.let { dialog ->
			if (dialog.isShowing) {
				DisplayMetrics().also {
					windowManager.defaultDisplay.getMetrics(it)
					dialog.findViewById<View>(R.id.project_border)!!.apply {
						layoutParams.height = it.heightPixels / 4 * 3
					}
				}
			}
		}
		super.onConfigurationChanged(newConfig)
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_deleted_projects)
		toolbar.also {
			setSupportActionBar(it)
			supportActionBar!!.apply {
				setDisplayHomeAsUpEnabled(true)
				setHomeButtonEnabled(true)
			}
			it?.apply {
				ViewCompat.setElevation(this, 10f)
			}
		}

		adapter = DeletedProjectsAdapter(this)
		adapter.setOnItemChildClickListener(this@DeletedProjectsActivity)

		projectsList.apply {
			(itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
			val linearLayoutManager = LinearLayoutManager(this@DeletedProjectsActivity)
			layoutManager = linearLayoutManager
			adapter = this@DeletedProjectsActivity.adapter
		}
		// The empty layout is shown inside the given container whenever the adapter has no data.
		adapter.setEmptyView(
			R.layout.empty_deleted_projects,
			findViewById<ViewGroup>(R.id.deleted_projects_empty_container)
		)
		loadDeletedProjects()
	}

	override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
		// Guards against a position that no longer exists, and returns if the item is null.
		if (adapter.itemCount <= position) return
		val project = adapter.getItem(position) as Project? ?: return
		when (view.id) {
			// Tapping the title or content opens the project dialog.
			R.id.contentTV,
			R.id.titleTV -> showProjectDialog(position)

			R.id.gotowebBtn -> {
				tryOpenProjectInSmartBrowser(project)
			}
			R.id.shareBtn -> {
				Intent(Intent.ACTION_SEND).apply {
					type = "text/plain"
					putExtra(Intent.EXTRA_TEXT, project.shareUrl)
				}.run {
					startActivity(
						Intent.createChooser(
							this,
							getString(R.string.share_project_link)
						)
					)
				}
			}
			// Sets the favorite visibility on IO, then removes the row from the list by its
			// internalId.
			R.id.toFavBtn -> {
				GlobalScope.launch(Dispatchers.Main) {
					withContext(Dispatchers.IO) {
						Project.setProjectVisibility(
							project,
							Project.Visibility.favorite,
							ProjectSource.DELETED
						)
					}
					val index = this@DeletedProjectsActivity.adapter.data
						.indexOfFirst { it.internalId == project.internalId }
					// The index comes from the activity's adapter data. The removal goes through
					// the adapter passed to this callback.
					if (index >= 0) adapter.remove(index)
					// Dismissing runs the dismiss listener, which no longer finds the project and
					// so skips the row refresh.
					if (dialog?.isShowing == true) {
						dialog?.dismiss()
					}
					EventBus.getDefault().postSticky(FavoriteChangedEvent())
				}
			}
		}
	}

	companion object {
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		val id = item.itemId
		// The toolbar's home arrow closes the screen. Every other item returns false.
		if (id == android.R.id.home) {
			finish()
			return true
		}
		return false
	}

	override fun onResume() {
		super.onResume()
		// Rebinds all rows each time the activity resumes, for example after returning from the
		// smart browser or the paywall.
		adapter.notifyDataSetChanged()
	}

}
