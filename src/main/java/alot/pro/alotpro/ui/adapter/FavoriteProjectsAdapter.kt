/*
 * Shows favourite projects as list rows. Each row has a title area, an expandable list of notes, a
 * price that can be switched to the user's currency, an HTML status label and a shortened body
 * with links. convert fills a row from a Project. The NotesContainer callbacks look up the project
 * again by the holder's current position, so a deleted note and the notes count reach the right
 * row. The notes-expanded and price-converted flags are kept on the Project itself, so a row looks
 * the same again when it is rebound. stepperPosition records where the project flagged in Prefs
 * was last bound.
 */
package alot.pro.alotpro.ui.adapter

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import alot.pro.alotpro.data.Prefs
import alot.pro.alotpro.data.Rates
import alot.pro.alotpro.data.db.Note
import alot.pro.alotpro.data.db.Project
import alot.pro.alotpro.enums.FavoriteStatus
import alot.pro.alotpro.ui.view.NotesContainer
import android.annotation.SuppressLint
import android.text.Html
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.ViewCompat
import app.AppHolder
import app.AppUtils
import app.ResourceIds
import app.social.auth.KeywordsChangedListener
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import net.cachapa.expandablelayout.ExpandableLayout
import java.util.Locale
import kotlin.math.min

class FavoriteProjectsAdapter : BaseQuickAdapter<Project, BaseViewHolder>(R.layout.item_favorite_project, ArrayList()) {
    /**
     * Stays null until the host sets it. Every callback uses a safe call, so events are silently
     * dropped while it is null.
     */
    var listener: ProjectActionListener? = null
    private var secondaryListener: KeywordsChangedListener? = null
    //get position in adapter for stepper
    private var stepperPosition = 0

    /**
     * onItemSelected gets the holder's layout position. onNoteMoved gets the adapter position and
     * an index into that project's getNotes(). onNoteDeleted gets the note after delete() has
     * already run on it.
     */
    interface ProjectActionListener {
        fun onItemSelected(position: Int)
        fun onNoteDeleted(note: Note)
        fun onNoteMoved(projectPosition: Int, noteIndex: Int)
    }

    fun setSecondaryListener(listener: KeywordsChangedListener?) {
        secondaryListener = listener
    }

    /**
     * Runs on every bind of a recycled view, so each listener set here replaces the one left by
     * the previous project. Every piece of view state (expanded, arrow rotation, converted price)
     * is set on both branches so nothing carries over.
     */
    @SuppressLint("ClickableViewAccessibility")

