/*
 * Fetches the same bank_list endpoint as BankList and keeps the parsed rows in its own static list
 * of BankList objects, separate from BankList.list. Init starts an asynchronous GET whose reply
 * toArrayList parses from the "data" field. A failure is only logged, and the list stays empty
 * until a reply arrives.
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

public class Config {
    public static List<BankList> list = new ArrayList<>();

    public Config() {
    }

    public void Init(Activity activity) {
        try {
            String baseURL = GV.API_URL + "bank_list";
            RequestManager requestManager = new RequestManager(activity, baseURL);
            requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
                @Override
                public void onFailure(String err) {
                    Log.e(GV.TAG, "onFailure: " + err);
                }

                @Override
                public void onResponse(String data) {
                    toArrayList(data);
                }
            });
            requestManager.get();
        } catch (Exception e) {
            Log.e(GV.TAG, "ERROR : " + e.getMessage());
        }
    }

    /**
     * Clears the list first, so a reply that fails to parse leaves it empty and returns null;
     * otherwise the list is replaced by a new Gson-built one.
     */
    public List<BankList> toArrayList(String jsonData) {
        list.clear();
        try {
            JSONObject object = new JSONObject(jsonData);
            String items = object.getString("data");

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<BankList>>() {
            }.getType();
            list = gson.fromJson(items, listType);
            return list;
        } catch (Exception ex) {
            return null;
        }
    }
}
