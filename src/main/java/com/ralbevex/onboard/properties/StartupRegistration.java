/*
 * Collects one startup registration's business, contact, reason, interest, signer and GPS values,
 * posts them to the server and reports the outcome through OnListener. The data sent comes from
 * the static instance set by setGlobalList. store serialises that instance's fields by reflection
 * in getJSONData and posts them to the s_startupr endpoint followed by the first user's id. The
 * listener told of the result is the one set on the object that store is called on. A reply whose
 * "status" is "200" is reported as "200", any other reply as "409" with an error dialog, and a
 * request failure as "500".
 */
package com.ralbevex.onboard.properties;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.onboard.dialogs.ErrorDialog;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.RequestManager;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class StartupRegistration {
    /**
     * Filled by toArrayList from a reply's "items" array.
     */
    public static List<Customers> list = new ArrayList<>();
    private static StartupRegistration globalRegistration; // Hold single/global value
    private static boolean isRefresh = false;
    /**
     * Static, so every instance shares it; it stays "511" until a reply's status is parsed.
     */
    private static String codeStatus = "511";
    private OnListener onListener;
    private String id;
    private String businessName;
    private String firstName;
    private String lastName;
    private String mobile;
    private String reason;
    private String interested;
    private String signedBy;
    private String gps_lat;
    private String gps_long;
    /**
     * getDeclaredFields also returns static fields, so each name listed here is kept out of the
     * payload. Any field added to the class and not listed here is sent.
     */
    private List<String> ignoredFields = new ArrayList<>(Arrays.asList("onListener", "isRefresh",
            "codeStatus", "globalRegistration", "ignoredFields", "list", "isResponded"));

    /**
     * Fields start as "" so unset values are sent as "" rather than "null".
     */
    public StartupRegistration() {
        id = "";
        businessName = "";
        firstName = "";
        lastName = "";
        mobile = "";
        reason = "";
        interested = "";
        signedBy = "";
        gps_lat = "";
        gps_long = "";
    }

    /**
     * Reads field values from globalRegistration, not this. Every value becomes a string
     * through "" +, so a null field is sent as "null".
     */
    private JSONObject getJSONData() {
        // With the constructor defaults, the payload is
        // {"id":"","businessName":"",...,"gps_long":""}.
        Field[] fields = globalRegistration.getClass().getDeclaredFields();

        JSONObject object = new JSONObject();
        try {
            for (Field field : fields) {
                if (!ignoredFields.contains(field.getName())) //Skip ignored fields
                    object.put(field.getName(), "" + field.get(globalRegistration));
            }
        } catch (Exception ex) {
            Log.e(GV.TAG, "ERROR getJSONData: " + ex.getMessage());
        }
        return object;
    }

    /**
     * Reads "status" before "items", so a reply without "status" returns null with the list
     * emptied and codeStatus unchanged.
     */
    public List<Customers> toArrayList(String jsonData) {
        list.clear();
        try {
            JSONObject object = new JSONObject(jsonData);
            codeStatus = object.getString("status");

            String items = object.getString("items");

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Customers>>() {
            }.getType();
            list = gson.fromJson(items, listType);
            return list;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * {"status":"200"} gives true, as does a numeric 200 because getString converts it. Unparsable
     * text gives false and leaves codeStatus as it was.
     */
    public static boolean isStatus200(String jsonData) {
        try {
            JSONObject object = new JSONObject(jsonData);
            codeStatus = object.getString("status");
            return codeStatus.equalsIgnoreCase("200");
        } catch (Exception ex) {
            return false;
        }
    }

    public void store(Activity activity) {
        // Throws at once, before any request is made, if Users.list is empty.
        String baseURL = GV.API_URL + "s_startupr/" + Users.list.get(0).getId();
        RequestManager requestManager = new RequestManager(activity, baseURL);
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String err) {
                // Called directly rather than through invokeListener, so this path does not switch
                // to the UI thread.
                onListener.onFinish("500", err);
            }

            @Override
            public void onResponse(String data) {
                try {
                    if (isStatus200(data))
                        invokeListener(activity, "200", "");
                    else {
                        // Every reply that is not status 200, including unparsable ones, gets this
                        // fixed message.
                        invokeListener(activity, "409", "The till number already exist");
                        new ErrorDialog(activity, "Saving Failed", "The till number already exist").show();
                    }
                } catch (Exception ex) {
                    Log.e(GV.TAG, "ERROR - onResponse: " + ex.getMessage());
                }
            }
        });
        // Posts the static instance, so setGlobalList must have been called with a non-null value
        // first.
        requestManager.post(globalRegistration.getJSONData());
    }

    /**
     * onListener is read when the posted runnable runs, not when this method is called.
     */
    private void invokeListener(Activity activity, String statusCode, String resultIfError) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onListener.onFinish(statusCode, resultIfError);
            }
        });
    }

    public void setOnListener(OnListener listener) {
        onListener = listener;
    }

    public String getSignedBy() {
        return signedBy;
    }

    public void setSignedBy(String signedBy) {
        this.signedBy = signedBy;
    }

    /**
     * Returns the single shared instance, not a list.
     */
    public static StartupRegistration getGlobalList() {
        return globalRegistration;
    }

    public static void setGlobalList(StartupRegistration val) {
        globalRegistration = val;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getInterested() {
        return interested;
    }

    public void setInterested(String interested) {
        this.interested = interested;
    }

    public String getGps_lat() {
        return gps_lat;
    }

    public void setGps_lat(String gps_lat) {
        this.gps_lat = gps_lat;
    }

    public String getGps_long() {
        return gps_long;
    }

    public void setGps_long(String gps_long) {
        this.gps_long = gps_long;
    }

    public interface OnListener {
        void onFinish(String codeStatus, String resultIfError);
    }
}
