/*
 * Collects a new PIN in an untitled, non-cancelable dialog and reports it to an
 * OnPinChangeDialogListener. The PIN can be confirmed from the done button or from the keyboard's
 * done or Enter action. Cancel calls onCancel. No path dismisses the dialog, so the listener
 * decides when to close it. setPinChangeDialogListener must run before any tap. requestFocus works
 * only after show, because the field is found in onCreate.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.aralite.R;

public class PinChangeDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;

    private OnPinChangeDialogListener onPinChangeDialogListener;

    private EditText pin_change_new_pin;

    public PinChangeDialog(Activity a) {
        super(a);
        this.activity = a;
    }

    public void setPinChangeDialogListener(OnPinChangeDialogListener onPinChangeDialogListener) {
        this.onPinChangeDialogListener = onPinChangeDialogListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pin_change_dialog);

        pin_change_new_pin = findViewById(R.id.pin_change_new_pin);
        Button done = findViewById(R.id.customer_input_form_button_next);
        Button cancel = findViewById(R.id.customer_input_form_button_cancel);

        this.setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If reading the field throws, the listener still gets a confirm, with an empty
                // string.
                try {
                    onPinChangeDialogListener.onConfirm(pin_change_new_pin.getText().toString());
                } catch (Exception e) {
                    onPinChangeDialogListener.onConfirm("");
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPinChangeDialogListener.onCancel();
            }
        });
        pin_change_new_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matches a hardware Enter only on key-down, so the key-up of the same press does
                // not confirm a second time. It also matches the soft keyboard's done action,
                // where event may be null.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    try {
                        onPinChangeDialogListener.onConfirm(pin_change_new_pin.getText().toString());
                    } catch (Exception e) {
                        onPinChangeDialogListener.onConfirm("");
                    }
                }
                // Returning false leaves the action unconsumed, so the default handling for it
                // still runs.
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    public void requestFocus() {
        pin_change_new_pin.requestFocus();
    }

    public interface OnPinChangeDialogListener {
        void onConfirm(String pinChange);
        void onCancel();
    }

}
