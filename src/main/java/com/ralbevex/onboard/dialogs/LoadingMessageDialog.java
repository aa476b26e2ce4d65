package com.ralbevex.onboard.dialogs;

import android.app.Activity;

/**
 * A waiting dialog that shows the given title and message while work runs: a LoadingDialog under
 * the name its callers use. dismiss() may be called from any thread.
 */
public class LoadingMessageDialog extends LoadingDialog {

    public LoadingMessageDialog(Activity a, String title, String message) {
        super(a, title, message);
    }
}
