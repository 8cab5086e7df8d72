/*
 * Shows a how-to screen whose close text reveals the activity's wiki WebView and hides this
 * fragment. An analytics action is logged whenever the view is created.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.data.Analytics
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.ResourceIds

class HowToSpentFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Runs on each view creation, so a recreated view logs the action again.
        Analytics.onAction(Analytics.TYPE.AndroidOpenSwiper)

        return inflater.inflate(R.layout.fragment_how_to_spent, container, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        requireView().findViewById<TextView>(ResourceIds.closeText)
            .setOnClickListener { showHowToWebView(this, it) }
    }

    private fun showHowToWebView(fragment: HowToSpentFragment, ignored: View) {
        // The fragment is only hidden, not removed, so it stays in the fragment manager;
        // activity!! throws if the fragment is detached when the click arrives.
        fragment.activity!!.findViewById<WebView>(R.id.wiki).visibility = View.VISIBLE
        fragment.activity!!.supportFragmentManager
            .beginTransaction().setCustomAnimations(R.animator.slide_down, R.anim.slide_down)
            .hide(fragment)
            .commit()
    }
}
