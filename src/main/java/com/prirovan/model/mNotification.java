/*
 * Holds one notification record together with the loan-application state it refers to. It is
 * filled either from a JSON object or with only a name. The JSON constructor copies each field
 * from its key through optString and turns a text "null" in the two nach timestamps into an empty
 * string. It also derives isDisbursed from statusCode. Every field has a getter and a setter, so
 * callers can overwrite values after parsing.
 */
package com.prirovan.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONObject;

public class mNotification {

    @SerializedName("id")
    private String id;
    @SerializedName("lead_id")
    private String leadId;
    @SerializedName("user_id")
    private String userId;
    @SerializedName("message")
    private String message;
    @SerializedName("sent_at")
    private String sentAt;
    @SerializedName("is_read")
    private String isRead;
    @SerializedName("application_id")
    private String applicationId;
    @SerializedName("current_status")
    private String currentStatus;
    @SerializedName("lead_sub_status")
    private String leadSubStatus;
    @SerializedName("applicant_id")
    private String ApplicantId;
    @SerializedName("financial_applicant_id")
    private String financialApplicantId;
    @SerializedName("nexttoscreen_id")
    private String nexttoscreenId;
    @SerializedName("course_cost")
    private String courseCost;
    @SerializedName("applicant_type")
    private String applicantType;
    @SerializedName("fk_applicant_type_id")
    private String fkApplicantTypeId;
    @SerializedName("status_code")
    private String statusCode;
    @SerializedName("name")
    public String name;
    @SerializedName("loan_type")
    public String loanType = "College Loan";

    /**
     * The constructor reads these unannotated fields from is_enach_flow_enable, courseDetails,
     * nach_status, nach_happen_at and Manual_nach_happen_at. Gson's default naming would instead
     * use the field names themselves.
     */
    private String isEnachFlowEnable;
    private String courseDetails;
    private String nachStatus;
    private String NachHappenAt;
    private String ManualNachHappenAt;

    public String getManualNachHappenAt() {
        return ManualNachHappenAt;
    }

    public void setManualNachHappenAt(String manualNachHappenAt) {
        ManualNachHappenAt = manualNachHappenAt;
    }

    public String getNachHappenAt() {
        return NachHappenAt;
    }

    public void setNachHappenAt(String nachHappenAt) {
        NachHappenAt = nachHappenAt;
    }

    public String getNachStatus() {
        return nachStatus;
    }

    public void setNachStatus(String nachStatus) {
        this.nachStatus = nachStatus;
    }

    /**
     * Sets only name. Every other String field stays null, loanType keeps "College Loan" and
     * isDisbursed is false.
     */
    public mNotification(String value) {
        name = value;
    }

    public String getIsEnachFlowEnable() {
        return isEnachFlowEnable;
    }

    public void setIsEnachFlowEnable(String isEnachFlowEnable) {
        this.isEnachFlowEnable = isEnachFlowEnable;
    }

    public String getCourseDetails() {
        return courseDetails;
    }

    public void setCourseDetails(String courseDetails) {
        this.courseDetails = courseDetails;
    }

