/*
 * Formats phone numbers in two ways: setFormat turns a stored number into the +255 form with
 * separators, while the TextWatcher inserts "(", ")", " " and "-" into an EditText as digits are
 * typed, and getUnformatted strips those four characters back out. The watcher reads the EditText
 * given to its constructor, not the Editable it is handed, so it must be added to that same
 * EditText.
 */
package com.ralbevex.onboard.modules.formatter;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.ralbevex.onboard.modules.GV;

public class PhoneFormatting implements TextWatcher {
    private int maxLength;
    private EditText editText;

    public PhoneFormatting(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
        // Replaces any existing filters, and the limit counts the inserted separators as well as
        // the digits.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
    }

    /**
     * Removes only "(", ")", " " and "-", so "(071) 234-5678" becomes "0712345678" but a "+" or
     * "/" survives.
     */
    public static String getUnformatted(EditText editText) {
        if (editText.getText().toString().isEmpty())
            return "";
        return editText.getText().toString()
                .replace("(", "")
                .replace(")", "")
                .replace(" ", "")
                .replace("-", "");
    }

    public static String setFormat(String number) {
        if (number == null)
            return "";

        try {
            if (number.isEmpty()) return "";
            String text = number.trim();

            // Step 1: Strip separators and the country code
            String[] wrongWords = new String[]{"(", ")", "-", " ", "/", "\\", "+255"};
            // Removes "+255" anywhere in the text, not only at the start.
            for (int x = 0; x < wrongWords.length; x++) {
                text = text.replace("" + wrongWords[x], "");
            }

            // Step 2: If entered started with 0, then convert number
            if (text.startsWith("0")) {
                text = ("+255" + text.substring(1));
            }

            // Step 3: Number entered with the 255 prefix
            if (text.startsWith("255")) {
                text = ("+255" + text.substring(3));
            }

            // Step 4: If still no prefix "+255", then add one
            if (!text.startsWith("+255")) {
                text = ("+255" + text);
            }

            // Step 5: Too short to format
            if (text.length() < 13) {
                return text;
            }

            // (+255) (Network) (local number) - 13 character - other is 14 characters
            Log.e(GV.TAG, "PHONE NET: " + text);
            // Each insert index counts the text added by the earlier inserts: "+255712345678"
            // becomes "+255 (712345678", then "+255 (712) 345678", then "+255 (712) 345-678".
            StringBuilder builder = new StringBuilder(text);
            builder = builder.insert(4, " (");
            builder = builder.insert(9, ") ");
            builder = builder.insert(14, "-");
            number = builder.toString().trim();

        } catch (Exception ex) {
        }
        // If anything above threw, the original untrimmed argument is returned.
        return number;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String value = editText.getText().toString();
        StringBuilder builder;

        int length = editText.getText().length();
        // Stops backspacing onto a separator from re-inserting it: deleting "(071) 2" to "(071) "
        // would otherwise hit case 6 and add a second space.
        if (value.endsWith("(") || value.endsWith(")") || value.endsWith(" ") || value.endsWith("-"))
            return;

        // Each case inserts a separator before the character just typed. setText runs this method
        // again at once, so case 5 turns "(0712" into "(071)2", which at length 6 falls into case
        // 6 and becomes "(071) 2". Pasted text that skips these lengths gets no separators.
        switch (length) {
            case 1:
                builder = new StringBuilder(value);
                builder = builder.insert(value.length() - 1, "(");
                editText.setText(builder.toString());
                // setText would leave the cursor at the start, so it is moved back to the end.
                editText.setSelection(editText.getText().length());
                break;
            case 5:
                builder = new StringBuilder(value);
                builder = builder.insert(value.length() - 1, ")");
                editText.setText(builder.toString());
                editText.setSelection(editText.getText().length());
                break;
            case 10:
                builder = new StringBuilder(value);
                builder = builder.insert(value.length() - 1, "-");
                editText.setText(builder.toString());
                editText.setSelection(editText.getText().length());
                break;
            case 6:
                builder = new StringBuilder(value);
                builder = builder.insert(value.length() - 1, " ");
                editText.setText(builder.toString());
                editText.setSelection(editText.getText().length());
                break;
            default:
                break;
        }
    }
}
