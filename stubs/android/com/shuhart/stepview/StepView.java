// Stand-in for the StepView widget of com.shuhart.stepview:stepview (no registry here serves it).
// A plain working view with the members the app calls: the step titles and their number, the
// current step (go), and the finished state (done). It draws one numbered circle per step with its
// title under it; done steps are filled, the current one is outlined, the rest are pale.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StepView extends View {

    private final List<String> steps = new ArrayList<>();
    private int stepsNumber;
    private int currentStep;
    private boolean done;

    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StepView(Context context) {
        this(context, null);
    }

    public StepView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        circle.setStrokeWidth(2 * density);
        text.setTextSize(11 * density);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** Sets the number of steps shown when no titles are given; the current step starts over. */
    public void setStepsNumber(int number) {
        stepsNumber = Math.max(0, number);
        steps.clear();
        currentStep = 0;
        done = false;
        requestLayout();
        invalidate();
    }

    /** Sets the step titles; their count becomes the step count and the current step starts over. */
    public void setSteps(List<String> titles) {
        steps.clear();
        if (titles != null) steps.addAll(titles);
        stepsNumber = steps.size();
        currentStep = 0;
        done = false;
        requestLayout();
        invalidate();
    }

    /** Moves to the given step (0-based); a step outside the range is ignored. */
    public void go(int step, boolean animate) {
        if (step < 0 || step >= getStepCount()) return;
        currentStep = step;
        done = false;
        invalidate();
    }

    /** Marks every step as finished (true) or shows the current step again (false). */
    public void done(boolean isDone) {
        done = isDone;
        invalidate();
    }

    public int getCurrentStep() {
        return currentStep;
    }

    public int getStepCount() {
        return steps.isEmpty() ? stepsNumber : steps.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        int wanted = (int) (56 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getStepCount();
        if (count == 0) return;
        float density = getResources().getDisplayMetrics().density;
        float cellWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / count;
        float radius = 12 * density;
        float cy = getPaddingTop() + radius + 4 * density;
        for (int i = 0; i < count; i++) {
            // Right to left, as the app's steps read.
            float cx = getWidth() - getPaddingRight() - cellWidth * i - cellWidth / 2;
            boolean finished = done || i < currentStep;
            boolean current = !done && i == currentStep;
            circle.setStyle(finished ? Paint.Style.FILL : Paint.Style.STROKE);
            circle.setColor(finished ? Color.rgb(0x2E, 0x7D, 0x32) : current ? Color.rgb(0x15, 0x65, 0xC0) : Color.LTGRAY);
            canvas.drawCircle(cx, cy, radius, circle);
            text.setColor(finished ? Color.WHITE : current ? Color.rgb(0x15, 0x65, 0xC0) : Color.GRAY);
            canvas.drawText(String.valueOf(i + 1), cx, cy + text.getTextSize() / 3, text);
            if (i < steps.size()) {
                text.setColor(current ? Color.BLACK : Color.DKGRAY);
                canvas.drawText(steps.get(i), cx, cy + radius + text.getTextSize() + 2 * density, text);
            }
        }
    }
}
