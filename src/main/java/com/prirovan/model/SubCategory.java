/*
 * Wraps a sub-category name taken either from a JSON object's sub_category_name key or from a
 * plain string. A null JSON object leaves the name null. Neither constructor assigns id, so getId
 * returns null.
 */
package com.prirovan.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class SubCategory {
    private String id;
    @SerializedName("sub_category_name")
    private String subCategoryName;

    public SubCategory(JSONObject jsonObject) {
        if (jsonObject != null) {
            subCategoryName = jsonObject.optString("sub_category_name");
        }
    }

    public SubCategory(String data) {
        subCategoryName = data;
    }

    public String getId() {
        return id;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

}
