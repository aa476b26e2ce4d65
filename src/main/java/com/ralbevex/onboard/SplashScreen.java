/*
 * Startup screen that fills shared global state before the login form appears. On create it
 * fetches the public IP only while GV holds none, sets GV up for the public server, and
 * initialises the MCC and Tanzania data. The bank list loads only when InternetHandler reports a
 * connection. A Runnable posted with a 3000 ms delay then opens the login form.
 */
package com.ralbevex.onboard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.example.aralite.R;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.InternetHandler;
import com.ralbevex.onboard.modules.Utility;
import com.ralbevex.onboard.properties.AuditTrails;
import com.ralbevex.onboard.properties.BankList;
import com.ralbevex.onboard.properties.MCC;
import com.ralbevex.onboard.properties.Tanzania;

public class SplashScreen extends Activity {

    Handler handler = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.splash_screen);

        if (GV.IP_ADDRESS.equals("")) {
            AuditTrails.getPublicIP(this);
        }

        GV.init(GV.ServerType.PUBLIC, true);
        new MCC().init(this);

        if ((new InternetHandler(this)).isInternet()) {
            // A bank-list failure is only logged, so the splash still moves on to the login form.
            try {
                new BankList().load(this);
            } catch (Exception e) {
                Log.e(GV.TAG, "ERROR: " + e.getMessage());
            }
        }

        Utility.setStatusBarColor(this);

        handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                new Utility().showLoginForm(SplashScreen.this);
            }
        }, 3000);

        new Tanzania().init(this);
    }
}
