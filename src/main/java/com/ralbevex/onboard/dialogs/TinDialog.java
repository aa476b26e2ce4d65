/*
 * Shows a modal dialog that asks for one typed value plus a second value from an InputFormatter
 * view, and passes both strings to OnTinDialogListener when the done button is tapped. The
 * InputType given to the constructor decides in onCreate how the main field behaves: TIN_NUMBER
 * attaches a watcher that inserts dashes at set lengths, while NUMBER and TEXT set the keyboard
 * class. setSuccessDialogListener must be called before the dialog is first shown, because
 * onCreate reads the title and message once and the done button calls the listener directly.
 */
package com.ralbevex.onboard.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.widgets.InputFormatter;
import com.example.aralite.R;

import java.util.HashMap;
import java.util.Map;

public class TinDialog extends Dialog implements View.OnClickListener {

    public Activity activity;
    private String title = "", message = "";
    private OnTinDialogListener onTinDialogListener;
    private EditText input_dialog_editText_text;
    private InputFormatter submitting_dialog_format_tin_reg_date;
    private InputType inputType;
    /**
     * Maps a text length, written as a decimal string, to the symbol inserted when the field
     * reaches that length; it is filled only for TIN_NUMBER.
     */
    Map<String, String> symbles = new HashMap<>();
    // When the text length reaches a key in symbles, inserts its symbol before the last typed character
    private final TextWatcher TinNumberFormatter = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            String input = input_dialog_editText_text.getText().toString();
            // Text that ends in a separator is left alone. For example, backspacing "123-4" to
            // "123-" inserts nothing.
            if (!input.endsWith("-") && !input.endsWith("#") && !input.endsWith(" ") && !input.endsWith("*")) {
                int txtsize = input_dialog_editText_text.getText().length();
                // The keys are distinct lengths, so at most one matches a given length and the
                // map's iteration order does not matter.
                for (String key : symbles.keySet()) {
                    String symbl = symbles.get(key);
                    if (Integer.parseInt(key) == txtsize) {
                        // Typing 1, 2, 3, 4 gives length 4 and becomes "123-4"; reaching eight
                        // characters, "123-4567" becomes "123-456-7". The setText re-enters this
                        // watcher, but the new length, 5 or 9, matches no key, so it stops there.
                        input_dialog_editText_text.setText(new StringBuilder(input).insert(input.length() - 1, symbl).toString());
                        // setText puts the cursor back at the start, so it is moved to the end to
                        // let typing continue.
                        input_dialog_editText_text.setSelection(input_dialog_editText_text.getText().length());
                    }
                }
            }
        }
    };


    public TinDialog(Activity _activity, InputType _inputType) {
        super(_activity);
        activity = _activity;
        inputType = _inputType;
    }

    public void setSuccessDialogListener(String _title, String _message, OnTinDialogListener _onTinDialogListener) {
        onTinDialogListener = _onTinDialogListener;
        title = _title;
        message = _message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tin_dialog);
        TextView dialog_title = findViewById(R.id.submitting_dialog_title);
        TextView dialog_message = findViewById(R.id.submitting_dialog_message);
        input_dialog_editText_text = findViewById(R.id.input_dialog_editText_otp);
        submitting_dialog_format_tin_reg_date = findViewById(R.id.submitting_dialog_format_tin_reg_date);
        Button input_dialog_button_final_ok = findViewById(R.id.input_dialog_button_done);
        Button input_dialog_button_final_cancel = findViewById(R.id.input_dialog_button_cancel);

        dialog_title.setText(title);
        dialog_message.setText(message);
        // Back presses and outside taps are ignored, leaving the cancel button as the way to
        // close.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        input_dialog_button_final_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        input_dialog_button_final_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the typed text and the formatter's text as they stand; the dialog stays
                // open after the listener returns.
                onTinDialogListener.onDone(input_dialog_editText_text.getText().toString(), submitting_dialog_format_tin_reg_date.getText().toString());
            }
        });
        // For TIN_NUMBER the field keeps the input type set in the layout; only the dash watcher
        // is added.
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


    public interface OnTinDialogListener {
        void onDone(String tinNumber, String regDate);
    }

    /**
     * Read only in onCreate, where it picks the field's keyboard class or the dash formatting.
     */
    public enum InputType {
        TIN_NUMBER, TEXT, NUMBER
    }
}
