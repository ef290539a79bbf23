/*
 * Builds a Jalali month view in code and turns taps on its day cells into a start and end day. The
 * constructor points shownYear and shownMonth at today's Persian month. onCreate builds the title,
 * navigation and week-day rows once from the style fields, then leaves daysContainer to render.
 * render rebuilds the day grid from shownYear, shownMonth, start and end on every call. Navigation
 * taps change the shown month and re-render. Day taps go through onDayTapped, which updates start
 * and end and then either re-renders or calls finish.
 */
package app.timepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sardari.daterangepicker.customviews.DateRangeCalendarView.SelectionMode;
import com.telnodex.android.R;

import java.util.Date;

import saman.zamani.persiandate.PersianDate;

/**
 * A dialog with one month of the Persian (Jalali) calendar. Previous/next move a month; in Range
 * mode the first tap picks the start day and a later day the end, then the listener gets both and
 * the dialog closes (a tap on or before the start day starts over from that day). The setters
 * style it before it is shown.
 */
public class DateRangePickerDialog extends Dialog {

    /** Gets the picked days; start is before end. */
    public interface OnRangeDateSelectedListener {
        /**
         * In Single mode both arguments are the same CalendarDay.
         */
        void onRangeDateSelected(CalendarDay start, CalendarDay end);
    }

    /**
     * While this is null, finish only dismisses the dialog.
     */
    private OnRangeDateSelectedListener listener;
    /**
     * None ignores taps, and Single closes the dialog on the first tap.
     */
    private SelectionMode mode = SelectionMode.Range;
    private Typeface typeface;
    private float digitsSize = 18f;
    private float calendarSize = 16f;
    private float titleSize = 14f;
    private boolean showGregorian;
    private boolean showGoToCurrent;
    /**
     * backgroundColor fills the root around the header and the grid, because onCreate makes the
     * window itself transparent.
     */
    private int backgroundColor = Color.WHITE;
    private int headerColor = Color.DKGRAY;
    private int bodyColor = Color.WHITE;
    private int headerTopTextColor = Color.WHITE;
    private int headerBottomTextColor = Color.LTGRAY;
    private int bodyTopTextColor = Color.BLACK;
    private int bodyBottomTextColor = Color.GRAY;
    private int selectedCircleColor = Color.DKGRAY;
    private int selectedCircleStrokeColor = Color.BLACK;
    private int selectedTextColor = Color.WHITE;
    private int rangeCircleColor = Color.LTGRAY;

    /**
     * These hold the Jalali year and the 1-based month on screen. moveMonth and the today link
     * keep the month within 1..12.
     */
    private int shownYear;
    private int shownMonth;
    /**
     * Both are null before any tap. start is set and end is null while a range is half picked.
     * Because end stays set after a completed range, the next tap starts over.
     */
    private CalendarDay start;
    private CalendarDay end;

    /**
     * These are null until onCreate. render dereferences them, so it runs only from onCreate and
     * from the click listeners created there.
     */
    private TextView monthTitle;
    private LinearLayout daysContainer;

    public DateRangePickerDialog(Context context) {
        super(context);
        // This has to happen before setContentView in onCreate. Without it, the dialog keeps a
        // title area above root.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // PersianDate converts the current instant to Jalali, so the first page shown is the
        // current Persian month.
        PersianDate today = new PersianDate(new Date());
        shownYear = today.getShYear();
        shownMonth = today.getShMonth();
    }

