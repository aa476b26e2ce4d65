/*
 * Shows the title and message given to the constructor in the loading_dialog layout, with no title
 * bar and a transparent window background, so only the layout's own drawing is visible.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.example.aralite.R;

/**
 * An indeterminate "please wait" dialog with a title and a message. dismiss() may be called
 * from any thread.
 */
public class LoadingDialog extends Dialog {

    private String title = "";
    private String message = "";

    public LoadingDialog(Activity a, String title, String message) {
        super(a);
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, because Android throws if a window feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.loading_dialog);

        TextView dialog_title = findViewById(R.id.loading_dialog_title);
        TextView dialog_message = findViewById(R.id.loading_dialog_message);

        dialog_title.setText(title);
        dialog_message.setText(message);

        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
