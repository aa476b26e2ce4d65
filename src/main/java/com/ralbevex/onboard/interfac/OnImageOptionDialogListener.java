/*
 * Callback for an image source choice: take, pick or cancel.
 */
package com.ralbevex.onboard.interfac;

public interface OnImageOptionDialogListener {
    void onTake();

    void onPick();

    void onCancel();
}
