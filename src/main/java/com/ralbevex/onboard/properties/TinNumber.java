/*
 * Sends a tax identification number (TIN) and its registration date as JSON to the API's "tinc"
 * endpoint through RequestManager, with a progress dialog shown while the request runs. On a
 * response, toArrayList parses the body into a TinNumber and stores it in the static
 * GlobalTinNumber. Only then does invokeListener report the outcome on the UI thread. The listener
 * is a StartupRegistration.OnListener and must be set with setOnListener before checkUp, because
 * invokeListener calls it without a null check.
 */
package com.ralbevex.onboard.properties;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.RequestManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TinNumber {

    /**
     * Shared app-wide as a static field and replaced by each successful toArrayList parse, so
     * readers see the last verified TIN result.
     */
    public static TinNumber GlobalTinNumber = new TinNumber();

    private StartupRegistration.OnListener onListener;

    /**
     * Gson fills result and message from matching JSON keys of the response; keys missing from the
     * response keep these empty defaults.
     */
    private String result = "";
    private String message = "";

    public interface OnListener {
        void onFinish(String responseCode, String responseData);
    }

    public void checkUp(final Activity activity, String tin, String tin_reg_date) {

        String url = GV.API_URL + "tinc";

        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("tin", tin);
            jsonObject.put("tin_reg_date", tin_reg_date);

        } catch (Exception e) {
        }

        // The dialog is shown before post so it covers the whole request; the failure path below
        // dismisses it.
        final RequestManager requestManager = new RequestManager(activity, url);
        requestManager.showProgressiveDialogWithMessage("TIN VERIFICATION", "PLEASE WAIT WHILE WE VERIFY THE TIN");
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {

            @Override
            public void onResponse(String response) {

                try {

                    // Parsing happens before the listener fires, so a listener can already read
                    // GlobalTinNumber when it gets "200".
                    toArrayList(response);
                    invokeListener(activity, "200", response);

                } catch (Exception e) {
                    invokeListener(activity, "406", e.getMessage());
                    Log.e(GV.TAG, "ERROR - onResponse: " + e.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                requestManager.dismissProgressiveDialogWithMessage();
                // On failure the error text serves as both the response code and the data.
                invokeListener(activity, error, error);
            }
        });

        requestManager.post(jsonObject);
    }

    public List<TinNumber> toArrayList(String response) {

        try {

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<TinNumber>>(){}.getType();
            // Wrapping the body in brackets turns one JSON object into a one-element array, e.g.
            // {"result":"ok"} becomes [{"result":"ok"}], so get(0) below is that object. Malformed
            // JSON lands in the catch, which returns null and leaves GlobalTinNumber as it was.
            List<TinNumber> list = gson.fromJson("[" + response + "]", listType);

            GlobalTinNumber = list.get(0);
            return list;
        } catch (Exception e) {
             Log.e(GV.TAG, "ERROR - onResponse: " + e.getMessage());
             return null;
        }
    }

    private void invokeListener(Activity activity, final String responseCode, final String responseData){

        // The listener is posted to the UI thread because RequestManager callbacks may arrive
        // elsewhere; a null onListener throws inside this Runnable.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onListener.onFinish(responseCode, responseData);
            }
        });
    }

    public void setOnListener(StartupRegistration.OnListener onListener) {
        this.onListener = onListener;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
