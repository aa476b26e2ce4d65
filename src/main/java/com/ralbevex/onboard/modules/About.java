/*
 * Both getters ask the stored context's package manager on every call; nothing is cached.
 */
package com.ralbevex.onboard.modules;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The app's name and version, as the package manager reports them.
 */
public class About {
    private Context context;

    public About(Context context) {
        this.context = context;
    }

    public String getAppName() {
        return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
    }

    public String getSoftwareVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
