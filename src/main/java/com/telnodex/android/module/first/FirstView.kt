/*
 * Shows a home screen with a slider pager and three lists (featured cities, discounted homes and
 * latest homes), each filled from a presenter callback. onViewCreated wires the search field and
 * the three "all" links to other screens through Bundle arguments. It then builds the listener
 * that every item click goes through, and calls presenter.start() only when isInternet() is true.
 * Each received* callback gives its list to an adapter, attaches that adapter to its view and
 * switches the ViewFlipper to child 1. The adapters are inner classes, so they read this
 * fragment's listener and getString.
 */
package com.telnodex.android.module.first

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.PagerAdapter
import app.ui.startActivityFromFragment
import com.makeramen.roundedimageview.RoundedImageView
import com.telnodex.android.R
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.module.details.DetailsView
import com.telnodex.android.module.search.SearchFilterFirst
import com.telnodex.android.module.second.SecondView
import com.telnodex.android.scheme.City
import com.telnodex.android.scheme.Home
import com.pixelcan.inkpageindicator.InkPageIndicator

class FirstView : Fragment(), FirstContract.View {

    /**
     * Each adapter is created once per fragment and reused. configList swaps in a new list, and
     * the callback then sets the adapter on its view, which makes the view read the new list.
     */
    private val sliderAdapter = SliderAdapter()
    private val featuredCitiesAdapter = FeaturedCitiesAdapter()
    private val discountAdapter = DiscountAdapter()
    private val latestHomeAdapter = LatestHomeAdapter()

