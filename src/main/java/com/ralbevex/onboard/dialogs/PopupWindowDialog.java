/*
 * Shows an inflated layout as a full-width popup at the bottom of a view's window and forwards
 * taps on chosen child views to an OnPopupDialogListener. The constructor inflates the layout once
 * and wires the listed ids. show builds a new PopupWindow around that same view on each call, and
 * dismiss closes the window from the latest show.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.widget.PopupWindowCompat;

import com.example.aralite.R;
import com.ralbevex.onboard.interfac.OnPopupDialogListener;

public class PopupWindowDialog {

    private PopupWindow popupWindow = null;
    private Context context;
    private int[] views;
    private OnPopupDialogListener onPopupDialogListener;

    private LayoutInflater mInflater;
    private View rootView;

    private Activity activity;
    private int xmlLayout;
    private View actionView;

    public PopupWindowDialog(Context context, int xmlLayout, View actionView, int[] views) {

        this.context = context;
        this.views = views;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        this.actionView = actionView;
        this.xmlLayout = xmlLayout;

        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mInflater.inflate(this.xmlLayout, null);

        for (int i = 0; i < this.views.length; i++) {
            // Each id in views must exist in the layout, since the result of findViewById is used
            // directly. The listener is looked up at tap time, so it may be set after
            // construction.
            rootView.findViewById(this.views[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onPopupDialogListener.onClicked(view);
                }
            });
        }
    }

    public void setOnPopupDialogListener(OnPopupDialogListener onPopupDialogListener) {
        this.onPopupDialogListener = onPopupDialogListener;
    }

    public PopupWindow show() {

        popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setElevation(0.0f);
        PopupWindowCompat.setOverlapAnchor(popupWindow, true);
        // Focusable, so the popup takes key input such as back while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.white));
        popupWindow.setAnimationStyle(R.style.Animation);

        int[] location = new int[2];
        rootView.getLocationInWindow(location);

        // The popup is shown in actionView's window. With BOTTOM gravity, the y value is an offset
        // up from the bottom edge.
        popupWindow.showAtLocation(
                actionView,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
                location[1]);

        return popupWindow;
    }

    /**
     * Acts on the window from the most recent show, so show must have run first.
     */
    public void dismiss() {
        popupWindow.dismiss();
    }
}
