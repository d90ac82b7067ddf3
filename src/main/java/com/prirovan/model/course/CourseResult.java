package com.prirovan.model.course;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson-mapped course selection for a lead. Every value, including ids, cost, loan amount and
 * flags, is held as a String, so any numeric use must parse it first.
 */
public class CourseResult implements Serializable {
    /**
     * Defaults come from field initializers, so a Gson-built object keeps them when a key is
     * missing from the JSON. An explicit JSON null overwrites them with null.
     */
    public static final String DEFAULT_INSTITUTE_ID = "123";
    public static final String DEFAULT_LOCATION_ID = "";
    public static final String DEFAULT_COURSE_ID = "";

    /**
     * The flag defaults are the text "0", not an int or boolean, so compare them with String
     * equals.
     */
    public static final String otherInstituteFlagDefault = "0";
    public static final String otherInstituteLocationFlagDefault = "0";
    public static final String otherCourseFlagDefault = "0";

    /**
     * The annotation value is the JSON key. Renaming a Java field leaves the mapping unchanged,
     * while editing the annotation value changes which key is read and written.
     */
    @SerializedName("lead_id")
    private String leadId;

    @SerializedName("institute_id")
    private String instituteId = DEFAULT_INSTITUTE_ID;

    @SerializedName("institute_name")
    private String instituteName;

    /**
     * The key "institute_location_id" maps to locationId, so the key and the field name differ.
     */
    @SerializedName("institute_location_id")
    private String locationId = DEFAULT_LOCATION_ID;

    @SerializedName("location_name")
    private String locationName;

    @SerializedName("course_id")
    private String courseId = DEFAULT_COURSE_ID;

    @SerializedName("course_name")
    private String courseName;

    @SerializedName("course_cost")
    private String courseCost;

    /**
     * This is a String, not a boolean, and the server's text is returned unparsed.
     */
    @SerializedName("is_course_fee_visible")
    private String isCourseFeeVisible;

    /**
     * The key "requested_loan_amount" maps to loanAmt, which is read and written through
     * getLoanAmt and setLoanAmt.
     */
    @SerializedName("requested_loan_amount")
    private String loanAmt;

    /**
     * These three keys are camelCase, unlike the snake_case keys above, and must keep that exact
     * spelling to match.
     */
    @SerializedName("otherInstituteFlag")
    private String otherInstituteFlag = otherInstituteFlagDefault;

    @SerializedName("otherInstituteLocationFlag")
    private String otherInstituteLocationFlag = otherInstituteLocationFlagDefault;

    @SerializedName("otherCourseFlag")
    private String otherCourseFlag = otherCourseFlagDefault;

    /**
     * Gets lead id.
     *
     * @return the lead id
     */
    public String getLeadId() {
        return leadId;
    }

    /**
     * Sets lead id.
     *
     * @param leadId the lead id
     */
    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    /**
     * Gets institute id.
     *
     * @return the institute id
     */
    public String getInstituteId() {
        return instituteId;
    }

    /**
     * Sets institute id.
     *
     * @param instituteId the institute id
     */
    public void setInstituteId(String instituteId) {
        // Passing null clears the default, so a later read returns null rather than
        // DEFAULT_INSTITUTE_ID.
        this.instituteId = instituteId;
    }

    /**
     * Gets institute name.
     *
     * @return the institute name
     */
    public String getInstituteName() {
        return instituteName;
    }

    /**
     * Sets institute name.
     *
     * @param instituteName the institute name
     */
    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }

    /**
     * Gets location id.
     *
     * @return the location id
     */
    public String getLocationId() {
        return locationId;
    }

    /**
     * Sets location id.
     *
     * @param locationId the location id
     */
    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    /**
     * Gets location name.
     *
     * @return the location name
     */
    public String getLocationName() {
        return locationName;
    }

    /**
     * Sets location name.
     *
     * @param locationName the location name
     */
    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Gets course id.
     *
     * @return the course id
     */
    public String getCourseId() {
        return courseId;
    }

    /**
     * Sets course id.
     *
     * @param courseId the course id
     */
    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * Gets course name.
     *
     * @return the course name
     */
    public String getCourseName() {
        return courseName;
    }

    /**
     * Sets course name.
     *
     * @param courseName the course name
     */
    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    /**
     * Gets course cost.
     *
     * @return the course cost
     */
    public String getCourseCost() {
        return courseCost;
    }

    /**
     * Sets course cost.
     *
     * @param courseCost the course cost
     */
    public void setCourseCost(String courseCost) {
        this.courseCost = courseCost;
    }

    /**
     * Gets is course fee visible.
     *
     * @return the is course fee visible flag
     */
    public String getIsCourseFeeVisible() {
        return isCourseFeeVisible;
    }

    /**
     * Sets is course fee visible.
     *
     * @param isCourseFeeVisible the is course fee visible flag
     */
    public void setIsCourseFeeVisible(String isCourseFeeVisible) {
        this.isCourseFeeVisible = isCourseFeeVisible;
    }

    /**
     * Gets loan amt.
     *
     * @return the loan amt
     */
    public String getLoanAmt() {
        return loanAmt;
    }

    /**
     * Sets loan amt.
     *
     * @param loanAmt the loan amt
     */
    public void setLoanAmt(String loanAmt) {
        this.loanAmt = loanAmt;
    }

    /**
     * Gets other institute flag.
     *
     * @return the other institute flag
     */
    public String getOtherInstituteFlag() {
        return otherInstituteFlag;
    }

    /**
     * Sets other institute flag.
     *
     * @param otherInstituteFlag the other institute flag
     */
    public void setOtherInstituteFlag(String otherInstituteFlag) {
        this.otherInstituteFlag = otherInstituteFlag;
    }

    /**
     * Gets other institute location flag.
     *
     * @return the other institute location flag
     */
    public String getOtherInstituteLocationFlag() {
        return otherInstituteLocationFlag;
    }

    /**
     * Sets other institute location flag.
     *
     * @param otherInstituteLocationFlag the other institute location flag
     */
    public void setOtherInstituteLocationFlag(String otherInstituteLocationFlag) {
        this.otherInstituteLocationFlag = otherInstituteLocationFlag;
    }

    /**
     * Gets other course flag.
     *
     * @return the other course flag
     */
    public String getOtherCourseFlag() {
        return otherCourseFlag;
    }

    /**
     * Sets other course flag.
     *
     * @param otherCourseFlag the other course flag
     */
    public void setOtherCourseFlag(String otherCourseFlag) {
        this.otherCourseFlag = otherCourseFlag;
    }
}
