/*
 * Shows the period choice page: the shared filter layout titled for periods, with a plain vertical
 * list of hour periods.
 */
package app.feed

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
import app.ResourceIds

class PeriodFragment : Fragment() {

    val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Built once with the fragment from generateHoursPeriodList(), so the same adapter and list
     * are attached again each time the view is recreated.
     */
    val adapter = FilterPeriodAdapter(generateHoursPeriodList())

    fun clearViewCache() {
        viewCache.clear()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.page_intro_filter, container, false)

        view.findViewById<TextView>(ResourceIds.titleTv).text = getString(R.string.choose_period)

        val recyclerView = view.findViewById<RecyclerView>(ResourceIds.contentRv)
        // Uses a linear list, unlike the sticky-header managers of the other filter pages.
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        clearViewCache()
    }

}
