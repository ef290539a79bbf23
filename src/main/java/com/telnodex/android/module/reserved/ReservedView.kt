/*
 * Shows the user's reservations as tabbed pages in a ViewPager. Each tab is a RecyclerView list
 * with a load-more footer, and tapping a row opens a details dialog whose actions can lead to
 * paying, cancelling, calling, invoice details or a review dialog. The presenter's callbacks below
 * feed lists into the shared pagesAdapter, and every ReservedAdapter reads its running total to
 * work out the next offset. onViewCreated must build both dialogs before presenter.start, because
 * the callbacks write to them. The event bus is registered in onViewCreated and unregistered in
 * onDestroy, and a PaymentReserve event reloads the list.
 */
package com.telnodex.android.module.reserved

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import androidx.viewpager.widget.PagerAdapter

import com.google.android.material.tabs.TabLayout
import com.telnodex.android.R
import com.telnodex.android.common.bus.PaymentReserve
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.createDialog
import com.telnodex.android.common.extention.getReservationStatus
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.newRecyclerView
import com.telnodex.android.common.extention.registerBus
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.extention.tellPhone
import com.telnodex.android.common.extention.unRegisterBus
import com.telnodex.android.module.details.DetailsView
import com.telnodex.android.module.invoice_details.InvoiceDetailsView

import app.ui.startActivityFromFragment

import kotlinx.android.synthetic.main.lay_load_more.view.*
import kotlinx.android.synthetic.main.reserved_item.view.*
import kotlinx.android.synthetic.main.reserved_item_details.*
import kotlinx.android.synthetic.main.reserved_review.*

import org.greenrobot.eventbus.ThreadMode
import org.greenrobot.eventbus.Subscribe

/**
 * Implements the contract view, so the presenter reports results through receivedReservedList,
 * receivedReservedListMore, canceledDone, reviewPostHandler and receivedError.
 */
