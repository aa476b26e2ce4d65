package com.ralbevex.onboard.modules;

import android.app.Activity;
import android.view.View;

/**
 * The widget library's KeyboardManager, plus a Show() that acts on the activity of the latest
 * Init. Hide is inherited.
 */
public class KeyboardManager extends com.custom.module.KeyboardManager {
    private static Activity activity;

    public static void Init(Activity currentActivity, View view) {
        activity = currentActivity;
        com.custom.module.KeyboardManager.Init(currentActivity, view);
    }

    public static void Show() {
        if (activity != null)
            Show(activity);
    }
}
