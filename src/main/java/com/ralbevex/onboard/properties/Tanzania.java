/*
 * Downloads a region, city, district and ward hierarchy as JSON and answers lookups down it. init
 * fetches the file into the static jsonConfig string, and each getArea overload parses that string
 * again on every call. Each overload matches names level by level, ignoring case, and returns the
 * names one level below its last argument: regions with no argument, then the cities of a region,
 * the districts of a city or the wards of a district. A lookup with no match returns an empty
 * list.
 */
package com.ralbevex.onboard.properties;

import android.app.Activity;
import android.util.Log;

import com.ralbevex.onboard.modules.GV;
import com.ralbevex.onboard.modules.RequestManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Tanzania {
    /**
     * Shared by all instances and replaced on each successful init; a failed init leaves the
     * earlier data in place.
     */
    private static String jsonConfig = "";
    /**
     * True after a reply and false after a failure, even though earlier data may still be held in
     * jsonConfig.
     */
    public static boolean isReady = false;

    public Tanzania() {
    }

    public void init(Activity activity) {
        init(activity, null);
    }

    /**
     * Asynchronous, and isReady becomes true only when the response arrives. Until then jsonConfig
     * is "", so every getArea overload logs a parse error and returns an empty list. onReady, when
     * given, runs on the UI thread once the response has been stored.
     */
    public void init(Activity activity, final Runnable onReady) {
        // Load jsonObject
        String filePath = GV.BASIC_URL + "storage/config/tanzania.json";
        RequestManager requestManager = new RequestManager(activity, filePath);
        requestManager.setOnRequestManagerListener(new RequestManager.OnRequestManagerListener() {
            @Override
            public void onFailure(String err) {
                // onReady is not run on failure, so a caller waiting for it gets no signal.
                isReady = false;
            }

            @Override
            public void onResponse(String data) {
                // Stored before isReady and onReady are set, so the callback already sees the new
                // data.
                jsonConfig = data;
                isReady = true;
                if (onReady != null) onReady.run();
            }
        });
        requestManager.get();
    }

    /**
     * Returns region names in file order. An entry without "region" throws, and the names
     * collected before it are still returned.
     */
    public List<String> getArea() {
        List<String> list = new ArrayList<>();
        try {
            // Expects an array like
            // [{"region":"R","cityList":[{"city":"C","districtList":[{"district":"D","wardList":[{"ward":"W"}]}]}]}].
            // For it, getArea() gives ["R"], getArea("R") gives ["C"], getArea("R","C") gives
            // ["D"] and getArea("R","C","D") gives ["W"].
            JSONArray regions = new JSONArray(jsonConfig);
            for (int x = 0; x < regions.length(); x++) {
                JSONObject jsonOBJ_Region = regions.getJSONObject(x);//Region obj

                list.add(jsonOBJ_Region.getString("region"));
            }
        } catch (Exception ex) {
            Log.e(GV.TAG, "ERROR: " + ex.getMessage());
        }
        return list;
    }

    public List<String> getArea(String region) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray regions = new JSONArray(jsonConfig);
            for (int x = 0; x < regions.length(); x++) {
                JSONObject jsonOBJ_Region = regions.getJSONObject(x);//Region obj

                // The match ignores case, and a null region matches nothing.
                boolean isFound = jsonOBJ_Region.getString("region").equalsIgnoreCase(region);

                if (isFound) {
                    // Calling getString and then building a new JSONArray accepts both a nested
                    // array and a string that holds one.
                    String cities = jsonOBJ_Region.getString("cityList");
                    JSONArray jsonOBJ_CityList = new JSONArray(cities);

                    for (int y = 0; y < jsonOBJ_CityList.length(); y++) {
                        JSONObject jsonOBJ_City = jsonOBJ_CityList.getJSONObject(y);
                        String city = jsonOBJ_City.getString("city");

                        list.add(city);
                        Log.e(GV.TAG, "JSON-getCitiesFromRegion: " + city);
                    }
                    // Only the first region with a matching name is used, and later duplicates are
                    // ignored.
                    break;
                }
            }
        } catch (Exception ex) {
            Log.e(GV.TAG, "ERROR: " + ex.getMessage());
        }
        return list;
    }

    /**
     * Returns the districts of the first matching city in the first matching region.
     */
    public List<String> getArea(String region, String city) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray regions = new JSONArray(jsonConfig);
            for (int x = 0; x < regions.length(); x++) {
                JSONObject jsonOBJ_Region = regions.getJSONObject(x);//Region obj

                boolean isFoundRegion = jsonOBJ_Region.getString("region").equalsIgnoreCase(region);
                if (isFoundRegion) {
                    String cities = jsonOBJ_Region.getString("cityList");
                    JSONArray jsonOBJ_CityList = new JSONArray(cities);

                    for (int y = 0; y < jsonOBJ_CityList.length(); y++) {
                        JSONObject jsonOBJ_City = jsonOBJ_CityList.getJSONObject(y);
                        boolean isFoundCity = jsonOBJ_City.getString("city").equalsIgnoreCase(city);
                        if (isFoundCity) {
                            String districts = jsonOBJ_City.getString("districtList");
                            JSONArray jsonOBJ_DistrictList = new JSONArray(districts);

                            for (int z = 0; z < jsonOBJ_DistrictList.length(); z++) {
                                JSONObject jsonOBJ_Disctrict = jsonOBJ_DistrictList.getJSONObject(z);
                                String strDisctrict = jsonOBJ_Disctrict.getString("district");

                                list.add(strDisctrict);
                                Log.e(GV.TAG, "JSON-getDistrictsFromCity: " + strDisctrict);
                            }
                            break;
                        }
                    }
                    // If the first matching region lacks the city, this break still ends the
                    // search, so a later region with the same name is never checked.
                    break;
                }
            }
        } catch (Exception ex) {
            Log.e(GV.TAG, "ERROR: " + ex.getMessage());
        }
        return list;
    }

    /**
     * Returns the wards of the named district. Wards gathered before a malformed entry are still
     * returned.
     */
    public List<String> getArea(String region, String city, String district) {
        List<String> list = new ArrayList<>();
        try {
            JSONArray regions = new JSONArray(jsonConfig);
            for (int x = 0; x < regions.length(); x++) {
                JSONObject jsonOBJ_Region = regions.getJSONObject(x);//Region obj

                boolean isFoundRegion = jsonOBJ_Region.getString("region").equalsIgnoreCase(region);
                if (isFoundRegion) {
                    String cities = jsonOBJ_Region.getString("cityList");
                    JSONArray jsonOBJ_CityList = new JSONArray(cities);

                    for (int y = 0; y < jsonOBJ_CityList.length(); y++) {
                        JSONObject jsonOBJ_City = jsonOBJ_CityList.getJSONObject(y);
                        boolean isFoundCity = jsonOBJ_City.getString("city").equalsIgnoreCase(city);

                        if (isFoundCity) {
                            // Disctricts List
                            String districts = jsonOBJ_City.getString("districtList");
                            JSONArray jsonOBJ_DistrictList = new JSONArray(districts);

                            // Unlike the region and city loops, this loop has no break, so every
                            // district in the city with a matching name adds its wards, in order.
                            for (int z = 0; z < jsonOBJ_DistrictList.length(); z++) {
                                JSONObject jsonOBJ_Disctrict = jsonOBJ_DistrictList.getJSONObject(z);
                                boolean isFoundDisctrict = jsonOBJ_Disctrict.getString("district").equalsIgnoreCase(district);

                                if (isFoundDisctrict) {
                                    // Ward List
                                    String wards = jsonOBJ_Disctrict.getString("wardList");
                                    JSONArray jsonOBJ_WardList = new JSONArray(wards);

                                    for (int zz = 0; zz < jsonOBJ_WardList.length(); zz++) {
                                        JSONObject jsonOBJ_WardFinder = jsonOBJ_WardList.getJSONObject(zz);
                                        String strWard = jsonOBJ_WardFinder.getString("ward");

                                        list.add(strWard);
                                        Log.e(GV.TAG, "JSON-getWardFromDistrict: " + strWard);
                                    }
                                }
                            }
                            break;
                        }
                    }
                    break;
                }
            }
        } catch (Exception ex) {
            Log.e(GV.TAG, "ERROR: " + ex.getMessage());
        }
        return list;
    }
}
