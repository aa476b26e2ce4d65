/*
 * Shows a date picker in an untitled dialog and passes the chosen date to an OnCalenderListener as
 * text. Callers construct it, call setEventListener and then show it. onCreate wires the done and
 * cancel images to onClick, which formats the date on done and dismisses on either.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.example.aralite.R;
import com.ralbevex.onboard.interfac.OnCalenderListener;

public class CalenderDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    private OnCalenderListener onCalenderListener;
    /*========================= VIEWS =========================*/
    DatePicker calender_datepicker;
    ImageView calender_imageview_done, calender_imageview_cancel;

    public CalenderDialog(Activity a, String title) {
        super(a);
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.calender);

        calender_imageview_done = findViewById(R.id.calender_imageview_done);
        calender_imageview_cancel = findViewById(R.id.calender_imageview_cancel);
        calender_datepicker = findViewById(R.id.calender_datepicker);


        calender_imageview_done.setOnClickListener(this);
        calender_imageview_cancel.setOnClickListener(this);
    }

    /**
     * The listener is read when done is tapped, so it can be set before or after show but must be
     * set before that tap.
     */
    public void setEventListener(OnCalenderListener onCalenderListener) {
        this.onCalenderListener = onCalenderListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calender_imageview_done:
                // DatePicker months are zero-based, hence the +1, and no field is zero-padded, so
                // the fifth day of the third month gives year-3-5.
                String date = calender_datepicker.getYear() + "-" + (calender_datepicker.getMonth() + 1) + "-" + calender_datepicker.getDayOfMonth();

                onCalenderListener.onDone(date);
                // Dismissed only after the listener returns; cancel closes the dialog without
                // calling the listener.
                dismiss();

                break;
            case R.id.calender_imageview_cancel:
                dismiss();
                break;
            default:
                break;
        }
    }

}
