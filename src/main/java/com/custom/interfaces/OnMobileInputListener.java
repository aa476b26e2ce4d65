/*
 * Callback interface that receives the mobile input's changed text string.
 */
package com.custom.interfaces;

public interface OnMobileInputListener {
    void onChange(String str);
}
