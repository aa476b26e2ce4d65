/*
 * Displays a title and message with a single done image in an untitled dialog with a transparent
 * background. The texts come from the constructor and are put on screen in onCreate. A tap on done
 * calls the optional OnFailureDialogListener and then dismisses.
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

public class ErrorDialog extends Dialog {

    public Activity activity;

    private String title = "";
    private String message = "";

    private OnFailureDialogListener onFailureDialogListener;

    public ErrorDialog(Activity a, String title, String message) {
        super(a);
        this.title = title;
        this.message = message;
        this.activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.error_dialog);

        TextView dialog_title = findViewById(R.id.submitting_dialog_title);
        TextView dialog_message = findViewById(R.id.submitting_dialog_message);
        ImageView done = findViewById(R.id.success_dialog_imageView_done);

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from the listener is swallowed so dismiss still runs; with no
                // listener set, the tap just closes the dialog.
                try {
                    if (onFailureDialogListener != null)
                        onFailureDialogListener.onDone();
                } catch (Exception e) {
                }
                dismiss();
            }
        });

        dialog_title.setText(title);
        dialog_message.setText(message);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    /**
     * Besides storing the listener, this makes the dialog non-cancelable, so the back key and
     * outside taps stop closing it and done becomes the only way out.
     */
    public void setOnFailureDialogListener(OnFailureDialogListener onFailureDialogListener) {
        this.setCancelable(false);
        this.onFailureDialogListener = onFailureDialogListener;
    }

    public interface OnFailureDialogListener {
        void onDone();
    }

}
