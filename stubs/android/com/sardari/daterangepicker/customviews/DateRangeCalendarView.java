/*
 * Stand-in for the selection-mode enum of the date-picker library
 * com.github.ali-sardari:PersianRangeDatePicker (not served by any registry here):
 * com.sardari.daterangepicker.customviews.DateRangeCalendarView.SelectionMode. The app uses only
 * the enum (handed to app.timepicker.DateRangePickerDialog.setDateMode), not the calendar view.
 */
package com.sardari.daterangepicker.customviews;

public final class DateRangeCalendarView {
    private DateRangeCalendarView() {
    }

    /** How days are picked: one day, several days, a start and an end day, or none. */
    public enum SelectionMode {
        Single, Multiple, Range, None
    }
}
