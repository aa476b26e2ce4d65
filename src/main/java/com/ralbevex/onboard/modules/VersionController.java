package com.ralbevex.onboard.modules;

import android.app.Activity;

/**
 * Records the version that is running.
 */
public class VersionController {
    public static String version = "";

    public static void init(Activity activity) {
        version = new About(activity).getSoftwareVersion();
    }
}
