/*
 * Turns a view that is already in a screen's layout into a panel with a title, message and date
 * picker that slides up from near the bottom of the display and slides back down. The constructor
 * finds the child views, routes the done and cancel images to onClick and pushes the panel's top
 * margin down. slideUp fills in the text and animates the panel up, and slideDown animates it
 * back. The picked date or a cancel goes to the OnSlideDialogListener, which must be set with
 * setEventListener before either image is tapped.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.content.res.Resources;
import android.util.Log;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.interfac.OnSlideDialogListener;
import com.ralbevex.onboard.modules.GV;

public class SlideDialog extends Activity implements View.OnClickListener {


    public View view;
    ImageView calender_imageview_done, calender_imageview_cancel;
    TextView slide_dialog_title, slide_dialog_message;
    DatePicker calender_datepicker;
    private OnSlideDialogListener onSlideDialogListener;
    private String title = "";
    /**
     * Filled by setSize with the display's size in pixels and used only to work out the top
     * margin.
     */
    private int width = 0, height = 0;


    /**
     * Positions the view as soon as it is constructed. Its parent must be a LinearLayout, since
     * the layout params are cast to LinearLayout.LayoutParams. The title, message, date picker and
     * done and cancel images are looked up in the view.
     */
    public SlideDialog(View _view) {
        view = _view;
        slide_dialog_title = view.findViewById(R.id.slide_dialog_title);
        slide_dialog_message = view.findViewById(R.id.slide_dialog_message);
        calender_datepicker = view.findViewById(R.id.calender_datepicker);
        calender_imageview_done = view.findViewById(R.id.calender_imageview_done);
        calender_imageview_cancel = view.findViewById(R.id.calender_imageview_cancel);
        calender_imageview_done.setOnClickListener(this);
        calender_imageview_cancel.setOnClickListener(this);

        setMargin();
    }

    public void setEventListener(OnSlideDialogListener _onSlideDialogListener) {
        this.onSlideDialogListener = _onSlideDialogListener;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.calender_imageview_done: {
                // DatePicker months count from 0, so one is added. Nothing is zero-padded, so the
                // fifth of March comes out as year-3-5.
                onSlideDialogListener.onDone(calender_datepicker.getYear() + "-" + (calender_datepicker.getMonth() + 1) + "-" + calender_datepicker.getDayOfMonth());
                break;
            }
            case R.id.calender_imageview_cancel: {

                onSlideDialogListener.onCancel();
                break;
            }
            default:
                break;
        }
    }

    private void setSize() {
        // Reads the system resources rather than an Activity's, so the sizes describe the whole
        // display.
        width = Resources.getSystem().getDisplayMetrics().widthPixels;
        height = Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    private void setMargin() {
        setSize();
        Log.e(GV.TAG, "V-H:" + view.getHeight());
        // On a display 1920 pixels tall the margin is 1720, so the panel's top edge lands 200
        // pixels above the bottom of the display.
        int margin = height - 200;

        // A parent of any other layout type makes this cast throw ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view.getLayoutParams();
        lp.setMargins(0, margin, 0, 0);
        view.setLayoutParams(lp);
    }

    public void slideUp(String title, String message) {
        slide_dialog_title.setText(title);
        slide_dialog_message.setText(message);

        // The view is made visible before animating, so it shows even if the layout starts it
        // hidden or gone.
        view.setVisibility(View.VISIBLE);
        // Moves from one view height below the laid-out spot to one view height above it; for a
        // 600-pixel view that is 1200 pixels over 500 ms. It uses the height at call time, so the
        // view should already be laid out.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                view.getHeight(),
                -view.getHeight());
        animate.setDuration(500);
        // Keeps the panel drawn at its final offset after the animation ends; the view's layout
        // bounds themselves do not move.
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }

    public void slideDown() {
        // Starts from the laid-out position and ends one view height below it; visibility is left
        // as VISIBLE.
        TranslateAnimation animate = new TranslateAnimation(
                0,
                0,
                0,
                view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
    }
}
