/*
 * Shows the user's favourite homes as a paged list with a load-more footer row, and handles
 * removing a bookmark or opening a home's details. The fragment passes user actions to a
 * FavoritePresenter and gets results back through the receivedList, receivedListMore,
 * removedBookmark and receivedError callbacks. The adapter shares its state with those callbacks:
 * the fragment sets endList and reads asked, and the footer's click sets asked. flpFav switches
 * between child 1 for an empty or failed list and child 2 for the list.
 */
package com.telnodex.android.module.favorite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import app.ui.startActivityFromFragment

import com.telnodex.android.R
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.module.details.DetailsView
import com.telnodex.android.scheme.Home

import kotlinx.android.synthetic.main.favorite_item.view.*
import kotlinx.android.synthetic.main.favorite_view.*
import kotlinx.android.synthetic.main.lay_load_more.view.*

class FavoriteView : Fragment(), FavoriteContract.View {

    // Assigned in onViewCreated before presenter.start, so it must exist before any presenter
    // callback reaches it.
    private lateinit var favoriteAdapter: FavoriteAdapter
    // Built when the fragment is constructed, with the fragment as the view that gets its results.
    override val presenter = FavoritePresenter(this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.favorite_view, container, false)
    }

    override fun onDestroy() {
        // The presenter is told to shut down before the fragment's own teardown runs.
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is created before the connectivity check, so later callbacks can use it even
        // if the first load is skipped.
        favoriteAdapter = FavoriteAdapter(object : FavoriteListener {
            override fun removeBookmark(home: Home) {
                if (!activity?.isInternet()!!) {
                    return
                }
                presenter.removeBookmark(home)
            }

            override fun showDetails(home: Home) {
                val args = Bundle()
                args.putInt("id", home.id)
                startActivityFromFragment(DetailsView(), args)
            }

            override fun loadMore(offset: Int) {
                if (!activity?.isInternet()!!) {
                    return
                }
                presenter.getList(offset)
            }
        })
        // With no connection the first load is not started, and flpFav keeps the child the layout
        // shows at first.
        if (!activity?.isInternet()!!) {
            return
        }
        presenter.start()
    }

    override fun receivedError(code: Int, message: String?) {
        // childCount counts the rows the RecyclerView shows, so an error before anything is on
        // screen switches to the empty child.
        if (_rcyFav.childCount == 0) flpFav.displayedChild = 1
        // A failed page rebinds the footer from its spinner, so loading more can be tried again.
        favoriteAdapter.notifyDataSetChanged()
        context?.showMessage(code, message)
    }

    override fun receivedList(homeList: MutableList<Home>) {
        if (homeList.isEmpty()) {
            flpFav.displayedChild = 1
            return
        }
        flpFav.displayedChild = 2
        // A page count that is not a multiple of the limit means the last page was short. For
        // example, with a limit of 10, a list of 25 ends the list and hides the footer, while a
        // list of 30 keeps it.
        if (homeList.size % settingsHelper.limit != 0) {
            favoriteAdapter.endList = true
        }
        // A page that added nothing ends the list too.
        if (homeList.size == favoriteAdapter.asked) favoriteAdapter.endList = true
        favoriteAdapter.configList(homeList)
        // The adapter is attached only once there is data, so the RecyclerView stays empty until
        // the first non-empty reply.
        _rcyFav.adapter = favoriteAdapter
    }

    override fun receivedListMore(homeList: MutableList<Home>) {
        // This uses the same end test as receivedList. The list passed in is compared with asked,
        // the length before the request, so with asked at 20 a reply of 20 also ends the list.
        if (homeList.size % settingsHelper.limit != 0) {
            favoriteAdapter.endList = true
        }
        // A page that added nothing ends the list too.
        if (homeList.size == favoriteAdapter.asked) favoriteAdapter.endList = true
        favoriteAdapter.configList(homeList)
        favoriteAdapter.notifyDataSetChanged()

    }

    // The reply replaces the whole list. It does not touch endList, so the footer stays as it was.
    override fun removedBookmark(homeList: MutableList<Home>) {
        if (homeList.isEmpty()) {
            flpFav.displayedChild = 1
            return
        }
        flpFav.displayedChild = 2
        favoriteAdapter.configList(homeList)
        favoriteAdapter.notifyDataSetChanged()
        context?.showMessage(message = getString(R.string.str_remove_bookmark))
    }

    // Lists the homes, plus one footer row while endList is false.
    inner class FavoriteAdapter(val listener: FavoriteListener) :
        RecyclerView.Adapter<ViewHolder>() {

        init {
            setHasStableIds(true)
        }

        var homeList: MutableList<Home> = mutableListOf()
        /**
         * Only ever set to true in this file, so once the end is reached the footer stays hidden
         * for this adapter.
         */
        var endList: Boolean = false
        // The offset of the last page asked for; a list still this long got nothing from it.
        var asked = -1

        fun configList(homes: MutableList<Home>) {
            this.homeList = homes
        }

        override fun getItemCount(): Int {
            // The extra row is the footer. With 20 homes and no end reached there are 21 rows, and
            // position 20 is the footer.
            return if (endList) homeList.size else homeList.size + 1
        }

        override fun getItemId(position: Int): Long {
            // Stable ids are on. The footer row has no home, so NO_ID, never a home id nor the list
            // size, serves as its id.
            return if (position == homeList.size) RecyclerView.NO_ID
            else homeList[position].id.toLong()
        }

        // 1 = home item, 2 = load-more footer
        override fun getItemViewType(position: Int): Int {
            return if (position < homeList.size) 1
            else 2
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            with(holder.itemView) {
                if (getItemViewType(position) == 2) {
                    // Each footer bind resets it to the clickable icon, which undoes the spinner
                    // left by an earlier click.
                    imgMore.visibility = View.VISIBLE
                    prgMore.visibility = View.GONE
                    imgMore.setOnClickListener {
                        if (!activity?.isInternet()!!) return@setOnClickListener
                        // The list size is saved before the request so the reply's size can be
                        // checked against it.
                        asked = homeList.size
                        // The current item count is passed as the offset to load from. The icon
                        // gives way to the progress bar until a reply rebinds the footer.
                        listener.loadMore(homeList.size)
                        imgMore.visibility = View.GONE
                        prgMore.visibility = View.VISIBLE
                    }
                } else {
                    val home = homeList[position]
                    // Each branch here sets both states, text or empty, visible or gone, so a
                    // recycled row does not keep values from another home.
                    if (home.allowance.isNotEmpty()) txtFavOffer.text =
                        String.format(
                            getString(R.string.str_simple_offer_format),
                            home.allowance
                        )
                    else txtFavOffer.text = ""
                    txtFavTitle.text = home.title
                    // Only the first entry of type_list is shown.
                    if (home.type_list.isNotEmpty()) txtFavType.text = home.type_list[0]
                    else txtFavType.text = ""
                    if (home.featured) {
                        txtFavFeature.visibility = View.VISIBLE
                        txtFavFeature.text = getString(R.string.str_featured)
                    }
                    else txtFavFeature.visibility = View.GONE
                    txtFavPrice.text =
                        " ${home.price} ${getContext().getString(R.string.str_price_label)}"
                    // The home is captured per bind, so after recycling the click acts on the home
                    // now shown in the row.
                    imgFavBookmark.setOnClickListener {
                        listener.removeBookmark(home)
                    }
                    imgFav.setImagePicasso(home.image)
                    setOnClickListener {
                        listener.showDetails(home)
                    }
                }
            }
        }

        /**
         * Type 1 gets the home row layout and type 2 the footer layout. getItemViewType returns
         * only these two.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                1 -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(
                        R.layout.favorite_item,
                        parent, false
                    )
                    ViewHolder(view)
                }
                2 -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(
                        R.layout.lay_load_more,
                        parent, false
                    )
                    ViewHolder(view)
                }
                else -> {
                    val view: View = LayoutInflater.from(parent.context).inflate(
                        R.layout.favorite_item,
                        parent, false
                    )
                    ViewHolder(view)
                }

            }
        }

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
    // The adapter calls these, and the fragment's implementation checks connectivity before
    // removing a bookmark or loading more.
    interface FavoriteListener {
        fun showDetails(home: Home)
        fun removeBookmark(home: Home)
        fun loadMore(offset: Int)
    }
}
