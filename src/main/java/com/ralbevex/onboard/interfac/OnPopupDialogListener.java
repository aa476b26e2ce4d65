/*
 * Callback that hands on the View clicked in a popup.
 */
package com.ralbevex.onboard.interfac;

import android.view.View;

public interface OnPopupDialogListener {
    void onClicked(View view);
}
