/*
 * A six-box PIN entry view: the real input lives in one EditText, and six digit TextViews mirror
 * it, each paired with a marker View used as a blinking cursor. PinWatcher handles each text
 * change: it clears the error, shows one digit per typed character, hides those boxes' markers,
 * copies the characters and passes the text to the CPINListener. While the EditText has focus,
 * startCursorPointer's timer flashes the marker at the next empty box; losing focus or leaving the
 * window cancels it. setTypedArray styles the boxes from PINInput attributes during construction.
 * setCPINListener must be called before any typing or Done key press, because both call the
 * listener without a null check.
 */
package com.ralbevex.onboard.widgets;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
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

import com.example.aralite.R;
import com.ralbevex.onboard.modules.KeyboardManager;

public class COTPPIN extends LinearLayout implements View.OnClickListener {

    /**
     * Boxes, digit views and markers are parallel arrays of six, where index i is PIN position i.
     */
    private LinearLayout[] cpin_white_linearlayouts;
    private TextView[] cpin_white_textviews;
    private TextView cpin_white_textview_error;
    private EditText cpin_white_edittext_pin;
    private View[] cpin_white_views;
    private Context context;
    /**
     * Null until the EditText first gains focus; a new timer is created on each focus gain.
     */
    private CountDownTimer countDownTimer;
    /**
     * Counts timer ticks. The marker is shown on every second tick and hidden on the others, so
     * with 400 ms ticks it is on for 400 ms and off for 400 ms.
     */
    int count = 0;
    private CPINListener cPINListener;

    public COTPPIN(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cotp_pin, this);
        this.context = context;

        cpin_white_edittext_pin = findViewById(R.id.cpin_white_edittext_pin);
        cpin_white_textview_error = findViewById(R.id.cpin_white_textview_error);
        cpin_white_linearlayouts = new LinearLayout[]{findViewById(R.id.cpin_white_linearlayout_pin1),
                findViewById(R.id.cpin_white_linearlayout_pin2),
                findViewById(R.id.cpin_white_relative_pin3),
                findViewById(R.id.cpin_white_linearlayout_pin4),
                findViewById(R.id.cpin_white_linearlayout_pin5),
                findViewById(R.id.cpin_white_linearlayout_pin6)};
        cpin_white_textviews = new TextView[]{findViewById(R.id.cpin_white_textview_pin1),
                findViewById(R.id.cpin_white_textview_pin2),
                findViewById(R.id.cpin_white_textview_pin3),
                findViewById(R.id.cpin_white_textview_pin4),
                findViewById(R.id.cpin_white_textview_pin5),
                findViewById(R.id.cpin_white_textview_pin6)};
        cpin_white_views = new View[]{findViewById(R.id.cpin_white_view_pin1),
                findViewById(R.id.cpin_white_view_pin2),
                findViewById(R.id.cpin_white_view_pin3),
                findViewById(R.id.cpin_white_view_pin4),
                findViewById(R.id.cpin_white_view_pin5),
                findViewById(R.id.cpin_white_view_pin6)};

        // Tapping any box routes to onClick, which focuses the EditText and shows the keyboard.
        for (int i = 0; i < cpin_white_linearlayouts.length; i++) {
            cpin_white_linearlayouts[i].setOnClickListener(this);
        }

