/*
 * Callback for a two-choice dialog, one method per answer.
 */
package com.ralbevex.onboard.interfac;

public interface OnYesNoDialogListener {
    void onYes();

    void onNo();
}
