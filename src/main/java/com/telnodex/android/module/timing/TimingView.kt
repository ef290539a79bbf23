/*
 * Shows a paged list of timings for one home and lets the user add, edit and delete them through a
 * bottom-sheet menu and a form dialog. onViewCreated reads homeId, builds the adapter, sheet and
 * dialog, wires their listeners, and asks the presenter for the first page when online. The
 * presenter answers through receivedTiming, receivedTimingMore, addedTiming, removedTiming or
 * receivedError. Each of these replaces the adapter's list or resets the ViewFlippers that were
 * switched to their second child while a request ran. The fields isEditMode, timing, fromDate and
 * toDate are shared by the add button, the menu's edit action, the date picker and the submit
 * button, so each path resets them before the dialog is shown.
 */
package com.telnodex.android.module.timing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.timepicker.CalendarDay
import app.timepicker.DateRangePickerDialog
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.textfield.TextInputLayout
import com.telnodex.android.R
import com.telnodex.android.common.extention.createDialog
import com.telnodex.android.common.extention.createSheet
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.playShake
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.helper.DateDialogHelper
import com.telnodex.android.scheme.Timing
import android.widget.ViewFlipper
import saman.zamani.persiandate.PersianDate

class TimingView : Fragment(), TimingContract.View {

    private lateinit var dialogDate: DateRangePickerDialog
    private lateinit var dialogMenu: BottomSheetDialog
    private lateinit var dialogHandler: AppCompatDialog
    /**
     * Read from the fragment arguments, 0 when absent, and passed to every presenter call.
     */
    private var homeId = 0
    /**
     * Chooses at submit time between editing the stored timing and adding a new one.
     */
    private var isEditMode = false
    /**
     * In edit mode this is the item picked from the menu and is changed in place before sending;
     * after an add it holds the newly built item.
     */
    private var timing: Timing = Timing()

    /**
     * Set only by the date picker and reset to 0 whenever the dialog opens; submit checks
     * txtDate's text, not these values.
     */
    private var fromDate = 0L
    private var toDate = 0L

    override val presenter = TimingPresenter(this)
    /**
     * Replaces the whole list, returns the form's flipper to its first child so the next opening
     * shows the form, then closes the dialog.
     */
    override fun addedTiming(timingList: List<Timing>) {
        timingAdapter.configList(timingList)
        timingAdapter.notifyDataSetChanged()
        dialogHandler.findViewById<ViewFlipper>(R.id.flpHandler)!!.displayedChild = 0
        dialogHandler.dismiss()
    }

    /**
     * Created in onViewCreated; any callback that arrives before then would touch an uninitialized
     * property.
     */
    private lateinit var timingAdapter: TimingAdapter

    private val timingListener = object : TimingListener {
        // With no connection no request is made, so the adapter is only refreshed.
        override fun loadMore(offset: Int) {
            if (!activity!!.isInternet()) {
                // Nothing is sent, so the footer is bound again to trade its spinner for the arrow.
                timingAdapter.notifyDataSetChanged()
                return
            }
            presenter.getTiming(homeId, offset)
        }

        // Click listeners are rebound on every call so they capture the tapped timing rather than
        // an earlier one.
        override fun showMenu(timing: Timing) {
            dialogMenu.findViewById<AppCompatTextView>(R.id.txtDelete)!!.setOnClickListener {
                val flpMenu = dialogMenu.findViewById<ViewFlipper>(R.id.flpMenu)!!
                // The menu stays on its second child until removedTiming or receivedError sets it
                // back to 0.
                flpMenu.displayedChild = 1
                presenter.removeTiming(homeId, timing)
            }
            dialogMenu.findViewById<AppCompatTextView>(R.id.txtEdit)!!.setOnClickListener {
                this@TimingView.timing = timing

                isEditMode = true
                // Dates are cleared and txtDate emptied, so an edit cannot be submitted until a
                // new range is picked.
                fromDate = 0
                toDate = 0

                dialogHandler.findViewById<AppCompatTextView>(R.id.txtDate)!!.text = ""
                dialogHandler.findViewById<TextInputLayout>(R.id.edtPrice)?.editText?.setText("")
                dialogHandler.findViewById<MaterialButton>(R.id.btnChangeTiming)!!.text =
                    getString(R.string.str_edit_timing)
                // Syncs the field with the radio's current state, because setting isChecked below
                // fires the change listener only when the state actually changes.
                dialogHandler.findViewById<TextInputLayout>(R.id.edtPrice)?.editText?.isEnabled =
                    dialogHandler.findViewById<AppCompatRadioButton>(R.id.rdoChangePrice)!!.isChecked
                // The price is shown truncated by toInt, so a stored 1500.9 would appear as 1500.
                timing.price?.let {
                    dialogHandler.findViewById<TextInputLayout>(R.id.edtPrice)?.editText?.setText(it.toInt().toString())
                }
                // Type 2 selects the price radio; any other type selects the disable radio.
                if (timing.type == 2) dialogHandler.findViewById<AppCompatRadioButton>(R.id.rdoChangePrice)!!.isChecked =
                    true
                else dialogHandler.findViewById<AppCompatRadioButton>(R.id.rdoDisable)!!.isChecked =
                    true
                dialogHandler.show()
                dialogMenu.dismiss()
            }
            dialogMenu.show()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.timing_view, container, false)
    }

