/*
 * A stand-in for the third-party com.kofigyan.stateprogressbar library, which no registry here
 * serves. It keeps only what the app uses: StateNumber, setCurrentStateNumber and the layout
 * attribute app:spb_maxStateNumber (default 4).
 */
package com.kofigyan.stateprogressbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.example.aralite.R;

/**
 * Draws one numbered circle per step; the current step's circle has its own colour.
 */
public class StateProgressBar extends View {
    private static final int CURRENT_COLOR = Color.parseColor("#1565C0");
    private static final int OTHER_COLOR = Color.parseColor("#BDBDBD");

    private int maxStateNumber;
    private int currentStateNumber = 1;
    private Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public StateProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StateProgressBar);
        maxStateNumber = typedArray.getInt(R.styleable.StateProgressBar_spb_maxStateNumber, 4);
        typedArray.recycle();

        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCurrentStateNumber(StateNumber stateNumber) {
        currentStateNumber = stateNumber.getValue();
        invalidate();
    }

    /**
     * wrap_content gets a 40dp high bar.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getWidth() / (float) maxStateNumber;
        float radius = Math.min(step, getHeight()) / 3f;
        float cy = getHeight() / 2f;
        textPaint.setTextSize(radius);
        for (int state = 1; state <= maxStateNumber; state++) {
            float cx = step * (state - 0.5f);
            // Only the current step's circle gets the highlight colour in this stub, and no lines
            // join the circles, unlike the library, whose bar also colours the steps before the
            // current one and draws lines between the states.
            circlePaint.setColor(state == currentStateNumber ? CURRENT_COLOR : OTHER_COLOR);
            canvas.drawCircle(cx, cy, radius, circlePaint);
            canvas.drawText(String.valueOf(state), cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
        }
    }

    public enum StateNumber {
        ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5);

        private final int value;

        StateNumber(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
