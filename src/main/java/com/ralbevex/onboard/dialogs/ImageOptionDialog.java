/*
 * Offers three choices (take, pick and cancel) as text buttons in an untitled dialog and reports
 * which one was tapped to an OnImageOptionDialogListener. setOnImageOptionDialogListener supplies
 * the take button's label and the listener. onCreate applies the label and routes all three taps
 * to onClick.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.interfac.OnImageOptionDialogListener;

public class ImageOptionDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    private OnImageOptionDialogListener onImageOptionDialogListener;
    private String takeLabel;

    /*========================= VIEWS =========================*/
    private TextView image_option_dialog_pick, image_option_dialog_take, image_option_dialog_cancel;

    public ImageOptionDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    /**
     * Call this before the first show, because onCreate copies takeLabel onto the button only
     * then; the listener is read on each tap.
     */
    public void setOnImageOptionDialogListener(String takeLabel, OnImageOptionDialogListener onImageOptionDialogListener) {
        this.onImageOptionDialogListener = onImageOptionDialogListener;
        this.takeLabel = takeLabel;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.image_option_dialog);

        image_option_dialog_take = findViewById(R.id.image_option_dialog_take);
        image_option_dialog_pick = findViewById(R.id.image_option_dialog_pick);
        image_option_dialog_cancel = findViewById(R.id.image_option_dialog_cancel);

        image_option_dialog_take.setText(takeLabel);

        // Outside taps do not close the dialog, but setCancelable is left as it is, so the back
        // key still can.
        setCanceledOnTouchOutside(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        image_option_dialog_take.setOnClickListener(this);
        image_option_dialog_pick.setOnClickListener(this);
        image_option_dialog_cancel.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // No branch dismisses the dialog, cancel included, so closing it after any choice is up to
        // the listener.
        switch (v.getId()) {
            case R.id.image_option_dialog_take:
                onImageOptionDialogListener.onTake();
                break;
            case R.id.image_option_dialog_pick:
                onImageOptionDialogListener.onPick();
                break;
            case R.id.image_option_dialog_cancel:
                onImageOptionDialogListener.onCancel();
                break;
            default:
                break;
        }
    }

}
