/*
 * Models one loan application in an application list, built either from a JSON object or from an
 * mNotification. The JSON constructor copies each field with optString, turns a few literal "null"
 * values into defaults, and derives three things: a disbursed flag, colour and drawable resource
 * ids for the status badge from the status code, and a call-to-action label from the next-screen
 * id. The notification constructor copies only seven identifiers, so its badge ids stay 0 and its
 * label stays null. Getters mostly return the stored strings unchanged, and a few setters let
 * callers override fields after construction.
 */
package com.prirovan.model.applicationlist;

import com.prirovan.R;
import com.prirovan.model.mNotification;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Implements Serializable, so every field added here must itself be serializable; the current
 * fields are all strings, ints and booleans.
 */
public class Application implements Serializable {
    /**
     * Raw values as the server sends them. When a key is missing, optString stores an empty string
     * rather than null, so JSON-built objects rarely hold nulls; notification-built objects leave
     * most of these null.
     */
    private String applicationId, loanAmount, principalAmount, leadId, createdDate, firstName, lastName, middleName,
            courseName, statusName, locationName, instituteName, studentId, statusCode, disbursalAmount, nextToScreenId,
            applicantId, financialApplicantId, financialApplicantType, emiDueDate, emiAmount, nachStatus,
            loanAgrementUploadStatus, agrreementUrl, totalEmis, paidEmis, outstandingAmt, docPath;

    /**
     * These defaults survive only for notification-built objects. The JSON constructor overwrites
     * loanType with loan_type_name, which becomes "" when that key is missing.
     */
    private String loanType = "College Loan",isRepaymentAccountDetailsAdded = "0";
    private String courseCost,NachHappenAt,ManualNachHappenAt;
    private boolean isDisbursed;
    private boolean hasCoBorrower;
    /**
     * The Android colour resource id for the status text. It is set only by the JSON constructor
     * when it has a status code, and is otherwise 0.
     */
    private int loanStatusTextColor;
    /**
     * The drawable resource id for the status badge background, paired with loanStatusTextColor in
     * the same switch.
     */
    private int loanStatusTextSelector;
    /**
     * A UI flag that neither constructor sets, so it stays false until setSetShowMoreEnabled is
     * called.
     */
    private boolean setShowMoreEnabled;
    private String isCourseFeeVisible,loanInitiated,IPA_status,isEnachFlowEnable,currentStatus,courseDetails;

    public String getLookingFor() {
        return lookingFor;
    }

    public void setLookingFor(String lookingFor) {
        this.lookingFor = lookingFor;
    }

    private String lookingFor;
    /**
     * The button label derived from nextToScreenId at construction. It has no setter, so it stays
     * fixed unless the object is rebuilt.
     */
    private String continueText;

    public String getIsRepaymentAccountDetailsAdded() {
        return isRepaymentAccountDetailsAdded;
    }

    public void setIsRepaymentAccountDetailsAdded(String isRepaymentAccountDetailsAdded) {
        this.isRepaymentAccountDetailsAdded = isRepaymentAccountDetailsAdded;
    }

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

    public String getIPA_status() {
        return IPA_status;
    }

    public void setIPA_status(String IPA_status) {
        this.IPA_status = IPA_status;
    }

    public String getNachStatus() {
        return nachStatus;
    }

    public String getLoanAgrementUploadStatus() {
        return loanAgrementUploadStatus;
    }

    public String getAgrreementUrl() {
        return agrreementUrl;
    }

    public String getTotalEmis() {
        return totalEmis;
    }

    public String getPaidEmis() {
        return paidEmis;
    }

    public String getOutstandingAmt() {
        return outstandingAmt;
    }

    public String getDocPath() {
        return docPath;
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        this.currentStatus = currentStatus;
    }

