package com.custom.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.custom.module.Units;

import java.util.List;

/**
 * Text field plus an icon or text button. Clicking any of them, or focusing the field, opens a
 * date dialog that writes the chosen date into the field.
 */
public class DateInputPicker extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private Context context;
    /**
     * Indices into the PINInput styleable: text color, then border color.
     */
    private int[] colorAttributes = {R.styleable.PINInput_customTextColor, R.styleable.PINInput_customBorderColor};
    private EditText editText;
    private ImageView imageView;
    private TextView textView;
    private Units units;

    public DateInputPicker(Context context2) {
        super(context2);
        init(context2);
    }

    public DateInputPicker(Context context2, AttributeSet attributeSet) {
        this(context2, attributeSet, attributeSet.getStyleAttribute());
    }

    public DateInputPicker(Context context2, AttributeSet attributeSet, int i) {
        super(context2, attributeSet, i);
        init(context2);
        setTypedArray(context2, attributeSet);
    }

    /**
     * getIdentifier yields 0 when no resource matches; -1 is returned only if it throws.
     */
    public int getResourceId(String str, String str2, String str3) {
        try {
            return getResources().getIdentifier(str, str2, str3);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    /**
     * Inflating with this as root attaches the layout's children, which the lookups below depend
     * on. units is created here because setTypedArray runs after init and uses it.
     */
    private void init(Context context2) {
        LayoutInflater.from(context2).inflate(R.layout.date_input_picker, this);
        this.context = context2;
        this.editText = (EditText) findViewById(R.id.cdate_picker_edittext);
        this.textView = (TextView) findViewById(R.id.cdate_picker_textview);
        this.imageView = (ImageView) findViewById(R.id.cdate_picker_imageview);
        this.editText.setOnClickListener(this);
        this.textView.setOnClickListener(this);
        this.imageView.setOnClickListener(this);
        this.editText.setOnFocusChangeListener(this);
        this.units = new Units();
    }

    /**
     * Blank segments in the list match no property.
     */
    public List<String> getAppProperties() {
        return this.units.getAppProperties("TextColor,BorderColor,,BackgroundColor,ButtonBackgroundColor,BorderRadius,,,,,,,,,,,,,");
    }

    private void setTypedArray(Context context2, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context2.obtainStyledAttributes(attributeSet, R.styleable.PINInput, 0, 0);
        try {
            int color = obtainStyledAttributes.getColor(this.colorAttributes[0], -16777216);
            int color2 = obtainStyledAttributes.getColor(this.colorAttributes[1], 0);
            int color3 = obtainStyledAttributes.getColor(R.styleable.PINInput_customBackgroundColor, 0);
            int color4 = obtainStyledAttributes.getColor(R.styleable.PINInput_customButtonBackgroundColor, 0);
            float dimension = obtainStyledAttributes.getDimension(R.styleable.PINInput_customBorderRadius, 0.0f);
            int i = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderSize, 0);
            int i2 = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderLeftSize, 0);
            int i3 = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderRightSize, 0);
            int i4 = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderTopSize, 0);
            int i5 = obtainStyledAttributes.getInt(R.styleable.PINInput_customBorderBottomSize, 0);
            float dimension2 = obtainStyledAttributes.getDimension(R.styleable.PINInput_customTextSize, 0.0f);
            int i6 = obtainStyledAttributes.getInt(R.styleable.PINInput_customSpaceBetween, 5);
            int i7 = obtainStyledAttributes.getInt(R.styleable.PINInput_customButtonAppearance, 0);
            int color5 = obtainStyledAttributes.getColor(R.styleable.PINInput_customButtonIconColor, 0);
            String string = obtainStyledAttributes.getString(R.styleable.PINInput_customText);
            String string2 = obtainStyledAttributes.getString(R.styleable.PINInput_customButtonText);
            // A nonzero uniform size fills each side still at 0, e.g. size 3 with left 1 gives
            // left 1 and the rest 3.
            if (i > 0) {
                if (i2 == 0) {
                    i2 = i;
                }
                if (i4 == 0) {
                    i4 = i;
                }
                if (i3 == 0) {
                    i3 = i;
                }
                if (i5 == 0) {
                    i5 = i;
                }
            }
            this.textView.setTextColor(color);
            this.editText.setTextColor(color);
            if (dimension2 > 0.0f) {
                this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension2);
                this.editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dimension2);
            }
            this.editText.setText(string);
            this.textView.setText(string2);
            this.units.setMargins(this.editText, 0, 0, i6, 0);
            // Without a uniform size, borders are per side: the field has no right edge and the
            // button no left edge, so the two read as one outline.
            if (i < 1) {
                LayerDrawable borders = this.units.getBorders(color3, color2, i2, i4, 0, i5);
                LayerDrawable borders2 = this.units.getBorders(color3, color2, 0, i4, i3, i5);
                this.editText.setBackground(borders);
                this.textView.setBackground(borders2);
            } else {
                this.textView.setBackgroundDrawable(this.units.getBorderColor(dimension, color3, color2, i));
                this.editText.setBackgroundDrawable(this.units.getBorderColor(dimension, color3, color2, i));
            }
            // A button background color replaces the border drawable just set on textView.
            if (color4 != 0) {
                this.textView.setBackgroundColor(color4);
            }
            // Appearance 0 shows the tinted icon and hides the text button; returning here still
            // reaches the finally block.
            if (i7 == 0) {
                this.imageView.setVisibility(0);
                this.textView.setVisibility(8);
                this.units.setVectorIconColor(this.context, this.imageView, R.drawable.custom_123_ic_date_pick, color5);
                return;
            }
            this.textView.setVisibility(0);
            this.imageView.setVisibility(8);
        } finally {
            // The TypedArray must be recycled after use, on every path.
            obtainStyledAttributes.recycle();
        }
    }

    /**
     * Each click builds a new dialog.
     */
    public void onClick(View view) {
        new CalenderDialog("Select DOB").show();
    }

    /**
     * Only gaining focus opens the dialog, not losing it.
     */
    public void onFocusChange(View view, boolean z) {
        if (z) {
            new CalenderDialog("Select DOB").show();
        }
    }

    public String getText() {
        return this.editText.getText().toString();
    }

    public void setText(String str) {
        this.editText.setText(str);
    }

    public void setError(String str) {
        this.editText.setError(str);
    }

    public class CalenderDialog extends Dialog implements View.OnClickListener {
        private DatePicker calender_datepicker;
        private ImageView calender_imageview_cancel;
        private ImageView calender_imageview_done;

        public CalenderDialog(String str) {
            super(DateInputPicker.this.context);
        }

        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            // Window features must be requested before setContentView.
            requestWindowFeature(1);
            setContentView(R.layout.calender);
            this.calender_imageview_done = (ImageView) findViewById(R.id.calender_imageview_done);
            this.calender_imageview_cancel = (ImageView) findViewById(R.id.calender_imageview_cancel);
            this.calender_datepicker = (DatePicker) findViewById(R.id.calender_datepicker);
            this.calender_imageview_done.setOnClickListener(this);
            this.calender_imageview_cancel.setOnClickListener(this);
        }

        public void onClick(View view) {
            if (view.getId() == R.id.calender_imageview_done) {
                // DatePicker months are zero-based, hence +1. Parts are not zero-padded, so month
                // and day may be one digit.
                DateInputPicker.this.editText.setText(this.calender_datepicker.getYear() + "-" + (this.calender_datepicker.getMonth() + 1) + "-" + this.calender_datepicker.getDayOfMonth());
                dismiss();
            } else if (view.getId() == R.id.calender_imageview_cancel) {
                dismiss();
            }
        }
    }
}
