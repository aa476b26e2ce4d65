package com.ralbevex.onboard.modules;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.onboard.properties.Users;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads the server's replies: the status under "status", the message under "message" and lists
 * under "items". The String getters never return null.
 */
public class JSONParser {
    /**
     * The status read by the last isStatus200, "" when the reply could not be read.
     */
    public static String codeStatus = "";

    /**
     * An unreadable reply gives an empty list.
     */
    public List<Users> toUserArrayList(String jsonData) {
        try {
            JSONObject object = new JSONObject(jsonData);
            String items = object.getString("items");

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<Users>>() {
            }.getType();
            return gson.fromJson(items, listType);
        } catch (Exception ex) {
            return new ArrayList<>();
        }
    }

    public static boolean isStatus200(String jsonData) {
        codeStatus = getStatusCode(jsonData);
        return codeStatus.equalsIgnoreCase("200");
    }

    public static String getValueFromJson(Context context, String jsonData, String key) {
        return getFieldValue(jsonData, key);
    }

    public static String getErrorFromJson(Context context, String jsonData) {
        return getFieldValue(jsonData, "message");
    }

    public static String getStatusCode(String jsonData) {
        return getFieldValue(jsonData, "status");
    }

    /**
     * The top-level value as text; "" for a missing key or a malformed reply.
     */
    public static String getFieldValue(String jsonData, String key) {
        try {
            return new JSONObject(jsonData).optString(key);
        } catch (Exception ex) {
            return "";
        }
    }
}
