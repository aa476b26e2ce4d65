/*
 * Compound date field: a layout holds an EditText, a text button and an image button. Attributes
 * read through the PINInput styleable set colors, text, size, borders and which button is visible.
 * Clicking any of the three views, or focusing the field, opens a new CalenderDialog. Its done
 * icon writes the chosen date into the field as year-month-day, and its cancel icon just closes
 * it.
 */
package com.custom.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.module.Units;

import java.util.List;

public class DateInputPicker extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private Context context;
    /**
     * Indices into R.styleable.PINInput for the text and border colors, read by setTypedArray.
     */
    private int[] colorAttributes = {R.styleable.PINInput_customTextColor, R.styleable.PINInput_customBorderColor};
    private EditText editText;
    private ImageView imageView;
    private TextView textView;
    private Units units;

    /**
     * This constructor skips setTypedArray, so only the inflated layout's own styling applies.
     */
    public DateInputPicker(Context context) {
        super(context);
        init(context);
    }

    public DateInputPicker(Context context, AttributeSet attributeSet) {
        // The XML style attribute's resource, or 0 when none is given, is passed on as
        // defStyleAttr.
        this(context, attributeSet, attributeSet.getStyleAttribute());
    }

    public DateInputPicker(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // init must run first, because it assigns the views that setTypedArray styles.
        init(context);
        setTypedArray(context, attributeSet);
    }

    /**
     * getIdentifier returns 0 for an unknown name; -1 only means an exception was thrown.
     */
    public int getResourceId(String name, String defType, String defPackage) {
        try {
            return getResources().getIdentifier(name, defType, defPackage);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void init(Context context) {
        // Inflating with this as the root attaches the layout's children directly to this
        // LinearLayout, so the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.date_input_picker, this);
        this.context = context;
        this.editText = findViewById(R.id.cdate_picker_edittext);
        this.textView = findViewById(R.id.cdate_picker_textview);
        this.imageView = findViewById(R.id.cdate_picker_imageview);
        this.editText.setOnClickListener(this);
        this.textView.setOnClickListener(this);
        this.imageView.setOnClickListener(this);
        // Moving focus into the field, not only tapping it, also opens the date dialog.
        this.editText.setOnFocusChangeListener(this);
        this.units = new Units();
    }

    public List<String> getAppProperties() {
        // Empty entries match nothing. The result, in list order, is customBorderColor,
        // customBackgroundColor, customBorderRadius, customTextColor, customButtonBackgroundColor.
        return this.units.getAppProperties("TextColor,BorderColor,,BackgroundColor,ButtonBackgroundColor,BorderRadius,,,,,,,,,,,,,");
    }

    private void setTypedArray(Context context, AttributeSet attributeSet) {
        // No default style is applied, so unset attributes take the fallback values below. The
        // array is recycled in finally.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PINInput, 0, 0);
        try {
            int textColor = typedArray.getColor(this.colorAttributes[0], Color.BLACK);
            int borderColor = typedArray.getColor(this.colorAttributes[1], 0);
            int backgroundColor = typedArray.getColor(R.styleable.PINInput_customBackgroundColor, 0);
            int buttonBackgroundColor = typedArray.getColor(R.styleable.PINInput_customButtonBackgroundColor, 0);
            float borderRadius = typedArray.getDimension(R.styleable.PINInput_customBorderRadius, 0.0f);
            int borderSize = typedArray.getInt(R.styleable.PINInput_customBorderSize, 0);
            int borderLeftSize = typedArray.getInt(R.styleable.PINInput_customBorderLeftSize, 0);
            int borderRightSize = typedArray.getInt(R.styleable.PINInput_customBorderRightSize, 0);
            int borderTopSize = typedArray.getInt(R.styleable.PINInput_customBorderTopSize, 0);
            int borderBottomSize = typedArray.getInt(R.styleable.PINInput_customBorderBottomSize, 0);
            float textSize = typedArray.getDimension(R.styleable.PINInput_customTextSize, 0.0f);
            // Defaults to 5. It becomes the field's right margin in pixels, which separates the
            // field from the button.
            int spaceBetween = typedArray.getInt(R.styleable.PINInput_customSpaceBetween, 5);
            int buttonAppearance = typedArray.getInt(R.styleable.PINInput_customButtonAppearance, 0);
            int buttonIconColor = typedArray.getColor(R.styleable.PINInput_customButtonIconColor, 0);
            String text = typedArray.getString(R.styleable.PINInput_customText);
            String buttonText = typedArray.getString(R.styleable.PINInput_customButtonText);
            if (borderSize > 0) {
                if (borderLeftSize == 0) {
                    borderLeftSize = borderSize;
                }
                if (borderTopSize == 0) {
                    borderTopSize = borderSize;
                }
                if (borderRightSize == 0) {
                    borderRightSize = borderSize;
                }
                if (borderBottomSize == 0) {
                    borderBottomSize = borderSize;
                }
            }
            this.textView.setTextColor(textColor);
            this.editText.setTextColor(textColor);
            if (textSize > 0.0f) {
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            this.editText.setText(text);
            this.textView.setText(buttonText);
            // Only takes effect when the field's layout params are MarginLayoutParams.
            this.units.setMargins(this.editText, 0, 0, spaceBetween, 0);
            // With no uniform border size, each side comes from its own attribute. The field gets
            // no right inset and the button no left inset, so no border line shows where the two
            // meet.
            if (borderSize < 1) {
                LayerDrawable fieldBorders = this.units.getBorders(backgroundColor, borderColor, borderLeftSize, borderTopSize, 0, borderBottomSize);
                LayerDrawable buttonBorders = this.units.getBorders(backgroundColor, borderColor, 0, borderTopSize, borderRightSize, borderBottomSize);
                this.editText.setBackground(fieldBorders);
                this.textView.setBackground(buttonBorders);
            } else {
                // Each view is given its own GradientDrawable instance, with the same radius, fill
                // and stroke.
                this.textView.setBackgroundDrawable(this.units.getBorderColor(borderRadius, backgroundColor, borderColor, borderSize));
                this.editText.setBackgroundDrawable(this.units.getBorderColor(borderRadius, backgroundColor, borderColor, borderSize));
            }
            // A non-zero button color replaces the button's whole background with a flat color,
            // dropping the border drawable set above.
            if (buttonBackgroundColor != 0) {
                this.textView.setBackgroundColor(buttonBackgroundColor);
            }
            // Appearance 0, which is the default, shows the tinted calendar icon and hides the
            // text button; any other value does the opposite. The early return still runs the
            // finally block.
            if (buttonAppearance == 0) {
                this.imageView.setVisibility(View.VISIBLE);
                this.textView.setVisibility(View.GONE);
                this.units.setVectorIconColor(this.context, this.imageView, R.drawable.custom_123_ic_date_pick, buttonIconColor);
                return;
            }
            this.textView.setVisibility(View.VISIBLE);
            this.imageView.setVisibility(View.GONE);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Shared by the field, the text button and the icon. Every click builds and shows a new
     * dialog.
     */
    public void onClick(View view) {
        new CalenderDialog("Select DOB").show();
    }

    public void onFocusChange(View view, boolean hasFocus) {
        // Reacts only when focus is gained, not when it is lost.
        if (hasFocus) {
            new CalenderDialog("Select DOB").show();
        }
    }

    public String getText() {
        // Returns the field's current text, whether it was typed or written by the dialog.
        return this.editText.getText().toString();
    }

    public void setText(String str) {
        this.editText.setText(str);
    }

    public void setError(String str) {
        // The error is shown on the inner EditText, not on this layout.
        this.editText.setError(str);
    }

    /**
     * An inner, non-static class, so it can use the outer widget's context and write to its
     * editText.
     */
    public class CalenderDialog extends Dialog implements View.OnClickListener {
        private DatePicker calender_datepicker;
        private ImageView calender_imageview_cancel;
        private ImageView calender_imageview_done;

        public CalenderDialog(String str) {
            // The dialog is created on the widget's context.
            super(DateInputPicker.this.context);
        }

        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Must come before setContentView, because window features cannot be requested once
            // content is set.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.calender);
            this.calender_imageview_done = findViewById(R.id.calender_imageview_done);
            this.calender_imageview_cancel = findViewById(R.id.calender_imageview_cancel);
            this.calender_datepicker = findViewById(R.id.calender_datepicker);
            this.calender_imageview_done.setOnClickListener(this);
            this.calender_imageview_cancel.setOnClickListener(this);
        }

        public void onClick(View view) {
            if (view.getId() == R.id.calender_imageview_done) {
                // DatePicker months start at 0, hence the +1. Parts are not zero-padded, so month
                // index 2 and day 5 end in -3-5.
                DateInputPicker.this.editText.setText(this.calender_datepicker.getYear() + "-" + (this.calender_datepicker.getMonth() + 1) + "-" + this.calender_datepicker.getDayOfMonth());
                dismiss();
            } else if (view.getId() == R.id.calender_imageview_cancel) {
                dismiss();
            }
        }
    }
}