class ReservedView : Fragment(), ReservedContract.View {
    /**
     * Built with this fragment as its view, so the presenter's results come back to the overriding
     * methods of this class.
     */
    override val presenter = ReservedPresenter(this)
    /**
     * Built in onViewCreated; the review submit handler is reattached each time the details
     * dialog's review button is pressed.
     */
    private lateinit var dialogReview: AppCompatDialog
    /**
     * Built in onViewCreated and reused for every reservation; showDetails refills its fields and
     * replaces its listeners on each call.
     */
    private lateinit var dialogDetails: AppCompatDialog
    /**
     * One instance lives as long as the fragment, so a refresh replaces its page list rather than
     * the adapter, and total always counts the latest pages.
     */
    private val pagesAdapter = PagesAdapter()
    /**
     * Shared by every ReservedAdapter the pager creates; it is the only path from a list row or
     * footer back to the presenter and the dialogs.
     */
    private val reservedListener = object : ReservedListener {
        override fun loadMore(offset: Int) {
            // Requests the next block only when connected; otherwise the footer stays in its
            // progress state until the pages are rebuilt.
            if (activity?.isInternet()!!)
                presenter.getReservedList(offset)
        }

        override fun showDetails(reserved: Reserved) {

            // Only statuses 0, 1, 3, 4, 5, 6 and 7 open the dialog; any other value, such as 2,
            // returns before anything is shown.
            if (!(reserved.status == 0 || reserved.status == 3 || reserved.status == 5 || reserved.status == 7 || reserved.status == 1 || reserved.status == 4 || reserved.status == 6))
                return
            dialogDetails.show()
            dialogDetails.txt_res_det_title.text = reserved.resort_title
            dialogDetails.txt_res_det_status.text =
                reserved.status.getReservationStatus(context!!)
            dialogDetails.txt_res_det_name.text = reserved.owner_name
            dialogDetails.txt_res_det_from_date.text = reserved.booking_from_date
            dialogDetails.txt_res_det_to_date.text =
                reserved.booking_to_date
            dialogDetails.txt_res_det_guests.text = reserved.guests
            dialogDetails.txt_res_det_billing.text = reserved.id.toString()
            // The price text has the label appended after a space, so a total_price of "120" shows
            // as "120" followed by the price label.
            dialogDetails.txt_res_det_total_price.text = reserved.total_price + " " + getString(R.string.str_price_label)
            dialogDetails.img_res_det_avatar.setImagePicasso(reserved.owner_avatar)

            // Enable the dialog actions that fit the reservation status
            when (reserved.status) {
                // Status 0 is the only case that shows the call button and enables invoice details
                // and review, while cancel and pay stay disabled.
                0 -> {
                    dialogDetails.btn_res_det_cancel.isEnabled = false
                    dialogDetails.fab_res_det_call.show()

                    dialogDetails.btn_res_det_pay.isEnabled = false

                    dialogDetails.btn_res_det_invoice_details.isEnabled = true
                    dialogDetails.btn_res_det_send_review.isEnabled = true
                }
                // Status 3 allows only cancelling.
                3 -> {
                    dialogDetails.btn_res_det_cancel.isEnabled = true
                    dialogDetails.btn_res_det_pay.isEnabled = false

                    dialogDetails.fab_res_det_call.hide()
                    dialogDetails.btn_res_det_invoice_details.isEnabled = false
                    dialogDetails.btn_res_det_send_review.isEnabled = false

                }

                // These statuses allow both cancel and pay; the call, invoice and review actions
                // stay off.
                1, 4, 5, 7 -> {
                    dialogDetails.btn_res_det_cancel.isEnabled = true
                    dialogDetails.btn_res_det_pay.isEnabled = true

                    dialogDetails.fab_res_det_call.hide()

                    dialogDetails.btn_res_det_invoice_details.isEnabled = false
                    dialogDetails.btn_res_det_send_review.isEnabled = false

                }
                // Status 6 disables every action; only the resort details button, which this when
                // never touches, stays usable.
                6 -> {
                    dialogDetails.btn_res_det_cancel.isEnabled = false
                    dialogDetails.btn_res_det_pay.isEnabled = false

                    dialogDetails.fab_res_det_call.hide()
                    dialogDetails.btn_res_det_invoice_details.isEnabled = false
                    dialogDetails.btn_res_det_send_review.isEnabled = false

                }
                else -> {
                    dialogDetails.btn_res_det_cancel.isEnabled = false
                    dialogDetails.btn_res_det_pay.isEnabled = false

                    dialogDetails.fab_res_det_call.hide()

                    dialogDetails.btn_res_det_invoice_details.isEnabled = false
                    dialogDetails.btn_res_det_send_review.isEnabled = false

                }
            }
            // Listeners are set again on each showDetails call, so each one captures the
            // reservation shown most recently.
            dialogDetails.btn_res_det_cancel.setOnClickListener {
                if (activity?.isInternet()!!) {
                    // The flipper moves to its second child while the cancel runs. canceledDone
                    // and receivedError reset it to 0.
                    dialogDetails.flp_res_det.displayedChild = 1
                    presenter.cancelReserve(reserved.id)
                }
            }
            dialogDetails.btn_res_det_home_details.setOnClickListener {
                val bundle = Bundle()
                // DetailsView receives the resort id, not the reservation id, under the key "id".
                bundle.putInt("id", reserved.resort_id)
                startActivityFromFragment(DetailsView(), bundle)
            }
            dialogDetails.btn_res_det_pay.setOnClickListener {
                // The URL is settingsHelper.api followed by the payment path and the invoice id,
                // so invoice_id 42 ends the URL with "invoice_id=42".
                val paymentUrl =
                    settingsHelper.api +
                            "payment/pay?invoice_id=" +
                            reserved.invoice_id
                val payIntent = Intent(Intent.ACTION_VIEW, Uri.parse(paymentUrl))
                // If no installed app can open the URL, nothing happens and the dialog stays open.
                if (payIntent.resolveActivity(activity?.packageManager!!) != null) {
                    dialogDetails.dismiss()
                    // Started from the activity with request code 1300, so the result goes to the
                    // activity rather than to this fragment.
                    activity?.startActivityForResult(payIntent, 1300)
                }
            }
            dialogDetails.btn_res_det_send_review.setOnClickListener {
                // Reassigned on each press so that submitting posts the review for the reservation
                // in this details dialog.
                dialogReview.btn_res_submit.setOnClickListener {
                    val comment = dialogReview.edt_res_review.editText?.text.toString()
                    // Ratings are truncated to whole numbers, so 3.5 stars is sent as 3.
                    val accuracy = dialogReview.rte_res_1.rating.toInt()
                    val communication = dialogReview.rte_res_2.rating.toInt()
                    val cleanliness = dialogReview.rte_res_3.rating.toInt()
                    val location = dialogReview.rte_res_4.rating.toInt()
                    val checkIn = dialogReview.rte_res_5.rating.toInt()
                    val value = dialogReview.rte_res_6.rating.toInt()
                    // Moves to the progress child; reviewPostHandler or receivedError returns it
                    // to 0.
                    dialogReview.flp_res_review.displayedChild = 1
                    presenter.addReview(
                        reserved.id,
                        comment,
                        accuracy,
                        communication,
                        cleanliness,
                        location,
                        checkIn,
                        value
                    )
                }
                // The details dialog is closed first, so only the review dialog is visible while
                // the review is entered.
                dialogDetails.dismiss()
                dialogReview.show()
            }
            dialogDetails.fab_res_det_call.setOnClickListener {
                dialogDetails.dismiss()
                activity?.tellPhone(reserved.owner_mobile)
            }
            // Opens invoice details as a dialog fragment, passing the view id, the reservation id
            // and the type "user".
            dialogDetails.btn_res_det_invoice_details.setOnClickListener {
                dialogDetails.dismiss()
                val bundle = Bundle()
                bundle.putInt("viewID", ViewID.INVOICE_DETAILS.ordinal)
                bundle.putInt("id", reserved.id)
                bundle.putString("type", "user")
                val invoiceDialog = InvoiceDetailsView()
                invoiceDialog.arguments = bundle
                invoiceDialog.show(fragmentManager!!, InvoiceDetailsView::class.java.simpleName)
            }
        }

    }

