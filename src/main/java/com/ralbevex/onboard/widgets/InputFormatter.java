package com.ralbevex.onboard.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The widget library's InputFormatter under the app's package.
 */
public class InputFormatter extends com.custom.widgets.InputFormatter {

    public InputFormatter(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
