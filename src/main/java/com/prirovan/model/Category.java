package com.prirovan.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

/**
 * A product category, known by its name only.
 */
public class Category {
    @SerializedName("category_name")
    private String categoryName;

    public Category(JSONObject jsonObject) {
        // A null object leaves categoryName null. A missing key gives "".
        if (jsonObject != null) {
            categoryName = jsonObject.optString("category_name");
        }
    }

    public Category(String data) {
        categoryName = data;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
