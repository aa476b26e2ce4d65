/*
 * CPIN callbacks: the full value on each edit, and Enter or Done presses.
 */
package com.ralbevex.onboard.widgets;

public interface CPINListener {
    void onChange(String value);

    void onKeyDoneClicked();
}