        // PinWatcher's constructor also makes each marker tappable to focus the EditText.
        cpin_white_edittext_pin.addTextChangedListener(new PinWatcher(cpin_white_edittext_pin, cpin_white_views, cpin_white_textviews));
        cpin_white_edittext_pin.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    // Starts blinking; the timer from the previous focus was cancelled when focus
                    // was lost.
                    startCursorPointer();
                } else {
                    // Hiding every marker after cancelling leaves no cursor visible while the
                    // field is unfocused.
                    countDownTimer.cancel();
                    for (int i = 0; i < cpin_white_views.length; i++) {
                        cpin_white_views[i].setVisibility(GONE);
                    }
                }
            }
        });

        cpin_white_edittext_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Either a hardware Enter key or the keyboard's Done action reports completion;
                // returning true marks the event as consumed.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) || actionId == EditorInfo.IME_ACTION_DONE) {
                    cPINListener.onKeyDoneClicked();
                    handled = true;
                }
                return handled;
            }
        });

        // Styling runs last, once all three view arrays are filled.
        setTypedArray(attrs);

    }

    private void setTypedArray(AttributeSet attrs) {
        int text_color, box_background, box_border_color, pin_color, divider, pin_height, pin_width, border_width, border_padding_left, border_padding_right, border_padding_top, border_padding_bottom;
        float pin_corner_radius, pin_text_size;

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PINInput, 0, 0);

        try {
            text_color = typedArray.getColor(R.styleable.PINInput_customTextColor, Color.BLACK);
            box_border_color = typedArray.getColor(R.styleable.PINInput_customBorderColor, Color.TRANSPARENT);
            box_background = typedArray.getColor(R.styleable.PINInput_customBackgroundColor, Color.TRANSPARENT);
            pin_color = typedArray.getColor(R.styleable.PINInput_customCursorPointerColor, Color.BLACK);
            // The default stays 9sp, given in pixels like the attribute.
            pin_text_size = typedArray.getDimension(R.styleable.PINInput_customTextSize, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9.0f, getResources().getDisplayMetrics()));
            pin_corner_radius = typedArray.getDimension(R.styleable.PINInput_customBorderRadius, 0.0f);
            divider = typedArray.getInt(R.styleable.PINInput_customSpaceBetween, 5);
            // Height, width and the side sizes are read with getInt and used as raw pixel values;
            // the MATCH_PARENT default makes each box fill its slot.
            pin_height = typedArray.getInt(R.styleable.PINInput_customTextAreaHeight, ViewGroup.LayoutParams.MATCH_PARENT);
            pin_width = typedArray.getInt(R.styleable.PINInput_customTextAreaWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            border_width = typedArray.getInt(R.styleable.PINInput_customBorderSize, 0);
            border_padding_left = typedArray.getInt(R.styleable.PINInput_customBorderLeftSize, 0);
            border_padding_right = typedArray.getInt(R.styleable.PINInput_customBorderRightSize, 0);
            border_padding_top = typedArray.getInt(R.styleable.PINInput_customBorderTopSize, 0);
            border_padding_bottom = typedArray.getInt(R.styleable.PINInput_customBorderBottomSize, 0);

            // One ColorDrawable is shared by all six markers.
            ColorDrawable backColor = new ColorDrawable(pin_color);
            for (int i = 0; i < cpin_white_views.length; i++) {
                cpin_white_views[i].setBackground(backColor);
            }

            // A positive border width fills in every side size left at 0, e.g. border 3 with left
            // 0 gives left 3.
            if (border_width > 0) {
                if (border_padding_left == 0) border_padding_left = (border_width);
                if (border_padding_top == 0) border_padding_top = (border_width);
                if (border_padding_right == 0) border_padding_right = (border_width);
                if (border_padding_bottom == 0) border_padding_bottom = (border_width);
            }

            // With no border width, the box is a border-color layer under a background layer inset
            // by the side sizes. The height and width attributes are applied only in this branch.
            if (border_width < 1) {
                LayerDrawable border = getBorders(box_background, box_border_color, border_padding_left, border_padding_top, border_padding_right, border_padding_bottom);
                for (int i = 0; i < cpin_white_linearlayouts.length; i++) {
                    cpin_white_linearlayouts[i].setBackground(border);
                    cpin_white_linearlayouts[i].getLayoutParams().height = pin_height;
                    cpin_white_linearlayouts[i].getLayoutParams().width = pin_width;

                }
            } else {
                // With a border width, each box gets a rounded GradientDrawable with a stroke, and
                // the side sizes are not used.
                for (int i = 0; i < cpin_white_linearlayouts.length; i++) {
                    cpin_white_linearlayouts[i].setBackgroundDrawable(getBorderColor(pin_corner_radius, box_background, box_border_color, border_width));
                }
            }

            // The right margin goes on the first five boxes only, so the spacing falls between
            // boxes and not after the last one.
            for (int i = 0; i < cpin_white_linearlayouts.length - 1; i++) {
                setMargins(cpin_white_linearlayouts[i], 0, 0, divider, 0);
            }

            for (int i = 0; i < cpin_white_textviews.length; i++) {
                cpin_white_textviews[i].setTextColor(text_color);
                // getDimension already returns pixels, so the size is set in px to avoid scaling
                // it twice.
                cpin_white_textviews[i].setTextSize(TypedValue.COMPLEX_UNIT_PX, pin_text_size);
            }

        } finally {
            // Recycling in finally releases the TypedArray even if an attribute read throws.
            typedArray.recycle();
        }
    }

    private void setMargins(View v, int l, int t, int r, int b) {
        // The margin is set only when the parent's params support margins; otherwise the call does
        // nothing.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            lp.setMargins(l, t, r, b);
            v.requestLayout();
        }
    }

    private GradientDrawable getRadiusColor(float radius, int boxColor, int boxBorderColor, int strokeWith) {
        GradientDrawable gD = new GradientDrawable();
        gD.setColor(boxColor);
        gD.setCornerRadius(radius);
        return gD;
    }

    private GradientDrawable getBorderColor(float radius, int boxColor, int boxBorderColor, int strokeWith) {
        GradientDrawable gD = new GradientDrawable();
        gD.setColor(boxColor);
        gD.setCornerRadius(radius);
        // The stroke is drawn strokeWith pixels wide in the border color around the filled,
        // rounded shape.
        gD.setStroke(strokeWith, boxBorderColor);
        return gD;
    }

    // SET BORDERS
    protected LayerDrawable getBorders(int bgColor, int borderColor, int left, int top, int right, int bottom) {
        // Layer 0 fills the whole box with the border color, and layer 1 covers it with the
        // background. The border shows only in the inset gaps, e.g. left 2 and the other sides 0
        // gives just a 2 px left edge.
        Drawable[] color = {new ColorDrawable(borderColor), new ColorDrawable(bgColor)};
        LayerDrawable layerDrawable = new LayerDrawable(color);

        //  inner
        layerDrawable.setLayerInset(1, left, top, right, bottom);
        return layerDrawable;
    }

    public class PinWatcher implements TextWatcher {
        private final EditText editText;
        private View[] markerViews;
        private TextView[] digitViews;
        private Activity activity;

        public PinWatcher(EditText editText, View[] markerViews, TextView[] digitViews) {
            this.digitViews = digitViews;
            this.markerViews = markerViews;
            this.editText = editText;
            // The view's context must be an Activity, or this cast throws ClassCastException.
            activity = (Activity) context;

            for (int i = 0; i < this.markerViews.length; i++) {
                // A tap on a marker focuses the EditText and opens the keyboard.
                this.markerViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        requestFocus();
                    }
                });
            }
        }

        private void requestFocus() {
            editText.requestFocus();
            KeyboardManager.Show();
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // All digit views are hidden first, then the first length of them are shown. For
            // example, "12" shows digits 0 and 1 and hides their markers. The text must not exceed
            // six characters, or digitViews[i] goes out of bounds.
            int length = editText.length();
            // Any edit clears an error shown through setError.
            cpin_white_textview_error.setText("");
            for (int i = 0; i < markerViews.length; i++) {
                digitViews[i].setVisibility(GONE);
            }
            for (int i = 0; i < length; i++) {
                if (editText.getText().length() > 0) {
                    digitViews[i].setVisibility(VISIBLE);
                    markerViews[i].setVisibility(GONE);
                }
            }

            // Passes the full current text on every change, not only when all six digits are
            // entered.
            cPINListener.onChange(editText.getText().toString());

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Copies each character into its box. Boxes past the current length keep their old
            // text, but onTextChanged has already hidden them.
            for (int index = 0; index < s.length(); index++) {
                cpin_white_textviews[index].setText(s.toString().substring(index, index + 1));
            }

        }
    }

    private void startCursorPointer() {
        // The duration is effectively unbounded, and onFinish starts a fresh timer so blinking
        // would continue anyway.
        countDownTimer = new CountDownTimer(999999999, 400) {
            public void onTick(long millisUntilFinished) {
                String text = cpin_white_edittext_pin.getText().toString();
                count += 1;
                for (int i = 0; i < cpin_white_views.length; i++) {
                    cpin_white_views[i].setVisibility(GONE);
                }
                if (count == 2) {
                    // The marker goes at the next empty position, e.g. "123" blinks box 3; with
                    // six characters no marker is shown.
                    if (!(text.length() >= cpin_white_views.length)) {
                        cpin_white_views[text.length()].setVisibility(VISIBLE);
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
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // the timer restarts itself, so it must stop with the window or it keeps the view alive
        if (countDownTimer != null) countDownTimer.cancel();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // back in a window with focus kept: blink again (cancel first so only one timer runs)
        if (cpin_white_edittext_pin.hasFocus()) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    public void onClick(View view) {
        // Shared handler for the six boxes: focus the hidden EditText and bring up the keyboard.
        setFocus();
        KeyboardManager.Show();
    }

    public void setCPINListener(CPINListener cPINListener) {
        this.cPINListener = cPINListener;
    }

    public String getText() {
        return cpin_white_edittext_pin.getText().toString();
    }

    public void setText(String value) {
        // Setting text fires PinWatcher, so the boxes refresh and the listener is called as for
        // typed input.
        cpin_white_edittext_pin.setText(value);
    }

    public void setError(String value) {
        // The error stays only until the next text change, which clears it in onTextChanged.
        cpin_white_textview_error.setText(value);
    }

    public void setFocus() {
        cpin_white_edittext_pin.requestFocus();
    }
}
