/*
 * Shows text whose words and links react to taps through a highlight movement method that calls
 * back into this view. A tapped word opens a word options dialog wired to keywordsChangedListener.
 * A tapped URL is opened through the app's link helper.
 */
package alot.pro.alotpro.ui.view

import android.content.Context
import android.text.Spannable
import android.util.AttributeSet
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import app.AppUtils
import dialogs.WordOptionsDialog
import app.social.auth.KeywordsChangedListener
import app.text.HighlightLinkMovement

class WordSelectionTextView : AppCompatTextView, HighlightLinkMovement.KeywordClickListener,
    HighlightLinkMovement.UrlClickListener {

    /**
     * Both constructors require attributes, so the view is built from XML layouts, and each one
     * installs the link handling.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        configureLinks()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        configureLinks()
    }

    var keywordsChangedListener: KeywordsChangedListener? = null
    var allowWordsSelection = true

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        movementMethod.onTouchEvent(this, text as Spannable, event)
        return true
    }

    /**
     * Nothing happens when selection is turned off or the word is longer than 16 characters. The
     * context must be an AppCompatActivity, because the dialog is shown through its fragment
     * manager.
     */
    override fun onKeywordClick(word: String) {
        if (allowWordsSelection && word.length <= 16) {
            performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
            WordOptionsDialog.newInstance(word).also {
                it.setListener(keywordsChangedListener)
                it.show((context as AppCompatActivity).supportFragmentManager, "")
            }
        }
    }

    override fun onUrlClick(textView: TextView, url: String): Boolean {
        AppUtils.openLink(context, url)
        return true
    }

    fun configureLinks() {
        val movement = HighlightLinkMovement.create()
        movement.keywordListener = this
        movement.urlListener = this
        movementMethod = movement
    }

}