    /**
     * Each inner list becomes one tab page; the number of tabs equals the number of inner lists
     * the presenter sends.
     */
    inner class PagesAdapter : PagerAdapter() {
        private var pageList: List<List<Reserved>> = emptyList()

        fun configList(pages: List<List<Reserved>>) {
            pageList = pages
        }

        // Rows loaded in all tabs: the server pages the whole list, not each tab.
        val total: Int get() = pageList.sumOf { it.size }

        /**
         * The page key returned by instantiateItem is the page view itself, so this is an identity
         * check.
         */
        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        override fun getCount(): Int {
            return pageList.size
        }

        // Pages are rebuilt on notifyDataSetChanged, so a cancelled reservation leaves its old page.
        override fun getItemPosition(any: Any): Int = POSITION_NONE

        override fun destroyItem(container: ViewGroup, position: Int, any: Any) {
            container.removeView(any as View)
        }

        /**
         * A tab with no rows gets the empty layout instead of a list, and that tab never shows a
         * load-more footer.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val currentList = pageList[position]
            if (currentList.isEmpty()) {
                val emptyView =
                    LayoutInflater.from(requireContext()).inflate(R.layout.lay_empty, container, false)
                container.addView(emptyView)
                return emptyView
            }
            val recyclerView = context?.newRecyclerView(RecyclerView.VERTICAL)!!
            val adapter = ReservedAdapter(reservedListener)
            adapter.configList(currentList.toMutableList())
            // Hides the footer when the total row count is not a multiple of the page limit: with
            // a limit of 10, 23 rows hide it, while 20 rows keep it.
            if (total % settingsHelper.limit != 0)
                adapter.endList = true
            recyclerView.adapter = adapter
            container.addView(recyclerView)
            return recyclerView
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Binds one tab's rows plus an optional trailing footer row that requests more data.
     */
    inner class ReservedAdapter(private val listener: ReservedListener) :
        RecyclerView.Adapter<ViewHolder>() {
        private var reservedList: MutableList<Reserved> = mutableListOf()

        var endList = false

        override fun getItemCount(): Int {
            // Adds one extra position for the footer unless endList is set.
            return if (endList) reservedList.size else reservedList.size + 1
        }

        override fun getItemId(position: Int): Long {
            // Rows use the reservation id as their stable id, and the footer uses its own
            // position.
            return if (position != reservedList.size) this.reservedList[position].id.toLong() else position.toLong()
        }

        init {
            // Stable ids must be set before an adapter is attached to a RecyclerView, so this runs
            // at construction.
            setHasStableIds(true)
        }

        fun configList(reserveds: MutableList<Reserved>) {
            reservedList = reserveds
        }

        /**
         * Type 1 is a reservation row and type 2 is the footer at index reservedList.size.
         */
        override fun getItemViewType(position: Int): Int {
            return when {
                position < reservedList.size -> 1
                else -> 2
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            with(holder.itemView) {
                when {
                    getItemViewType(position) == 2 -> {
                        // Each bind resets the footer to its arrow, so a rebuilt page no longer
                        // shows a stale spinner.
                        imgMore.visibility = View.VISIBLE
                        prgMore.visibility = View.GONE
                        imgMore.setOnClickListener {
                            // The offset is the count of rows across all tabs, not just this tab,
                            // because the server pages the whole list.
                            listener.loadMore(pagesAdapter.total)
                            imgMore.visibility = View.GONE
                            prgMore.visibility = View.VISIBLE
                        }
                        // Returns early so the footer view never reaches the row-binding code
                        // below, which uses the row layout's views.
                        return
                    }
                }
                val currentRes = this@ReservedAdapter.reservedList[position]
                img_res.setImagePicasso(currentRes.image)
                txt_res_title.text = currentRes.resort_title
                txt_res_from_date.text = currentRes.booking_from_date
                txt_res_to_date.text = currentRes.booking_to_date
                txt_res_guests.text = currentRes.guests
                txt_res_status.text =
                    currentRes.status.getReservationStatus(this@ReservedView.context!!)
                txt_res_billing.text = currentRes.id.toString()
                setOnClickListener {
                    // Rows whose resort_id is 0 ignore taps.
                    if (currentRes.resort_id != 0)
                        listener.showDetails(currentRes)
                }

            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return when (viewType) {
                1 -> {
                    val view =
                        LayoutInflater.from(parent.context).inflate(R.layout.reserved_item, parent, false)
                    ViewHolder(view)
                }
                2 -> {
                    val view =
                        LayoutInflater.from(parent.context).inflate(R.layout.lay_load_more, parent, false)
                    ViewHolder(view)
                }
                else -> {
                    // Any unexpected view type falls back to the row layout.
                    val view =
                        LayoutInflater.from(parent.context).inflate(R.layout.reserved_item, parent, false)
                    ViewHolder(view)
                }
            }
        }
    }

    /**
     * Connects the adapters to this fragment: loadMore fetches the next block and showDetails
     * opens the dialog.
     */
    interface ReservedListener {
        fun loadMore(offset: Int)
        fun showDetails(reserved: Reserved)
    }

    override fun onDestroy() {
        // Unregistering first keeps a PaymentReserve event from reaching the presenter while it is
        // being destroyed.
        unRegisterBus()
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered before the dialogs exist, so a PaymentReserve event can arrive first and
        // start the presenter.
        registerBus()
        dialogReview = layoutInflater.inflate(R.layout.reserved_review, null)
            .createDialog()
        dialogDetails =
            layoutInflater.inflate(R.layout.reserved_item_details, null)
                .createDialog()


        dialogReview.img_res_close.setOnClickListener {
            dialogReview.dismiss()
        }

        // The first load starts only when connected; with no connection the list flipper keeps its
        // first child.
        if (activity?.isInternet()!!)
            presenter.start()
    }

    @Suppress("PLUGIN_WARNING")
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.reserved_view, container, false)
    }


    override fun receivedError(code: Int, message: String?) {
        // Both dialogs' flippers go back from their progress child, and the error is shown.
        dialogDetails.flp_res_det.displayedChild = 0
        dialogReview.flp_res_review.displayedChild = 0
        // Uses the status code and message that the presenter passes in.
        context?.showMessage(code, message)
    }

    override fun receivedReservedList(pageList: List<List<Reserved>>) {
        // Child 1 of the flipper holds the tabs and pager.
        requireView().findViewById<ViewFlipper>(R.id.flp_res).displayedChild = 1
        pagesAdapter.configList(pageList)
        requireView().findViewById<ViewPager>(R.id.vpgRes).adapter = pagesAdapter
        // Tab selection drives the pager, and the pager listener below moves the tab indicator,
        // which keeps the two in step.
        requireView().findViewById<TabLayout>(R.id.tabRes).addOnTabSelectedListener(
            TabLayout.ViewPagerOnTabSelectedListener(requireView().findViewById<ViewPager>(R.id.vpgRes))
        )
        requireView().findViewById<ViewPager>(R.id.vpgRes).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(requireView().findViewById<TabLayout>(R.id.tabRes))
        )
    }

