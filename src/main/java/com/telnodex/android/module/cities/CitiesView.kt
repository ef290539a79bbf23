/*
 * Shows a paged list of cities and opens a details screen when one is tapped. The fragment owns a
 * presenter that fetches pages and calls back receivedCities, receivedCitiesMore or receivedError.
 * The inner adapter draws city rows plus a load-more footer, and reports footer taps and row taps
 * through CitiesListener. Each reply replaces the adapter's whole list, and the adapter ends
 * paging when a reply is short of a full page or adds nothing.
 */
package com.telnodex.android.module.cities

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.startActivityFromFragment
import com.telnodex.android.R
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.module.second.SecondView
import com.telnodex.android.scheme.City
import kotlinx.android.synthetic.main.cities_item.view.*
import kotlinx.android.synthetic.main.cities_view.*
import kotlinx.android.synthetic.main.lay_load_more.view.*

class CitiesView : Fragment(), CitiesContract.View {

    // Assigned in onViewCreated before any request is made, so the received callbacks find it set.
    private lateinit var citiesAdapter: CitiesAdapter

    override val presenter: CitiesPresenter = CitiesPresenter(this)

    interface CitiesListener {
        fun loadMore(offset: Int)
        fun showDetails(city: City)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.cities_view, container, false)

    // The presenter is released before the fragment itself is torn down.
    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is built even when offline, but it is attached to rcy_cit only once a
        // non-empty first reply arrives.
        citiesAdapter = CitiesAdapter(object : CitiesListener {

            override fun loadMore(offset: Int) {
                // Offline, no request is made.
                if (activity?.isInternet()!!) presenter.getCities(offset) else return
            }

            override fun showDetails(city: City) {
                val bundle = Bundle()
                // The enum is passed by its ordinal. The title is built by formatting the city
                // name into a string resource.
                bundle.putInt("viewID", ViewID.SEARCH.ordinal)
                bundle.putString("name",
                        String.format(getString(R.string.str_houses_format), city.name))
                bundle.putString("city", city.name)
                this@CitiesView.startActivityFromFragment(SecondView(), bundle)
            }

        })

        // Without a connection the first page is never requested.
        if (activity?.isInternet()!!) presenter.start() else return
    }

    override fun receivedCities(cities: List<City>) {
        if (cities.isEmpty()) {
            flp_cit.displayedChild = 1
        } else {
            flp_cit.displayedChild = 2
            // With a limit of 20, a first reply of 20 keeps the footer, giving 21 items. A reply
            // of 15 gives 15 % 20 = 15, so the list ends with no footer.
            if (cities.size % settingsHelper.limit != 0) citiesAdapter.endList = true
            // A page that added nothing ends the list too.
            if (cities.size == citiesAdapter.asked) citiesAdapter.endList = true
            citiesAdapter.configList(cities)
            rcy_cit.adapter = citiesAdapter
        }
    }

    override fun receivedCitiesMore(cities: List<City>) {
        // Say asked is 20 and the reply holds 35 cities. 35 % 20 = 15, so paging ends. A reply of
        // 40 keeps the footer. A reply of exactly 20 equals asked and ends the list.
        if (cities.size % settingsHelper.limit != 0) citiesAdapter.endList = true
        // A page that added nothing ends the list too.
        if (cities.size == citiesAdapter.asked) citiesAdapter.endList = true
        // configList replaces the list rather than appending, so cities is used as the whole list
        // so far.
        citiesAdapter.configList(cities)
        citiesAdapter.notifyDataSetChanged()
    }

    override fun receivedError(code: Int, message: String?) {
        // With no rows drawn, the flipper switches to child 1, which is the same child an empty
        // first reply shows.
        if (rcy_cit.childCount == 0) flp_cit.displayedChild = 1
        // A failed page rebinds the footer from its spinner, so loading more can be tried again.
        citiesAdapter.notifyDataSetChanged()
        context?.showMessage(code, message)
    }

    //**********************************************************************************Adapter**/

    inner class CitiesAdapter(private val listener: CitiesListener) : RecyclerView.Adapter<CitiesAdapter.ViewHolder>() {

        private var citiesList: List<City> = ArrayList()
        /**
         * Once set, this hides the footer; nothing in this class sets it back to false.
         */
        var endList: Boolean = false
        // The offset of the last page asked for; a list still this long got nothing from it.
        var asked = -1

        init {
            setHasStableIds(true)
        }

        fun configList(cities: List<City>) {
            citiesList = cities
        }

        /**
         * One extra slot holds the footer until the list has ended.
         */
        override fun getItemCount(): Int =
                if (endList) citiesList.size else citiesList.size + 1

        /**
         * The footer at index size has no city, so NO_ID, never a city id, stands in as its stable id.
         */
        override fun getItemId(position: Int): Long =
                if (position != citiesList.size)
                    citiesList[position].id.toLong() else RecyclerView.NO_ID

        /**
         * Index size, one past the last city, is the footer.
         */
        override fun getItemViewType(position: Int): Int =
                if (position < citiesList.size) 1 else 2

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (getItemViewType(position) == 2) {
                val itemView = holder.itemView
                // Each bind resets the footer to its arrow, which clears a spinner left by an
                // earlier tap.
                itemView.imgMore.visibility = View.VISIBLE
                itemView.prgMore.visibility = View.GONE
                itemView.imgMore.setOnClickListener {
                    if (!activity?.isInternet()!!) return@setOnClickListener
                    // The list length is recorded before the request, so a reply of the same
                    // length is known to have added nothing.
                    asked = citiesList.size
                    listener.loadMore(citiesList.size)
                    // The spinner shows until a reply rebinds the footer or it is removed.
                    itemView.imgMore.visibility = View.GONE
                    itemView.prgMore.visibility = View.VISIBLE
                }
            } else {
                val city = citiesList[position]
                val itemView = holder.itemView
                itemView.txt_cit_full_name.text = city.name
                itemView.img_cit.setImagePicasso(city.image)
                itemView.setOnClickListener { listener.showDetails(city) }
            }
        }

        /**
         * Any unknown type falls back to a city row.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = when (viewType) {
            1-> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cities_item, parent, false))
            2-> ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.lay_load_more, parent, false))
            else ->  ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.cities_item, parent, false))
        }

        /**
         * The holder keeps only the row view, whose children are reached through synthetic view
         * accessors.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    }
}
