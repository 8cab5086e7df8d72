/*
 * Shows a loading screen using the loading_view layout, then hands the new view to the base
 * class's binding and display calls.
 */
package alot.pro.alotpro.ui.fragment.paywall

import alot.pro.alotpro.R
import app.feed.LoadingFragment as LoadingBaseFragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class LoadingFragment : LoadingBaseFragment() {

    companion object {

        fun create() = LoadingFragment()

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Passing false leaves attaching the view to the fragment system, which adds it to the
        // container itself.
        return inflater.inflate(R.layout.loading_view, container, false)
    }

    /**
     * bindLoadingViews must run before showLoading, and it runs on every new view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        bindLoadingViews(view)
        showLoading()
    }
}
