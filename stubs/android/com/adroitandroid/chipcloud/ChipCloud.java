/*
 * Stand-in for com.adroitandroid.chipcloud.ChipCloud of ChipCloud (com.adroitandroid:chipcloud,
 * not served by any registry here): a wrapping row of text chips the user taps to select.
 * Layout attribute selectMode: multi (default; each chip toggles), single (one chip at most:
 * selecting one deselects the other), required (single, and the selected chip stays selected),
 * none (no selection). Members the app calls: setTypeface, addChip, setChipListener,
 * setSelectedChip (selects without telling the listener).
 */
package com.adroitandroid.chipcloud;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;

public class ChipCloud extends FlexboxLayout {
    private static final int MULTI = 0;
    private static final int SINGLE = 1;
    private static final int REQUIRED = 2;
    private static final int NONE = 3;

    private static final int SELECTED_COLOR = Color.rgb(0x1E, 0x5A, 0xA8);
    private static final int SELECTED_FONT_COLOR = Color.WHITE;
    private static final int DESELECTED_COLOR = Color.rgb(0xE0, 0xE0, 0xE0);
    private static final int DESELECTED_FONT_COLOR = Color.rgb(0x21, 0x21, 0x21);

    private int selectMode = MULTI;
    private Typeface typeface;
    private ChipListener listener;

    public ChipCloud(Context context) {
        this(context, null);
    }

    public ChipCloud(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlexWrap(FlexWrap.WRAP);
        if (attrs != null) {
            int id = context.getResources().getIdentifier("selectMode", "attr", context.getPackageName());
            if (id != 0) {
                TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
                selectMode = a.getInt(0, MULTI);
                a.recycle();
            }
        }
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTypeface(typeface);
        }
    }

    public void setChipListener(ChipListener listener) {
        this.listener = listener;
    }

    public void addChip(String label) {
        final TextView chip = new TextView(getContext());
        chip.setText(label);
        if (typeface != null) chip.setTypeface(typeface);
        int h = dp(12);
        int v = dp(6);
        chip.setPadding(h, v, h, v);
        chip.setSelected(false);
        paint(chip);
        chip.setOnClickListener(view -> onChipTapped(indexOfChild(chip)));
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int m = dp(4);
        params.setMargins(m, m, m, m);
        addView(chip, params);
    }

    /** Selects the chip at index without calling the listener. */
    public void setSelectedChip(int index) {
        if (selectMode == NONE) return;
        if (selectMode != MULTI) {
            for (int i = 0; i < getChildCount(); i++) setChip(i, false);
        }
        setChip(index, true);
    }

    private void onChipTapped(int index) {
        if (selectMode == NONE) return;
        boolean selected = getChildAt(index).isSelected();
        if (selected) {
            if (selectMode == REQUIRED) return;
            setChip(index, false);
            if (listener != null) listener.chipDeselected(index);
            return;
        }
        if (selectMode != MULTI) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i != index && getChildAt(i).isSelected()) {
                    setChip(i, false);
                    if (listener != null) listener.chipDeselected(i);
                }
            }
        }
        setChip(index, true);
        if (listener != null) listener.chipSelected(index);
    }

    private void setChip(int index, boolean selected) {
        TextView chip = (TextView) getChildAt(index);
        chip.setSelected(selected);
        paint(chip);
    }

    private void paint(TextView chip) {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(dp(16));
        shape.setColor(chip.isSelected() ? SELECTED_COLOR : DESELECTED_COLOR);
        chip.setBackground(shape);
        chip.setTextColor(chip.isSelected() ? SELECTED_FONT_COLOR : DESELECTED_FONT_COLOR);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
