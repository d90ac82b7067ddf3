package com.prirovan.model.course;

import com.google.gson.annotations.SerializedName;

/**
 * Gson-mapped device selection of a lead for the product (Laptop/Tablet) flow. The model is kept
 * in the course fields, as the saved course details carry it. Every value is a String.
 */
public class ProductResult {
    @SerializedName("institute_id")
    private String instituteId;
    @SerializedName("institute_name")
    private String instituteName;
    @SerializedName("course_id")
    private String courseId;
    @SerializedName("course_name")
    private String courseName;
    @SerializedName("course_cost")
    private String courseCost;
    @SerializedName("category")
    private String category;
    @SerializedName("category_name")
    private String categoryName;
    @SerializedName("sub_category")
    private String subCategory;
    @SerializedName("sub_category_name")
    private String subCategoryName;
    @SerializedName("product_price")
    private String productPrice;
    @SerializedName("requested_loan_amount")
    private String loanAmt;
    @SerializedName("delivery_pincode")
    private String deliveryPincode;
    @SerializedName("delivery_city")
    private String deliveryCity;
    /**
     * The saved delivery pin code as the server returns it.
     */
    @SerializedName("current_address_pin")
    private String currentAddressPin;

    public String getInstituteId() {
        return instituteId;
    }

    public void setInstituteId(String instituteId) {
        this.instituteId = instituteId;
    }

    public String getInstituteName() {
        return instituteName;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public String getCourseCost() {
        return courseCost;
    }

    public void setCourseCost(String courseCost) {
        this.courseCost = courseCost;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

    public void setSubCategoryName(String subCategoryName) {
        this.subCategoryName = subCategoryName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getLoanAmt() {
        return loanAmt;
    }

    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }

    public String getDeliveryPincode() {
        return deliveryPincode;
    }

    public void setDeliveryPincode(String deliveryPincode) {
        this.deliveryPincode = deliveryPincode;
    }

    public String getDeliveryCity() {
        return deliveryCity;
    }

    public void setDeliveryCity(String deliveryCity) {
        this.deliveryCity = deliveryCity;
    }

    public String getCurrentAddressPin() {
        return currentAddressPin;
    }
}
