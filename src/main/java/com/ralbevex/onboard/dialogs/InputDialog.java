/*
 * Asks for one line of text in an untitled, non-cancelable dialog with done and cancel buttons,
 * and passes the entered text to an OnInputDialogListener. The InputType given to the constructor
 * decides how onCreate sets up the field. NUMBER and TEXT pick a number or plain-text keyboard.
 * TIN_NUMBER adds a TextWatcher that inserts dashes as the user types, at the lengths keyed in the
 * symbles map.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.example.aralite.R;

import java.util.HashMap;
import java.util.Map;

public class InputDialog extends Dialog implements
        android.view.View.OnClickListener {

    public Activity activity;
    private InputType inputType;

    private String title = "";
    private String message = "";

    private OnInputDialogListener onInputDialogListener;
    private EditText input_dialog_editText_text;
    /**
     * Runs after every edit, including the edits it makes itself through setText. When the text
     * length equals a key in symbles, the mapped symbol is inserted just before the last
     * character. With keys 4 and 8 mapped to a dash, typing 1234 gives 123-4, and continuing to
     * 123-4567 gives 123-456-7. The re-entrant call then sees a length with no key and stops.
     */
    private final TextWatcher TinNumberFormatter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            String temp = input_dialog_editText_text.getText().toString();
            // Text ending in one of these symbols is left unchanged. For example, deleting from
            // 123-456-7 down to 123-456- triggers no insertion.
            if (temp.endsWith("-") || temp.endsWith("#") || temp.endsWith(" ") || temp.endsWith("*"))
                return;

            int start = temp.length();

            for (String key : symbles.keySet()) {
                String value = symbles.get(key);

                if (Integer.parseInt(key) == start) {
                    StringBuilder string = new StringBuilder(temp);
                    string.insert(temp.length() - 1, value);
                    input_dialog_editText_text.setText(string.toString());
                    input_dialog_editText_text.setSelection(input_dialog_editText_text.getText().length());
                }

            }

        }
    };
    Map<String, String> symbles = new HashMap<>();

    public InputDialog(Activity a, InputType inputType) {
        super(a);

        this.activity = a;
        this.inputType = inputType;
    }

    /**
     * Call this before show, since onCreate reads the title and message only once; the listener is
     * read when done is tapped.
     */
    public void setSuccessDialogListener(String title, String message, OnInputDialogListener onInputDialogListener) {
        this.onInputDialogListener = onInputDialogListener;
        this.title = title;
        this.message = message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.input_dialog);

        TextView textView_title = findViewById(R.id.submitting_dialog_title);
        TextView textView_message = findViewById(R.id.submitting_dialog_message);
        input_dialog_editText_text = findViewById(R.id.input_dialog_editText_otp);
        Button button_done = findViewById(R.id.input_dialog_button_done);
        Button button_cancel = findViewById(R.id.input_dialog_button_cancel);

        textView_title.setText(title);
        textView_message.setText(message);

        this.setCancelable(false);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        button_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        button_done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done passes the raw text, dashes included in TIN mode, and does not dismiss;
                // cancel only dismisses.
                onInputDialogListener.onDone(input_dialog_editText_text.getText().toString());
            }
        });


        // TIN mode only adds the watcher and keeps the input type set in the layout.
        if (inputType == InputType.TIN_NUMBER) {
            symbles.put("4", "-");
            symbles.put("8", "-");
            input_dialog_editText_text.addTextChangedListener(TinNumberFormatter);
        }

        if (inputType == InputType.NUMBER) {
            input_dialog_editText_text.setInputType(android.text.InputType.TYPE_CLASS_NUMBER);
        }

        if (inputType == InputType.TEXT) {
            input_dialog_editText_text.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
        }

    }

    @Override
    public void onClick(View v) {
    }

    public interface OnInputDialogListener {
        void onDone(String text);
    }

    public enum InputType {
        TIN_NUMBER,
        TEXT,
        NUMBER
    }

}
