/*
 * Shows a title and message with a done image in an untitled, non-cancelable dialog and reports
 * the tap to an OnSuccessDialogListener. setSuccessDialogListener supplies the texts and the
 * listener before show, and onCreate puts the texts on screen and wires the image.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.aralite.R;
import com.ralbevex.onboard.interfac.OnSuccessDialogListener;

public class OkDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;

    private String title = "";
    private String message = "";

    private OnSuccessDialogListener onSuccessDialogListener;

    public OkDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    /**
     * The title and message are read only in onCreate, so values set after the first show do not
     * appear.
     */
    public void setSuccessDialogListener(String title, String message, OnSuccessDialogListener onSuccessDialogListener) {
        this.onSuccessDialogListener = onSuccessDialogListener;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ok_dialog);

        TextView textView_title = findViewById(R.id.submitting_dialog_title);
        TextView textView_message = findViewById(R.id.submitting_dialog_message);
        ImageView imageView_done = findViewById(R.id.success_dialog_imageview_done);

        textView_title.setText(title);
        textView_message.setText(message);

        this.setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        imageView_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap does not dismiss. With the back key and outside taps disabled, the
                // dialog stays until the listener or its owner closes it.
                onSuccessDialogListener.onDone();
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

}
