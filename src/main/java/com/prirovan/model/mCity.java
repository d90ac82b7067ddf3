/*
 * Pairs a city id with a city name, built directly, from a JSON object, or from a JSON object plus
 * an adapterType tag. Every field can also be changed afterwards through its setter.
 */
package com.prirovan.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class mCity {
    @SerializedName("city_id")
    private String cityId;
    @SerializedName("city_name")
    private String cityName;
    private String adapterType;

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAdapterType() {
        return adapterType;
    }

    public void setAdapterType(String adapterType) {
        this.adapterType = adapterType;
    }

    public mCity(String cityId, String cityName) {
        this.cityId = cityId;
        this.cityName = cityName;

    }

    /**
     * There is no null check here, so a null jsonObject throws NullPointerException. Missing
     * city_id or city_name keys become empty strings.
     */
    public mCity(JSONObject jsonObject) {
        cityId = jsonObject.optString("city_id");
        cityName = jsonObject.optString("city_name");
    }

    /**
     * Performs the same reads as the one-argument JSON constructor and also stores the tag. With
     * that other constructor, adapterType stays null.
     */
    public mCity(JSONObject jsonObject, String adapterType) {
        cityId = jsonObject.optString("city_id");
        cityName = jsonObject.optString("city_name");
        this.adapterType = adapterType;
    }
}
