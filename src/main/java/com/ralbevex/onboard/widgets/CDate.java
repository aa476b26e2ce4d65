/*
 * A compound date field: an EditText and an icon, where a click on either, or focus on the text,
 * opens a CalenderDialog. The dialog presets its DatePicker from the field's yyyy-MM-dd text. On
 * "done" it writes the picked date back in that same format, clears any error and tells the
 * optional OnChangeListener. The inner dialog reads and writes the outer view's editText directly,
 * so both share one value.
 */
package com.ralbevex.onboard.widgets;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.aralite.R;
import com.ralbevex.onboard.modules.Utility;

public class CDate extends LinearLayout implements View.OnClickListener, View.OnFocusChangeListener
{
    private EditText editText;
    private ImageView imageView;
    /**
     * Optional; the dialog checks for null before calling it.
     */
    public OnChangeListener onChangeListener;
    private Context context;

    public interface OnChangeListener {
        void onChange(String value);
    }

    public void setOnChangeListener(OnChangeListener onChangeListener) {
        this.onChangeListener = onChangeListener;
    }

    public CDate(Context context)
    {
        super(context);
        // All three constructors delegate to init so the layout is inflated whatever way the view
        // is created.
        init(context);
    }

    public CDate(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public CDate(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    // INITIALIZE
    private void init(Context context)
    {
        // Inflating with this view as the parent is what lets the findViewById calls below find
        // the child views.
        LayoutInflater.from(context).inflate(R.layout.cdate_picker, this);
        this.context = context;

        editText = findViewById(R.id.cdate_picker_edittext);
        imageView = findViewById(R.id.cdate_picker_imageview);

        editText.setOnClickListener(this);
        imageView.setOnClickListener(this);

        // Focus alone also opens the picker, e.g. when focus moves into the field without a tap.
        editText.setOnFocusChangeListener(this);

    }

    @Override
    public void onClick(View view)
    {
        CalenderDialog dialog = new CalenderDialog("Select DOB");
        dialog.show();
    }


    @Override
    public void onFocusChange(View view, boolean hasFocus)
    {
        if (hasFocus)
        {
            CalenderDialog dialog = new CalenderDialog("Select DOB");
            dialog.show();
        }
    }

    public String getText()
    {
        return editText.getText().toString();
    }

    public void setText(String value)
    {
        editText.setText(value);
    }

    public void setError(String error)
    {
        editText.setError(error);
    }


    public class CalenderDialog extends Dialog implements View.OnClickListener
    {
        private DatePicker calender_datepicker;
        private ImageView calender_imageview_done;
        private ImageView calender_imageview_cancel;

        public CalenderDialog(String title) { super(context); }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
            // Android requires window features to be requested before setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.calender);

            calender_imageview_done = findViewById(R.id.calender_imageview_done);
            calender_imageview_cancel = findViewById(R.id.calender_imageview_cancel);
            calender_datepicker = findViewById(R.id.calender_datepicker);

            // The zeros are only passed on when the field is empty.
            int year = 0;
            int month = 0;
            int day = 0;

            String date = getText();
            if (!date.isEmpty())
            {
                // text is stored as yyyy-MM-dd
                String[] strings = date.split("-");
                // Non-empty text must have three numeric dash-separated parts; otherwise parseInt
                // or the array index throws.
                year = Integer.parseInt(strings[0]);
                // DatePicker months count from 0, so text month 03 becomes 2.
                month = Integer.parseInt(strings[1]) - 1;
                day = Integer.parseInt(strings[2]);

            }

            calender_datepicker.updateDate(year, month, day);

            calender_imageview_done.setOnClickListener(this);
            calender_imageview_cancel.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {

            int id = v.getId();

            if (id == R.id.calender_imageview_done)
            {
                int yearInt = calender_datepicker.getYear();
                // Converts the 0-based picker month back to a calendar month.
                int monthInt = calender_datepicker.getMonth() + 1;
                int dayInt = calender_datepicker.getDayOfMonth();

                String dayStr = "" + dayInt;
                // Zero-padding keeps the yyyy-MM-dd form that onCreate parses, e.g. day 7 becomes
                // "07", and picker month 2 becomes 3 and then "03".
                if (dayStr.length() == 1) dayStr = "0" + dayInt;

                String monthStr = "" + monthInt;
                if (monthStr.length() == 1) monthStr = "0" + monthInt;

                String date = yearInt + "-" + monthStr + "-" + dayStr;
                Utility.printLog(date);

                // Clearing the error lets a new pick remove a validation message set earlier
                // through setError.
                editText.setText(date);
                editText.setError(null);

                // The listener receives exactly the string written into the field.
                if(onChangeListener != null) onChangeListener.onChange(date);

                dismiss();
            }
            else if (id == R.id.calender_imageview_cancel)
            {
                dismiss();
            }
        }
    }
}
