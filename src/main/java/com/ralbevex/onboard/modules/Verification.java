/*
 * Checks EditText contents and marks failing fields with setError. A static method checks an array
 * for valid emails, Required records empty fields when constructed, and Validate keeps an array
 * for email, numeric and phone checks. Required and Validate each store the most recently built
 * instance in a static Instance field.
 */
package com.ralbevex.onboard.modules;

import android.text.TextUtils;
import android.util.Patterns;
import android.widget.EditText;

import java.util.regex.Pattern;

public class Verification {

    /**
     * Null or empty text fails before the pattern is tried; otherwise the whole text must match
     * Android's EMAIL_ADDRESS pattern.
     */
    private static boolean isValidEmail(String target) {
        return (!TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Returns true when at least one field is invalid, the opposite sense of
     * Validate.areValidEmails. Each invalid field is marked "Required".
     */
    public static boolean areValidEmail(EditText[] editTexts) {
        boolean isWrong = false;

        for (int i = 0; i < editTexts.length; i++) {
            if (!isValidEmail(editTexts[i].getText().toString())) {
                editTexts[i].setError("Required");
                isWrong = true;
            }
        }

        return isWrong;
    }


    public static class Required {

        /**
         * hasData becomes false if any field is empty, and count holds how many are.
         */
        public boolean hasData = true;
        public int count = 0;
        public static Required Instance;

        public Required(EditText[] editTexts) {
            // Every field is checked with no early exit, so each empty field is marked and focus
            // ends on the last empty one. If the second and third of three are empty, count is 2
            // and the third has focus.
            for (int i = 0; i < editTexts.length; i++) {
                if (editTexts[i].getText().toString().isEmpty()) {
                    this.hasData = false;
                    count++;
                    editTexts[i].setError("Required");
                    editTexts[i].scrollTo(0, editTexts[i].getBottom() + 10);
                    editTexts[i].requestFocus();
                }
            }
            // Each construction overwrites the shared static Instance.
            Instance = this;
        }

        public Required getInstance() {
            return Instance;
        }

    }


    public static class Validate {

        private EditText[] editTexts;
        public static Validate Instance;

        public Validate getInstance() {
            return Instance;
        }

        public Validate(EditText[] editTexts) {
            this.editTexts = editTexts;
            Instance = this;
        }

        /**
         * Returns true only if every field holds a valid email. Each failing field is marked, and
         * focus ends on the last failing one.
         */
        public boolean areValidEmails() {
            boolean isOK = true;

            for (int i = 0; i < editTexts.length; i++) {
                if (!isValidEmail(editTexts[i].getText().toString())) {
                    editTexts[i].setError("Invalid email");
                    editTexts[i].scrollTo(0, editTexts[i].getBottom() + 10);
                    editTexts[i].requestFocus();
                    isOK = false;
                }
            }
            return isOK;
        }

        private boolean isValidEmail(String target) {
            return (!TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches());
        }

        /**
         * Accepts anything Double.parseDouble accepts, such as "1.5", "-3" or "1e3"; null or empty
         * gives false.
         */
        private boolean isNumeric(String str) {
            if (str == null || str.isEmpty()) return false;
            try {
                Double.parseDouble(str);
            } catch (NumberFormatException nfe) {
                return false;
            }
            return true;
        }

        public boolean areNumeric() {
            boolean isNumbers = true;
            for (int i = 0; i < editTexts.length; i++) {
                if (!isNumeric(editTexts[i].getText().toString())) {
                    editTexts[i].setError("Required");
                    isNumbers = false;
                }
            }
            return isNumbers;
        }

        private boolean isPhoneNumbers(String str) {

            // After removing parentheses and the "+255" prefix, the text must fully match "ddd
            // ddd-ddd", so "(712) 345-678" becomes "712 345-678" and passes.
            String pattern = "\\d{3} \\d{3}-\\d{3}";
            // 999 999-999 => Mobile Format Example
            str = str.replace("(", "");
            str = str.replace(")", "");
            str = str.replace("+255", "");
            // Each pair of spaces is collapsed once, so three spaces become two.
            str = str.replace("  ", " ");

            if (Pattern.compile(pattern).matcher(str).matches()) {
                return true;
            } else {
                return false;
            }
        }

        /**
         * Returns true only if every field passes isPhoneNumbers, and failing fields are marked
         * "Required".
         */
        public boolean arePhoneNumbers() {
            boolean isNumbers = true;
            for (int i = 0; i < editTexts.length; i++) {
                if (!isPhoneNumbers(editTexts[i].getText().toString())) {
                    editTexts[i].setError("Required");
                    isNumbers = false;
                }
            }
            return isNumbers;
        }

    }

}