    public void setOnRangeDateSelectedListener(OnRangeDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setDateMode(SelectionMode mode) {
        this.mode = mode;
    }

    public void setTypeFace(Typeface typeface) {
        this.typeface = typeface;
    }

    /** Text size (sp) of the day numbers. */
    public void setDateDigitsSize(float size) {
        this.digitsSize = size;
    }

    /** Text size (sp) of the month title and the week-day names. */
    public void setDateCalendarSize(float size) {
        this.calendarSize = size;
    }

    /** Text size (sp) of the dialog title and the navigation texts. */
    public void setTitleSize(float size) {
        this.titleSize = size;
    }

    /** Also shows the Gregorian day under each Persian day. */
    public void showGregorian(boolean show) {
        this.showGregorian = show;
    }

    /** Shows a link back to the current month. */
    public void setShowGoToCurrent(boolean show) {
        this.showGoToCurrent = show;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }

    public void setDateCalendarHeaderColor(int color) {
        this.headerColor = color;
    }

    public void setDateCalendarBodyColor(int color) {
        this.bodyColor = color;
    }

    /** Colour of the month title. */
    public void setDateCalendarHeaderTopTextColor(int color) {
        this.headerTopTextColor = color;
    }

    /** Colour of the week-day names. */
    public void setDateCalendarHeaderBottomTextColor(int color) {
        this.headerBottomTextColor = color;
    }

    /** Colour of the day numbers. */
    public void setDateCalendarBodyTopTextColor(int color) {
        this.bodyTopTextColor = color;
    }

    /** Colour of the Gregorian day numbers. */
    public void setDateCalendarBodyBottomTextColor(int color) {
        this.bodyBottomTextColor = color;
    }

    public void setDateCalendarBodySelectedBackgroundCircleColor(int color) {
        this.selectedCircleColor = color;
    }

    public void setDateCalendarBodySelectedBackgroundCircleStrokeColor(int color) {
        this.selectedCircleStrokeColor = color;
    }

    public void setDateCalendarBodySelectedSelectedTextColor(int color) {
        this.selectedTextColor = color;
    }

    /** Fill of the days between the start and the end day. */
    public void setDateCalendarBodyRangeBackgroundCircleColor(int color) {
        this.rangeCircleColor = color;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);
        int pad = dp(8);
        root.setPadding(pad, pad, pad, pad);

        TextView title = text(context.getString(R.string.str_drp_title), titleSize, headerTopTextColor);
        title.setBackgroundColor(headerColor);
        title.setPadding(pad, pad, pad, pad);
        // MATCH_PARENT width lets the header colour span the whole dialog.
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(headerColor);
        TextView previous = text(context.getString(R.string.str_drp_previous), titleSize, headerTopTextColor);
        previous.setPadding(pad, pad, pad, pad);
        // This only changes the shown page. start and end survive the month change, so a range can
        // span months.
        previous.setOnClickListener(v -> moveMonth(-1));
        monthTitle = text("", calendarSize, headerTopTextColor);
        TextView next = text(context.getString(R.string.str_drp_next), titleSize, headerTopTextColor);
        next.setPadding(pad, pad, pad, pad);
        next.setOnClickListener(v -> moveMonth(1));
        header.addView(previous);
        // Zero width with weight 1 gives the title all the space left between previous and next.
        // This keeps those two at the edges.
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        header.addView(next);
        root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // showGoToCurrent is read only here, when the views are built.
        if (showGoToCurrent) {
            TextView current = text(context.getString(R.string.str_drp_today), titleSize, headerTopTextColor);
            current.setBackgroundColor(headerColor);
            current.setPadding(pad, 0, pad, pad);
            // This jumps straight to today's month and keeps any selection made so far.
            current.setOnClickListener(v -> {
                PersianDate today = new PersianDate(new Date());
                shownYear = today.getShYear();
                shownMonth = today.getShMonth();
                render();
            });
            root.addView(current, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        LinearLayout week = new LinearLayout(context);
        week.setOrientation(LinearLayout.HORIZONTAL);
        week.setBackgroundColor(headerColor);
        // Each name gets a weighted cell, like the seven cells of every day row, so names line up
        // with columns. Column 0 is Saturday in the grid, so the array has to start with Saturday.
        for (String name : context.getResources().getStringArray(R.array.str_drp_week_days)) {
            week.addView(text(name, calendarSize, headerBottomTextColor), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(week, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // It is left empty here, and render fills it with six rows.
        daysContainer = new LinearLayout(context);
        daysContainer.setOrientation(LinearLayout.VERTICAL);
        daysContainer.setBackgroundColor(bodyColor);
        root.addView(daysContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only root's own colour visible.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // This is the first fill of the grid, and it needs monthTitle and daysContainer to be
        // assigned above.
        render();
    }

    /**
     * Stepping past month 1 or 12 wraps the month and carries the year, so 1403/12 plus 1 gives
     * 1404/1.
     */
    private void moveMonth(int by) {
        shownMonth += by;
        if (shownMonth < 1) {
            shownMonth = 12;
            shownYear--;
        } else if (shownMonth > 12) {
            shownMonth = 1;
            shownYear++;
        }
        render();
    }

    /** Draws the shown month: six weeks of seven cells, Saturday first. */
    private void render() {
        Context context = getContext();
        String[] months = context.getResources().getStringArray(R.array.str_drp_months);
        // months is indexed from 0, so month 1 reads months[0], and the array needs twelve
        // entries.
        monthTitle.setText(months[shownMonth - 1] + " " + shownYear);
        // Removing the previous cells means each render builds all 42 cells anew with the current
        // selection.
        daysContainer.removeAllViews();

        int length = CalendarDay.monthLength(shownYear, shownMonth);
        // This is the column of day 1: 0 when the month starts on Saturday, up to 6 for Friday.
        int offset = new CalendarDay(shownYear, shownMonth, 1).getWeekIndex();
        int size = dp(40);
        // Six rows always fit a month, because at most 6 leading blanks plus 31 days is 37, under
        // 42.
        for (int row = 0; row < 6; row++) {
            LinearLayout line = new LinearLayout(context);
            line.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < 7; column++) {
                // With offset 3 (a Tuesday start), row 0 column 3 gives 0+3-3+1 = 1, so columns
                // 0..2 stay blank. Row 4 column 6 gives 28+6-3+1 = 32, which is blank in a 31-day
                // month.
                int dayNumber = row * 7 + column - offset + 1;
                TextView cell;
                if (dayNumber < 1 || dayNumber > length) {
                    // Blank cells still get a TextView so every row keeps seven equal columns, but
                    // they get no click listener.
                    cell = text("", digitsSize, bodyTopTextColor);
                } else {
                    CalendarDay day = new CalendarDay(shownYear, shownMonth, dayNumber);
                    cell = dayCell(day);
                }
                // Zero width with weight 1 splits the row into seven equal columns, each 40dp
                // high.
                line.addView(cell, new LinearLayout.LayoutParams(0, size, 1f));
            }
            daysContainer.addView(line);
        }
    }

    private TextView dayCell(final CalendarDay day) {
        // equals compares Jalali dates by day count, so a freshly built day matches start or end.
        // equals(null) is false, so nothing is selected before the first tap.
        boolean selected = day.equals(start) || day.equals(end);
        // The test is strictly between, so the two end days get the selected circle and the days
        // inside get the range fill. It is false while end is null.
        boolean inRange = start != null && end != null && day.compareTo(start) > 0 && day.compareTo(end) < 0;
        TextView cell = text(String.valueOf(day.getDay()), digitsSize, selected ? selectedTextColor : bodyTopTextColor);
        if (showGregorian) {
            // This puts two lines in one TextView: the Persian day, then the Gregorian day at 60%
            // size. from marks where the second line starts, so for "5\n26" the spans start at
            // index 1.
            SpannableStringBuilder both = new SpannableStringBuilder(String.valueOf(day.getDay()));
            int from = both.length();
            both.append("\n").append(String.valueOf(day.getGregorianDay()));
            both.setSpan(new ForegroundColorSpan(selected ? selectedTextColor : bodyBottomTextColor), from, both.length(), 0);
            both.setSpan(new RelativeSizeSpan(0.6f), from, both.length(), 0);
            cell.setText(both);
        }
        if (selected || inRange) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(selected ? selectedCircleColor : rangeCircleColor);
            // Only the two end days get the 2dp stroke.
            if (selected) circle.setStroke(dp(2), selectedCircleStrokeColor);
            cell.setBackground(circle);
        }
        cell.setTag(day);
        // The lambda captures day, so the tap reports this cell's date whatever page is shown
        // later.
        cell.setOnClickListener(v -> onDayTapped(day));
        return cell;
    }

    private void onDayTapped(CalendarDay day) {
        switch (mode) {
            case None:
                return;
            case Single:
                // The same day is used as start and end, and the dialog closes at once.
                start = day;
                end = day;
                finish();
                return;
            default:
                // Range (and Multiple, which reports the span from the first to the last day)
                if (start == null || end != null || day.compareTo(start) <= 0) {
                    start = day;
                    end = null;
                    render();
                } else {
                    end = day;
                    // Rendering first draws the completed range before the dialog is dismissed.
                    render();
                    finish();
                }
        }
    }

    private void finish() {
        // The listener runs before dismiss, while the dialog is still showing.
        if (listener != null) listener.onRangeDateSelected(start, end);
        dismiss();
    }

    private TextView text(String value, float size, int color) {
        TextView view = new TextView(getContext());
        view.setText(value);
        // Sizes are in sp, so they scale with the user's font setting.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        view.setTextColor(color);
        view.setGravity(Gravity.CENTER);
        // Without a typeface set, the TextView keeps its default.
        if (typeface != null) view.setTypeface(typeface);
        return view;
    }

    private int dp(int value) {
        // This multiplies by the screen density and truncates, so at density 2.75, 40dp gives 110
        // px and 8dp gives 22 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
    }
}
