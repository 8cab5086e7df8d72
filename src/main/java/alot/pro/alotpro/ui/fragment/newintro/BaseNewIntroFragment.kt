/*
 * Sets up the shared screen for intro subcategory lists. It inflates one common layout, colors
 * part of the title, and gives the RecyclerView a vertical layout, an item decoration and a
 * SubcategoryAdapter. It then calls the subclass's bindViews and asks presenterContract to load
 * sections. The order matters: the list is built first, then bindViews runs, then sections load,
 * and the load happens only when the view is not being restored.
 */
package alot.pro.alotpro.ui.fragment.newintro

import alot.pro.alotpro.R
import alot.pro.alotpro.ViewIds
import alot.pro.alotpro.enums.IntroCategoryType
import alot.pro.alotpro.mvp.newintro.presenter.SubcategoryContract
import alot.pro.alotpro.ui.adapter.newintro.SubcategoryAdapter
import alot.pro.alotpro.util.ViewUtils

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import e.f.a.a

import moxy.MvpAppCompatFragment

abstract class BaseNewIntroFragment : MvpAppCompatFragment() {

    /**
     * Subclasses supply this contract; onViewCreated calls its loadSections on fresh creation
     * only.
     */
    abstract val presenterContract: SubcategoryContract

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_newintro_subcategories, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no attached activity the title keeps its plain text, because the color lookup needs
        // a context.
        getLifecycleActivity()?.let {
            ViewUtils.setTextWithColoredParts(
                    requireView().findViewById<TextView>(ViewIds.titleTextView),
                    getString(R.string.intro_freelancer_subcategory_title),
                    ContextCompat.getColor(it, R.color.intro_main_button)
            )
        }

        requireView().findViewById<RecyclerView>(ViewIds.recyclerView).apply {
            // A missing activity returns from onViewCreated itself, not just from apply. The
            // decoration, adapter, bindViews and loadSections are then all skipped.
            layoutManager = LinearLayoutManager(getLifecycleActivity() ?: return, LinearLayoutManager.VERTICAL, false)
            addItemDecoration(
                a.b(IntroCategoryType.TYPE_HEADER.ordinal)
                    .i(false)
                    .h(true)
                    .g()
            )
            adapter = SubcategoryAdapter()
        }

        bindViews()

        // A restored view has non-null saved state, so it does not load sections a second time.
        if (savedInstanceState == null) {
            presenterContract.loadSections()
        }
    }

    /**
     * Runs after the list already has its adapter and decoration, and before any section load.
     */
    abstract fun bindViews()

}
