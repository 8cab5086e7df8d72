/*
 * Base intro screen that lists subcategories in a vertical RecyclerView. onViewCreated highlights
 * the title and sets up the list with a SubcategoryAdapter. It then calls the subclass hook
 * initContent, and on a fresh start asks the subclass's presenter to load sections.
 */
package app.intro

import alot.pro.alotpro.R
import alot.pro.alotpro.enums.IntroCategoryType
import alot.pro.alotpro.ui.adapter.newintro.SubcategoryAdapter
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.text.ViewUtils
import decoration.ItemSpacingDecoration
import kotlinx.android.synthetic.main.fragment_newintro_subcategories.*
import moxy.MvpAppCompatFragment
import alot.pro.alotpro.mvp.newintro.presenter.SubcategoryContract

abstract class BaseSubcategoryFragment : MvpAppCompatFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_newintro_subcategories, container, false)
    }

    @SuppressLint("WrongConstant")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.activity?.let {

            val text = this.titleTextView
            val highlightedText = getString(R.string.intro_freelancer_subcategory_title)
            ViewUtils.setHighlightedText(text, highlightedText, ContextCompat.getColor(it, R.color.intro_main_button))
        }

        // If the fragment has no activity, onViewCreated returns here, which leaves the list
        // without layout manager, adapter or content and loads no sections.
        val layoutManager = LinearLayoutManager(this.activity ?: return, LinearLayout.VERTICAL, false)
        this.recycler.layoutManager = layoutManager
        // Spacing is built with the TYPE_HEADER ordinal and is set to exclude the first item and
        // include the last.
        this.recycler.addItemDecoration(ItemSpacingDecoration.ItemSpacingBuilder(IntroCategoryType.TYPE_HEADER.ordinal)
                .setIncludeFirst(false)
                .setIncludeLast(true)
                .build())

        val adapter = SubcategoryAdapter()
        this.recycler.adapter = adapter
        // Runs after the adapter is attached, so subclasses can reach it through recycler.adapter.
        this.initContent()

        // A null bundle means first creation, so recreation from saved state does not trigger
        // another load.
        if (savedInstanceState == null) {
            this.presenter.loadSections()
        }
    }

    abstract val presenter: SubcategoryContract

    abstract fun initContent()

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
