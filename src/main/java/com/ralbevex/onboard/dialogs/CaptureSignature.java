/*
 * Presents a signature pad in a borderless dialog and delivers the drawn bitmap through
 * OnCaptureSignatureListener. setOnCaptureSignatureListener stores the title and listener.
 * onCreate runs on the first show: it puts the title in the header, adds a CaptureSignatureView
 * that fills the layout's container, and wires done and cancel.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.example.aralite.R;
import com.ralbevex.onboard.interfac.OnCaptureSignatureListener;
import com.ralbevex.onboard.modules.CaptureSignatureView;

public class CaptureSignature extends Dialog {

    private Context context;
    private OnCaptureSignatureListener onCaptureSignatureListener;
    private String title;

    private ImageView imageViewDone, imageViewCancel;
    private TextView textViewTitle;

    public CaptureSignature(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Call this before show: onCreate copies the title into the header only once, while the
     * listener is read each time done is tapped.
     */
    public void setOnCaptureSignatureListener(String title, OnCaptureSignatureListener onCaptureSignatureListener) {
        this.title = title;
        this.onCaptureSignatureListener = onCaptureSignatureListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.signature_capture);

        LinearLayout mContent = findViewById(R.id.capture_signature_sign);
        imageViewDone = findViewById(R.id.capture_signature_imageview_done);
        imageViewCancel = findViewById(R.id.capture_signature_imageview_cancel);
        textViewTitle = findViewById(R.id.capture_signature_title);
        textViewTitle.setText(title);
        // Built in code with null attributes and stretched to MATCH_PARENT both ways, so the
        // drawing area fills the container from the layout.
        CaptureSignatureView mSig = new CaptureSignatureView(context, null);
        mContent.addView(mSig, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);


        imageViewDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done does not dismiss, so the dialog stays open until the listener or cancel
                // closes it.
                onCaptureSignatureListener.onDone(mSig.getBitmap());
            }
        });

        imageViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