    /**
     * Replaces the raw course cost from a constructor with the display form from
     * StringUtil.getFormatAmount. Calling it again reformats whatever string is passed in, not the
     * stored value.
     */
    public void formatCourseCost(String courseCost) {
        this.courseCost = StringUtil.getFormatAmount(courseCost);
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getLoanAmount() {
        return loanAmount;
    }

    public String getPrincipalAmount() {
        return principalAmount;
    }

    public String getLeadId() {
        return leadId;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getCourseName() {
        return courseName;
    }

    public String getCourseCost() {
        return courseCost;
    }

    public String getStatusName() {
        return statusName;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getInstituteName() {
        // When the name is null or empty it falls back to " -", with a leading space, rather than
        // to an empty string.
        return !StringUtil.isNullOrEmpty(instituteName) ? instituteName : " -";
    }

    public String getStudentId() {
        return studentId;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getDisbursalAmount() {
        return disbursalAmount;
    }

    public String getLoanType() {
        return loanType;
    }

    public void setLoanType(String loanType) {
        this.loanType = loanType;
    }

    public String getNextToScreenId() {
        return nextToScreenId;
    }

    public boolean isDisbursed() {
        return isDisbursed;
    }

    /**
     * Returns 0 for notification-built objects and for JSON-built ones whose status switch was
     * skipped.
     */
    public int getTextColor() {
        return loanStatusTextColor;
    }

    public int getBackgroundResource() {
        return loanStatusTextSelector;
    }

    public String getApplicantId() {
        return applicantId;
    }

    public boolean isHasCoBorrower() {
        return hasCoBorrower;
    }

    public String getEmiDueDate() {
        return emiDueDate;
    }

    public String getEmiAmount() {
        return emiAmount;
    }

    public String getIsCourseFeeVisible() {
        return isCourseFeeVisible;
    }

    public void setIsCourseFeeVisible(String isCourseFeeVisible) {
        this.isCourseFeeVisible = isCourseFeeVisible;
    }

    public String getLoanInitiated() {
        return loanInitiated;
    }

    public void setLoanInitiated(String loanInitiated) {
        this.loanInitiated = loanInitiated;
    }

    public boolean isSetShowMoreEnabled() {
        return setShowMoreEnabled;
    }

    public void setSetShowMoreEnabled(boolean setShowMoreEnabled) {
        this.setShowMoreEnabled = setShowMoreEnabled;
    }

    /**
     * Ignores the middle name. For example, first "X" and last "Y" give "X Y", first "X" with an
     * empty last name gives "X", and both empty give "-".
     */
    public String getFullName() {
        if (!StringUtil.isNullOrEmpty(firstName) && !StringUtil.isNullOrEmpty(lastName)) {
            return firstName + " " + lastName;
        } else if (!StringUtil.isNullOrEmpty(firstName)) {
            return firstName;
        } else if (!StringUtil.isNullOrEmpty(lastName)) {
            return lastName;
        }
        return "-";
    }

    public String getContinueText() {
        return continueText;
    }

    public String getFinancialApplicantId() {
        return financialApplicantId;
    }

    public String getFinancialApplicantType() {
        return financialApplicantType;
    }

    /**
     * Only code "8" counts as closed, although code "8" also sets isDisbursed in both
     * constructors.
     */
    public boolean isLoanClosed() {
        return StringUtil.equalIgnoreCase(statusCode, "8");
    }

    /**
     * Leaves loanType at "College Loan", the badge ids at 0 and continueText at null, because none
     * of the display derivation below runs here.
     */
    public Application(mNotification notification) {
        if (notification != null) {
            this.applicationId = notification.getApplicationId();
            this.leadId = notification.getLeadId();
            this.courseCost = notification.getCourseCost();
            this.statusCode = notification.getStatusCode();
            this.nextToScreenId = notification.getNexttoscreenId();
            this.applicantId = notification.getApplicantId();
            this.financialApplicantId = notification.getFinancialApplicantId();

            // The same disbursed rule as the JSON constructor: codes "6" and "8". The null check
            // matters because notification getters may return null.
            if (statusCode != null && (statusCode.equalsIgnoreCase("6") || statusCode.equalsIgnoreCase("8"))) {
                isDisbursed = true;
            }
        }
    }

    /**
     * A null argument yields an object with every field at its declared default.
     */
    public Application(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.applicationId = jsonObject.optString("application_id");
            this.loanAmount = jsonObject.optString("requested_loan_amount");
            this.principalAmount = jsonObject.optString("principal_amount");
            this.leadId = jsonObject.optString("lead_id");
            this.createdDate = jsonObject.optString("created_date_time");
            this.firstName = jsonObject.optString("first_name");
            this.lastName = jsonObject.optString("last_name");
            this.middleName = jsonObject.optString("middle_name");
            this.courseName = jsonObject.optString("course_name");
            this.courseCost = jsonObject.optString("course_cost");
            this.statusName = jsonObject.optString("status_name");
            this.locationName = jsonObject.optString("location_name");
            this.instituteName = jsonObject.optString("institute_name");
            this.studentId = jsonObject.optString("student_id");
            this.statusCode = jsonObject.optString("status_code");
            this.disbursalAmount = jsonObject.optString("disbursal_amount");
            this.nextToScreenId = jsonObject.optString("nexttoscreen_id");
            this.applicantId = jsonObject.optString("applicant_id");
            this.financialApplicantId = jsonObject.optString("fk_financial_applicant_id");
            this.financialApplicantType = jsonObject.optString("financial_applicant_type");
            // Any value other than "1", including a missing key, gives false.
            this.hasCoBorrower = jsonObject.optString("has_coborrower").equalsIgnoreCase("1");
            this.emiDueDate = jsonObject.optString("proposed_payment_date");
            this.emiAmount = jsonObject.optString("emi_amount");
            this.nachStatus = jsonObject.optString("nach_status");
            this.loanAgrementUploadStatus = jsonObject.optString("loan_agrement_upload_status");
            this.agrreementUrl = jsonObject.optString("agrreement_url");
            this.totalEmis = jsonObject.optString("total_emis");
            this.paidEmis = jsonObject.optString("paid_emis");
            this.outstandingAmt = jsonObject.optString("outstanding_amt");
            this.docPath = jsonObject.optString("doc_path");
            this.isCourseFeeVisible = jsonObject.optString("is_course_fee_visible");
            this.loanInitiated = jsonObject.optString("loan_initiated");
            this.isEnachFlowEnable = jsonObject.optString("is_enach_flow_enable");
            this.courseDetails = jsonObject.optString("courseDetails");
            this.lookingFor = jsonObject.optString("looking_loan_for");
            this.IPA_status = jsonObject.optString("IPA_status");
            this.currentStatus = jsonObject.optString("current_status");
            this.loanType = jsonObject.optString("loan_type_name");

            // org.json's optString can return the literal text "null" for a JSON null. This branch
            // stores "" instead, so callers can test emptiness; a missing key also ends up as "".
            if (jsonObject.optString("nach_happen_at").equalsIgnoreCase("null")){
                this.NachHappenAt = "";
            }else{
                this.NachHappenAt = jsonObject.optString("nach_happen_at");
            }

            // Uses the same "null"-to-empty normalisation as nach_happen_at. Note that the key
            // starts with a capital M.
            if (jsonObject.optString("Manual_nach_happen_at").equalsIgnoreCase("null")){
                this.ManualNachHappenAt = "";
            }else{
                this.ManualNachHappenAt = jsonObject.optString("Manual_nach_happen_at");
            }

            // Maps a JSON null to "0", matching the field default. A missing key still stores "",
            // not "0", so callers comparing against "0" must handle both.
            if (jsonObject.optString("is_repayment_account_details_added").equalsIgnoreCase("null")){
                this.isRepaymentAccountDetailsAdded = "0";
            }else{
                this.isRepaymentAccountDetailsAdded = jsonObject.optString("is_repayment_account_details_added");
            }

            if (statusCode != null) {
                // Codes "6" and "8" are the only disbursed states; every other code, including "",
                // leaves isDisbursed false.
                if (statusCode.equalsIgnoreCase("6") || statusCode.equalsIgnoreCase("8")) {
                    isDisbursed = true;
                }
                // Status badge colour: 1-5 in progress, 6 and 8 disbursed/closed, anything else rejected
                switch (statusCode) {
                    case "1":
                    case "2":
                    case "3":
                    case "4":
                    case "5":
                        loanStatusTextColor = R.color.statusOrangeTextColor;
                        loanStatusTextSelector = R.drawable.status_selector_orange;
                        break;
                    case "6":
                    case "8":
                        loanStatusTextColor = R.color.statusGreenTextColor;
                        loanStatusTextSelector = R.drawable.status_selector_green;
                        break;
                    default:
                        // Reached by any code outside 1 to 6 and 8, including "" when status_code
                        // is missing. A code such as "7" whose status name is "Application Closed"
                        // gets the orange in-progress look, and every other unlisted code gets
                        // red. statusName comes from optString here, so it is at least "".
                        if (statusName.equalsIgnoreCase("Application Closed")) {
                            loanStatusTextColor = R.color.statusOrangeTextColor;
                            loanStatusTextSelector = R.drawable.status_selector_orange;
                        }else{
                            loanStatusTextColor = R.color.statusRedTextColor;
                            loanStatusTextSelector = R.drawable.status_selector_red;
                        }
                        break;
                }
            }

            // The special next-screen values "PERSONAL_DETAILS_PENDING" and "19" both rewrite
            // nextToScreenId to "5" and set the continue label directly. Screen-routing code
            // reading getNextToScreenId therefore sees "5", not the server value.
            String nextScreenId = nextToScreenId;
            if (nextScreenId.equalsIgnoreCase("PERSONAL_DETAILS_PENDING") || nextScreenId.equalsIgnoreCase("19")) {
                this.continueText = "CONTINUE APPLICATION";
                this.nextToScreenId = "5";
            } else {
                // Every other id goes through NumberUtil.getInt and the switch below. For example,
                // "7" gives "EMI SELECTION - CONTINUE" and "18" gives "APPLICATION PROCESSING".
                this.continueText = getContinueText(NumberUtil.getInt(nextScreenId));
            }
        }
    }

    /**
     * Maps a numeric next-screen id to a button label. Ids 1 and 16 lead to repayment; 4 to 6, 8
     * to 15 and 19 continue the application; 7 is EMI selection; 18 is processing. Ids 2, 3, 17
     * and any unlisted number return "", so callers can hide the button on an empty label.
     */
    private String getContinueText(int nextScreenId) {
        switch (nextScreenId) {
            case 1:
            case 16:
                return "REPAYMENT";
            case 4:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 19:
                return "CONTINUE APPLICATION";
            case 7:
                return "EMI SELECTION - CONTINUE";
            case 18:
                return "APPLICATION PROCESSING";
            default:
                return "";
        }
    }
}