    override fun onDestroy() {
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // arguments!! throws if the fragment was created without arguments.
        homeId = arguments!!.getInt("homeId", 0)

        timingAdapter = TimingAdapter(timingListener)

        val menuView = layoutInflater.inflate(R.layout.timing_menu, null)
        dialogMenu = menuView.createSheet()

        val handlerView = layoutInflater.inflate(R.layout.timing_handler, null)
        dialogHandler = handlerView.createDialog()

        addTimingListener()
        configHandler()

        // Offline, no first request is sent and flpTimings stays on the child its layout shows
        // first.
        if (!activity!!.isInternet()) return
        presenter.getTiming(homeId, 0)

    }

    override fun receivedError(code: Int, message: String?) {
        context?.showMessage(code, message)
        // A footer left spinning by a failed load-more is bound again with its arrow.
        timingAdapter.notifyDataSetChanged()
        // With no rows shown, the list area switches to its second child.
        if (view!!.findViewById<RecyclerView>(R.id.rcyTiming)!!.childCount == 0)
            view!!.findViewById<ViewFlipper>(R.id.flpTimings)!!.displayedChild = 1
        dialogMenu.findViewById<ViewFlipper>(R.id.flpMenu)!!.displayedChild = 0
        dialogHandler.findViewById<ViewFlipper>(R.id.flpHandler)!!.displayedChild = 0
    }

    override fun receivedTiming(timingList: List<Timing>) {
        // A page is treated as the last when its size is not a multiple of the limit. For example,
        // with a limit of 10, 25 items gives 5 and sets endList, while 20 items leaves it unset.
        // An empty list also leaves endList unset, and a limit of 0 would throw on the modulo.
        if (timingList.size % settingsHelper.limit != 0) {
            timingAdapter.endList = true
        }
        timingAdapter.configList(timingList)
        // The adapter is attached here on the first page, and the flipper moves to its third child
        // to show the list.
        view!!.findViewById<RecyclerView>(R.id.rcyTiming)!!.adapter = timingAdapter
        view!!.findViewById<ViewFlipper>(R.id.flpTimings)!!.displayedChild = 2

    }

    override fun receivedTimingMore(timingList: List<Timing>) {
        if (timingList.size % settingsHelper.limit != 0) {
            timingAdapter.endList = true
        }
        // The adapter is already attached, so a refresh is enough here.
        timingAdapter.configList(timingList)
        timingAdapter.notifyDataSetChanged()
    }

    override fun removedTiming(timingList: List<Timing>) {
        timingAdapter.configList(timingList)
        timingAdapter.notifyDataSetChanged()
        dialogMenu.findViewById<ViewFlipper>(R.id.flpMenu)!!.displayedChild = 0
        dialogMenu.dismiss()
    }

    private fun addTimingListener() {
        // Uses view!!, so this must run after onCreateView, as onViewCreated guarantees.
        view!!.findViewById<FloatingActionButton>(R.id.fabAddTiming).setOnClickListener {
            isEditMode = false
            dialogHandler.findViewById<TextInputLayout>(R.id.edtPrice)?.editText?.isEnabled = false
            dialogHandler.findViewById<AppCompatRadioButton>(R.id.rdoDisable)!!.isChecked = true
            dialogHandler.findViewById<MaterialButton>(R.id.btnChangeTiming)!!.text =
                getString(R.string.str_add_timing)
            dialogHandler.findViewById<TextInputLayout>(R.id.edtPrice)!!.editText?.setText("")
            dialogHandler.findViewById<AppCompatTextView>(R.id.txtDate)!!.text = ""
            fromDate = 0
            toDate = 0
            dialogHandler.show()
        }
    }

