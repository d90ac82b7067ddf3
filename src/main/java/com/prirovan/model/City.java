/*
 * Holds a city id and name, either read from the first entry of a "city" array in a server object
 * or given directly. It can serialise itself back to JSON through Gson.
 */
package com.prirovan.model;

import com.prirovan.utils.EduvanzLogger;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class City {

    @SerializedName("current_address_city")
    private String cityId;
    private String cityName;

    /**
     * Only element 0 of the array is used. A null object, a missing array or an empty array leaves
     * both fields null.
     */
    public City(JSONObject data) {
        if (data != null) {
            JSONArray array = data.optJSONArray("city");
            if (array != null && array.length() > 0) {
                try {
                    cityId = array.getJSONObject(0).optString("city_id");
                    cityName = array.getJSONObject(0).optString("city_name");
                } catch (JSONException e) {
                    EduvanzLogger.error(e);
                }
            }
        }
    }

    public City(String id, String name) {
        this.cityName = name;
        this.cityId = id;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCityId() {
        return cityId;
    }

    /**
     * cityId is written under "current_address_city" and cityName under its field name "cityName".
     * Null fields are dropped, and a parse failure returns null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            String json = new GsonBuilder().create().toJson(this, City.class);
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            EduvanzLogger.error(e);
        }
        return jsonObject;
    }

    @Override
    public String toString() {
        return getCityName();
    }
}
