/*
 * Shows a modal, untitled dialog with two radio choices and a cancel button, and passes each
 * choice on to a listener supplied by the caller. setOnRadioDialogListener must be called before
 * the dialog is first shown, because onCreate copies the stored title into the view once and
 * onClick calls the listener directly. Picking a choice leaves the dialog open; the only path here
 * that closes it is the cancel button, since back presses and outside taps are turned off.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.aralite.R;

public class RadioDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    TextView submitting_dialog_title;
    RadioButton radio_dialog_tin, radio_dialog_machinga_id;
    Button input_dialog_button_cancel;
    private OnRadioDialogListener onRadioDialogListener;
    /**
     * Starts empty, so the title view shows blank text if no title was stored before onCreate ran.
     */
    private String title = "";

    public RadioDialog(Activity _activity) {
        super(_activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android refuses window features once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.radio_dialog);

        submitting_dialog_title = findViewById(R.id.submitting_dialog_title);
        radio_dialog_tin = findViewById(R.id.radio_dialog_tin);
        radio_dialog_machinga_id = findViewById(R.id.radio_dialog_machinga_id);
        input_dialog_button_cancel = findViewById(R.id.input_dialog_button_cancel);

        submitting_dialog_title.setText(title);
        radio_dialog_tin.setOnClickListener(this);
        radio_dialog_machinga_id.setOnClickListener(this);
        input_dialog_button_cancel.setOnClickListener(this);

        // With cancelling disabled, the back key and outside taps do nothing, so the cancel button
        // is the way out.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // Each radio button reports to its own listener method and leaves the dialog open; the
        // cancel button dismisses without telling the listener.
        switch (v.getId()) {
            case R.id.radio_dialog_machinga_id: {
                onRadioDialogListener.onMachingaIdClicked();
                break;
            }
            case R.id.radio_dialog_tin: {
                onRadioDialogListener.onTinClicked();
                break;
            }
            case R.id.input_dialog_button_cancel: {
                dismiss();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The title is only read in onCreate, so a later call changes the listener but not the visible
     * title.
     */
    public void setOnRadioDialogListener(String title, OnRadioDialogListener onRadioDialogListener) {
        this.onRadioDialogListener = onRadioDialogListener;
        this.title = title;
    }

    public interface OnRadioDialogListener {
        void onTinClicked();

        void onMachingaIdClicked();
    }
}
