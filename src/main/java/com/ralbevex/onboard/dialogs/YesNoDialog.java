/*
 * Shows a dialog with a title and message and reports which of its yes or no text views was tapped
 * to an OnYesNoDialogListener. setOnYesNoDialogListener must be called before the dialog is first
 * shown, because onCreate copies the title and message once and onClick calls the listener
 * directly. Neither choice dismisses the dialog here, so closing it after onYes or onNo is up to
 * the listener.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.interfac.OnYesNoDialogListener;

public class YesNoDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    private String title = "", message = "";
    private OnYesNoDialogListener onYesNoDialogListener;

    public YesNoDialog(Activity _activity) {
        super(_activity);
        activity = _activity;
    }

    public void setOnYesNoDialogListener(String _title, String _message, OnYesNoDialogListener _onYesNoDialogListener) {
        onYesNoDialogListener = _onYesNoDialogListener;
        title = _title;
        message = _message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.yes_no_dialog);
        TextView dialog_title = findViewById(R.id.submitting_dialog_title);
        TextView dialog_message = findViewById(R.id.submitting_dialog_message);
        TextView success_dialog_textview_yes = findViewById(R.id.success_dialog_textview_yes);
        TextView success_dialog_textview_no = findViewById(R.id.success_dialog_textview_no);
        dialog_title.setText(title);
        dialog_message.setText(message);
        // Only outside taps are blocked; the dialog stays cancelable, so the back key still closes
        // it without calling the listener.
        setCanceledOnTouchOutside(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        success_dialog_textview_yes.setOnClickListener(this);
        success_dialog_textview_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Chooses the listener method by the id of the tapped text view; other ids are ignored.
        switch (v.getId()) {
            case R.id.success_dialog_textview_yes: {
                onYesNoDialogListener.onYes();
                break;
            }
            case R.id.success_dialog_textview_no: {
                onYesNoDialogListener.onNo();
                break;
            }
            default:
                break;
        }
    }
}
