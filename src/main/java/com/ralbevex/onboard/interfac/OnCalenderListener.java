package com.ralbevex.onboard.interfac;

/**
 * The date comes as "yyyy-M-d", without zero padding.
 */
public interface OnCalenderListener {
    void onDone(String date);
}
