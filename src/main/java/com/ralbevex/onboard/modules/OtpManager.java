/*
 * Holds a mobile number and a six-digit code, and posts both with a user token to the server's
 * send_otp through a Volley queue. The order is setMobileNumber, then generateOtp, then sendOtp.
 * getParams reads the fields only when Volley builds the body, so a value set just after sendOtp
 * may still be sent. getOtp returns the code last generated, and "" before any. One instance can
 * be shared through setGlobal and getGlobal.
 */
package com.ralbevex.onboard.modules;

import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.ralbevex.onboard.properties.Users;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Makes a six-digit OTP and sends it with the mobile number to the server's "send_otp".
 */
public class OtpManager {
    private static OtpManager otpManager; // Hold single/global value
    private RequestQueue queue;
    private String mobileNumber = "";
    private String otp = "";

    public OtpManager(RequestQueue queue) {
        this.queue = queue;
    }

    public static void setGlobal(OtpManager val) {
        otpManager = val;
    }

    public static OtpManager getGlobal() {
        return otpManager;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void generateOtp() {
        // nextInt(1000000) gives 0 to 999999 and %06d pads on the left, so 4217 becomes "004217"
        // and the code is always six digits; Locale.US keeps the digits ASCII.
        otp = String.format(Locale.US, "%06d", new SecureRandom().nextInt(1000000));
    }

    public String getOtp() {
        return otp;
    }

    /**
     * A form POST; the answer is only logged.
     */
    public void sendOtp() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, GV.API_URL + "send_otp",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e(GV.TAG, "sendOtp response: " + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(GV.TAG, "sendOtp ERROR: " + error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile", mobileNumber);
                params.put("otp", otp);
                // Reads the first entry of Users.list, so a user must already be in it; the token
                // goes under the key held in GV.TOKEN_NAME.
                params.put(GV.TOKEN_NAME, Users.list.get(0).getToken());
                return params;
            }
        };
        // Volley runs the request on its own threads; sendOtp returns at once, and both outcomes
        // only reach the log.
        queue.add(stringRequest);
    }
}
