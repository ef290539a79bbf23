/*
 * Stand-in for com.jaygoo.widget.OnRangeChangedListener of Jay-Goo's RangeSeekBar
 * (com.github.Jay-Goo:RangeSeekBar, not served by any registry here): the callbacks of a
 * two-thumb range bar.
 */
package com.jaygoo.widget;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTrackingTouch(RangeSeekBar view, boolean isLeft);

    void onStopTrackingTouch(RangeSeekBar view, boolean isLeft);
}
