/*
 * Shows a four-slot PIN entry backed by one EditText: the text in that field decides which slot
 * views are shown, and a blinking cursor marks the next empty slot. Tapping a slot box focuses the
 * field and passes the activity to KeyboardManager.Show. Gaining focus starts a CountDownTimer
 * that blinks the cursor, and losing focus or detaching cancels it. Styling comes from XML
 * attributes read once in the constructor and turned into drawables by Units. Text changes clear
 * the error line and go to an OnPINInputListener, which also hears Done or Enter from the
 * keyboard.
 */
package com.custom.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.custom.interfaces.OnPINInputListener;
import com.custom.module.KeyboardManager;
import com.custom.module.Units;

public class PINInput extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * The four slot boxes in slot order; each one is a click target and receives the border
     * drawable.
     */
    private LinearLayout[] cpin_white_linearlayouts;
    /**
     * Per-slot views that become visible once their slot holds a character; index i matches
     * character i of the field.
     */
    private TextView[] cpin_white_textviews;
    /**
     * Holds the real PIN text; getText, setText and the slot views all read from this field.
     */
    private EditText cpin_white_edittext_pin;
    private TextView cpin_white_textview_error;
    private OnPINInputListener onPinInputListener;
    private Units units;
    /**
     * Blink timer, replaced by startCursorPointer on each focus gain, so it stays null until the
     * field first gains focus.
     */
    private CountDownTimer countDownTimer;
    /**
     * One cursor view per slot; at most one is visible at a time, at the index equal to the
     * current text length.
     */
    private View[] cpin_view_cursors;
    /**
     * Tick counter for the blink: the cursor shows on every second tick, so with 500 ms ticks it
     * is on for one tick and off for the next.
     */
    int count = 0;

    /**
     * Inflates the layout into this view, collects the slot views into parallel arrays of four,
     * wires the listeners, and applies attributes last, because setTypedArray styles views that
     * must already be found.
     */
    public PINInput(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.pin, this);
        this.context = context;

        cpin_white_edittext_pin = findViewById(R.id.cpin_white_edittext_pin);
        cpin_white_textview_error = findViewById(R.id.cpin_white_textview_error);
        cpin_white_linearlayouts = new LinearLayout[]{
                findViewById(R.id.cpin_white_linearlayout_pin1),
                findViewById(R.id.cpin_white_linearlayout_pin2),
                findViewById(R.id.cpin_white_relative_pin3),
                findViewById(R.id.cpin_white_linearlayout_pin4)
        };
        cpin_white_textviews = new TextView[]{
                findViewById(R.id.cpin_white_textview_pin1),
                findViewById(R.id.cpin_white_textview_pin2),
                findViewById(R.id.cpin_white_textview_pin3),
                findViewById(R.id.cpin_white_textview_pin4),
        };
        cpin_view_cursors = new View[]{
                findViewById(R.id.cpin_cursor1),
                findViewById(R.id.cpin_cursor2),
                findViewById(R.id.cpin_cursor3),
                findViewById(R.id.cpin_cursor4),
        };
        // Tapping any slot box runs onClick, which focuses the field and shows the keyboard.
        for (int i = 0; i < cpin_white_linearlayouts.length; i++) {
            cpin_white_linearlayouts[i].setOnClickListener(this);
        }
        cpin_white_edittext_pin.addTextChangedListener(new PinWatcher());
        cpin_white_edittext_pin.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus starts a new blink timer; losing focus stops it and hides every
                // cursor so none stays lit.
                if (hasFocus) {
                    startCursorPointer();
                } else {
                    countDownTimer.cancel();
                    for (int i = 0; i < cpin_view_cursors.length; i++) {
                        cpin_view_cursors[i].setVisibility(GONE);
                    }
                }
            }
        });
        cpin_white_edittext_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // A hardware Enter key arrives with a KeyEvent. The soft keyboard's Done can
                // arrive with a null event and only the actionId. Both report onKeyDoneClicked
                // when a listener is set.
                if (event != null &&
                        event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (onPinInputListener != null) onPinInputListener.onKeyDoneClicked();
                    handled = true;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (onPinInputListener != null) onPinInputListener.onKeyDoneClicked();
                    handled = true;
                }
                return handled;
            }
        });

        // A tapped cursor calls requestFocus on this layout, not on the field directly, because
        // the call resolves to PINInput's own requestFocus.
        for (int i = 0; i < cpin_view_cursors.length; i++) {
            cpin_view_cursors[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestFocus();
                }
            });
        }
        units = new Units();
        setTypedArray(attrs);
    }

    /**
     * Reads the styleable attributes once. Colours default to 0, which is fully transparent,
     * except the cursor colour, which defaults to black. Sizes default to 0.
     */
    private void setTypedArray(@Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PINInput, 0, 0);
        try {
            int customCursorPointerColor = typedArray.getColor(R.styleable.PINInput_customCursorPointerColor, Color.BLACK);
            int customBorderColor = typedArray.getColor(R.styleable.PINInput_customBorderColor, 0);
            int customBackgroundColor = typedArray.getColor(R.styleable.PINInput_customBackgroundColor, 0);
            int customRadiusColor = typedArray.getColor(R.styleable.PINInput_customRadiusColor, 0);
            float customBorderRadius = typedArray.getDimension(R.styleable.PINInput_customBorderRadius, 0);
            int customBorderSize = typedArray.getInt(R.styleable.PINInput_customBorderSize, 0);
            int customBorderLeftSize = typedArray.getInt(R.styleable.PINInput_customBorderLeftSize, 0);
            int customBorderRightSize = typedArray.getInt(R.styleable.PINInput_customBorderRightSize, 0);
            int customBorderTopSize = typedArray.getInt(R.styleable.PINInput_customBorderTopSize, 0);
            int customBorderBottomSize = typedArray.getInt(R.styleable.PINInput_customBorderBottomSize, 0);


            // One ColorDrawable is shared by all four cursors.
            ColorDrawable pointColor = new ColorDrawable(customCursorPointerColor);
            for (int i = 0; i < cpin_view_cursors.length; i++) {
                cpin_view_cursors[i].setBackground(pointColor);
            }


            // A general border size fills in any side that has no size of its own
            if (customBorderSize > 0) {
                if (customBorderLeftSize == 0) customBorderLeftSize = customBorderSize;
                if (customBorderTopSize == 0) customBorderTopSize = customBorderSize;
                if (customBorderRightSize == 0) customBorderRightSize = customBorderSize;
                if (customBorderBottomSize == 0) customBorderBottomSize = customBorderSize;
            }
            // With no general size, all four boxes share one LayerDrawable built from the per-side
            // sizes. For example, left 2 and the other sides 0 hands getBorders a left size of 2
            // and zeros elsewhere. With a general size, each box gets its own drawable from
            // getBorderColor, built from the radius and that single size.
            if (customBorderSize < 1) {
                LayerDrawable customBorders = units.getBorders(customBackgroundColor, customBorderColor, customBorderLeftSize, customBorderTopSize, customBorderRightSize, customBorderBottomSize);
                for (int i = 0; i < cpin_white_linearlayouts.length; i++) {
                    cpin_white_linearlayouts[i].setBackground(customBorders);
                }
            } else {
                for (int i = 0; i < cpin_white_linearlayouts.length; i++) {
                    cpin_white_linearlayouts[i].setBackgroundDrawable(units.getBorderColor(customBorderRadius, customBackgroundColor, customBorderColor, customBorderSize));
                }
            }
            // Slot views get getRadiusColor drawables built from the radius, the radius colour,
            // the border colour and the general size.
            for (int i = 0; i < cpin_white_textviews.length; i++) {
                cpin_white_textviews[i].setBackgroundDrawable(units.getRadiusColor(customBorderRadius, customRadiusColor, customBorderColor, customBorderSize));
            }

        } finally {
            // The recycle call sits in finally, so the TypedArray is released even if a drawable
            // call throws.
            typedArray.recycle();
        }
    }


    /**
     * Each call builds and starts a fresh timer and stores it in countDownTimer. Its total of
     * 999999999 ms lets it tick for about 11.6 days, and onFinish calls back here to carry on.
     */
    private void startCursorPointer() {
        // Blinks the cursor at the first empty slot; restarts itself when finished
        countDownTimer = new CountDownTimer(999999999, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                String s = cpin_white_edittext_pin.getText().toString();
                count++;
                for (int i = 0; i < cpin_view_cursors.length; i++) {
                    cpin_view_cursors[i].setVisibility(GONE);
                }
                // Example: with "12" entered, every second tick shows cursor 2, the third slot;
                // with four characters entered, no cursor shows.
                if (count == 2) {
                    if (s.length() < cpin_view_cursors.length) {
                        cpin_view_cursors[s.length()].setVisibility(VISIBLE);
                    }
                    count = 0;
                }

            }

            @Override
            public void onFinish() {
                startCursorPointer();
            }
        }.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A field that kept focus while detached blinks again, on one timer only.
        if (countDownTimer != null && cpin_white_edittext_pin.hasFocus()) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer restarts itself, so it is cancelled here or it keeps the view alive.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Casts the context to Activity for KeyboardManager, so the view must be created with an
     * Activity context or a ClassCastException follows.
     */
    @Override
    public void onClick(View v) {
        setFocus();
        KeyboardManager.Show((Activity) context);
    }

    public void setOnPinInputListener(OnPINInputListener onPinInputListener) {
        this.onPinInputListener = onPinInputListener;
    }

    public String getText() {
        return cpin_white_edittext_pin.getText().toString();
    }

    public void setText(String text) {
        this.cpin_white_edittext_pin.setText(text);
    }

    /**
     * An empty string clears the error line; PinWatcher also clears it on every text change.
     */
    public void setError(String text) {
        cpin_white_textview_error.setText(text);
    }

    public void setFocus() {
        cpin_white_edittext_pin.requestFocus();
    }

    /**
     * Keeps the slot views in step with the field; only onTextChanged does any work.
     */
    public class PinWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(final CharSequence s, int start,
                                      int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit clears the error, hides all slot views, then shows them again for the
            // characters present. Example: going from "7" to "73" shows slot views 0 and 1 and
            // hides cursors 0 and 1.
            cpin_white_textview_error.setText("");
            for (int i = 0; i < cpin_view_cursors.length; i++) {
                cpin_white_textviews[i].setVisibility(GONE);
            }
            for (int i = 0; i < cpin_white_edittext_pin.length(); i++) {
                if (cpin_white_edittext_pin.getText().length() > 0) {
                    cpin_white_textviews[i].setVisibility(VISIBLE);
                    cpin_view_cursors[i].setVisibility(GONE);
                }
            }
            // The listener call is wrapped so that a missing or throwing listener is ignored and
            // typing goes on.
            try {
                onPinInputListener.onChange(cpin_white_edittext_pin.getText().toString());
            } catch (Exception e) {

            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
