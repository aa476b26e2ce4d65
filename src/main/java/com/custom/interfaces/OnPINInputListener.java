/*
 * Callback interface for PIN input: receives changed text and a done-key press.
 */
package com.custom.interfaces;

public interface OnPINInputListener {
    void onChange(String str);

    void onKeyDoneClicked();
}
