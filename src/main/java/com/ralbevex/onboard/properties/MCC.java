/*
 * Loads merchant category rows, each pairing an mcc code with a merchant type, from the mcc.json
 * asset into the static list and answers lookups over it. init reads the asset through FileManager
 * and passes the text to toArrayList. findRow finds the index of a merchant type. The inner
 * SingleList projects the list into string lists whose indexes match it, so a findRow result can
 * pick the matching code from getMCC().
 */
package com.ralbevex.onboard.properties;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralbevex.onboard.modules.FileManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MCC {
    public static List<MCC> list = new ArrayList<>();
    private String mcc = "";
    private String merchantType = "";

    public static List<MCC> getGlobalList() {
        return list;
    }

    /**
     * Replaces the list outright; a null value makes findRow and the next toArrayList throw.
     */
    public static void setGlobalList(List<MCC> val) {
        list = val;
    }

    public void init(Context context) {
        //from assests
        FileManager fileManager = new FileManager(context);
        String fileName = "mcc.json";
        String fileData = fileManager.readFileFromAsset(fileName);
        toArrayList(fileData);
    }

    /**
     * Parses the array under "items". On bad input it returns null and leaves the list empty.
     */
    public List<MCC> toArrayList(String jsonData) {
        list.clear();
        try {
            JSONObject object = new JSONObject(jsonData);
            String items = object.getString("items");

            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<MCC>>() {
            }.getType();
            list = gson.fromJson(items, listType);
            return list;
        } catch (Exception ex) {
            return null;
        }
    }

    public static int findRow(String name) {
        int position = -1;
        for (int x = 0; x < list.size(); x++) {
            if (list.get(x).getMerchantType().equalsIgnoreCase(name)) {
                position = x;
                break;
            }
        }
        return position;
    }

    public String getMcc() {
        return mcc;
    }

    public void setMcc(String mcc) {
        this.mcc = mcc;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public void setMerchantType(String merchantType) {
        this.merchantType = merchantType;
    }

    /**
     * An inner non-static class, so creating one needs an MCC instance, as in new MCC().new
     * SingleList().
     */
    public class SingleList {
        public List<String> getMerchantType() {
            List<String> merchantTypes = new ArrayList<>();
            for (int x = 0; x < list.size(); x++) {
                merchantTypes.add(list.get(x).getMerchantType());
            }
            return merchantTypes;
        }

        public List<String> getMCC() {
            List<String> mccs = new ArrayList<>();
            for (int x = 0; x < list.size(); x++) {
                mccs.add(list.get(x).getMcc());
            }
            return mccs;
        }
    }
}
