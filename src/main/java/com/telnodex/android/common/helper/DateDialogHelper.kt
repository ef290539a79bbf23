/*
 * Builds a range-selection date picker dialog styled with the app's theme colors and normal font.
 * create first resolves seven color resources into int fields, then configDialog builds a new
 * dialog whose setters read those fields, and the dialog is returned. The dialog reference lives
 * in a lateinit field that each create call overwrites, so the helper holds only the most recently
 * built dialog. Because configDialog reads the color fields, calling it without loadColors styles
 * the dialog with zero colors.
 */
package com.telnodex.android.common.helper

import android.content.Context
import androidx.core.content.ContextCompat
import com.telnodex.android.R
import com.telnodex.android.common.core.AppHome
import com.sardari.daterangepicker.customviews.DateRangeCalendarView.SelectionMode
import app.timepicker.DateRangePickerDialog as DatePickerDialog

class DateDialogHelper {

    /**
     * Assigned only inside configDialog; create assigns it before returning it, so reading it
     * before any create call would throw UninitializedPropertyAccessException.
     */
    private lateinit var dateDialog: DatePickerDialog
    /**
     * These fields hold resolved color ints, not resource ids. They stay 0 until loadColors runs.
     */
    private var colorPrimary = 0
    private var colorPrimaryDark = 0
    private var colorAccent = 0
    private var colorAccentDark = 0
    private var colorPrimaryText = 0
    private var colorSecondaryText = 0
    private var colorPaleText = 0

    private fun configDialog(context: Context) {
        // A fresh dialog is constructed on every call, so settings applied to an earlier dialog do
        // not carry over to this one.
        dateDialog = DatePickerDialog(context).apply {
            // Range mode lets the user pick a start and an end day instead of a single date.
            setDateMode(SelectionMode.Range)

            setTypeFace(AppHome.normalFont)

            setDateDigitsSize(20f)

            setDateCalendarSize(16f)

            setTitleSize(14f)

            showGregorian(false)

            setShowGoToCurrent(false)

            // The color arguments below are the int values loadColors resolved from the context's
            // resources, not resource ids.
            setBackgroundColor(colorAccent)

            setDateCalendarHeaderColor(colorPrimary)

            setDateCalendarBodyColor(colorAccent)

            setDateCalendarHeaderTopTextColor(colorSecondaryText)

            setDateCalendarHeaderBottomTextColor(colorPrimaryText)

            setDateCalendarBodyTopTextColor(colorPaleText)

            setDateCalendarBodyBottomTextColor(colorAccent)

            setDateCalendarBodySelectedBackgroundCircleColor(colorPrimaryText)

            setDateCalendarBodySelectedBackgroundCircleStrokeColor(colorPrimaryText)

            setDateCalendarBodySelectedSelectedTextColor(colorAccentDark)

            setDateCalendarBodyRangeBackgroundCircleColor(colorSecondaryText)
        }
    }

    private fun loadColors(context: Context) {
        // ContextCompat.getColor resolves against the given context, so a themed context can yield
        // different values than the application context.
        colorPrimary = ContextCompat.getColor(context, R.color.colorPrimary)
        colorPrimaryDark = ContextCompat.getColor(context, R.color.colorPrimaryDark)
        colorAccent = ContextCompat.getColor(context, R.color.colorAccent)
        colorAccentDark = ContextCompat.getColor(context, R.color.colorAccentDark)
        colorPrimaryText = ContextCompat.getColor(context, R.color.colorPrimaryText)
        colorSecondaryText = ContextCompat.getColor(context, R.color.colorSecondaryText)
        colorPaleText = ContextCompat.getColor(context, R.color.colorPaleText)
    }

    /**
     * loadColors must run before configDialog. Otherwise every color setter gets 0 instead of a
     * theme color.
     */
    fun create(context: Context): DatePickerDialog {
        loadColors(context)
        configDialog(context)
        return dateDialog
    }

}
