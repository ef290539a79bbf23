/*
 * Shows paged property search results in a RecyclerView, with a ViewFlipper switching between
 * display states, and lets the user sort, filter, bookmark and open homes. onViewCreated fills the
 * shared `search` query from the fragment arguments, wires the inner adapter, the scroll pager and
 * the sort dialog, then asks the presenter for filter option lists and the first page. The
 * presenter answers through the received*, added* and removed* callbacks, which replace the
 * adapter's list and flip the view. EventBus events change `search` and restart from offset 0,
 * open the second filter, show the sort dialog or toggle grid and list rows. The adapter's endList
 * and isLoad flags decide when the next page is requested, so every reply path must clear isLoad.
 */
package com.telnodex.android.module.search

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ViewFlipper
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.startActivityFromFragment
import com.google.android.flexbox.AlignItems
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.makeramen.roundedimageview.RoundedImageView
import com.telnodex.android.R
import com.telnodex.android.common.bus.Filter
import com.telnodex.android.common.bus.Sort
import com.telnodex.android.common.bus.ViewType
import com.telnodex.android.common.extention.createDialog
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.isLogin
import com.telnodex.android.common.extention.registerBus
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.extention.unRegisterBus
import com.telnodex.android.module.details.DetailsView
import com.telnodex.android.scheme.Areas
import com.telnodex.android.scheme.Home
import com.telnodex.android.scheme.PropertyFeature
import com.telnodex.android.scheme.PropertyMeterage
import com.telnodex.android.scheme.PropertyType
import com.telnodex.android.scheme.Search
import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

class SearchView : Fragment(), SearchContract.View
{
    // Built in onViewCreated, so any presenter or bus callback arriving before then would throw on
    // this lateinit field.
    private lateinit var searchAdapter: SearchAdapter
    // Created with this fragment as its view when the fragment is constructed, and released in
    // onDestroy.
    override val presenter: SearchPresenter = SearchPresenter(this)
    // One query object for the whole screen; arguments, bus events and sort all mutate it, and
    // every getQuery call sends this same instance.
    private val search = Search()
    // Only stores the option lists from the presenter until the Filter event shows it.
    private val secondFilter = SearchSecondFilter()
    private lateinit var dialogSort: AppCompatDialog

