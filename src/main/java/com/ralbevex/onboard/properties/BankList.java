/*
 * Keeps the server's bank list as a static list of rows, each with an id, bank code and bank name.
 * load and reload send a GET to the bank_list endpoint through RequestManager and rebuild the
 * static list from the reply with toArrayList. reload also passes the raw reply or error to the
 * listener set by setListener and then calls CustomerNewFragmentNext3.setOption. findRow looks a
 * bank up by name in whatever the list holds at that moment.
 */
package com.ralbevex.onboard.properties;

import android.app.Activity;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.onboard.fragments.CustomerNewFragmentNext3;
import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.RequestManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BankList {
    /**
     * toArrayList clears this list and then assigns a new one, so code holding the old reference
     * sees it emptied, not refilled.
     */
    public static List<BankList> list = new ArrayList<>();
    private int id;
    private String bank_code;
    private String bank_name;

    /**
     * reload calls it without a null check, so setListener must be called before reload's reply or
     * error arrives.
     */
    private OnListener onListener;

    public BankList() {
        id = 0;
        bank_code = "";
        bank_name = "";
    }

    /**
     * Expects an object whose "data" holds an array, such as
     * {"data":[{"id":1,"bank_code":"..","bank_name":".."}]}, and Gson matches JSON keys to the
     * field names. Bad input returns null and leaves the list empty.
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

    private JSONObject getJSONData() {
        JSONObject object = new JSONObject();
        try {
            object.put("nnn", "");
        } catch (Exception ex) {
            Log.e(GV.TAG, "ERROR getJSONData: " + ex.getMessage());
        }
        return object;
    }

    /**
     * The first case-insensitive match wins. Returns -1 when nothing matches, when the list is
     * empty or when name is null.
     */
    public static int findRow(String name) {
        int position = -1;
        for (int x = 0; x < list.size(); x++) {
            if (list.get(x).bank_name.equalsIgnoreCase(name)) {
                position = x;
                break;
            }
        }
        return position;
    }

    /**
     * Runs asynchronously; a failure is only logged and leaves the list as it was.
     */
    public void load(Activity activity) {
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

    public void reload(Activity activity) {
        try {
            String baseURL = GV.API_URL + "bank_list/";
            RequestManager requestManager = new RequestManager(activity, baseURL);
            requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
                @Override
                public void onFailure(String err) {
                    onListener.onFailure(err);
                }

                @Override
                public void onResponse(String data) {
                    // The listener gets the raw reply before the static list is rebuilt, so
                    // BankList.list still holds the old rows at that point; setOption runs after
                    // the rebuild.
                    onListener.onResponse(data);
                    toArrayList(data);
                    CustomerNewFragmentNext3.setOption();
                }
            });
            requestManager.get();
        } catch (Exception e) {
            Log.e(GV.TAG, "ERROR : " + e.getMessage());
        }
    }

    public void setListener(OnListener onListener) {
        this.onListener = onListener;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBank_code() {
        return bank_code;
    }

    public void setBank_code(String bank_code) {
        this.bank_code = bank_code;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public interface OnListener {
        void onFailure(String err);

        void onResponse(String data);
    }
}
