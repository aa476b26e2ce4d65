/*
 * Checks connectivity through the ConnectivityManager of the context given at construction.
 */
package com.ralbevex.onboard.modules;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetHandler {
    private Context context;

    public InternetHandler(Context context) {
        this.context = context;
    }

    /**
     * True when the active network is connected.
     */
    public boolean isInternet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // There is no active network info when there is no default network, which counts as
        // offline.
        return networkInfo != null && networkInfo.isConnected();
    }
}
