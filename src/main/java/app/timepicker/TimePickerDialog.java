/*
 * Shows a bottom-anchored, full-width dialog with a title, a TimePicker and done and cancel views,
 * and reports the chosen hour and minute through a TimeSelectedListener. The constructor builds
 * and wires the views once. onTimeChanged keeps selectedHour and selectedMinute in step with the
 * picker, and showCurrentTime resets both picker and fields to the current time before showing.
 * Done passes those fields to onTimeSet and cancel calls onCancelled, and each then dismisses the
 * dialog.
 */
package app.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TimePicker;

import app.res.IdRes;
import app.res.LayoutRes;

import com.sardari.daterangepicker.customviews.CustomTextView;

import java.util.Calendar;

public class TimePickerDialog extends Dialog {
    private CustomTextView titleView;
    private CustomTextView doneView;
    private CustomTextView cancelView;
    private int selectedHour, selectedMinute;
    private TimePicker timePicker;
    private TimeSelectedListener listener;
    private String title;

    public TimePickerDialog(Context context, String title, TimeSelectedListener listener) {
        super(context);
        this.title = title;
        this.listener = listener;
        // Must come before bindViews, since the platform requires window features to be requested
        // before setContentView adds content.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);
        setCanceledOnTouchOutside(false);
        bindViews();
        bindClickListeners();

        // Stretch the dialog over the full screen width.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = getWindow();
        // copyFrom keeps the window's other attributes, such as the bottom gravity set above, so
        // only width and height are overridden.
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

    private void bindClickListeners() {
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancelled();
                }
                dismiss();
            }
        });
        doneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // selectedHour ranges from 0 to 23; both fields start at 0 and change only in
                    // onTimeChanged and showCurrentTime, so open the dialog through
                    // showCurrentTime rather than show() to have them match the picker.
                    listener.onTimeSet(selectedHour, selectedMinute);
                }
                dismiss();
            }
        });
    }

    private void bindViews() {
        setContentView(LayoutRes.dialog_time_picker);
        titleView = findViewById(IdRes.tvHeaderTitle);
        doneView = findViewById(IdRes.tvHeaderDone);
        cancelView = findViewById(IdRes.tvHeaderCancel);
        timePicker = findViewById(IdRes.timePicker);
        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay,
                                      int minute) {
                selectedHour = hourOfDay;
                selectedMinute = minute;
            }
        });
        // The constructor assigns title before it calls bindViews, which is why this line sees the
        // given title rather than null.
        titleView.setText(title);
    }

    public void showCurrentTime() {

        // The picker shows the time it reports, also when the dialog is shown again.
        timePicker.setCurrentHour(Calendar.getInstance().get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(Calendar.getInstance().get(Calendar.MINUTE));
        selectedHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        selectedMinute = Calendar.getInstance().get(Calendar.MINUTE);

        show();
    }

    public interface TimeSelectedListener {
        void onTimeSet(int hourOfDay, int minute);

        void onCancelled();
    }
}
