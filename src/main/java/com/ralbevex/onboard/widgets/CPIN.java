/*
 * A four-box PIN entry widget. One EditText holds the value, and four boxes show how many
 * characters have been typed. Each box is made of a clickable layout, a digit TextView and a
 * marker view that serves as a blinking cursor. The constructor inflates the layout, wires clicks,
 * a PinWatcher, and the focus and editor-action listeners, then styles the boxes from XML
 * attributes. Focusing the field starts a CountDownTimer that blinks the marker of the next empty
 * box; losing focus or detaching cancels it. Each text change clears the error, updates the boxes
 * and passes the full value to the CPINListener from setCPINListener, which must be set before the
 * user types or presses Done.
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
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.modules.KeyboardManager;

public class CPIN extends LinearLayout implements View.OnClickListener {

    //region Variables
    private Context context;

    // Controls
    private TextView cpin_white_textview_error;
    private EditText cpin_white_edittext_pin;
    /**
     * The three arrays are parallel: index i in each refers to the same box, ordered pin1 to pin4.
     */
    private LinearLayout[] cpin_white_linearlayouts;
    private TextView[] cpin_white_textviews;
    /**
     * Marker views act as the cursor. Their visibility is driven both by the blink timer and by
     * PinWatcher.
     */
    private View[] cpin_white_views;

    // Listener
    private CPINListener cPINListener;
    //endregion.


    private CountDownTimer countDownTimer;
    /**
     * Tick counter for the blink, cycling 1, 2 and back to 0. It is a field, so it carries over
     * when onFinish builds a new timer.
     */
    int count = 0;

    public CPIN(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated into this view, so the findViewById calls below search its
        // inflated children.
        LayoutInflater.from(context).inflate(R.layout.cpin_white, this);
        this.context = context;

        // Load resources.
        cpin_white_edittext_pin = findViewById(R.id.cpin_white_edittext_pin);
        cpin_white_textview_error = findViewById(R.id.cpin_white_textview_error);

        // Load linear layouts.
        cpin_white_linearlayouts = new LinearLayout[]{
                findViewById(R.id.cpin_white_linearlayout_pin1),
                findViewById(R.id.cpin_white_linearlayout_pin2),
                findViewById(R.id.cpin_white_relative_pin3),
                findViewById(R.id.cpin_white_linearlayout_pin4)
        };

        // Load TextViews.
        cpin_white_textviews = new TextView[]{
                findViewById(R.id.cpin_white_textview_pin1),
                findViewById(R.id.cpin_white_textview_pin2),
                findViewById(R.id.cpin_white_textview_pin3),
                findViewById(R.id.cpin_white_textview_pin4)
        };

        // Load views.
        cpin_white_views = new View[]{
                findViewById(R.id.cpin_white_view_pin1),
                findViewById(R.id.cpin_white_view_pin2),
                findViewById(R.id.cpin_white_view_pin3),
                findViewById(R.id.cpin_white_view_pin4)
        };

        // Assign on click listener.
        for (int i = 0; i < cpin_white_linearlayouts.length; i++) {
            // Tapping any box runs onClick, which focuses the field and shows the keyboard.
            cpin_white_linearlayouts[i].setOnClickListener(this);
        }

        // Assign watch events.
        cpin_white_edittext_pin.addTextChangedListener(new PinWatcher(cpin_white_edittext_pin, cpin_white_views, cpin_white_textviews));

        // Assign focus handling.
        cpin_white_edittext_pin.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus creates a fresh timer each time. Losing focus cancels the current
                // timer and hides every marker, so no cursor is left on screen.
                if (hasFocus) {
                    startCursorPointer();
                } else {
                    countDownTimer.cancel();
                    for (int i = 0; i < cpin_white_views.length; i++)
                        cpin_white_views[i].setVisibility(GONE);
                }
            }
        });

        cpin_white_edittext_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // An Enter key event from any source, or the IME Done action, counts. Returning
                // true consumes it, so the default handling is skipped.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    cPINListener.onKeyDoneClicked();
                    return true;
                }
                return false;

            }
        });

        // Styling runs last, after every array is filled, because it sets backgrounds on all of
        // them.
        setTypedArray(attrs);
    }

    private void setTypedArray(AttributeSet attrs) {
        // Reads the PINInput styleable. The array is recycled in the finally block even if reading
        // throws.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PINInput, 0, 0);
        try {
            int cursorPointerColor = typedArray.getColor(R.styleable.PINInput_customCursorPointerColor, Color.BLACK);
            int borderColor = typedArray.getColor(R.styleable.PINInput_customBorderColor, Color.TRANSPARENT);
            int pinColor = typedArray.getColor(R.styleable.PINInput_customBackgroundColor, Color.TRANSPARENT);
            int editTextColor = typedArray.getColor(R.styleable.PINInput_customRadiusColor, Color.TRANSPARENT);
            float borderRadius = typedArray.getDimension(R.styleable.PINInput_customBorderRadius, 0);
            // Border sizes are read as plain ints and used unscaled, as pixel insets and stroke
            // widths.
            int borderSize = typedArray.getInt(R.styleable.PINInput_customBorderSize, 0);
            int borderLeftSize = typedArray.getInt(R.styleable.PINInput_customBorderLeftSize, 0);
            int borderRightSize = typedArray.getInt(R.styleable.PINInput_customBorderRightSize, 0);
            int borderTopSize = typedArray.getInt(R.styleable.PINInput_customBorderTopSize, 0);
            int borderBottomSize = typedArray.getInt(R.styleable.PINInput_customBorderBottomSize, 0);

            // One ColorDrawable instance is set as the background of all four markers.
            ColorDrawable cursorPointerBackground = new ColorDrawable(cursorPointerColor);
            for (int i = 0; i < cpin_white_views.length; i++)
                cpin_white_views[i].setBackground(cursorPointerBackground);

            // A uniform borderSize fills in any side left at 0. For example, borderSize 3 with
            // left 1 gives left 1 and top, right and bottom 3.
            if (borderSize > 0) {
                if (borderLeftSize == 0)
                    borderLeftSize = borderSize;

                if (borderTopSize == 0)
                    borderTopSize = borderSize;

                if (borderRightSize == 0)
                    borderRightSize = borderSize;

                if (borderBottomSize == 0)
                    borderBottomSize = borderSize;
            }

            // With borderSize 0 the per-side sizes are used as given; left 2 with the others 0
            // leaves a 2-pixel strip of border colour on the left only. With a positive
            // borderSize, a rounded box with a uniform stroke is drawn and the per-side sizes are
            // not used.
            if (borderSize < 1) {
                // The same LayerDrawable instance is set on all four boxes.
                LayerDrawable layerDrawable = getBorders(pinColor, borderColor, borderLeftSize, borderTopSize, borderRightSize, borderBottomSize);
                for (int i = 0; i < cpin_white_linearlayouts.length; i++)
                    cpin_white_linearlayouts[i].setBackground(layerDrawable);
            } else {
                for (int i = 0; i < cpin_white_linearlayouts.length; i++)
                    cpin_white_linearlayouts[i].setBackgroundDrawable(getBorderColor(borderRadius, pinColor, borderColor, borderSize));
            }

            // Digit TextViews get a fill from the customRadiusColor attribute with the same corner
            // radius, and no stroke.
            for (int i = 0; i < cpin_white_textviews.length; i++)
                cpin_white_textviews[i].setBackgroundDrawable(getRadiusColor(borderRadius, editTextColor, borderColor, borderSize));

        } finally {
            typedArray.recycle();
        }
    }


    /**
     * Builds a rectangle filled with pinColor, with corners rounded by borderRadius and no stroke.
     */
    private GradientDrawable getRadiusColor(float borderRadius, int pinColor, int borderColor, int borderSize) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(pinColor);
        gradientDrawable.setCornerRadius(borderRadius);
        return gradientDrawable;
    }

    /**
     * Same fill and radius as above, plus a stroke of borderSize pixels in borderColor on all four
     * sides.
     */
    private GradientDrawable getBorderColor(float borderRadius, int pinColor, int borderColor, int borderSize) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(pinColor);
        gradientDrawable.setCornerRadius(borderRadius);
        gradientDrawable.setStroke(borderSize, borderColor);
        return gradientDrawable;
    }

    /**
     * Layer 0 fills the whole box with the border colour. Layer 1, the fill colour, is inset by
     * each side size, so the border shows only in those gaps. All sizes at 0 give a box of pure
     * fill colour.
     */
    protected LayerDrawable getBorders(int pinColor, int pinBorderColor, int pinBorderLeftSize, int pinBorderTopSize, int pinBorderRightSize, int pinBorderBottomSize) {
        Drawable[] layers = new Drawable[2];
        layers[0] = new ColorDrawable(pinBorderColor);
        layers[1] = new ColorDrawable(pinColor);
        LayerDrawable layerDrawable = new LayerDrawable(layers);
        layerDrawable.setLayerInset(1, pinBorderLeftSize, pinBorderTopSize, pinBorderRightSize, pinBorderBottomSize);

        return layerDrawable;
    }

    private void startCursorPointer() {
        // Ticks every 500 ms for 999999999 ms, then onFinish builds a new timer, so in effect it
        // runs until cancelled. Each call replaces the countDownTimer field.
        countDownTimer = new CountDownTimer(999999999, 500) {
            public void onTick(long millisUntilFinished) {
                // The text is read on each tick, so the marker follows the current length.
                String pinValue = cpin_white_edittext_pin.getText().toString();
                count++;
                // Each tick hides all markers and every second tick shows one, so the marker is on
                // for 500 ms and off for 500 ms. For example, with "12" typed, on count 2 the
                // marker of the third box (index 2) appears.
                for (int i = 0; i < cpin_white_views.length; i++)
                    cpin_white_views[i].setVisibility(GONE);

                if (count == 2) {
                    // With all four characters typed, length 4 is not less than 4, so no marker is
                    // shown.
                    if (pinValue.length() < cpin_white_views.length)
                        cpin_white_views[pinValue.length()].setVisibility(VISIBLE);

                    count = 0;
                }
            }

            public void onFinish() {
                startCursorPointer();
            }
        }.start();
    }

    /**
     * The timer restarts itself, so it is cancelled when the view leaves its window; otherwise it
     * ticks on and keeps the view and its activity alive.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null)
            countDownTimer.cancel();
    }

    /**
     * Back in a window with the field still focused, the blinking starts again. Cancelling first
     * keeps it to one timer when focus came before the view was attached.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (cpin_white_edittext_pin.hasFocus()) {
            countDownTimer.cancel();
            countDownTimer.start();
        }
    }

    @Override
    public void onClick(View v) {
        // Focusing the field fires the focus listener, which starts the blink timer; then
        // KeyboardManager.Show is called.
        setFocus();
        KeyboardManager.Show();
    }


    //region Events
    public void setCPINListener(CPINListener listener) {
        this.cPINListener = listener;
    }
    //endregion.

    //region Public functions
    public String getText() {
        return this.cpin_white_edittext_pin.getText().toString();
    }

    /**
     * Setting text runs PinWatcher, which updates the boxes, clears the error and calls onChange.
     */
    public void setText(String text) {
        this.cpin_white_edittext_pin.setText(text);
    }

    public void setError(String message) {
        // The message stays until the next text change, which PinWatcher clears.
        this.cpin_white_textview_error.setText(message);
    }

    public void setFocus() {
        this.cpin_white_edittext_pin.requestFocus();
    }
    //endregion.

    //region SubClass
    public class PinWatcher implements TextWatcher {
        private final EditText editText;
        private View[] markerViews;
        private TextView[] digitViews;
        private Activity activity;

        /**
         * markerViews receives the marker views and digitViews the digit TextViews, as passed
         * from the constructor. The context must be an Activity or the cast throws.
         */
        public PinWatcher(EditText editText, View[] markerViews, TextView[] digitViews) {
            this.digitViews = digitViews;
            this.markerViews = markerViews;
            this.editText = editText;
            this.activity = (Activity) context;

            for (int i = 0; i < this.markerViews.length; i++) {
                // Tapping a marker focuses the field and calls KeyboardManager.Show, just as
                // tapping a box does.
                this.markerViews[i].setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        requestFocus();
                    }
                });
            }
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any error message is cleared on every edit, before the boxes are updated.
            cpin_white_textview_error.setText("");
            // All digit views are hidden first, then one is shown per typed character. For
            // example, "123" shows digits 0 to 2 and hides their markers, leaving the fourth digit
            // hidden. Markers beyond the text are left to the blink timer.
            for (int m = 0; m < this.markerViews.length; m++) {
                digitViews[m].setVisibility(View.GONE);
            }
            for (int n = 0; n < this.editText.length(); n++) {
                if (this.editText.getText().length() > 0) {
                    digitViews[n].setVisibility(View.VISIBLE);
                    markerViews[n].setVisibility(GONE);
                }
            }

            // The listener receives the full current value, not just the changed part.
            cPINListener.onChange(editText.getText().toString());
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }

        private void requestFocus() {
            this.editText.requestFocus();
            KeyboardManager.Show();
        }
    }
    //endregion.
}
