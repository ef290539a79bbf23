/*
 * Shows the user's bookings as tabbed pages, each a list of booking rows, and opens a shared
 * details dialog for one booking. After the view is created, the dialog is built and, when online,
 * the presenter is started. The first result switches the screen flipper, attaches the pager
 * adapter and links the tabs to the pager. Tapping a list's footer asks the presenter for more
 * rows. Dialog actions put the dialog into its loading state and call the presenter. Each result
 * or error callback resets and dismisses the dialog and swaps in the new page list.
 */
package com.telnodex.android.module.booking

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.ViewFlipper
import android.app.Dialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.tabs.TabLayout
import com.makeramen.roundedimageview.RoundedImageView
import com.telnodex.android.R
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.createDialog
import com.telnodex.android.common.extention.getReservationStatus
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.newRecyclerView
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.extention.tellPhone
import com.telnodex.android.module.details.DetailsView
import com.telnodex.android.module.invoice_details.InvoiceDetailsView
import app.ui.startActivityFromFragment
import kotlinx.android.synthetic.main.booking_view.*

class BookingView : Fragment(), BookingContract.View {
    // Built with this fragment as its view and released in onDestroy, so it lives exactly as long
    // as the fragment.
    override val presenter: BookingPresenter =
        BookingPresenter(this)
    // Set in onViewCreated, whatever the connection state. showDetails, every result callback and
    // receivedError read it, so none of them may run before onViewCreated.
    private lateinit var dialogDetails: Dialog
    // A single adapter for the whole fragment. receivedBookingList attaches it to the pager, and
    // later callbacks only replace its list and notify it.
    private val pagesAdapter = PagesAdapter()

