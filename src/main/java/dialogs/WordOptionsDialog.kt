/*
 * Shows one word in a bottom sheet with actions to copy it, add it to the positive or negative
 * keyword lists kept in Prefs, or remove it from the positive list. onCreate reads the word from
 * the arguments before setupDialog displays it. setupDialog then assigns the two lateinit panels
 * before updatePanels toggles them. Each list change notifies the optional listener and then
 * dismisses the sheet.
 */
package dialogs

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Prefs
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast
import app.AppUtils
import app.social.auth.KeywordsChangedListener
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WordOptionsDialog : BottomSheetDialogFragment(), View.OnClickListener {

    private lateinit var word: String

    private lateinit var addPanel: View
    private lateinit var removePanel: View

    private var listener: KeywordsChangedListener? = null

    companion object {
        fun newInstance(word: String): WordOptionsDialog {
            return WordOptionsDialog().apply {
                arguments = Bundle().apply {
                    putString("word", word)
                }
            }
        }
    }

    /**
     * Membership ignores case: with positive keywords ["Cat"], the word "cat" shows the remove
     * panel and hides the add panel.
     */
    private fun updatePanels() {
        val isInPositiveList =
            Prefs.positiveKeywords.any { it.equals(word, ignoreCase = true) }

        if (!isInPositiveList) {
            removePanel.visibility = View.GONE
            addPanel.visibility = View.VISIBLE
        }
        else {
            addPanel.visibility = View.GONE
            removePanel.visibility = View.VISIBLE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must have been set, as newInstance does. A missing word key yields an empty
        // string.
        word = arguments!!.getString("word", "")
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(R.layout.dialog_word_options)

        addPanel = dialog.findViewById(R.id.wordAddPanel)!!
        removePanel = dialog.findViewById(R.id.wordRemovePanel)!!

        dialog.findViewById<TextView>(R.id.wordTV)!!.text = word

        dialog.findViewById<View>(R.id.wordCopyBtn)!!.setOnClickListener(this)
        dialog.findViewById<View>(R.id.wordAddToPositive)!!.setOnClickListener(this)
        dialog.findViewById<View>(R.id.wordAddToNegative)!!.setOnClickListener(this)
        dialog.findViewById<View>(R.id.wordRemoveFromPositive)!!.setOnClickListener(this)

        updatePanels()
    }

    /**
     * The listener is kept only in this field, not in the arguments, so an instance recreated by
     * the system has none until this is called again.
     */
    fun setListener(listener: KeywordsChangedListener?) {
        this.listener = listener
    }

    override fun onClick(view: View?) {
        // A null view matches no branch, so the click does nothing.
        when (view?.id) {
            R.id.wordCopyBtn -> {
                AppUtils.copyToClipboard(activity!!, word)
                Toast.makeText(activity!!, R.string.super_filter_word_copied, Toast.LENGTH_SHORT).show()
            }

            R.id.wordAddToPositive -> {
                Prefs.setPositiveKeywords(Prefs.positiveKeywords + word)
                listener?.onKeywordsChanged()
                dismiss()
            }

            R.id.wordAddToNegative -> {
                Prefs.setNegativeKeywords(Prefs.negativeKeywords + word)
                listener?.onKeywordsChanged()
                dismiss()
            }

            R.id.wordRemoveFromPositive -> {
                // Every entry equal to the word ignoring case is removed, so ["Cat", "CAT", "dog"]
                // with the word "cat" becomes ["dog"].
                Prefs.setPositiveKeywords(Prefs.positiveKeywords - Prefs.positiveKeywords.filter { it.equals(word, ignoreCase = true) })
                listener?.onKeywordsChanged()
                dismiss()
            }
        }
    }

}
