/*
 * Shows a full-screen dialog in which Picasso loads one image from a URL into a pinch-zoomable
 * ZoomageView, with a close image on top. The URL is fixed at construction and loaded in onCreate,
 * and the select_file drawable shows until the image arrives.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.aralite.R;
import com.jsibbold.zoomage.ZoomageView;
import com.ralbevex.onboard.modules.Utility;
import com.squareup.picasso.Picasso;

public class ZoomImageDialog extends Dialog {

    private Activity _activity;

    private String _url = "";

    public ZoomImageDialog(Activity activity, String url) {
        super(activity);
        _activity = activity;
        _url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.zoom_image_dialog);
        // Called after setContentView so the window fills the screen both ways instead of wrapping
        // its content.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        ZoomageView myZoomageView = findViewById(R.id.zoom_me);
        final ImageView zoomImageDialogCancel = findViewById(R.id.zoom_image_dialog_cancel1);
        zoomImageDialogCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utility.printLog("licked");
                // hide only makes the window invisible without dismissing it, so a later show
                // reuses the loaded image and does not run onCreate again.
                hide();
            }
        });
        Picasso.with(_activity).load(_url).placeholder(R.drawable.select_file).rotate(0f).into(myZoomageView);

        // The back key and outside taps also close the dialog, in addition to the close image.
        setCancelable(true);
    }
}