    /**
     * Replaces the whole page list; because getItemPosition returns POSITION_NONE, every visible
     * page is rebuilt with the new rows and footer state.
     */
    override fun receivedReservedListMore(pageList: List<List<Reserved>>) {
        pagesAdapter.configList(pageList)
        pagesAdapter.notifyDataSetChanged()
    }

    override fun canceledDone(pageList: List<List<Reserved>>) {
        dialogDetails.flp_res_det.displayedChild = 0
        dialogDetails.dismiss()
        context?.showMessage(message = getString(R.string.str_cancel_done))
        // With an empty result only the flipper is switched, and the adapter keeps the pages it
        // already had.
        if (pageList.isEmpty()) {
            requireView().findViewById<ViewFlipper>(R.id.flp_res).displayedChild = 1
            return
        }
        pagesAdapter.configList(pageList)
        pagesAdapter.notifyDataSetChanged()
    }

    override fun reviewPostHandler(code: Int, message: String?) {
        dialogReview.flp_res_review.displayedChild = 0
        // Only codes 200 and 201 count as success; any other code, such as 204, shows the message
        // and leaves the dialog open for another try.
        if (200 > code || 201 < code) {
            context?.showMessage(code, message)
        } else {
            dialogReview.dismiss()
            context?.showMessage(message = getString(R.string.str_review_sent))
        }
    }

    /**
     * Delivered on the main thread, so the presenter restart and the view updates that follow run
     * on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun sayEvent(paymentReserve: PaymentReserve) {
        // A reported payment reloads the list from the start, but only when connected.
        if (activity?.isInternet()!!)
            presenter.start()
    }
}
