/*
 * Holds identity fields read from a scanned document: aadhar and pan values, name parts, birth
 * date, address and gender, plus where the document image lives. It is Serializable so it can be
 * passed as a whole object. The @SerializedName keys are the snake_case JSON names Gson maps to
 * these fields.
 */
package com.prirovan.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OCRData implements Serializable {

    /**
     * There is no constructor that takes values, and among the annotated fields only aadhar and
     * pan have setters. The rest can be filled only by reflection-based binding such as Gson.
     */
    @SerializedName("aadhar")
    private String aadhar;

    @SerializedName("pan")
    private String pan;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("middle_name")
    private String middleName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("father_spouse_name")
    private String fatherSpouseName;

    @SerializedName("dob")
    private String dob;

    @SerializedName("address")
    private String address;

    @SerializedName("landmark")
    private String landMark;

    @SerializedName("pincode")
    private String pincode;

    @SerializedName("gender")
    private String gender;

    /**
     * These three fields have no annotation, so Gson would use the field names as keys. Callers
     * fill them through setters.
     */
    private String baseUrl;
    private String documentPath;
    private String documentTypeId;

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getAadhar() {
        return aadhar;
    }

    public String getAddress() {
        return address;
    }

    public String getLandMark() {
        return landMark;
    }

    public String getPincode() {
        return pincode;
    }

    public String getDob() {
        return dob;
    }

    public String getGender() {
        return gender;
    }

    public void setAadhar(String aadhar) {
        this.aadhar = aadhar;
    }

    public String getPan() {
        return pan;
    }

    public void setPan(String pan) {
        this.pan = pan;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getDocumentTypeId() {
        return documentTypeId;
    }

    public void setDocumentTypeId(String documentTypeId) {
        this.documentTypeId = documentTypeId;
    }

    public String getDocumentPath() {
        return documentPath;
    }

    public void setDocumentPath(String documentPath) {
        this.documentPath = documentPath;
    }

    public String getFatherSpouseName() {
        return fatherSpouseName;
    }
}
