/*
 * Offers actions for one word in a bottom sheet: copy it, add it to the positive or negative
 * keyword lists in Prefs, or remove it from the positive list. The word comes from the arguments
 * set by newInstance and is read in onCreate before setupDialog builds the views. setupDialog
 * shows either the add or the remove panel, depending on whether the word is already a positive
 * keyword. List-changing actions notify the optional RefreshCallback and then dismiss.
 */
package alot.pro.alotpro.ui.dialog

import alot.pro.alotpro.AppUtils
import alot.pro.alotpro.R
import alot.pro.alotpro.callbacks.RefreshCallback
import alot.pro.alotpro.data.Prefs

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.Toast

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class WordOptionsDialog : BottomSheetDialogFragment(), View.OnClickListener {
    private var listener: RefreshCallback? = null
    private lateinit var word: String
    private lateinit var addPanel: View
    private lateinit var removePanel: View

    companion object {
        fun newInstance(word: String): WordOptionsDialog {
            val fragment = WordOptionsDialog()
            fragment.arguments = Bundle().apply { putString("word", word) }
            return fragment
        }
    }

    private fun updatePanelVisibility() {
        // Matching ignores case, and singleOrNull gives null both for no match and for several
        // matches, so either case shows the add panel.
        val found = Prefs.positiveKeywords.filter { it.equals(word, true) }.singleOrNull()
        if (found == null) {
            removePanel.visibility = View.GONE
            addPanel.visibility = View.VISIBLE
        } else {
            addPanel.visibility = View.GONE
            removePanel.visibility = View.VISIBLE
        }
    }

    fun setListener(listener: RefreshCallback?) {
        this.listener = listener
    }

    /**
     * Copying leaves the sheet open, while every list change calls onRefresh before dismiss.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.wordCopyBtn -> {
                AppUtils.copyToClipboard(lifecycleActivity!!, word)
                Toast.makeText(lifecycleActivity!!, R.string.super_filter_word_copied, Toast.LENGTH_SHORT).show()
            }
            R.id.wordAddToPositive -> {
                Prefs.positiveKeywords += word
                listener?.onRefresh()
                dismiss()
            }
            R.id.wordAddToNegative -> {
                Prefs.negativeKeywords += word
                listener?.onRefresh()
                dismiss()
            }
            R.id.wordRemoveFromPositive -> {
                // Removes the stored spelling that matches when case is ignored, e.g. "Cat" for
                // the word "cat". Without a single match, the word itself is removed.
                Prefs.positiveKeywords -= Prefs.positiveKeywords.filter { it.equals(word, true) }.singleOrNull() ?: word
                listener?.onRefresh()
                dismiss()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment must have arguments, as set by newInstance, and a missing word becomes an
        // empty string.
        word = arguments!!.getString("word", "")
    }

    override fun setupDialog(dialog: Dialog, style: Int) {
        dialog.setContentView(R.layout.dialog_word_options)
        addPanel = dialog.findViewById(R.id.wordAddPanel)
        removePanel = dialog.findViewById(R.id.wordRemovePanel)
        dialog.findViewById<TextView>(R.id.wordTV).text = word
        dialog.findViewById<View>(R.id.wordCopyBtn).setOnClickListener(this)
        dialog.findViewById<View>(R.id.wordAddToPositive).setOnClickListener(this)
        dialog.findViewById<View>(R.id.wordAddToNegative).setOnClickListener(this)
        dialog.findViewById<View>(R.id.wordRemoveFromPositive).setOnClickListener(this)
        // Must run after addPanel and removePanel are assigned, since reading an unset lateinit
        // field throws.
        updatePanelVisibility()
    }

}
