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

/**
 * Edit text shaped by the customTextFormat pattern: the pattern's length caps the input, and its
 * separator characters are inserted automatically as the user types.
 */
public class InputFormatter extends AppCompatEditText {
    private EditText editText = this;
    /**
     * Only these characters in the format count as separators to insert.
     */
    List<Character> activeSymble = new ArrayList(Arrays.asList(new Character[]{' ', '-', '/', '\\', '*', '(', ')', '%', '!', '$', '&'}));
    Map<String, String> symbles = new HashMap();

    public InputFormatter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setTypedArray(context, attributeSet);
        this.editText.addTextChangedListener(new formatterWatcher());
    }

    private void setTypedArray(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, R.styleable.PINInput, 0, 0);
        try {
            int color = obtainStyledAttributes.getColor(R.styleable.PINInput_customBackgroundColor, 0);
            int color2 = obtainStyledAttributes.getColor(R.styleable.PINInput_customBorderColor, 0);
            float dimension = obtainStyledAttributes.getDimension(R.styleable.PINInput_customBorderRadius, 0.0f);
            int i = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderSize, 0);
            int i2 = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderLeftSize, 0);
            int i3 = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderRightSize, 0);
            int i4 = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderTopSize, 0);
            int i5 = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderBottomSize, 0);
            String string = obtainStyledAttributes.getString(R.styleable.PINInput_customTextFormat);
            // Setting a filter replaces any filters already set; an empty format sets no cap and
            // records no separators.
            if (TextUtils.isEmpty(string)) {
                string = "";
            } else {
                this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(string.length())});
            }
            // remember the 1-based positions of the format's separator symbols
            int i7 = 0;
            for (char c : string.toCharArray()) {
                i7++;
                if (this.activeSymble.contains(Character.valueOf(c))) {
                    Map<String, String> map = this.symbles;
                    // The key is the 1-based position as a string, e.g. "###-##" stores "4" ->
                    // "-".
                    map.put(i7 + "", c + "");
                }
            }
            // Per-side insets when there is no uniform size, else a rounded stroke; here the sides
            // are not filled from the uniform size.
            if (i < 1) {
                this.editText.setBackground(getBorders(color, color2, i2, i4, i3, i5));
            } else {
                this.editText.setBackgroundDrawable(getBorderColor(dimension, color, color2, i));
            }
        } finally {
            obtainStyledAttributes.recycle();
        }
    }

    private GradientDrawable getBorderColor(float f, int i, int i2, int i3) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setCornerRadius(f);
        gradientDrawable.setStroke(i3, i2);
        return gradientDrawable;
    }

    protected LayerDrawable getBorders(int i, int i2, int i3, int i4, int i5, int i6) {
        ColorDrawable[] colorDrawableArr = new ColorDrawable[2];
        ColorDrawable colorDrawable = new ColorDrawable(i2);
        colorDrawableArr[0] = colorDrawable;
        colorDrawableArr[1] = new ColorDrawable(i);
        LayerDrawable layerDrawable = new LayerDrawable(colorDrawableArr);
        layerDrawable.setLayerInset(1, i3, i4, i5, i6);
        return layerDrawable;
    }

    public class formatterWatcher implements TextWatcher {
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        }

        public formatterWatcher() {
        }

        public void afterTextChanged(Editable editable) {
            String obj = InputFormatter.this.editText.getText().toString();
            // Skips formatting when the text already ends with one of these characters or one of
            // the format's separators, such as one the user typed or backspaced to.
            if (!obj.endsWith("-") && !obj.endsWith("#") && !obj.endsWith(" ") && !obj.endsWith("*")
                    && !InputFormatter.this.symbles.containsValue(obj.substring(Math.max(0, obj.length() - 1)))) {
                int length = InputFormatter.this.editText.getText().length();
                for (String next : InputFormatter.this.symbles.keySet()) {
                    String str = InputFormatter.this.symbles.get(next);
                    // At a separator position the separator goes before the last typed character:
                    // with "###-##", typing 1234 gives 123-4.
                    if (Integer.parseInt(next) == length) {
                        StringBuilder sb = new StringBuilder(obj);
                        sb.insert(obj.length() - 1, str);
                        // setText runs this watcher again, so adjacent separators chain: with
                        // "##--##", typing 123 gives 12-3, then 12--3.
                        InputFormatter.this.editText.setText(sb.toString());
                        InputFormatter.this.editText.setSelection(InputFormatter.this.editText.getText().length());
                    }
                }
            }
        }
    }
}
