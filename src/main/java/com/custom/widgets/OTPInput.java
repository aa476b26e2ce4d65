/*
 * Shows a six-character code entry as a row of boxes fed by one EditText. The views sit in three
 * index-aligned arrays, so box i, its character view and its cursor view all stand for position i
 * of the code. PinWatcher copies characters into the boxes and reveals them. A CountDownTimer
 * started on focus blinks the cursor in the next empty box, and it is cancelled on focus loss or
 * detach. Taps on boxes or cursors move focus to the field, and text changes and the Done action
 * go to the OnOTPInputListener.
 */
package com.custom.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.interfaces.OnOTPInputListener;
import com.custom.module.Units;

public class OTPInput extends LinearLayout implements View.OnClickListener{

    private EditText cpin_white_edittext_pin;
    private TextView cpin_white_textview_error;
    private TextView[] cpin_white_textviews;
    private LinearLayout[] cpin_white_linearlayouts;
    private View[] cpin_white_views;
    /**
     * Kept so that setTypedArray can read attributes through it.
     */
    private Context context;
    /**
     * Replaced with a new timer by startCursorPointer each time the field gains focus.
     */
    private CountDownTimer countDownTimer;
    private OnOTPInputListener onOtpInputListener;
    private Units units;

    public OTPInput(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.otp, this);
        this.context = context;
        cpin_white_edittext_pin = findViewById(R.id.cpin_white_edittext_pin);
        cpin_white_textview_error = findViewById(R.id.cpin_white_textview_error);
        // The three arrays must keep the same length and order, because the loops below index them
        // together.
        cpin_white_linearlayouts = new LinearLayout[]{findViewById(R.id.cpin_white_linearlayout_pin1), findViewById(R.id.cpin_white_linearlayout_pin2), findViewById(R.id.cpin_white_relative_pin3), findViewById(R.id.cpin_white_linearlayout_pin4), findViewById(R.id.cpin_white_linearlayout_pin5), findViewById(R.id.cpin_white_linearlayout_pin6)};
        cpin_white_textviews = new TextView[]{findViewById(R.id.cpin_white_textview_pin1), findViewById(R.id.cpin_white_textview_pin2), findViewById(R.id.cpin_white_textview_pin3), findViewById(R.id.cpin_white_textview_pin4), findViewById(R.id.cpin_white_textview_pin5), findViewById(R.id.cpin_white_textview_pin6)};
        cpin_white_views = new View[]{findViewById(R.id.cpin_cursor1), findViewById(R.id.cpin_cursor2), findViewById(R.id.cpin_cursor3), findViewById(R.id.cpin_cursor4), findViewById(R.id.cpin_white_view_pin5), findViewById(R.id.cpin_white_view_pin6)};
        // A tap on any box goes to onClick, which calls setFocus.
        for (int i = 0; i < cpin_white_linearlayouts.length; i++) {
            cpin_white_linearlayouts[i].setOnClickListener(this);
        }
        cpin_white_edittext_pin.addTextChangedListener(new PinWatcher());
        cpin_white_edittext_pin.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    startCursorPointer();
                } else {
                    countDownTimer.cancel();
                    for (int j = 0; j < cpin_white_views.length; j++) {
                        cpin_white_views[j].setVisibility(GONE);
                    }
                }
            }
        });
        cpin_white_edittext_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = true;
                // Enter or IME_ACTION_DONE counts as done; anything else returns false so the
                // default action still runs. Done with no listener set is still handled.
                if ((keyEvent == null || keyEvent.getKeyCode() != KeyEvent.KEYCODE_ENTER) && actionId != EditorInfo.IME_ACTION_DONE) {
                    handled = false;
                } else if (onOtpInputListener != null) {
                    onOtpInputListener.onKeyDoneClicked();
                }
                return handled;
            }
        });
        // units must exist before setTypedArray runs, because every background there is built with
        // it.
        units = new Units();
        setTypedArray(attributeSet);
        // The cursor views are clickable too, and a tap on one also moves focus to the field.
        for(int i = 0; i < cpin_white_views.length; i++){
            cpin_white_views[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    cpin_white_edittext_pin.requestFocus();
                }
            });
        }
    }

    private void setTypedArray(AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PINInput, 0, 0);
        try {
            int cursorColor = typedArray.getColor(R.styleable.PINInput_customCursorPointerColor, Color.BLACK);
            int strokeColor = typedArray.getColor(R.styleable.PINInput_customBorderColor, Color.TRANSPARENT);
            int backgroundColor = typedArray.getColor(R.styleable.PINInput_customBackgroundColor, Color.TRANSPARENT);
            int textColor = typedArray.getColor(R.styleable.PINInput_customTextColor, Color.BLACK);
            float textSize = typedArray.getDimension(R.styleable.PINInput_customTextSize, 0);
            float cornersRadius = typedArray.getDimension(R.styleable.PINInput_customBorderRadius, 0);
            int space = typedArray.getInt(R.styleable.PINInput_customSpaceBetween, 5);
            // Width and height are read as plain integers with MATCH_PARENT as the default. They
            // are applied only in the per-side border branch below.
            int width = typedArray.getInt(R.styleable.PINInput_customTextAreaWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            int height = typedArray.getInt(R.styleable.PINInput_customTextAreaHeight, ViewGroup.LayoutParams.MATCH_PARENT);
            int strokeWidth = typedArray.getInt(R.styleable.PINInput_customBorderSize, 0);
            int strokeWidthLEFT = typedArray.getInt(R.styleable.PINInput_customBorderLeftSize, 0);
            int strokeWidthRIGHT = typedArray.getInt(R.styleable.PINInput_customBorderRightSize, 0);
            int strokeWidthTOP = typedArray.getInt(R.styleable.PINInput_customBorderTopSize, 0);
            int strokeWidthBOTTOM = typedArray.getInt(R.styleable.PINInput_customBorderBottomSize, 0);
            // One ColorDrawable instance is shared by all six cursors.
            ColorDrawable cursorColorDraw = new ColorDrawable(cursorColor);
            for(int i = 0; i < cpin_white_views.length; i++){
                cpin_white_views[i].setBackground(cursorColorDraw);
            }
            //Unset sides fall back to the overall border size
            if(strokeWidth > 0){
                if (strokeWidthLEFT == 0) strokeWidthLEFT = strokeWidth;
                if (strokeWidthTOP == 0) strokeWidthTOP = strokeWidth;
                if (strokeWidthRIGHT == 0) strokeWidthRIGHT = strokeWidth;
                if (strokeWidthBOTTOM == 0) strokeWidthBOTTOM = strokeWidth;
            }
            //assign values to each views (background values)
            if(strokeWidth < 1){
                // A single LayerDrawable instance becomes every box's background, whereas the
                // rounded branch builds a separate drawable for each box.
                LayerDrawable backgroundDrawable = units.getBorders(backgroundColor, strokeColor, strokeWidthLEFT, strokeWidthTOP, strokeWidthRIGHT, strokeWidthBOTTOM);
                for (int i = 0; i < cpin_white_linearlayouts.length; i++) {
                    cpin_white_linearlayouts[i].setBackground(backgroundDrawable);
                    cpin_white_linearlayouts[i].getLayoutParams().height = height;
                    cpin_white_linearlayouts[i].getLayoutParams().width = width;
                }
            }else{
                for(int i = 0; i < cpin_white_linearlayouts.length; i++){
                    cpin_white_linearlayouts[i].setBackgroundDrawable(units.getBorderColor(cornersRadius, backgroundColor, strokeColor, strokeWidth));
                }
            }
            for(int i = 0; i < cpin_white_linearlayouts.length-1; i++){//leave out last one
                // Each gap is a right margin of space (default 5), so only the five boxes that
                // have a right-hand neighbour get one.
                units.setMargins(cpin_white_linearlayouts[i], 0, 0, space, 0);
            }
            for(int i = 0; i < cpin_white_textviews.length; i++){
                cpin_white_textviews[i].setTextColor(textColor);
                // The dimension is already in pixels; a value of 0 keeps the layout's size.
                if(textSize > 0){
                    cpin_white_textviews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                }
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Tick counter shared by every timer this class creates; it decides the blink phase.
     */
    int count = 0;

    private void startCursorPointer() {
        // Ticks every 400 ms over 999999999 ms, about 11.6 days, and onFinish simply starts a
        // fresh timer.
        countDownTimer = new CountDownTimer(999999999, 400) {
            public void onTick(long millisUntilFinished) {
                String pin = cpin_white_edittext_pin.getText().toString();
                count++;
                // Every tick hides all cursors, and every second tick shows the one at index
                // pin.length(), so a cursor is on for one 400 ms tick and off for the next. With
                // "12" typed it shows in the third box; with all six filled, the index check shows
                // none.
                for (int i = 0; i < cpin_white_views.length; i++) {
                    cpin_white_views[i].setVisibility(GONE);
                }
                if (count == 2) {
                    if (pin.length() < cpin_white_views.length) {
                        cpin_white_views[pin.length()].setVisibility(VISIBLE);
                    }
                    count = 0;
                }
            }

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

    public void onClick(View v) {
        // Reached from a tap on any of the six boxes.
        setFocus();
    }

    public void setOnOtpInputListener(OnOTPInputListener onOTPInputListener){
        this.onOtpInputListener = onOTPInputListener;
    }

    //** Return this OTP number | Use this method for all purposes in which you need to obtain this OTP */
    public String getText(){
        return cpin_white_edittext_pin.getText().toString();
    }
    //** Set OTP to edit text */
    public void setText(String text){
        // The text passes through PinWatcher, so the boxes and the listener update just as if it
        // had been typed.
        cpin_white_edittext_pin.setText(text);
    }
    public void setError(String error){
        // The error label is cleared again by PinWatcher on the next text change.
        cpin_white_textview_error.setText(error);
    }

    public void setFocus(){
        cpin_white_edittext_pin.requestFocus();
    }

    /**
     * onTextChanged decides which boxes are visible, and afterTextChanged then writes their
     * characters.
     */
    public class PinWatcher implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any edit clears an error that is being shown.
            cpin_white_textview_error.setText("");
            // All six character views are hidden first. Then the first length of them are shown
            // with their cursors hidden, so "123" shows boxes 1 to 3.
            for (int i = 0; i < cpin_white_views.length; i++) {
                cpin_white_textviews[i].setVisibility(GONE);
            }
            for (int i = 0; i < cpin_white_edittext_pin.length(); i++) {
                if (cpin_white_edittext_pin.getText().length() > 0) {
                    cpin_white_textviews[i].setVisibility(VISIBLE);
                    cpin_white_views[i].setVisibility(GONE);
                }
            }
            try{
                // The listener gets the text on every change. A missing listener, or any exception
                // the listener throws, is swallowed.
                onOtpInputListener.onChange(cpin_white_edittext_pin.getText().toString());
            }catch (Exception e){}
        }

        /**
         * Every box up to the text's length is written with its character, so a code set, pasted
         * or edited in the middle shows in full.
         */
        public void afterTextChanged(Editable s) {
            // Boxes past the new length keep their old character, but onTextChanged has already
            // hidden them. After deleting "1234" down to "123", the stale 4 is therefore not
            // visible.
            for (int i = 0; i < s.length(); i++) {
                cpin_white_textviews[i].setText(String.valueOf(s.charAt(i)));
            }
        }
    }
}
