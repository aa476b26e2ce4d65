/*
 * Callback for a dialog ending with a date string or cancel.
 */
package com.ralbevex.onboard.interfac;

public interface OnSlideDialogListener {
    void onDone(String date);

    void onCancel();
}