    override fun convert(holder: BaseViewHolder, item: Project) {

        val notesContainer = holder.itemView.findViewById<NotesContainer>(ResourceIds.notesContainer)

        val notesToggle = holder.itemView.findViewById<LinearLayout>(ResourceIds.notesToggle)
        val notesArrow = holder.itemView.findViewById<ImageView>(ResourceIds.notesArrow)
        val notesLayout = holder.itemView.findViewById<ExpandableLayout>(ResourceIds.notesLayout)
        val priceTV = holder.itemView.findViewById<TextView>(ResourceIds.priceTV)
        val convertIcon = holder.itemView.findViewById<ImageView>(ResourceIds.convertPriceIV)
        val contentTV = holder.itemView.findViewById<AppCompatTextView>(ResourceIds.contentTV)
        val currency = Prefs.currencyName
        val exchangeRate = Rates.getRateForCurrency(currency)
        // The stored internal price is divided by the rate for the currency chosen in Prefs. For
        // example, internalPrice 150 with a rate of 1.5 gives 100, shown as "100.00 " plus the
        // currency name. Locale.US keeps the decimal separator a dot on any device locale.
        val price = item.internalPrice / exchangeRate
        val finalPrice = (String.format(Locale.US, "%.2f", price)
                + " " + currency)

        // The priceTV text set in this chain is overwritten by the price branch further down.
        // statusText is parsed as HTML from the label returned by getStatusLabel.
        holder.setText(R.id.titleTV, item.title)
                .setText(R.id.priceTV, item.price)
                .setText(R.id.notes_count, String.format(mContext.getString(R.string.favorite_projects_notes_count), item.notes.size))
                .setText(R.id.statusHeader, item.status.description)
                .setText(R.id.statusText, Html.fromHtml(getStatusLabel(item.status)))
                .setText(R.id.categoryTV, item.category)
                .addOnClickListener(R.id.gotowebBtn)
                .addOnClickListener(R.id.deleteBtn)
                .addOnClickListener(R.id.shareBtn)
                .addOnClickListener(R.id.statusText)
                .addOnClickListener(R.id.statusHeaderChangeButton)
                .addOnClickListener(R.id.contentTV)
                .addOnClickListener(R.id.titleTV)
                .addOnClickListener(R.id.reportBtn)
        // Projects from a blocked site show the launcher icon instead of the site's own image.
        if (app.AppUtils.isLinkBlocked(item.site.name)) holder.setImageResource(R.id.siteIV, R.mipmap.ic_launcher) else holder.setImageResource(R.id.siteIV, item.site.imageId)
        // The callbacks capture the holder, not the item, so they resolve the project from the
        // position the row has when the swipe or tap happens.
        notesContainer.listener = object : NotesContainer.NoteActionListener {

            // Order matters here. The note is deleted, the listener is told, updateNotes refreshes
            // the project's list, and only then is the count re-read and written into the row
            // found through findItemView.
            override fun onNoteSwiped(noteIndex: Int) {
                val position = holder.adapterPosition
                val project = getData()[position]
                val note: Note = project.getNotes()[noteIndex]
                note.delete()
                listener?.onNoteDeleted(note)
                project.updateNotes()
                val itemView = findItemView(holder.adapterPosition)
                (itemView.findViewById<View>(R.id.notes_count) as TextView).text = String.format(mContext.getString(R.string.favorite_projects_notes_count), project.getNotes().size)
                Analytics.fmRemoveNote(position)
            }

            override fun onNoteTapped(noteIndex: Int) {
                listener?.onNoteMoved(holder.adapterPosition, noteIndex)
            }
        }
        notesContainer.setNotes(item.getNotes())
        holder.itemView.findViewById<LinearLayout>(ResourceIds.titleArea)
                .setOnClickListener { listener?.onItemSelected(holder.layoutPosition) }
        // The new state is the opposite of what the layout shows now, and it is stored on the item
        // so later binds restore it. The toggle is made unclickable for the 200 ms arrow rotation
        // and is enabled again in the end action, so a second tap cannot start a competing
        // animation.
        notesToggle.setOnClickListener {
            item.isNotesExpand = !notesLayout.isExpanded
            ViewCompat.animate(notesArrow).rotation(if (item.isNotesExpand) -180f else 0f).setDuration(200)
                    .withStartAction {
                        notesToggle.isClickable = false
                        if (item.isNotesExpand) {
                            notesLayout.expand()
                        } else {
                            notesLayout.collapse()
                        }
                    }.withEndAction { notesToggle.isClickable = true }.start()
        }
        // The saved state is restored without animation. The collapse branch runs only if the
        // recycled view is still expanded from the project it showed before.
        if (item.isNotesExpand) {
            notesLayout.expand(false)
            notesArrow.rotation = -180f
        } else if (holder.itemView.findViewById<ExpandableLayout>(ResourceIds.notesLayout)
                        .isExpanded) {
            notesLayout.collapse(false)
            notesArrow.rotation = 0f
        }

        // The check uses the converted value, so an internalPrice of 0 shows the "by agreement"
        // text and hides the convert icon.
        if (price == 0f) {
            priceTV.text = AppHolder.getApp().getString(R.string.by_agreement_price)
            convertIcon.visibility = View.GONE
        }
        else {
            // The icon appears only when the project's currency differs from the preferred one.
            // Each tap flips isConverted and switches between the original price string and
            // finalPrice. The "disabled" drawable marks the converted state.
            if (item.currency != Prefs.currency) {
                convertIcon.visibility = View.VISIBLE
                priceTV.text = if (item.isConverted) finalPrice else item.price
                convertIcon.setImageResource(if (item.isConverted) R.drawable.convert_price_disabled else R.drawable.convert_price_enabled)
                convertIcon.setOnClickListener {
                    item.isConverted = !item.isConverted
                    priceTV.text = if (!item.isConverted) item.price else finalPrice
                    convertIcon.setImageResource(if (item.isConverted) {
                        R.drawable.convert_price_disabled
                    } else {
                        R.drawable.convert_price_enabled
                    })
                }
            } else {
                priceTV.text = item.price
                convertIcon.visibility = View.GONE
            }
        }
        // show at most 200 characters of the body, keeping its links
        val tempResult = item.formattedBody
        // For example, a 250-character body becomes its first 200 characters plus "...", 203 in
        // all. A body of 200 characters or fewer gets no ellipsis.
        val stringBuilder = SpannableStringBuilder(tempResult.subSequence(0, min(tempResult.length, 200)))
        if (tempResult.length > stringBuilder.length) stringBuilder.append("...")
        // subSequence into the builder may not keep the body's spans, so the URLSpans in the first
        // 200 characters are copied back at the same offsets.
        TextUtils.copySpansFrom(tempResult, 0, 200, URLSpan::class.java, stringBuilder, 0)
        val result1 = AppUtils.addLinks(stringBuilder)
        if (Prefs.selectPositiveKeywords) {
            contentTV.text = AppUtils.highlightKeywords(result1)
        } else {
            contentTV.text = result1
        }
        // The position is updated only when the row for that project is bound.
        if (Prefs.projectIdAddedInFavsByStepper == item.internalId){
            stepperPosition = holder.adapterPosition
        }
        holder.setVisible(R.id.shareBtn, true)
    }

    /**
     * Builds a standalone row view with view type 0, using the attached RecyclerView as parent.
     * The adapter must already be attached to a RecyclerView.
     */
    fun createItemView(project: Project): View {
        val holder = onCreateViewHolder(this.recyclerView, 0)
        convert(holder, project)
        return holder.itemView
    }

    // null when no project or more than one project has this id
    fun findProjectById(projectId: Long): Project? {
        return getData().singleOrNull { it.internalId == projectId }
    }

    /**
     * Linear scan that returns the first matching index, or -1 if no project has that id.
     */
    fun indexOfProject(projectId: Long): Int {
        val size = getData().size
        for (i in 0 until size) {
            if (getData()[i].internalId != projectId) continue
            return i
        }
        return -1
    }

    /**
     * The position must currently have a bound view holder, for example a row on screen. Otherwise
     * the !! throws NullPointerException.
     */
    fun findItemView(position: Int): View {
        val holder = getRecyclerView().findViewHolderForAdapterPosition(position)
        return holder!!.itemView
    }

    /**
     * none and viewed share the first label. The string array must hold at least four entries.
     */
    fun getStatusLabel(status: FavoriteStatus): String {
        return when (status) {
            FavoriteStatus.none -> statusLabels[0]
            FavoriteStatus.viewed -> statusLabels[0]
            FavoriteStatus.submitted -> statusLabels[1]
            FavoriteStatus.inwork -> statusLabels[2]
            FavoriteStatus.done -> statusLabels[3]
        }
    }

    companion object {
        /**
         * Read once, when the companion is first initialised, from the application context's
         * resources.
         */
        private val statusLabels = AppHolder.getApp().getAppContext().resources.getStringArray(R.array.favourite_projects_status)
    }
}
