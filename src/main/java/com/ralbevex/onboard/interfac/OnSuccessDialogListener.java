/*
 * Callback with no arguments, for when a success dialog is done.
 */
package com.ralbevex.onboard.interfac;

public interface OnSuccessDialogListener {
    void onDone();
}