    /**
     * Wires the dialog once. The returned dialog is the same field that onViewCreated already
     * holds.
     */
    private fun configHandler(): AppCompatDialog {
        dialogHandler.findViewById<MaterialButton>(R.id.btnChangeTiming)!!.setOnClickListener {

            // 1: disabled, 2: changed price
            val type: Int = if (dialogHandler.findViewById<AppCompatRadioButton>(R.id.rdoDisable)!!.isChecked) 1 else 2

            // Price is kept only for type 2; empty text becomes null and any other text is parsed
            // with toInt.
            val price: Int? =
                if (type != 1) dialogHandler.findViewById<TextInputLayout>(R.id.edtPrice)!!.editText?.text?.toString()
                    ?.takeIf { it.isNotEmpty() }?.toInt() else null

            // The date is checked before the price; a failed check shakes the field and leaves the
            // dialog open.
            if (dialogHandler.findViewById<AppCompatTextView>(R.id.txtDate)!!.text.isEmpty()) {
                dialogHandler.findViewById<AppCompatTextView>(R.id.txtDate)!!.playShake()
                return@setOnClickListener
            }
            if (type == 2 && dialogHandler.findViewById<TextInputLayout>(R.id.edtPrice)!!.editText?.text!!.isEmpty()) {
                dialogHandler.findViewById<TextInputLayout>(R.id.edtPrice)!!.playShake()
                return@setOnClickListener
            }
            // The form flips to its second child until addedTiming or receivedError resets it.
            dialogHandler.findViewById<ViewFlipper>(R.id.flpHandler)!!.displayedChild = 1

            if (isEditMode) {
                timing.type = type
                timing.price = price
                timing.start_date = fromDate.toString()
                timing.end_date = toDate.toString()

                presenter.editTiming(homeId, timing)
            } else {
                // A new Timing replaces the field, so a later edit never mutates an item that was
                // just added.
                timing = Timing(
                    type = type,
                    start_date = fromDate.toString(),
                    end_date = toDate.toString(),
                    price = price
                )

                presenter.addTiming(homeId, timing)
            }

        }

        dialogHandler.findViewById<AppCompatTextView>(R.id.txtDate)!!.setOnClickListener {
            // A fresh picker is built on each tap and given a new listener.
            dialogDate = DateDialogHelper().create(dialogHandler.context)
            dialogDate.setOnRangeDateSelectedListener(dateListener())
            dialogDate.show()
        }
        dialogHandler.findViewById<AppCompatRadioButton>(R.id.rdoChangePrice)!!
            .setOnCheckedChangeListener { _, isChecked ->
                dialogHandler.findViewById<TextInputLayout>(R.id.edtPrice)?.editText?.isEnabled =
                    isChecked
            }

        return dialogHandler
    }

    private fun dateListener(): DateRangePickerDialog.OnRangeDateSelectedListener {
        return object : DateRangePickerDialog.OnRangeDateSelectedListener {
            override fun onRangeDateSelected(pStart: CalendarDay?, pEnd: CalendarDay?) {
                // Both bounds are assumed non-null; a null would throw here.
                val startDate = PersianDate(pStart!!.time)
                val endDate = PersianDate(pEnd!!.time)
                // Both bounds are stored as time divided by 1000, with integer division dropping
                // the remainder. They are sent as strings in start_date and end_date.
                this@TimingView.fromDate = startDate.time / 1000
                // For example, a time of 1700000000999 is stored as 1700000000.
                this@TimingView.toDate = endDate.time / 1000
                // The shDay, shMonth and shYear fields are joined as day/month/year for display
                // only.
                val from = "${startDate.shDay}/${startDate.shMonth}/${startDate.shYear}"
                val to = "${endDate.shDay}/${endDate.shMonth}/${endDate.shYear}"
                dialogHandler.findViewById<AppCompatTextView>(R.id.txtDate)!!.text =
                    String.format(getString(R.string.str_from_to_format), from, to)
            }
        }
    }


}
