/*
 * Keeps the signed-in session as a static list of Users filled from JSON. isLoggedIn reports
 * whether that list has an entry. logout empties the list, then starts LoginMobileActivity through
 * Utility in a new session. The getters give read-only access to the fields.
 */
package com.ralbevex.onboard.properties;

import android.app.Activity;

import com.ralbevex.onboard.activities.LoginMobileActivity;
import com.ralbevex.onboard.modules.Utility;

import java.util.ArrayList;
import java.util.List;

/**
 * The session. Gson fills the fields from JSON keys of the same names; list holds the logged-in
 * user at index 0 and is empty when nobody is logged in.
 */
public class Users {
    public static List<Users> list = new ArrayList<>();
    /**
     * These defaults come from the implicit no-arg constructor that Gson uses. A key missing from
     * the JSON therefore leaves the field at "" rather than null.
     */
    private String id = "";
    private String name = "";
    private String mobile = "";
    private String email = "";
    private String DOB = "";
    private String address = "";
    private String vendor_id = "";
    private String token = "";
    private String auth_type = "";
    private String pinStatus = "";

    public static boolean isLoggedIn(Activity activity) {
        return list.size() > 0;
    }

    public static void logout(Activity activity) {
        // The list is cleared before the login screen starts, so isLoggedIn already returns false
        // for any code that runs while it opens.
        list.clear();
        Utility.startActivityWithNewSession(activity, LoginMobileActivity.class);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getDOB() {
        return DOB;
    }

    public String getAddress() {
        return address;
    }

    public String getVendor_id() {
        return vendor_id;
    }

    public String getToken() {
        return token;
    }

    public String getAuth_type() {
        return auth_type;
    }

    public String getPinStatus() {
        return pinStatus;
    }
}
