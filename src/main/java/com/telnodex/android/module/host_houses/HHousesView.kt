/*
 * Shows a list of homes from the presenter in a paged RecyclerView, and lets the user act on one
 * home through a details dialog and a quick price-edit dialog. onViewCreated builds both dialogs
 * and the adapter, then asks the presenter for the first page. The presenter answers through the
 * received*, quickEdited and homeFeatured callbacks, which swap the whole list into the adapter
 * and reset the dialogs' flippers. The adapter adds a footer row that asks for more homes until a
 * short page ends the list. An UpdateHHome bus event reloads from the start while the view exists.
 */
package com.telnodex.android.module.host_houses

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.ui.startActivityFromFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telnodex.android.R
import com.telnodex.android.common.bus.UpdateHHome
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.createDialog
import com.telnodex.android.common.extention.getReservationStatus
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.playShake
import com.telnodex.android.common.extention.registerBus
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.extention.unRegisterBus
import com.telnodex.android.module.ae_home.ae.AEHomeView
import com.telnodex.android.module.details.DetailsView
import com.telnodex.android.module.second.SecondView
import com.telnodex.android.scheme.AEStepTow
import kotlinx.android.synthetic.main.h_houses_details.*
import kotlinx.android.synthetic.main.h_houses_item.view.*
import kotlinx.android.synthetic.main.h_houses_pricing.*
import kotlinx.android.synthetic.main.h_houses_view.view.*
import kotlinx.android.synthetic.main.lay_load_more.view.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class HHousesView : Fragment(), HHousesContract.View {

    /**
     * Built when the fragment is constructed, with this fragment as its view, and torn down in
     * onDestroy.
     */
    override val presenter = HHousesPresenter(this)
    /**
     * Built once per view in onViewCreated and reused for every home; showDetails rebinds its
     * texts and replaces its click listeners each time it opens the dialog.
     */
    lateinit var dialogDetails: AppCompatDialog
    /**
     * Shared by every home; its save listener is set again each time the quick-edit button opens
     * it.
     */
    lateinit var dialogQuickEdit: AppCompatDialog

    private lateinit var hHousesAdapter: HostHousesAdapter

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.h_houses_view, container, false)
    }

    override fun onDestroy() {
        // onDestroyView has unregistered from the bus by now, so no bus event can call the
        // presenter after it is torn down.
        presenter.destroy()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Pairs with the registerBus call in onViewCreated, so a fragment kept in the back stack
        // without a view gets no update events.
        unRegisterBus()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        registerBus()
        // Inflated with no parent because the layout becomes the content of a dialog, not part of
        // the fragment's own view tree.
        val detailsLay = layoutInflater.inflate(R.layout.h_houses_details, null)
        dialogDetails = detailsLay.createDialog()

        val priceLay = layoutInflater.inflate(R.layout.h_houses_pricing, null)
        dialogQuickEdit = priceLay.createDialog()

        hHousesAdapter = HostHousesAdapter(object : HostHousesListener {

            // The footer passes homeList.size, the number of homes already shown.
            override fun loadMore(position: Int) {

                if (!activity?.isInternet()!!) {
                    // Nothing is sent, so the footer is bound again to trade its spinner for the arrow.
                    hHousesAdapter.notifyDataSetChanged()
                    return
                }

                presenter.getUserHostHouses(position)
            }

            override fun showDetails(home: UserHome) {

                val dialog = dialogDetails

                // Each item is followed by a comma, so ["A","B"] becomes "A,B," and an empty list
                // gives an empty text.
                val types = StringBuilder()
                val meterages = StringBuilder()
                val cities = StringBuilder()

                for (item in home.type_list)
                    types.append("$item,")

                for (item in home.meterage_list)
                    meterages.append("$item,")

                for (item in home.city_list)
                    cities.append("$item,")

                dialog.txtHhoTitle.text = home.title
                dialog.txtHhoStatus.text = home.status.getReservationStatus(dialog.context)
                dialog.txtHhoMetric.text = meterages.toString()
                dialog.txtHhoCity.text = cities.toString()
                dialog.txtHhoType.text = types.toString()

                // Status text: the featured string and " / " come first when the home is featured,
                // then published for status 1, stopped for 0, and waiting for any other value.
                var text = if (home.featured) getString(R.string.str_featured) + " / " else ""
                text += when (home.status) {
                    1 -> getString(R.string.str_published)
                    0 -> getString(R.string.str_stopped)
                    else -> getString(R.string.str_waiting)
                }

                dialog.txtHhoStatus.text = text
                dialog.txtHhoTitle.text = home.title

                // Only statuses 0 and 1 set these two buttons; for any other status they keep the
                // state left by the last home shown in this reused dialog.
                when (home.status) {
                    0 -> {
                        dialog.btnHhoDetails.isEnabled = false
                        dialog.btnHhoPause.text = getString(R.string.str_publish)
                    }
                    1 -> {
                        dialog.btnHhoDetails.isEnabled = true
                        dialog.btnHhoPause.text = getString(R.string.str_stop_publish)
                    }
                }

                // Once a home is featured, the button stays disabled.
                dialog.btnHhoFeatured.isEnabled = !home.featured

                // Each listener captures the home being shown, which is why all of them are set
                // again on every call.
                dialog.btnHhoFeatured.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        if (!activity?.isInternet()!!) return

                        // Child 1 stays on until receivedUpdated, receivedDeleted, homeFeatured or
                        // receivedError sets the flipper back to 0.
                        dialog.flpHhoDetails.displayedChild = 1
                        presenter.setHomeFeatured(home.id)
                    }
                })

                dialog.btnHhoPause.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        if (!activity?.isInternet()!!) return

                        dialog.flpHhoDetails.displayedChild = 1
                        // Sends whether the home is published now (status 1), so the presenter can
                        // choose the opposite state.
                        presenter.editUserHome(home.id, home.status == 1)
                    }
                })

                dialog.btnHhoEdit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        // The dialog closes before the edit screen opens, so it is not left
                        // showing over this fragment on return.
                        dialog.dismiss()

                        val bundle = Bundle()
                        bundle.putInt("id", home.id)
                        bundle.putBoolean("back", true)

                        startActivityFromFragment(AEHomeView(), bundle)
                    }
                })

                dialog.btnHhoDetails.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        val bundle = Bundle()
                        bundle.putInt("id", home.id)

                        startActivityFromFragment(DetailsView(), bundle)
                    }
                })

                dialog.btnHhoTiming.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        val bundle = Bundle()
                        // SecondView gets the enum ordinal, so the value depends on where TIMING
                        // sits in ViewID.
                        bundle.putInt("viewID", ViewID.TIMING.ordinal)
                        bundle.putInt("homeId", home.id)

                        startActivityFromFragment(SecondView(), bundle)
                    }
                })

                dialog.btnHhoQuickEdit.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {

                        if (!activity?.isInternet()!!) return

                        // Child 0 shows while the current prices load; receivedQuickPrice fills
                        // the fields and switches to child 1.
                        dialogQuickEdit.flpHhoQuick.displayedChild = 0
                        presenter.getQuickPrice(home.id)

                        // Replaced on every opening, so Save always sends the id of the home whose
                        // details dialog was used.
                        dialogQuickEdit.btnHHoQuickEdit.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View?) {
                                val price = dialogQuickEdit.edt_ahs1_price_per_night?.editText?.text.toString()
                                val weekendPrice = dialogQuickEdit.edt_ahs2_price_weekend?.editText?.text.toString()
                                val extraPrice = dialogQuickEdit.edt_ahs2_price_per_guest?.editText?.text.toString()
                                val allowance = dialogQuickEdit.edt_ahs2_offer?.editText?.text.toString()
                                val allowanceDays = dialogQuickEdit.edt_ahs2_min_day_for_offer?.editText?.text.toString()

                                // The fields are checked top to bottom; the first empty one shakes
                                // and nothing is sent. The values stay as strings and are not
                                // parsed as numbers here.
                                if (price.isEmpty()) {
                                    dialogQuickEdit.edt_ahs1_price_per_night.playShake()
                                    return
                                }
                                if (weekendPrice.isEmpty()) {
                                    dialogQuickEdit.edt_ahs2_price_weekend.playShake()
                                    return
                                }
                                if (extraPrice.isEmpty()) {
                                    dialogQuickEdit.edt_ahs2_price_per_guest.playShake()
                                    return
                                }
                                if (allowance.isEmpty()) {
                                    dialogQuickEdit.edt_ahs2_offer.playShake()
                                    return
                                }
                                if (allowanceDays.isEmpty()) {
                                    dialogQuickEdit.edt_ahs2_min_day_for_offer.playShake()
                                    return
                                }

                                val stepTow = AEStepTow().also {
                                    it.price = price
                                    it.weekend_price = weekendPrice
                                    it.extra_price_per_guest = extraPrice
                                    it.allowance = allowance
                                    it.allowance_days = allowanceDays
                                }

                                // Back to child 0 while saving; quickEdited or receivedError
                                // switches to child 1 again.
                                dialogQuickEdit.flpHhoQuick.displayedChild = 0
                                presenter.quickEdit(home.id, stepTow)
                            }
                        })

                        dialogQuickEdit.show()
                    }
                })

                dialog.show()
            }
        })

        // Opens the editor with no "id", unlike the edit button, which passes the home's id.
        requireView().findViewById<FloatingActionButton>(R.id.fab_hho_new).setOnClickListener {
            startActivityFromFragment(AEHomeView(), Bundle().apply { putBoolean("back", true) })
        }

        // Without a connection the presenter is never started, so the list flipper keeps whatever
        // child the layout starts with.
        if (!activity?.isInternet()!!) return

        presenter.start()
    }

    /**
     * First page. An empty result shows flipper child 1; any homes show child 2, which holds the
     * list.
     */
    override fun receivedHostHouses(hHouses: List<UserHome>) {
        when {
            hHouses.isEmpty() -> {
                requireView().flp_hho.displayedChild = 1
                return
            }
        }

        requireView().flp_hho.displayedChild = 2

        // Reset here because only a fresh first page can reopen a list that an earlier short page
        // closed.
        hHousesAdapter.endList = false
        // A page size that is not a multiple of the limit marks the end. With a limit of 10, 10
        // homes keep the footer and 7 remove it. A last page of exactly 10 keeps the footer, and
        // the end is marked only by a later result.
        if (hHouses.size % settingsHelper.limit != 0)
            hHousesAdapter.endList = true

        hHousesAdapter.configList(hHouses)
        // The adapter is attached only when the first page arrives, so the RecyclerView has none
        // before that.
        requireView().rcy_hho.adapter = hHousesAdapter
    }

    /**
     * configList replaces the adapter's list, so hHouses must hold every home to show, not just
     * the new page.
     */
    override fun receivedHostHousesMore(hHouses: List<UserHome>) {

        // endList is only ever set here, never cleared, so the footer cannot come back after a
        // short result.
        if (hHouses.size % settingsHelper.limit != 0)
            hHousesAdapter.endList = true

        hHousesAdapter.configList(hHouses)
        hHousesAdapter.notifyDataSetChanged()
    }

    /**
     * Fills the quick-edit fields with the home's current prices, then shows flipper child 1 so
     * they can be edited.
     */
    override fun receivedQuickPrice(stepTow: AEStepTow) {
        dialogQuickEdit.edt_ahs1_price_per_night?.editText?.setText(stepTow.price)
        dialogQuickEdit.edt_ahs2_price_weekend?.editText?.setText(stepTow.weekend_price)
        dialogQuickEdit.edt_ahs2_price_per_guest?.editText?.setText(stepTow.extra_price_per_guest)
        dialogQuickEdit.edt_ahs2_offer?.editText?.setText(stepTow.allowance)
        dialogQuickEdit.edt_ahs2_min_day_for_offer?.editText?.setText(stepTow.allowance_days)

        dialogQuickEdit.flpHhoQuick.displayedChild = 1
    }

    override fun quickEdited() {
        dialogQuickEdit.flpHhoQuick.displayedChild = 1
        dialogQuickEdit.dismiss()
        context?.showMessage(message = getString(R.string.str_storage_done))
    }

    /**
     * Closes the details dialog after its busy state is cleared, then redraws the list from the
     * new data.
     */
    override fun receivedUpdated(hHouses: List<UserHome>) {

        dialogDetails.flpHhoDetails.displayedChild = 0
        dialogDetails.dismiss()

        context?.showMessage(message = getString(R.string.str_home_updated))

        if (hHouses.size % settingsHelper.limit != 0)
            hHousesAdapter.endList = true

        hHousesAdapter.configList(hHouses)
        hHousesAdapter.notifyDataSetChanged()
    }

    /**
     * Unlike receivedUpdated, endList is left as it was, so the footer keeps its previous state.
     */
    override fun receivedDeleted(hHouses: List<UserHome>) {

        dialogDetails.flpHhoDetails.displayedChild = 0
        dialogDetails.dismiss()

        context?.showMessage(message = getString(R.string.str_home_delete))

        hHousesAdapter.configList(hHouses)
        hHousesAdapter.notifyDataSetChanged()
    }

    override fun homeFeatured(hHouses: List<UserHome>) {

        dialogDetails.flpHhoDetails.displayedChild = 0
        dialogDetails.dismiss()

        context?.showMessage(message = getString(R.string.str_home_featured))

        hHousesAdapter.configList(hHouses)
        hHousesAdapter.notifyDataSetChanged()
    }

    override fun receivedError(code: Int, message: String?) {

        // No child views means nothing is on screen yet, so the empty state (child 1) is shown in
        // place of a blank list.
        if (requireView().rcy_hho.childCount == 0)
            requireView().flp_hho.displayedChild = 1

        dialogDetails.flpHhoDetails.displayedChild = 0
        // A footer left spinning by a failed load-more is bound again with its arrow.
        hHousesAdapter.notifyDataSetChanged()

        // Returns the quick-edit dialog to its editable state whether the failure came from
        // loading prices or from saving.
        dialogQuickEdit.flpHhoQuick.displayedChild = 1

        context?.showMessage(code, message)
    }

    /**
     * Footer-paged adapter: it holds homes plus one trailing load-more row while endList is false.
     */
    inner class HostHousesAdapter(val listener: HostHousesListener)
        : RecyclerView.Adapter<ViewHolder>() {

        /**
         * When true, the footer row is dropped from the count and no more pages can be asked for.
         */
        var endList = false

        init {
            // Stable ids let RecyclerView match rows across notifyDataSetChanged; this depends on
            // getItemId giving each home a distinct id.
            setHasStableIds(true)
        }

        var homeList: List<UserHome> = listOf()

        fun configList(home: List<UserHome>) {
            // toList copies the given list, so later changes to the caller's list do not alter
            // what the adapter shows.
            homeList = home.toList()
        }

        override fun getItemCount(): Int {
            // One extra row for the footer; with 3 homes and endList false the count is 4, and the
            // footer sits at position 3.
            return if (endList) homeList.size else homeList.size + 1
        }

        override fun getItemId(position: Int): Long {

            // The footer row has no home behind it, so it takes NO_ID, which no home's id equals.
            if (position == homeList.size)
                return RecyclerView.NO_ID

            return homeList[position].id.toLong()
        }

        /**
         * Type 1 is a home row and type 2 the footer, which is the only position at or past
         * homeList.size.
         */
        override fun getItemViewType(position: Int): Int =
                if (position < homeList.size) 1 else 2

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // Each footer bind starts with the arrow visible and the spinner hidden, which is how
            // a notifyDataSetChanged after a failed or skipped load resets it.
            if (getItemViewType(position) == 2) {
                holder.itemView.imgMore.visibility = View.VISIBLE
                holder.itemView.prgMore.visibility = View.GONE

                // The spinner is shown after loadMore returns; a rebind asked for inside loadMore
                // runs later, on the next layout pass, so it still brings the arrow back.
                holder.itemView.imgMore.setOnClickListener {
                    listener.loadMore(homeList.size)

                    holder.itemView.imgMore.visibility = View.GONE
                    holder.itemView.prgMore.visibility = View.VISIBLE
                }
                return
            }

            val home = homeList[position]

            holder.itemView.txt_hho_title.text = home.title

            // First meterage, then ", " and the first type: ["100"] and ["Villa"] give "100,
            // Villa"; an empty meterage list with ["Villa"] gives ", Villa".
            holder.itemView.txt_hho_category.text = StringBuilder()
                    .append(if (home.meterage_list.isNotEmpty()) home.meterage_list[0] else "")
                    .append(if (home.type_list.isNotEmpty()) ", " + home.type_list[0] else "")
                    .toString()

            val city = StringBuilder()
            for (item in home.city_list)
                city.append("$item,")

            val areas = StringBuilder()
            for (item in home.area_list)
                areas.append("$item,")

            // City and area lists each keep a trailing comma, for example "A,B, - X,".
            holder.itemView.txt_hho_address.text = "$city - $areas"

            var text = if (home.featured) getString(R.string.str_featured) + " / " else ""
            text += when (home.status) {
                1 -> getString(R.string.str_published)
                0 -> getString(R.string.str_stopped)
                else -> getString(R.string.str_waiting)
            }

            holder.itemView.txt_hho_info.text = text
            holder.itemView.img_hho.setImagePicasso(home.image)

            // The row passes its own home, so the details dialog opens for exactly the tapped
            // item.
            holder.itemView.setOnClickListener { listener.showDetails(home) }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            // Any unknown view type falls back to a home row layout.
            return when (viewType) {
                1 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.h_houses_item, parent, false)
                    ViewHolder(view)
                }
                2 -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.lay_load_more, parent, false)
                    ViewHolder(view)
                }
                else -> {
                    val view = LayoutInflater.from(parent.context).inflate(R.layout.h_houses_item, parent, false)
                    ViewHolder(view)
                }
            }
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Callbacks from the adapter to the fragment: loadMore from the footer, showDetails from a
     * tapped home row.
     */
    interface HostHousesListener {
        fun loadMore(position: Int)
        fun showDetails(home: UserHome)
    }

    /**
     * MAIN_ORDERED delivers the event on the main thread through EventBus's queue, even when it is
     * posted from the main thread. It reaches this fragment only between registerBus in
     * onViewCreated and unRegisterBus in onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun sayBus(event: UpdateHHome) {
        // Without a connection the event is ignored and the list is not reloaded.
        if (!activity?.isInternet()!!) return
        presenter.start()
    }
}
