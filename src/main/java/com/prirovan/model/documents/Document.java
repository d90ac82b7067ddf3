package com.prirovan.model.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One document type from "pending_documents" or "categorised_documents": its type id and name.
 */
public class Document implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