    /**
     * Assigned in onViewCreated before presenter.start(), so item clicks on rows built from
     * presenter data find it set. Reading it before that assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: FirstListener

    /**
     * One FirstPresenter per view, so destroy() stops the requests start() made.
     */
    override val presenter: FirstPresenter = FirstPresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.first_view, container, false)

    override fun onDestroy() {
        // The received* methods below call requireView(), which throws when the fragment has no
        // view.
        presenter.destroy()

        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tapping the search field opens the SearchFilterFirst dialog on the activity's fragment
        // manager, tagged with its class name, rather than taking typed text here.
        requireView().findViewById<AppCompatEditText>(R.id.txtFirSearch).setOnClickListener {
            val searchDialog: SearchFilterFirst = SearchFilterFirst()

            searchDialog.show(activity!!.supportFragmentManager, SearchFilterFirst::class.java.name)
        }

        // The enum's ordinal is sent under "viewID", so the number depends on the declaration
        // order of ViewID. Reordering that enum changes what SecondView receives.
        requireView().findViewById<AppCompatTextView>(R.id.txtFirCitiesAll).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.CITIES.ordinal)

            startActivityFromFragment(SecondView(), bundle)
        }

        requireView().findViewById<AppCompatTextView>(R.id.txtFirLastAll).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.SEARCH.ordinal)
            bundle.putString("name", getString(R.string.str_last_home))

            startActivityFromFragment(SecondView(), bundle)
        }

        // Same as the latest-homes link except for the title, plus "only_allowance" set to true.
        requireView().findViewById<AppCompatTextView>(R.id.txtFirDiscountAll).setOnClickListener {
            val bundle = Bundle()
            bundle.putInt("viewID", ViewID.SEARCH.ordinal)
            bundle.putString("name", getString(R.string.str_discounted_home))
            bundle.putBoolean("only_allowance", true)

            startActivityFromFragment(SecondView(), bundle)
        }

        // The overload is picked by argument type. A Home opens DetailsView with only its id, and
        // a City opens SecondView in SEARCH mode filtered by the city name.
        listener = object : FirstListener {
            override fun showDetails(home: Home) {
                val bundle = Bundle()
                bundle.putInt("id", home.id)

                this@FirstView.startActivityFromFragment(DetailsView(), bundle)
            }

            override fun showDetails(city: City) {
                val bundle = Bundle()
                bundle.putInt("viewID", ViewID.SEARCH.ordinal)
                // The city name fills the placeholder in str_houses_format to form the screen
                // title.
                bundle.putString("name", String.format(getString(R.string.str_houses_format), city.name))
                bundle.putString("city", city.name)

                this@FirstView.startActivityFromFragment(SecondView(), bundle)
            }
        }

        // With no connection the presenter never starts. The flipper keeps the child the layout
        // shows first, the lists stay empty and no message is shown.
        if (!activity!!.isInternet()) return

        presenter.start()
    }

    override fun receivedDiscountedList(homes: MutableList<Home>) {
        discountAdapter.configList(homes)

        requireView().findViewById<RecyclerView>(R.id._rcyFirDiscount).adapter = discountAdapter
        // Every received* method sets child 1, so the first list to arrive switches the display,
        // even while the other sections are still empty.
        requireView().findViewById<ViewFlipper>(R.id.flpFir).displayedChild = 1
    }

    override fun receivedError(code: Int, message: String?) {
        // context is null once the fragment is detached, and the safe call then shows nothing.
        context?.showMessage(code, message)
    }

    override fun receivedFeaturedCities(cities: MutableList<City>) {
        featuredCitiesAdapter.configList(cities)

        requireView().findViewById<RecyclerView>(R.id._rcyFirCities).adapter = featuredCitiesAdapter
        requireView().findViewById<ViewFlipper>(R.id.flpFir).displayedChild = 1
    }

    override fun receivedLatestHomes(homes: MutableList<Home>) {
        latestHomeAdapter.configList(homes)

        requireView().findViewById<RecyclerView>(R.id._rcyFirLast).adapter = latestHomeAdapter
        requireView().findViewById<ViewFlipper>(R.id.flpFir).displayedChild = 1
    }

    override fun receivedSlider(homes: MutableList<Home>) {
        sliderAdapter.configList(homes)

        requireView().findViewById<ViewPager>(R.id.vpgFir).adapter = sliderAdapter
        // The indicator is bound to the same pager that was just given the slider adapter.
        requireView().findViewById<InkPageIndicator>(R.id._indFir)
            .setViewPager(requireView().findViewById<ViewPager>(R.id.vpgFir))
        requireView().findViewById<ViewFlipper>(R.id.flpFir).displayedChild = 1
    }

    /**
     * Builds one page per instantiateItem call and returns the page view itself as the key object,
     * which isViewFromObject then compares.
     */
    inner class SliderAdapter : PagerAdapter() {
        private var homeList: MutableList<Home> = mutableListOf()

        fun configList(homes: MutableList<Home>) {
            homeList = homes
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            container.removeView(view as View)
        }

        override fun getCount(): Int = homeList.size

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val view = LayoutInflater.from(context)
                .inflate(R.layout.first_item_slider, container, false)

            // position comes from the pager and stays below getCount(), so it indexes homeList
            // directly.
            val model = homeList[position]

            view.findViewById<AppCompatTextView>(R.id.txt_fir_offer_title).text = model.title
            // allowance is a String, so "15" becomes "15%".
            view.findViewById<AppCompatTextView>(R.id.txtFirOfferSlider).text = model.allowance + "%"
            view.findViewById<AppCompatTextView>(R.id.txt_fir_offer_info).text =
                String.format(getString(R.string.str_offer_format), model.allowance_days)

            view.findViewById<AppCompatImageView>(R.id.img_fir)
                .setImagePicasso(model.image)

            // Goes to the Home overload of the listener, which opens DetailsView.
            view.setOnClickListener { listener.showDetails(model) }

            container.addView(view)

            return view
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // True only for the view that instantiateItem returned for that page.
            return view == obj
        }
    }

    /**
     * setHasStableIds(true) makes RecyclerView key rows by getItemId, which here is the city id.
     */
    inner class FeaturedCitiesAdapter : RecyclerView.Adapter<ViewHolder>() {
        private var citiesList: MutableList<City> = mutableListOf()

        init {
            setHasStableIds(true)
        }

        fun configList(cities: MutableList<City>) {
            citiesList = cities
        }

        override fun getItemCount(): Int {
            return citiesList.size
        }

        /**
         * For bound positions 0 to size-1 the id is the city's id, so cities with ids 7 and 12 get
         * row ids 7 and 12. Only position == size falls back to the position itself.
         */
        override fun getItemId(position: Int): Long {
            return when (position != citiesList.size) {
                true -> citiesList[position].id.toLong()
                false -> position.toLong()
            }
        }

        /**
         * Rows are recycled, so each bind rewrites the text, the image and the click target for
         * this position's city.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = citiesList[position]

            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_city).text = model.name
            holder.itemView.findViewById<RoundedImageView>(R.id.img_fir_cities)
                .setImagePicasso(model.image)

            holder.itemView.setOnClickListener { listener.showDetails(model) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.first_item_cities, parent, false)
            )
        }
    }

    /**
     * Shares the first_item_home layout with LatestHomeAdapter, and also shows an offer label for
     * homes with a positive allowance.
     */
    inner class DiscountAdapter : RecyclerView.Adapter<ViewHolder>() {
        private var homeList: MutableList<Home> = mutableListOf()

        init {
            setHasStableIds(true)
        }

        fun configList(homes: MutableList<Home>) {
            homeList = homes
        }

        override fun getItemCount(): Int = homeList.size

        /**
         * Same id scheme as FeaturedCitiesAdapter, using the home id.
         */
        override fun getItemId(position: Int): Long = when (position != homeList.size) {
            true -> homeList[position].id.toLong()
            false -> position.toLong()
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = homeList[position]

            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_title).text =
                model.title
            // Builds "<str_price_title> <price> <str_price_label>", with the strings read from the
            // row's own context, so a price of 1200 appears between those two strings.
            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_price).text =
                "${holder.itemView.context.getString(R.string.str_price_title)} ${model.price} ${holder.itemView.context.getString(
                    R.string.str_price_label
                )}"

            // Both branches set visibility, so a recycled row never keeps the featured tag from a
            // home it showed before.
            if (model.featured) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_featured).text =
                    getString(R.string.str_featured)
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_featured).visibility =
                    View.VISIBLE
            }
            else holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_featured).visibility = View.GONE

            // The empty check comes first so "" never reaches toInt(). toInt() throws on a
            // non-numeric string. Otherwise the label is hidden.
            if (model.allowance.isNotEmpty() && model.allowance.toInt() > 0) {
                // An allowance of "20" shows the label filled through str_simple_offer_format,
                // while "0" hides it.
                holder.itemView.findViewById<AppCompatTextView>(R.id.txtFirOffer).visibility =
                    View.VISIBLE
                holder.itemView.findViewById<AppCompatTextView>(R.id.txtFirOffer).text =
                    String.format(getString(R.string.str_simple_offer_format), model.allowance)
            }
            else holder.itemView.findViewById<AppCompatTextView>(R.id.txtFirOffer).visibility = View.GONE

            // The image is loaded through setImagePicasso into the row's rounded image view.
            holder.itemView.findViewById<RoundedImageView>(R.id.img_fir_last)
                .setImagePicasso(model.image)

            holder.itemView.setOnClickListener { listener.showDetails(model) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.first_item_home, parent, false)
            )
        }
    }

    /**
     * Binds the same fields as DiscountAdapter except the offer label, which this adapter never
     * touches.
     */
    inner class LatestHomeAdapter : RecyclerView.Adapter<ViewHolder>() {
        private var homeList: MutableList<Home> = mutableListOf()

        init {
            setHasStableIds(true)
        }

        fun configList(homes: MutableList<Home>) {
            homeList = homes
        }

        override fun getItemCount(): Int = homeList.size

        /**
         * Same id scheme as the other lists, using the home id.
         */
        override fun getItemId(position: Int): Long = when (position != homeList.size) {
            true -> homeList[position].id.toLong()
            false -> position.toLong()
        }

        /**
         * Each bind rewrites title, price, featured tag, image and click target, because rows are
         * reused across positions.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val model = homeList[position]

            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_title).text =
                model.title
            holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_price).text =
                "${holder.itemView.context.getString(R.string.str_price_title)} ${model.price} ${holder.itemView.context.getString(
                    R.string.str_price_label
                )}"

            if (model.featured) {
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_featured).text =
                    getString(R.string.str_featured)
                holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_featured).visibility =
                    View.VISIBLE
            }
            else holder.itemView.findViewById<AppCompatTextView>(R.id.txt_fir_last_featured).visibility = View.GONE

            holder.itemView.findViewById<RoundedImageView>(R.id.img_fir_last)
                .setImagePicasso(model.image)

            holder.itemView.setOnClickListener { listener.showDetails(model) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.first_item_home, parent, false)
            )
        }
    }

    /**
     * One holder type serves all three lists, and views are looked up by id on each bind.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    /**
     * Item clicks from every adapter route through this one interface, so opening screens stays in
     * the fragment.
     */
    interface FirstListener {
        fun showDetails(home: Home)
        fun showDetails(city: City)
    }
}
