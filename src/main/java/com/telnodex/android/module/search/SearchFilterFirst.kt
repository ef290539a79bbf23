/*
 * Shows a dialog that collects a city name and a date range, then opens SecondView for a search.
 * Tapping the date label builds a range picker. The picked range is stored as epoch seconds in
 * fromDate/toDate and displayed as day/month/year in the Persian calendar. Tapping apply validates
 * the city and the dates, then passes them in a Bundle to SecondView. The dialog dismisses itself
 * after launching SecondView.
 */
package com.telnodex.android.module.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import app.ui.startActivityFromFragment
import app.timepicker.DateRangePickerDialog
import app.timepicker.CalendarDay
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.telnodex.android.R
import com.telnodex.android.common.enums.ViewID
import com.telnodex.android.common.extention.playShake
import com.telnodex.android.common.helper.DateDialogHelper
import com.telnodex.android.module.second.SecondView
import saman.zamani.persiandate.PersianDate

class SearchFilterFirst : AppCompatDialogFragment() {

    /**
     * Zero means no range has been picked yet. isValidation rejects it.
     */
    private var fromDate: Long = 0
    private var toDate: Long = 0

    /**
     * A new picker is created on each tap of the date label, replacing any previous one.
     */
    private lateinit var dateDialog: DateRangePickerDialog

    /**
     * Checks run in order and stop at the first failure. An empty name shakes the city field with
     * an error message. A missing date shakes the same field with no message.
     */
    private fun isValidation(name: String, from: Long?, to: Long?): Boolean {
        return when {
            name.isEmpty() -> {
                requireView().findViewById<TextInputLayout>(R.id._edtSeaCity).playShake(
                    message = getString(R.string.str_len_error)
                )
                false
            }
            // The picker callback always sets both values together. So a zero here means no range
            // was ever chosen.
            from == 0L || to == 0L -> {
                requireView().findViewById<TextInputLayout>(R.id._edtSeaCity).playShake()
                false
            }
            else -> {
                true
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must run before the dialog is created, which is why it is called in onCreate.
        setStyle(STYLE_NORMAL, R.style.app_theme_dialog)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework attaches the returned view itself.
        return inflater.inflate(R.layout.search_first, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.imgSeaClose)
            .setOnClickListener { dismiss() }

        requireView().findViewById<AppCompatTextView>(R.id.txtSeaDate).setOnClickListener {
            dateDialog = DateDialogHelper().create(context!!)
            dateDialog.setOnRangeDateSelectedListener(object :
                DateRangePickerDialog.OnRangeDateSelectedListener {
                override fun onRangeDateSelected(
                    start: CalendarDay,
                    end: CalendarDay
                ) {

                    // PersianDate wraps the picked instants so the label can show Persian calendar
                    // day, month and year.
                    val startDate = PersianDate(start.time)
                    val endDate = PersianDate(end.time)

                    // Milliseconds become seconds, for example 1700000000000 ms becomes
                    // 1700000000. This is the unit sent on as "from" and "to".
                    fromDate = startDate.time / 1000
                    toDate = endDate.time / 1000

                    requireView().findViewById<AppCompatTextView>(R.id.txtSeaDate).text = String.format(
                        getString(R.string.str_from_to_format),
                        "${startDate.shDay}/${startDate.shMonth}/${startDate.shYear}",
                        "${endDate.shDay}/${endDate.shMonth}/${endDate.shYear}"
                    )

                    // Apply is enabled only once a range has been picked.
                    requireView().findViewById<MaterialButton>(R.id.btnSeaApply).isEnabled = true
                }
            })
            dateDialog.show()
        }

        requireView().findViewById<MaterialButton>(R.id.btnSeaApply).setOnClickListener {
            val city =
                requireView().findViewById<TextInputLayout>(R.id._edtSeaCity).editText?.text.toString()

            // Nothing is launched unless the city is non-empty and both dates are set.
            if (!isValidation(city, fromDate, toDate)) return@setOnClickListener

            val bundle = Bundle()
            // The enum's ordinal is stored, not its name, so reordering ViewID changes the value
            // SecondView receives.
            bundle.putInt("viewID", ViewID.SEARCH.ordinal)
            // The same city text is stored under both the "name" key and the "city" key.
            bundle.putString("name", city)
            bundle.putString("city", city)
            bundle.putLong("from", fromDate)
            bundle.putLong("to", toDate)
            startActivityFromFragment(SecondView(), bundle)
            // Dismissing after the launch means returning from SecondView does not show this
            // dialog again.
            dismiss()
        }
    }

}
