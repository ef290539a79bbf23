/*
 * Stand-in for com.jaygoo.widget.RangeSeekBar of Jay-Goo's RangeSeekBar
 * (com.github.Jay-Goo:RangeSeekBar, not served by any registry here): a bar with a left and a
 * right thumb between a minimum and a maximum (layout attributes rsb_min, rsb_max; 0 and 100 when
 * absent). Dragging moves the nearer thumb and reports the range to the listener with
 * isFromUser = true. Members the app calls: setOnRangeChangedListener, getMaxProgress.
 */
package com.jaygoo.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

public class RangeSeekBar extends View {
    private float min = 0f;
    private float max = 100f;
    private float leftValue;
    private float rightValue;
    private boolean trackingLeft;
    private OnRangeChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            min = readFloat(context, attrs, "rsb_min", min);
            max = readFloat(context, attrs, "rsb_max", max);
        }
        leftValue = min;
        rightValue = max;
        setClickable(true);
    }

    /**
     * Only rsb_min and rsb_max are read here, and they are looked up by name at run time. The
     * library's other layout attributes, such as colors and thumb size, are ignored. When the app
     * declares no attribute of that name, getIdentifier gives 0 and the 0..100 defaults stay.
     */
    private static float readFloat(Context context, AttributeSet attrs, String name, float fallback) {
        int id = context.getResources().getIdentifier(name, "attr", context.getPackageName());
        if (id == 0) return fallback;
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{id});
        try {
            return a.getFloat(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    /** The largest value the bar can take. */
    public float getMaxProgress() {
        return max;
    }

    private float thumbRadius() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
    }

    private float xOf(float value) {
        float r = thumbRadius();
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
        return getPaddingLeft() + r + (max == min ? 0 : (value - min) / (max - min) * width);
    }

    private float valueAt(float x) {
        float r = thumbRadius();
        float width = getWidth() - getPaddingLeft() - getPaddingRight() - 2 * r;
        if (width <= 0) return min;
        float fraction = (x - getPaddingLeft() - r) / width;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return min + fraction * (max - min);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (thumbRadius() * 3) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    /**
     * The track and thumbs are drawn as plain lines and circles in fixed colors, with a fixed 10dp
     * thumb radius, whatever the layout asks for.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        float r = thumbRadius();
        paint.setStrokeWidth(r / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(xOf(min), cy, xOf(max), cy, paint);
        paint.setColor(Color.rgb(0x1E, 0x5A, 0xA8));
        canvas.drawLine(xOf(leftValue), cy, xOf(rightValue), cy, paint);
        canvas.drawCircle(xOf(leftValue), cy, r, paint);
        canvas.drawCircle(xOf(rightValue), cy, r, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        float value = valueAt(event.getX());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                trackingLeft = Math.abs(value - leftValue) < Math.abs(value - rightValue)
                        || (Math.abs(value - leftValue) == Math.abs(value - rightValue) && value < leftValue);
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) listener.onStartTrackingTouch(this, trackingLeft);
                move(value);
                return true;
            case MotionEvent.ACTION_MOVE:
                move(value);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                move(value);
                if (listener != null) listener.onStopTrackingTouch(this, trackingLeft);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void move(float value) {
        if (trackingLeft) {
            leftValue = Math.min(value, rightValue);
        } else {
            rightValue = Math.max(value, leftValue);
        }
        invalidate();
        if (listener != null) listener.onRangeChanged(this, leftValue, rightValue, true);
    }
}