    // One listener is shared by every BookingAdapter page, so a footer tap or row tap on any tab
    // ends up here.
    private val bookingListener = object : BookingListener {
        // count is the number of bookings already shown in the tab whose footer was tapped.
        override fun loadMore(count: Int) {
            if (!activity?.isInternet()!!) {
                // Nothing is sent, so the pages are rebuilt and the footer trades its spinner for the arrow.
                pagesAdapter.notifyDataSetChanged()
                return
            }

            // The reply comes back through receivedBookingListMore or receivedError, and both
            // notify the pager so the footer is rebuilt.
            presenter.getBookingList(count)
        }

        override fun showDetails(booking: Booking) {
            // The dialog is reused for every booking, so each button state and click listener set
            // below must be set on every call, or the previous booking's settings would remain.
            val dialog = dialogDetails
            // Enable the dialog actions according to the reservation status
            // (statuses 6 and else turn Cancel off on this shared dialog, so it is turned on here first)
            dialog.findViewById<MaterialButton>(R.id.btnBooCancel).isEnabled = true
            // Example: status 3 hides the call button, disables invoice details and enables
            // btnBooInvoice, while Cancel stays enabled from the line above. Status 0 is the only
            // case that shows the call button.
            when (booking.status) {
                0 -> {
                    dialog.findViewById<FloatingActionButton>(R.id.fabBooCall).show()
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoice).isEnabled = false
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoiceDetails).isEnabled = true
                }

                1, 4, 5, 7 -> {
                    dialog.findViewById<FloatingActionButton>(R.id.fabBooCall).hide()
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoiceDetails).isEnabled = false
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoice).isEnabled = false
                }

                3 -> {
                    dialog.findViewById<FloatingActionButton>(R.id.fabBooCall).hide()
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoiceDetails).isEnabled = false
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoice).isEnabled = true
                }

                6 -> {
                    dialog.findViewById<MaterialButton>(R.id.btnBooCancel).isEnabled = false
                    dialog.findViewById<FloatingActionButton>(R.id.fabBooCall).hide()
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoiceDetails).isEnabled = false
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoice).isEnabled = false
                }

                else -> {
                    dialog.findViewById<MaterialButton>(R.id.btnBooCancel).isEnabled = false
                    dialog.findViewById<FloatingActionButton>(R.id.fabBooCall).hide()
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoiceDetails).isEnabled = false
                    dialog.findViewById<MaterialButton>(R.id.btnBooInvoice).isEnabled = false
                }
            }


            // Only statuses 0, 1, 3, 4, 5, 6 and 7 open the dialog. For any other status, such as
            // 2, the else branch has set the buttons but the dialog is never shown.
            if (booking.status != 0
                && booking.status != 3
                && booking.status != 5
                && booking.status != 7
                && booking.status != 6
                && booking.status != 1
                && booking.status != 4
            ) return

            // The dialog is shown first and its fields are filled afterwards, all from the tapped
            // booking.
            dialog.show()
            dialog.findViewById<AppCompatTextView>(R.id.txtBooTitle).text =
                booking.title
            dialog.findViewById<AppCompatTextView>(R.id.txtBooStatus).text =
                booking.status.getReservationStatus(
                    dialog.context
                )
            dialog.findViewById<AppCompatTextView>(R.id.txtBooName).text =
                booking.buyer_name
            dialog.findViewById<AppCompatTextView>(R.id.txtBooFrom).text =
                booking.booking_from_date
            dialog.findViewById<AppCompatTextView>(R.id.txtBooTo).text =
                booking.booking_to_date
            dialog.findViewById<AppCompatTextView>(R.id.txtBooGuest).text =
                booking.guests
            dialog.findViewById<AppCompatTextView>(R.id.txtBooTraking).text =
                booking.id.toString()
            // The price string is followed by a label from resources, so a price of "120" reads
            // "120" plus that label.
            dialog.findViewById<AppCompatTextView>(R.id.txtBooPrice).text =
                "${booking.price} ${getString(R.string.str_price_label)}"

            dialog.findViewById<RoundedImageView>(R.id.imgBooAvatar).apply {
                setImagePicasso(
                    booking.buyer_avatar
                )
            }


            // The dialog is dismissed before the phone action, and activity?.apply skips the call
            // when the fragment has no activity.
            dialog.findViewById<FloatingActionButton>(R.id.fabBooCall)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        dialog.dismiss()
                        activity?.apply {
                            tellPhone(
                                booking.buyer_mobile
                            )
                        }
                    }
                })

            // When offline, the tap does nothing and the dialog stays on its details child.
            // Otherwise the result arrives through confirmationReservation or receivedError, and
            // each one puts the flipper back to child 0.
            dialog.findViewById<MaterialButton>(R.id.btnBooInvoice)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!activity?.isInternet()!!) return

                        // Child 1 of the details flipper is the loading state
                        dialog.findViewById<ViewFlipper>(R.id.flpBooDetails)
                            .displayedChild = 1
                        presenter.confirmationReservation(
                            booking
                        )
                    }
                })

            // A resort_id of zero or less is taken to mean there is no resort to open, so the tap
            // is ignored.
            dialog.findViewById<MaterialButton>(R.id.btnBooHome)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (booking.resort_id <= 0)
                            return

                        val extra = Bundle()
                        // DetailsView receives the resort id under the "id" key.
                        extra.putInt("id", booking.resort_id)
                        startActivityFromFragment(
                            DetailsView(), extra
                        )
                    }
                })

            // This follows the same pattern as the invoice button: it checks the connection, shows
            // the loading child, and gets its result through canceledReservation or receivedError.
            dialog.findViewById<MaterialButton>(R.id.btnBooCancel)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        if (!activity?.isInternet()!!) return

                        dialog.findViewById<ViewFlipper>(R.id.flpBooDetails)
                            .displayedChild = 1
                        presenter.cancelReservation(booking)
                    }
                })

            // The previous booking's invoice must not open from this one.
            dialog.findViewById<MaterialButton>(R.id.btnBooInvoiceDetails).setOnClickListener(null)
            // With an empty invoice_id, the button keeps the null listener set just above, so a
            // tap does nothing.
            if (booking.invoice_id.isEmpty()) return

            dialog.findViewById<MaterialButton>(R.id.btnBooInvoiceDetails)
                .setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        val extra = Bundle()
                        extra.putInt("viewID", ViewID.INVOICE_DETAILS.ordinal)
                        // invoice_id is held as a string and parsed to an Int for the "id" extra.
                        extra.putInt("id", booking.invoice_id.toInt())
                        extra.putString("type", "owner")
                        // The invoice opens as a dialog fragment on this fragment's manager,
                        // tagged with its class's simple name.
                        InvoiceDetailsView().apply {
                            arguments = extra
                            show(
                                this@BookingView.fragmentManager!!,
                                InvoiceDetailsView::class.java.simpleName
                            )
                        }
                    }
                })

        }
    }

    // The flipper is set back to its details child before dismissing, so the next showDetails does
    // not open on the loading child. Because of POSITION_NONE, notifying rebuilds every page with
    // the new list.
    override fun confirmationReservation(pageList: List<List<Booking>>) {
        dialogDetails.findViewById<ViewFlipper>(R.id.flpBooDetails)
            .displayedChild = 0

        dialogDetails.dismiss()

        pagesAdapter.configList(pageList)
        pagesAdapter.notifyDataSetChanged()
    }


    // This runs the same reset, dismiss and page refresh as confirmationReservation, for a
    // cancelled reservation.
    override fun canceledReservation(pageList: List<List<Booking>>) {
        dialogDetails.findViewById<ViewFlipper>(R.id.flpBooDetails)
            .displayedChild = 0

        dialogDetails.dismiss()

        pagesAdapter.configList(pageList)
        pagesAdapter.notifyDataSetChanged()
    }


    // This runs the same reset, dismiss and page refresh steps for a deleted invoice.
    override fun deletedInvoice(pageList: List<List<Booking>>) {
        dialogDetails.findViewById<ViewFlipper>(R.id.flpBooDetails)
            .displayedChild = 0

        dialogDetails.dismiss()

        pagesAdapter.configList(pageList)
        pagesAdapter.notifyDataSetChanged()
    }


    // This runs the same reset, dismiss and page refresh steps for a cancelled reservation
    // request.
    override fun canceledReservationRequest(pageList: List<List<Booking>>) {
        dialogDetails.findViewById<ViewFlipper>(R.id.flpBooDetails)
            .displayedChild = 0

        dialogDetails.dismiss()

        pagesAdapter.configList(pageList)
        pagesAdapter.notifyDataSetChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated unattached, because the fragment framework adds the returned view
        // itself.
        return inflater.inflate(R.layout.booking_view, container, false)
    }

    override fun onDestroy() {
        // The presenter is released before the fragment's own teardown in super.onDestroy.
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is inflated with no parent because it becomes the dialog's content. It is
        // built before the connection check so the dialog exists even when the list is never
        // loaded.
        val detailsView = layoutInflater.inflate(R.layout.booking_item_details, null)
        dialogDetails =
            detailsView.createDialog()

        // When offline, the presenter is not started, so flpBoo stays on its first child and the
        // pager gets no adapter.
        if (!activity?.isInternet()!!) return

        presenter.start()
    }

    // Child 1 of flpBoo holds the tabs and pager. The adapter's list is set before it is attached,
    // so the pager builds its pages from this list.
    override fun receivedBookingList(pageList: List<List<Booking>>) {
        flpBoo.setDisplayedChild(1)

        pagesAdapter.configList(pageList)

        vpgBoo.adapter = pagesAdapter
        // The tab listener moves the pager when a tab is picked, and the page listener moves the
        // tab indicator on swipe, which keeps the two in step.
        tabBoo.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(vpgBoo))
        vpgBoo.addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                tabBoo
            )
        )
    }

    // The whole page list is replaced, not appended to, so the presenter's list must contain every
    // tab's rows so far.
    override fun receivedBookingListMore(pageList: List<List<Booking>>) {
        pagesAdapter.configList(pageList)
        pagesAdapter.notifyDataSetChanged()
    }

    // An error can follow a list load, a load-more or a dialog action, so both the footer and the
    // dialog are reset whichever one failed. Dismissing a dialog that is not showing has no
    // effect.
    override fun receivedError(code: Int, message: String?) {
        // A footer left spinning by a failed load-more is rebuilt with its arrow.
        pagesAdapter.notifyDataSetChanged()
        dialogDetails.findViewById<ViewFlipper>(R.id.flpBooDetails)
            .displayedChild = 0
        dialogDetails.dismiss()

        context?.showMessage(
            code,
            message
        )
    }

    // Holds one page per inner list. Each page is built fresh, either as an empty-state layout or
    // as a new RecyclerView with its own BookingAdapter.
    inner class PagesAdapter() : PagerAdapter() {
        private var pageList: List<List<Booking>> =
            emptyList()

        /**
         * The page view itself is returned as the key, and isViewFromObject matches it by
         * equality.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val list = pageList[position]
            val recyclerView: RecyclerView

            if (list.isEmpty()) {
                val emptyView = LayoutInflater.from(context)
                    .inflate(R.layout.lay_empty, container, false)

                container.addView(emptyView)
                return emptyView
            }

            recyclerView = context?.newRecyclerView(1)!!
            val adapter =
                BookingAdapter(
                    bookingListener
                )
            // The adapter gets its own mutable copy, so the page list held here is never changed
            // through it.
            adapter.configList(list.toMutableList())

            // Fewer rows in all tabs than whole pages means there is nothing more to load: the
            // server pages the whole list, not each tab.
            if (pageList.sumOf { it.size } % settingsHelper.limit != 0)
                // Example with a limit of 10: tabs holding 4, 3 and 5 rows give 12, and 12 % 10 =
                // 2, so the footer is hidden. Tabs holding 20 rows in total give 0, and the footer
                // stays.
                adapter.endList = true

            recyclerView.adapter = adapter

            container.addView(recyclerView)

            return recyclerView
        }

        override fun destroyItem(container: ViewGroup, position: Int, view: Any) {
            // This removes the same view that instantiateItem added, which is also the key it
            // returned.
            container.removeView(view as View)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun getCount(): Int {
            return pageList.size
        }

        // Pages are rebuilt on notifyDataSetChanged, so a confirmed or cancelled booking shows its new state.
        override fun getItemPosition(`object`: Any): Int = POSITION_NONE

        fun configList(pages: List<List<Booking>>) {
            // Only the list is stored here. Callers must then attach the adapter or call
            // notifyDataSetChanged for the pages to change.
            pageList = pages
        }

    }

    // Lists one tab's bookings, with an extra footer row at the end unless endList is set.
    inner class BookingAdapter(
        private val listener: BookingListener
    ) : RecyclerView.Adapter<VHolder>() {
        private var bookingList: MutableList<Booking> = mutableListOf()
        /**
         * This is set once, right after configList in instantiateItem, before the adapter is
         * attached to its RecyclerView.
         */
        var endList: Boolean = false

        init {
            // Row ids come from booking ids, so two bookings with the same id in one tab would
            // share an id.
            setHasStableIds(true)
        }

        /**
         * The footer row has no booking, so it takes NO_ID, which no booking's id equals.
         */
        override fun getItemId(position: Int): Long {
            if (position == bookingList.count()) return RecyclerView.NO_ID

            return bookingList[position].id.toLong()
        }

        override fun getItemCount(): Int {
            // Example: 10 bookings with endList false give 11 items, and position 10 is the
            // footer.
            return if (endList)
                bookingList.count()
            else
                bookingList.count() + 1

        }

        // 1 = booking row, 2 = "load more" row
        override fun getItemViewType(position: Int): Int {
            return when {
                position < bookingList.count() -> 1
                else -> 2
            }
        }

        /**
         * getItemViewType only returns 1 or 2, so the else branch just falls back to the booking
         * row layout.
         */
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): VHolder {
            return when (viewType) {
                1 -> VHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.booking_item,
                            parent,
                            false
                        )
                )

                2 -> VHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.lay_load_more,
                            parent,
                            false
                        )
                )
                else -> VHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(
                            R.layout.booking_item,
                            parent,
                            false
                        )
                )
            }
        }

        override fun onBindViewHolder(holder: VHolder, position: Int) {

            // Every bind of the footer resets it to the arrow with the spinner hidden. That is why
            // notifying the pager after a failed or offline load-more brings the arrow back.
            if (getItemViewType(position) == 2) {
                holder.itemView.findViewById<AppCompatImageView>(R.id.imgMore)
                    .visibility = View.VISIBLE
                holder.itemView.findViewById<ProgressBar>(R.id.prgMore)
                    .visibility = View.GONE
                holder.itemView.findViewById<AppCompatImageView>(R.id.imgMore)
                    .setOnClickListener(object : View.OnClickListener {
                        override fun onClick(view: View) {
                            // The arrow is swapped for the spinner right after the request is
                            // made, and it stays that way until the pages are rebuilt.
                            listener.loadMore(bookingList.count())

                            holder.itemView.findViewById<AppCompatImageView>(R.id.imgMore)
                                .visibility = View.GONE
                            holder.itemView.findViewById<ProgressBar>(R.id.prgMore)
                                .visibility = View.VISIBLE
                        }
                    })

                return
            }

            // Positions below the booking count always map to a booking, because the footer is
            // handled above.
            val booking = bookingList[position]

            holder.itemView.apply {
                findViewById<RoundedImageView>(R.id.img_boo).apply {
                    setImagePicasso(
                        booking.image
                    )
                }
                findViewById<AppCompatTextView>(R.id.txt_boo_guests).text =
                    booking.guests
                findViewById<AppCompatTextView>(R.id.txt_boo_price).text =
                    booking.price
                findViewById<AppCompatTextView>(R.id.txt_boo_title).text =
                    booking.resort_title
                // The numeric status becomes text through getReservationStatus, which uses the
                // fragment's context and so needs the fragment to be attached.
                findViewById<AppCompatTextView>(R.id.txt_boo_status).text =
                    booking.status
                        .getReservationStatus(this@BookingView.context!!)
                findViewById<AppCompatTextView>(R.id.txt_boo_traking).text =
                    booking.id.toString()
                findViewById<AppCompatTextView>(R.id.txt_boo_user_number).text =
                    booking.buyer_name
                findViewById<AppCompatTextView>(R.id.txt_boo_from_date).text =
                    booking.booking_from_date
                findViewById<AppCompatTextView>(R.id.txt_boo_to_date).text =
                    booking.booking_to_date

                // The click listener is set again on every bind, so a recycled row opens the
                // booking it currently shows rather than an earlier one.
                setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View) {
                        listener.showDetails(booking)
                    }
                })
            }
        }

        fun configList(bookings: MutableList<Booking>) {
            // The given list is stored without notifying, which only takes effect because it
            // happens before the adapter is attached.
            bookingList = bookings
        }
    }

    // A plain holder: each bind looks up its views by id on itemView.
    inner class VHolder(view: View) : RecyclerView.ViewHolder(view)

    // Lets the adapters, built per page, reach the fragment. bookingListener is the implementation
    // they receive.
    interface BookingListener {
        fun loadMore(count: Int)
        fun showDetails(booking: Booking)
    }
}
