/*
 * EditText that inserts separator characters as the user types, following a format pattern given
 * as an attribute. setTypedArray caps the length at the pattern's length, records each separator's
 * 1-based position in symbles, and sets a border background. After each edit, the watcher checks
 * whether the text length equals a recorded position. If it does, it inserts that separator in
 * front of the last typed character and moves the cursor to the end.
 */
package com.custom.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InputFormatter extends AppCompatEditText {
    /**
     * An alias for this, used by the watcher and the attribute setup.
     */
    private EditText editText = this;
    /**
     * Pattern characters that count as separators; any other character, such as '#', marks a typed
     * slot.
     */
    List<Character> activeSymble = new ArrayList(Arrays.asList(new Character[]{' ', '-', '/', '\\', '*', '(', ')', '%', '!', '$', '&'}));
    /**
     * Maps a 1-based pattern position, held as a string, to the separator at that position. It is
     * filled once in setTypedArray.
     */
    Map<String, String> symbles = new HashMap();

    /**
     * Only this attribute-set constructor exists, so the view is meant to be created from XML
     * attributes.
     */
    public InputFormatter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTypedArray(context, attributeSet);
        // The watcher is added after symbles is filled, so it sees the complete pattern.
        this.editText.addTextChangedListener(new formatterWatcher());
    }

    private void setTypedArray(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PINInput, 0, 0);
        try {
            int backgroundColor = typedArray.getColor(R.styleable.PINInput_customBackgroundColor, 0);
            int borderColor = typedArray.getColor(R.styleable.PINInput_customBorderColor, 0);
            float borderRadius = typedArray.getDimension(R.styleable.PINInput_customBorderRadius, 0.0f);
            int borderSize = typedArray.getInt(R.styleable.PINInput_customBorderSize, 0);
            int borderLeftSize = typedArray.getInt(R.styleable.PINInput_customBorderLeftSize, 0);
            int borderRightSize = typedArray.getInt(R.styleable.PINInput_customBorderRightSize, 0);
            int borderTopSize = typedArray.getInt(R.styleable.PINInput_customBorderTopSize, 0);
            int borderBottomSize = typedArray.getInt(R.styleable.PINInput_customBorderBottomSize, 0);
            String format = typedArray.getString(R.styleable.PINInput_customTextFormat);
            if (TextUtils.isEmpty(format)) {
                format = "";
            } else {
                // The maximum length equals the pattern length; for example "##/##" allows 5
                // characters. A null or empty format sets no filter and records no separators.
                this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(format.length())});
            }
            // remember the 1-based positions of the format's separator symbols
            int position = 0;
            for (char c : format.toCharArray()) {
                position++;
                if (this.activeSymble.contains(Character.valueOf(c))) {
                    // For "##/##", '/' is the 3rd character, which gives the entry "3" -> "/".
                    this.symbles.put(position + "", c + "");
                }
            }
            // When borderSize is below 1, a layered background draws each side with its own width;
            // otherwise a rounded, stroked background is used.
            if (borderSize < 1) {
                this.editText.setBackground(getBorders(backgroundColor, borderColor, borderLeftSize, borderTopSize, borderRightSize, borderBottomSize));
            } else {
                this.editText.setBackgroundDrawable(getBorderColor(borderRadius, backgroundColor, borderColor, borderSize));
            }
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Rounded fill of backgroundColor with a stroke of borderSize pixels in borderColor.
     */
    private GradientDrawable getBorderColor(float radius, int backgroundColor, int borderColor, int borderSize) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(backgroundColor);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setStroke(borderSize, borderColor);
        return gradientDrawable;
    }

    /**
     * Border layer with an inset background on top, so each inset shows as a border of that width
     * on its side.
     */
    protected LayerDrawable getBorders(int backgroundColor, int borderColor, int left, int top, int right, int bottom) {
        ColorDrawable[] colorDrawableArr = new ColorDrawable[2];
        colorDrawableArr[0] = new ColorDrawable(borderColor);
        colorDrawableArr[1] = new ColorDrawable(backgroundColor);
        LayerDrawable layerDrawable = new LayerDrawable(colorDrawableArr);
        layerDrawable.setLayerInset(1, left, top, right, bottom);
        return layerDrawable;
    }

    public class formatterWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public formatterWatcher() {
        }

        /**
         * Trace with format "##/##": typing "123" gives length 3, which matches key "3", so "/"
         * goes in before the "3" and the text becomes "12/3". The setText call runs this watcher
         * again; length 4 has no key, so nothing further happens.
         */
        public void afterTextChanged(Editable editable) {
            String text = InputFormatter.this.editText.getText().toString();
            // Skips formatting when the text already ends with one of these characters or one of
            // the format's separators, such as one the user typed or backspaced to.
            if (!text.endsWith("-") && !text.endsWith("#") && !text.endsWith(" ") && !text.endsWith("*")
                    && !InputFormatter.this.symbles.containsValue(text.substring(Math.max(0, text.length() - 1)))) {
                int length = InputFormatter.this.editText.getText().length();
                // Keys are distinct positions, so at most one separator is inserted per change.
                for (String position : InputFormatter.this.symbles.keySet()) {
                    String separator = InputFormatter.this.symbles.get(position);
                    if (Integer.parseInt(position) == length) {
                        StringBuilder sb = new StringBuilder(text);
                        // Inserting at length - 1 moves the just-typed character after the
                        // separator.
                        sb.insert(text.length() - 1, separator);
                        InputFormatter.this.editText.setText(sb.toString());
                        // The selection is set explicitly after setText, so that typing continues
                        // at the end of the text.
                        InputFormatter.this.editText.setSelection(InputFormatter.this.editText.getText().length());
                    }
                }
            }
        }
    }
}