    /**
     * There is no null check here, so a null jsonObject throws NullPointerException on the first
     * read. The Gson annotations name the same keys read here, except fk_applicant_type_id, which
     * this constructor leaves null.
     */
    public mNotification(JSONObject jsonObject) {
        this.id = jsonObject.optString("id");
        this.leadId = jsonObject.optString("lead_id");
        this.userId = jsonObject.optString("user_id");
        this.message = jsonObject.optString("message");
        this.sentAt = jsonObject.optString("sent_at");
        this.isRead = jsonObject.optString("is_read");
        this.applicationId = jsonObject.optString("application_id");
        this.currentStatus = jsonObject.optString("current_status");
        this.leadSubStatus = jsonObject.optString("lead_sub_status");
        this.ApplicantId = jsonObject.optString("applicant_id");
        this.financialApplicantId = jsonObject.optString("financial_applicant_id");
        this.nexttoscreenId = jsonObject.optString("nexttoscreen_id");
        this.courseCost = jsonObject.optString("course_cost");
        this.applicantType = jsonObject.optString("applicant_type");
        this.statusCode = jsonObject.optString("status_code");
        this.name = jsonObject.optString("name");
        this.loanType = jsonObject.optString("loan_type");
        this.isEnachFlowEnable = jsonObject.optString("is_enach_flow_enable");
        this.courseDetails = jsonObject.optString("courseDetails");
        this.nachStatus = jsonObject.optString("nach_status");
        // optString returns the text "null" for a JSON null. The case-insensitive compare maps
        // that, or any "NULL" spelling, to an empty string, while any other text is kept. For
        // example, a value of "null" gives "", "abc" stays "abc", and a missing key already gives
        // "".
        String nachHappenAt = jsonObject.optString("nach_happen_at");
        if (nachHappenAt.equalsIgnoreCase("null")) {
            NachHappenAt = "";
        } else {
            this.NachHappenAt = jsonObject.optString("nach_happen_at");
        }
        // Applies the same mapping to the manual timestamp. JSON keys are case-sensitive, so only
        // the exact key Manual_nach_happen_at is read and a lowercase manual_nach_happen_at would
        // not be.
        String ManualNachHappenAt_ = jsonObject.optString("Manual_nach_happen_at");
        if (ManualNachHappenAt_.equalsIgnoreCase("null")) {
            ManualNachHappenAt = "";
        } else {
            this.ManualNachHappenAt = jsonObject.optString("Manual_nach_happen_at");

        }
        // isDisbursed becomes true only when the status code equals "6" or "8", compared ignoring
        // case. "7", an empty string from a missing key, or " 6" with a leading space all leave it
        // false.
        if (statusCode != null && (statusCode.equalsIgnoreCase("6") || statusCode.equalsIgnoreCase("8"))) {
            isDisbursed = true;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLeadId() {
        return leadId;
    }

    public void setLeadId(String leadId) {
        this.leadId = leadId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getSentAt() {
        return sentAt;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public String getIsRead() {
        return isRead;
    }

    public void setIsRead(String isRead) {
        this.isRead = isRead;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    public String getLeadSubStatus() {
        return leadSubStatus;
    }

    public void setLeadSubStatus(String leadSubStatus) {
        this.leadSubStatus = leadSubStatus;
    }

    public String getApplicantId() {
        return ApplicantId;
    }

    public void setApplicantId(String applicantId) {
        ApplicantId = applicantId;
    }

    public String getFinancialApplicantId() {
        return financialApplicantId;
    }

    public void setFinancialApplicantId(String financialApplicantId) {
        this.financialApplicantId = financialApplicantId;
    }

    public String getNexttoscreenId() {
        return nexttoscreenId;
    }

    public void setNexttoscreenId(String nexttoscreenId) {
        this.nexttoscreenId = nexttoscreenId;
    }

    public String getCourseCost() {
        return courseCost;
    }

    public void setCourseCost(String courseCost) {
        this.courseCost = courseCost;
    }

    public String getApplicantType() {
        return applicantType;
    }

    public void setApplicantType(String applicantType) {
        this.applicantType = applicantType;
    }

    public String getFkApplicantTypeId() {
        return fkApplicantTypeId;
    }

    public void setFkApplicantTypeId(String fkApplicantTypeId) {
        this.fkApplicantTypeId = fkApplicantTypeId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * This flag is computed once, in the JSON constructor. setStatusCode does not recompute it, so
     * after construction only setDisbursed changes it.
     */
    private boolean isDisbursed;

    public boolean isDisbursed() {
        return isDisbursed;
    }

    public void setDisbursed(boolean disbursed) {
        isDisbursed = disbursed;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLoanType() {
        return loanType;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }
}