    /*.................................................OVERRIDE.................................................*/

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        return inflater.inflate(R.layout.search_view, container, false)
    }


    // The bus is unregistered before the presenter is destroyed, so no event handler can start a
    // new query on a destroyed presenter.
    override fun onDestroy()
    {
        unRegisterBus()
        presenter.destroy()
        super.onDestroy()
    }


    @SuppressLint("CheckResult")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        registerBus()

        // getLong and getBoolean return 0 or false for a missing key, so the let blocks run
        // whenever arguments exist; 0 becomes null (no date), and only_allowance true becomes 1,
        // false becomes null.
        arguments?.getString("city")?.let { search.cityName = it }
        arguments?.getLong("from")?.let { search.checkIn = if (it == 0L) null else it }
        arguments?.getLong("to")?.let { search.checkOut = if (it == 0L) null else it }
        arguments?.getBoolean("only_allowance")?.let { search.only_allowance = if (it) 1 else null }

        // Inflated with no parent, so the dialog's own layout params apply.
        dialogSort = (layoutInflater.inflate(R.layout.search_sort, null)).createDialog()

        // Each network action checks connectivity first and is silently dropped offline;
        // showDetails only starts an activity, so it needs no check.
        searchAdapter = SearchAdapter(object : SearchListener
        {
            override fun addBookmark(home: Home)
            {
                if (!activity!!.isInternet()) return
                presenter.addBookmark(home)
            }

            override fun removeBookmark(home: Home)
            {
                if (!activity!!.isInternet()) return
                presenter.removeBookmark(home)
            }

            // The offset is the number of rows already held, passed in by the footer tap.
            override fun loadMore(offset: Int)
            {
                if (!activity!!.isInternet()) return
                presenter.getQuery(search, offset)
            }

            override fun showDetails(home: Home)
            {
                val bundle = Bundle()
                bundle.putInt("id", home.id)
                this@SearchView.startActivityFromFragment(DetailsView(), bundle)
            }
        })

        // Row direction with centring lets grid items wrap several per line, centred, while list
        // items fill their own lines.
        val manager = FlexboxLayoutManager(context)
        manager.setFlexDirection(FlexDirection.ROW)
        manager.setJustifyContent(JustifyContent.CENTER)
        manager.setAlignItems(AlignItems.CENTER)

        requireView().findViewById<RecyclerView>(R.id._rcySea).setLayoutManager(manager)

        // Loads the next page when the list cannot scroll down any further. isLoad is set before
        // the request so the many onScrolled calls that follow do not send the same page again;
        // for example, with 20 rows held, the request uses offset 20. When offline, isLoad stays
        // false, so a later scroll can retry.
        requireView().findViewById<RecyclerView>(R.id._rcySea).addOnScrollListener(object : RecyclerView.OnScrollListener()
        {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
            {
                if (!recyclerView.canScrollVertically(1) && !searchAdapter.endList && !searchAdapter.isLoad)
                {
                    if (!activity!!.isInternet()) return
                    searchAdapter.isLoad = true
                    presenter.getQuery(search, searchAdapter.homeList.size)
                }
            }
        })

        // Each option passes a sort code to sort(); the codes do not follow the order of the
        // options.
        dialogSort.findViewById<AppCompatTextView>(R.id.txt_sea_cheapest)!!.setOnClickListener { sort(3) }
        dialogSort.findViewById<AppCompatTextView>(R.id.txt_sea_expensive)!!.setOnClickListener { sort(0) }
        dialogSort.findViewById<AppCompatTextView>(R.id.txt_sea_discounted)!!.setOnClickListener { sort(1) }
        dialogSort.findViewById<AppCompatTextView>(R.id.txt_sea_most_popular)!!.setOnClickListener { sort(2) }

        // Filter option lists are requested even when offline, but the first page only when
        // online; otherwise the flipper keeps its initial child.
        presenter.getTypesHome()
        presenter.getFeatureHome()
        presenter.getMetricHome()
        presenter.getAreaHome()

        if (!activity!!.isInternet()) return
        presenter.getQuery(search, 0)
    }


    // Only stored for the second filter; nothing on screen changes here.
    override fun receivedTypeHome(types: List<PropertyType>)
    {
        secondFilter.typeList = types
    }


    override fun receivedAreaHome(areas: List<Areas>)
    {
        secondFilter.areaList = areas
    }


    override fun receivedFeatureHome(features: List<PropertyFeature>)
    {
        secondFilter.featureList = features
    }


    override fun receivedMetricHome(metrics: List<PropertyMeterage>)
    {
        secondFilter.metricList = metrics
    }


    // The presenter sends back the whole updated list, so the adapter replaces its list and
    // redraws every row rather than a single item.
    override fun addedBookmark(homeList: List<Home>)
    {
        searchAdapter.configList(homeList)
        searchAdapter.notifyDataSetChanged()
        context?.showMessage(message = getString(R.string.str_bookmarked))
    }


    override fun removedBookmark(homeList: List<Home>)
    {
        searchAdapter.configList(homeList)
        searchAdapter.notifyDataSetChanged()
        context?.showMessage(message = getString(R.string.str_remove_bookmark))
    }


    // An empty first page shows child 1 and returns before the adapter is attached.
    override fun receivedList(home: List<Home>)
    {
        if (home.isEmpty())
        {
            requireView().findViewById<ViewFlipper>(R.id.flpSea).displayedChild = 1
            return
        }

        requireView().findViewById<ViewFlipper>(R.id.flpSea).displayedChild = 2
        // A page shorter than the limit ends paging. With a limit of 10, 10 rows gives 10 % 10 =
        // 0, so the footer stays; 7 rows gives 7, so endList is true and the footer is dropped.
        searchAdapter.endList = home.size % settingsHelper.limit != 0

        searchAdapter.configList(home)
        // Setting the adapter again on each first page makes the RecyclerView drop its old holders
        // and bind from scratch.
        requireView().findViewById<RecyclerView>(R.id._rcySea).adapter = searchAdapter
    }


    // `home` is the full accumulated list, because configList replaces the list. With a limit of
    // 10, 20 earlier rows plus 5 more gives 25 % 10 = 5, so paging ends. This only ever sets
    // endList to true; receivedList sets it afresh.
    override fun receivedListMore(home: List<Home>)
    {
        if (home.size % settingsHelper.limit != 0) searchAdapter.endList = true
        searchAdapter.isLoad = false
        searchAdapter.configList(home)
        searchAdapter.notifyDataSetChanged()
    }


    // Child 1 is shown only if no rows are on screen, so an error on a later page keeps the
    // existing results visible.
    override fun receivedError(errorCode: Int, message: String?)
    {
        if (requireView().findViewById<RecyclerView>(R.id._rcySea).childCount == 0)
            requireView().findViewById<ViewFlipper>(R.id.flpSea).displayedChild = 1
        // A failed page lets paging ask again, and the footer is rebound from its spinner.
        searchAdapter.isLoad = false
        searchAdapter.notifyDataSetChanged()

        context?.showMessage(errorCode, message)
    }


    /*.................................................EVENTBUS.................................................*/

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayBus(search: Search)
    {
        // Offline, the event is ignored entirely and the current query stays unchanged.
        if (!activity!!.isInternet()) return

        // Only the filter fields are copied; city, dates, only_allowance and sort carry over from
        // the current query.
        this.search.bathrooms = search.bathrooms
        this.search.bedrooms = search.bedrooms
        this.search.features = search.features
        this.search.guests = search.guests
        this.search.meterage = search.meterage
        this.search.priceMax = search.priceMax
        this.search.priceMin = search.priceMin
        this.search.rooms = search.rooms
        this.search.type = search.type
        this.search.area = search.area

        // A new query restarts at offset 0 and child 0 is shown until receivedList or
        // receivedError changes it.
        requireView().findViewById<ViewFlipper>(R.id.flpSea).displayedChild = 0
        presenter.getQuery(this.search, 0)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayEvent(event: Filter)
    {
        // The dialog gets the city from the current query, and the isAdded check stops a repeated
        // Filter event from adding the same fragment twice.
        secondFilter.search.cityName = search.cityName
        if (!secondFilter.isAdded) secondFilter.show(activity!!.supportFragmentManager, secondFilter.javaClass.name)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayEvent(event: Sort)
    {
        dialogSort.show()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayEvent(event: ViewType)
    {
        // getItemViewType reads listMode, so the full refresh rebinds every row with the other
        // layout.
        searchAdapter.listMode = !searchAdapter.listMode
        searchAdapter.notifyDataSetChanged()
    }


    /*.................................................INTERFACE.................................................*/

    interface SearchListener
    {
        // loadMore receives the number of rows already held as its offset.
        fun addBookmark(home: Home)
        fun removeBookmark(home: Home)
        fun loadMore(offset: Int)
        fun showDetails(home: Home)
    }


    /*.................................................FUNCTION.................................................*/

    private fun sort(sortType: Int)
    {
        // Offline, the dialog stays open and the stored sort is left unchanged.
        if (!activity!!.isInternet()) return

        // A new sort restarts the query at offset 0 with the rest of the query kept.
        search.sort = sortType
        requireView().findViewById<ViewFlipper>(R.id.flpSea).displayedChild = 0
        presenter.getQuery(search, 0)
        dialogSort.dismiss()
    }


    /*.................................................ADP.................................................*/

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    {

    }


    // Holds the rows plus an optional trailing footer. View type 1 is a grid row, 2 is the footer
    // and 3 is a list row.
    inner class SearchAdapter(val listener: SearchListener) : RecyclerView.Adapter<ViewHolder>()
    {
        /**
         * Replaced wholesale by configList and never changed in place; its size is the offset for
         * the next page.
         */
        var homeList: List<Home> = kotlin.collections.ArrayList()
        /**
         * When true, the footer is removed and the scroll pager stops asking.
         */
        var endList = false
        /**
         * True from a page request until receivedListMore or receivedError clears it.
         */
        var isLoad = false
        /**
         * False means grid rows and true means list rows.
         */
        var listMode = false

        init
        {
            // Stable ids come from getItemId: the home id for rows, NO_ID for the footer.
            setHasStableIds(true)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
        {
            // Type 3 falls into the else branch and gets the list layout.
            val layout = when (viewType)
            {
                1 -> R.layout.search_item_grid
                2 -> R.layout.lay_load_more
                else -> R.layout.search_item_list
            }

            val view = LayoutInflater.from(parent.context).inflate(layout, parent, false)
            return ViewHolder(view)
        }


        override fun getItemCount(): Int
        {
            // With 20 rows and endList false this gives 21, and the footer sits at index 20.
            return if (endList) homeList.size else homeList.size + 1
        }


        override fun getItemId(position: Int): Long
        {
            // The footer sits at index homeList.size and has no Home, so NO_ID, never a home id, serves as
            // its id.
            return if (position != homeList.size) homeList[position].id.toLong() else RecyclerView.NO_ID
        }


        override fun getItemViewType(position: Int): Int
        {
            return when
            {
                // With 20 rows, position 5 is 1 in grid mode or 3 in list mode, and position 20 is
                // 2.
                position < homeList.size -> if (!listMode) 1 else 3
                else -> 2
            }
        }


        override fun onBindViewHolder(holder: ViewHolder, position: Int)
        {
            val itemView = holder.itemView

            when (getItemViewType(position))
            {
                1 -> bindGrid(itemView, homeList[position])
                // The footer is always bound showing its image; a tap switches it to the spinner
                // and asks for the page at offset homeList.size. A later full refresh rebinds it
                // to the image again.
                2 ->
                {
                    itemView.findViewById<AppCompatImageView>(R.id.imgMore).visibility = View.VISIBLE
                    itemView.findViewById<ProgressBar>(R.id.prgMore).visibility = View.GONE

                    itemView.findViewById<AppCompatImageView>(R.id.imgMore).setOnClickListener {
                        if (!activity!!.isInternet()) return@setOnClickListener
                        isLoad = true
                        listener.loadMore(homeList.size)
                        itemView.findViewById<ImageView>(R.id.imgMore).visibility = View.GONE
                        itemView.findViewById<ProgressBar>(R.id.prgMore).visibility = View.VISIBLE
                    }
                }
                else -> bindList(itemView, homeList[position])
            }
        }

        private fun bindGrid(itemView: View, home: Home)
        {
            // The offer badge shows only when the allowance is present and above zero; for example
            // "15" shows it and "0" hides it.
            if (home.allowance.isNotEmpty() && home.allowance.toInt() > 0)
            {
                itemView.findViewById<AppCompatTextView>(R.id.txt_sea_offer).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.txt_sea_offer).text = String.format(getString(R.string.str_simple_offer_format), home.allowance)
            }
            else itemView.findViewById<AppCompatTextView>(R.id.txt_sea_offer).visibility = View.GONE

            itemView.findViewById<AppCompatTextView>(R.id.txt_sea_title).text = home.title
            if (home.type_list.isNotEmpty())
            {
                itemView.findViewById<AppCompatTextView>(R.id.txt_sea_type).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.txt_sea_type).text = home.type_list[0]
            }
            else itemView.findViewById<AppCompatTextView>(R.id.txt_sea_type).visibility = View.GONE
            if (home.featured)
            {
                itemView.findViewById<AppCompatTextView>(R.id.txt_sea_feature).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.txt_sea_feature).text = getString(R.string.str_featured)
            }
            else itemView.findViewById<AppCompatTextView>(R.id.txt_sea_feature).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.txt_sea_price).text = " " + home.price + " " + itemView.context.getString(R.string.str_price_label)
            itemView.findViewById<RoundedImageView>(R.id.img_sea).setImagePicasso(home.image)

            // The icon follows home.bookmarked at bind time. A tap swaps the icon at once, before
            // the presenter replies; the reply then replaces the list and rebinds.
            if (home.bookmarked) itemView.findViewById<FloatingActionButton>(R.id.imgSeaGridBookmark).setImageResource(R.drawable.ico_bookmarked)
            else itemView.findViewById<FloatingActionButton>(R.id.imgSeaGridBookmark).setImageResource(R.drawable.ico_bookmark)

            itemView.findViewById<FloatingActionButton>(R.id.imgSeaGridBookmark).setOnClickListener {
                // Taps are ignored unless isLogin passes.
                if (!activity!!.isLogin()) return@setOnClickListener
                if (!home.bookmarked)
                {
                    listener.addBookmark(home)
                    itemView.findViewById<FloatingActionButton>(R.id.imgSeaGridBookmark).setImageResource(R.drawable.ico_bookmarked)
                }
                else
                {
                    listener.removeBookmark(home)
                    itemView.findViewById<FloatingActionButton>(R.id.imgSeaGridBookmark).setImageResource(R.drawable.ico_bookmark)
                }
            }

            // Tapping anywhere else on the row opens the details for this home.
            itemView.setOnClickListener {
                listener.showDetails(home)
            }
        }

        private fun bindList(itemView: View, home: Home)
        {
            // Unlike the grid row, the offer text is always set, and an empty allowance shows 0.
            itemView.findViewById<AppCompatTextView>(R.id.txt_sea_list_offer).text = String.format(getString(R.string.str_simple_offer_format), if (home.allowance.isEmpty()) 0 else home.allowance)

            itemView.findViewById<AppCompatTextView>(R.id.txt_sea_list_title).text = home.title
            // Cleared first because holders are recycled; without this, a home with no types would
            // keep the previous row's type.
            itemView.findViewById<AppCompatTextView>(R.id.txt_sea_list_type).text = ""
            if (home.type_list.isNotEmpty()) itemView.findViewById<AppCompatTextView>(R.id.txt_sea_list_type).text = home.type_list[0]
            if (home.featured)
            {
                itemView.findViewById<AppCompatTextView>(R.id.txt_sea_list_feature).visibility = View.VISIBLE
                itemView.findViewById<AppCompatTextView>(R.id.txt_sea_list_feature).text = getString(R.string.str_featured)
            }
            else itemView.findViewById<AppCompatTextView>(R.id.txt_sea_list_feature).visibility = View.GONE
            itemView.findViewById<AppCompatTextView>(R.id.txt_sea_list_price).text = " " + home.price + " " + itemView.context.getString(R.string.str_price_label)
            itemView.findViewById<RoundedImageView>(R.id.img_sea_list).setImagePicasso(home.image)

            if (home.bookmarked) itemView.findViewById<FloatingActionButton>(R.id.imgSeaListBookmark).setImageResource(R.drawable.ico_bookmarked)
            else itemView.findViewById<FloatingActionButton>(R.id.imgSeaListBookmark).setImageResource(R.drawable.ico_bookmark)

            itemView.findViewById<FloatingActionButton>(R.id.imgSeaListBookmark).setOnClickListener {
                if (!activity!!.isLogin()) return@setOnClickListener
                if (!home.bookmarked)
                {
                    listener.addBookmark(home)
                    itemView.findViewById<FloatingActionButton>(R.id.imgSeaListBookmark).setImageResource(R.drawable.ico_bookmarked)
                }
                else
                {
                    listener.removeBookmark(home)
                    itemView.findViewById<FloatingActionButton>(R.id.imgSeaListBookmark).setImageResource(R.drawable.ico_bookmark)
                }
            }

            itemView.setOnClickListener {
                listener.showDetails(home)
            }
        }

        /**
         * Only swaps the reference; callers must call notifyDataSetChanged or set the adapter for
         * the change to appear.
         */
        fun configList(homes: List<Home>)
        {
            homeList = homes
        }
    }
}
