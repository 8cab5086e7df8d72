/*
 * Shows the period picker page in the shared intro filter layout, with a plain vertical list of
 * hour periods.
 */
package alot.pro.alotpro.ui.fragment

import alot.pro.alotpro.R
import alot.pro.alotpro.data.generateHoursPeriodList
import alot.pro.alotpro.ui.adapter.FilterPeriodAdapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PeriodFilterFragment : Fragment() {
    /**
     * The period list is built once, when the fragment is constructed. The adapter stays with this
     * instance, so a recreated view reattaches the same adapter and its state.
     */
    val adapter = FilterPeriodAdapter(generateHoursPeriodList())

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.page_intro_filter, container, false)
        view.findViewById<TextView>(R.id.introPageTitle).text = getString(R.string.choose_period)
        view.findViewById<RecyclerView>(R.id.introPageList).apply {
            layoutManager = LinearLayoutManager(this@PeriodFilterFragment.context)
            adapter = this@PeriodFilterFragment.adapter
        }

        return view
    }
}
