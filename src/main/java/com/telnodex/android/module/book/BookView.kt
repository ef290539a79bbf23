/*
 * A booking screen: it takes a home id and title from its arguments, lets the user pick a date
 * range and a guest count, and asks the presenter for a fee quote and then for a reservation. The
 * fields homeId, guests, fromDate and toDate are shared by every listener, and 0 in any of them
 * means "not set". Each change of dates or guests calls checkValidation, which enables the submit
 * button and, when online, requests a fee. The presenter answers through booked, receivedError or
 * receivedFee, which switch the ViewFlipper children back to 0.
 */
package com.telnodex.android.module.book

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import app.timepicker.DateRangePickerDialog
import app.timepicker.CalendarDay
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.telnodex.android.R
import com.telnodex.android.common.bus.BookingDone
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.sayBus
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.helper.DateDialogHelper
import saman.zamani.persiandate.PersianDate

class BookView : Fragment(), BookContract.View {


    /**
     * Built with this fragment as its view and released in onDestroy.
     */
    override val presenter = BookPresenter(this)
    private var homeId = 0
    private var guests = 0
    /**
     * Seconds since the epoch, set only by the date dialog; 0 blocks both the fee request and the
     * submit.
     */
    var fromDate = 0L
    var toDate = 0L

    private lateinit var dateDialog: DateRangePickerDialog

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing id leaves 0, so the submit and the fee request stay blocked.
        homeId = arguments?.getInt("id") ?: 0
        requireView().findViewById<AppCompatTextView>(R.id.txt_are_title).text =
                arguments?.getString("title") ?: ""


        requireView().findViewById<AppCompatTextView>(R.id.txtAddReaDate).setOnClickListener {
            // A new dialog is made on every tap, and the listener is attached to that new dialog
            // each time.
            dateDialog = DateDialogHelper().create(context!!)
            dateDialog.setOnRangeDateSelectedListener(object : DateRangePickerDialog.OnRangeDateSelectedListener {
                override fun onRangeDateSelected(start: CalendarDay, end: CalendarDay) {
                    val from = PersianDate(start.time)
                    val to = PersianDate(end.time)

                    // PersianDate time is in milliseconds, so dividing by 1000 gives seconds, e.g.
                    // 1700000000000 becomes 1700000000.
                    fromDate = from.time / 1000L
                    toDate = to.time / 1000L

                    // Shows the Persian-calendar day, month and year, not the Gregorian date.
                    val fromText = "${from.shDay}/${from.shMonth}/${from.shYear}"

                    val toText = "${to.shDay}/${to.shMonth}/${to.shYear}"

                    requireView().findViewById<AppCompatTextView>(R.id.txtAddReaDate).text = String.format(getString(R.string.str_from_to_format), fromText, toText)


                    checkValidation()
                }
            })
            dateDialog.show()
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab_are_guest_clear).setOnClickListener {
            // Empty text makes the TextWatcher below set guests to 0 and run checkValidation.
            requireView().findViewById<AppCompatTextView>(R.id.txt_are_guest_count).text = ""
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab_are_guest_negative).setOnClickListener {
            // Keeps the count from going below 0.
            if (guests != 0) {
                guests--
                requireView().findViewById<AppCompatTextView>(R.id.txt_are_guest_count).text = guests.toString()
                checkValidation()
            }
        }

        requireView().findViewById<FloatingActionButton>(R.id.fab_are_guest_plus).setOnClickListener {
            // Setting the text next also fires the TextWatcher, so checkValidation runs once from
            // there and once here.
            guests++
            requireView().findViewById<AppCompatTextView>(R.id.txt_are_guest_count).text = guests.toString()
            checkValidation()
        }

