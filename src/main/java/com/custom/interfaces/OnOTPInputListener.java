/*
 * Callback interface for OTP input: receives changed text and a done-key press.
 */
package com.custom.interfaces;

public interface OnOTPInputListener {
    void onChange(String str);

    void onKeyDoneClicked();
}
