/*
 * Builds audit-trail JSON records describing the current user and device, and looks up the
 * device's public IP address on a background thread. getPublicIP stores the first address ever
 * read in GV.IP_ADDRESS, which get copies into each record, so records built before the lookup
 * finishes carry whatever GV.IP_ADDRESS held before. Device details come from static fields that
 * are read once, from system properties and android.os.Build, when the class loads.
 */
package com.ralbevex.onboard.properties;

import android.app.Activity;
import android.util.Log;

import com.ralbevex.onboard.modules.GV;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

public class AuditTrails {
    public static String OSNAME = System.getProperty("os.name");
    public static String OSVERSION = System.getProperty("os.version");
    public static String RELEASE = android.os.Build.VERSION.RELEASE;
    public static String DEVICE = android.os.Build.DEVICE;
    public static String MODEL = android.os.Build.MODEL;
    public static String PRODUCT = android.os.Build.PRODUCT;
    public static String BRAND = android.os.Build.BRAND;
    public static String DISPLAY = android.os.Build.DISPLAY;
    public static String CPU_ABI = android.os.Build.CPU_ABI;
    public static String CPU_ABI2 = android.os.Build.CPU_ABI2;
    public static String UNKNOWN = android.os.Build.UNKNOWN;
    public static String HARDWARE = android.os.Build.HARDWARE;
    public static String ID = android.os.Build.ID;
    public static String MANUFACTURER = android.os.Build.MANUFACTURER;
    public static String SERIAL = android.os.Build.SERIAL;
    public static String USER = android.os.Build.USER;
    public static String HOST = android.os.Build.HOST;
    /**
     * Shared by all getPublicIP calls: written on a worker thread and read on the UI thread.
     */
    static ArrayList<String> addresses = new ArrayList<>();

    /**
     * User fields come from the first Users.list entry. They fall back to "Not detected" when the
     * list is empty and to "" when a value is null.
     */
    public static JSONObject get(Activity activity, String activityName, String moduleName) {
        JSONObject object = new JSONObject();

        String userName = "Not detected";
        String userId = "Not detected";
        if (Users.list.size() > 0) {
            userName = getValue(Users.list.get(0).getName());
            userId = getValue(Users.list.get(0).getMobile());
        }

        try {
            // A null moduleName throws here and is caught below, so the returned object has no
            // fields.
            boolean logInTime = moduleName.equalsIgnoreCase("login");
            boolean logoutTime = moduleName.equalsIgnoreCase("logout");
            String deviceName = "NAME: " + OSNAME + ", DEVICE: " + DEVICE + ", MODEL: " + MODEL + ", VERSION: " + OSVERSION + ", BRAND: " + BRAND;

            object.put("moduleName", moduleName);
            object.put("activityName", activityName);
            object.put("userName", userName);
            object.put("userId", userId);
            object.put("deviceIP", GV.IP_ADDRESS);
            object.put("deviceType", "Phone");
            object.put("deviceName", deviceName);
            object.put("logInTime", logInTime);
            object.put("logOutTime", logoutTime);
        } catch (Exception ex) {
            Log.e(GV.TAG, "AuditTrails-ERROR: " + ex.getMessage());
        }
        return object;
    }

    /**
     * Before using this, make sure WiFi is on
     */
    public static void getPublicIP(Activity activity) {
        // The network call runs off the UI thread, and the method returns before the address is
        // known.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The service replies with the caller's public address as plain text, and each
                    // line read is stored as it is.
                    URL url = new URL("https://api.ipify.org/");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(60000);
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String inputLine;
                    // addresses is static and never cleared here, so index 0 stays the first address
                    // ever read, across all calls.
                    while ((inputLine = in.readLine()) != null)
                        addresses.add(inputLine);

                    in.close();
                } catch (Exception ex) {
                    Log.d("MyTag", ex.toString());
                }

                // Runs even when the request failed. If no address was ever read, get(0) throws,
                // the error is logged and GV.IP_ADDRESS keeps its value.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            GV.IP_ADDRESS = addresses.get(0);
                        } catch (Exception ex) {
                            Log.e(GV.TAG, "TurnOn wiffi to get public ip");
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Turns null into "" so put is not handed a null, which in org.json drops the key.
     */
    private static String getValue(String value) {
        if (value != null)
            return value;
        return "";
    }
}