        requireView().findViewById<AppCompatTextView>(R.id.txt_are_guest_count).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                // Empty text counts as zero guests; any other text is parsed as the count.
                if (editable.toString().isEmpty()) {
                    guests = 0
                    checkValidation()
                } else {
                    guests = editable.toString().toInt()
                    checkValidation()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })

        requireView().findViewById<MaterialButton>(R.id.btn_are_submit).setOnClickListener {

            // Needs a home and both dates; if the device is offline, the tap does nothing.
            if (homeId != 0 && fromDate != 0L && toDate != 0L) {
                // A null activity throws here instead of being treated as offline.
                val isOnline = activity?.isInternet() ?: throw NullPointerException()

                if (isOnline) {
                    // Child 1 stays shown until booked or receivedError sets child 0 again.
                    requireView().findViewById<ViewFlipper>(R.id.flp_are).displayedChild = 1
                    presenter.addReserve(homeId, guests, fromDate, toDate)
                }
            }

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.book_view, container, false)
    }


    fun checkValidation() {
        // All four values must be nonzero, e.g. guests 2, homeId 5 and both dates picked enable
        // the button; guests 0 disables it.
        val isEnable = guests != 0 && homeId != 0 && fromDate != 0L && toDate != 0L

        requireView().findViewById<MaterialButton>(R.id.btn_are_submit).isEnabled = isEnable

        // Without valid input no fee is requested, and the old fee texts stay on screen.
        if (!isEnable) return

        val isOnline = activity?.isInternet() ?: throw NullPointerException()

        if (!isOnline) return

        // The fee flipper stays on child 1 until receivedFee or receivedError resets it.
        requireView().findViewById<ViewFlipper>(R.id.flp_are_fee).displayedChild = 1
        presenter.calcReserveFee(homeId, guests, fromDate, toDate)


    }

    /**
     * Resets both flippers and then posts BookingDone through sayBus.
     */
    override fun booked() {
        requireView().findViewById<ViewFlipper>(R.id.flp_are).displayedChild = 0
        requireView().findViewById<ViewFlipper>(R.id.flp_are_fee).displayedChild = 0
        BookingDone.sayBus()
    }


    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun receivedError(code: Int, message: String?) {
        // An answer that comes after the view is gone (the fragment kept on the back stack) is dropped.
        if (view == null) return
        requireView().findViewById<ViewFlipper>(R.id.flp_are).displayedChild = 0
        requireView().findViewById<ViewFlipper>(R.id.flp_are_fee).displayedChild = 0

        context?.showMessage(code, message)
    }

    override fun receivedFee(fee: ReserveFee) {
        // Dropped in the same way as receivedError when the view is gone.
        if (view == null) return
        requireView().findViewById<ViewFlipper>(R.id.flp_are_fee).displayedChild = 0
        // The fee was requested only after validation passed, so here only the guest count is
        // checked again.
        requireView().findViewById<MaterialButton>(R.id.btn_are_submit).isEnabled = guests != 0

        // Each amount is printed as received, followed by the price label string.
        requireView().findViewById<AppCompatTextView>(R.id.txt_are_offer).text =
                "${fee.discount} ${getString(R.string.str_price_label)}"
        requireView().findViewById<AppCompatTextView>(R.id.txt_are_cost_guests).text =
                "${fee.price_for_guests} ${getString(R.string.str_price_label)}"
        requireView().findViewById<AppCompatTextView>(R.id.txt_are_cost_nights).text =
                "${fee.inter_price} ${getString(R.string.str_price_label)}"
        requireView().findViewById<AppCompatTextView>(R.id.txt_are_tax).text =
                "${fee.tax} ${getString(R.string.str_price_label)}"
        requireView().findViewById<AppCompatTextView>(R.id.txt_are_cleaning_cost).text =
                "${fee.cleaning_fee} ${getString(R.string.str_price_label)}"
        requireView().findViewById<AppCompatTextView>(R.id.txt_are_mortgage).text =
                "${fee.security_deposit} ${getString(R.string.str_price_label)}"
        requireView().findViewById<AppCompatTextView>(R.id.txt_are_total).text =
                "${fee.total_price} ${getString(R.string.str_price_label)}"
    }

}
