/*
 * Stand-in for com.sardari.daterangepicker.customviews.CustomTextView of the date-picker library
 * com.github.ali-sardari:PersianRangeDatePicker (not served by any registry here): the library's
 * text view, used by app.timepicker.TimePickerDialog for its header texts. A plain text view.
 */
package com.sardari.daterangepicker.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
