/*
 * Builds and queues the app's HTTP calls to its loan-application backend, one public method per
 * endpoint, all sharing one Volley RequestQueue held by a lazily created singleton. Most methods
 * read stored identifiers such as the lead id, applicant ids, student id or mobile number from
 * PreferenceManager, put them with the caller's arguments into a map or take a model's JSON, and
 * pass the result to one of three private senders. sendJsonRequest wraps the body in a
 * NetworkRequest, sendFormRequest in a NetworkFormRequest, and sendMultipartRequest in a
 * NetworkMultipartRequest that carries one file part and a longer timeout. Each sender tags the
 * request with its URL and adds it to the queue, and the caller's Response.Listener receives the
 * NetworkResponse. getInstance must be called first so that the queue exists; isNetworkAvailable
 * is static and touches no shared state.
 */
package com.prirovan.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.toolbox.Volley;
import com.prirovan.model.BasicDetails;
import com.prirovan.model.CloseLoan;
import com.prirovan.model.DataPart;
import com.prirovan.model.LoanAmount;
import com.prirovan.model.Login;
import com.prirovan.model.RepaymentBankDetails;
import com.prirovan.model.course.CourseResult;
import com.prirovan.model.course.ProductResult;
import com.prirovan.model.finbit.Finbit;
import com.prirovan.model.personal.PersonalDetails;
import com.prirovan.model.residential.ResidentialDetails;
import com.prirovan.model.work.WorkDetails;
import com.prirovan.network.ApiConstants.Url;
import com.prirovan.security.EncryptionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PreferenceManager;
import com.google.gson.JsonArray;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no per-call state: every public method builds a fresh parameter map, so two calls to the
 * same endpoint never share data, and all requests run through the one queue owned by the
 * singleton.
 */
public class NetworkManager {

    private static final String TAG = "NetworkManager";

    /**
     * Set on the first getInstance call and never cleared, so the same instance and queue serve
     * every later caller for the life of the process.
     */
    private static NetworkManager sInstance;
    /**
     * Shared by all three private senders; every request built in this class is added here, and
     * Volley runs it on its own worker threads.
     */
    private RequestQueue mRequestQueue;

    /**
     * Volley.newRequestQueue builds a queue with a disk cache under the context's cache directory
     * and starts it at once, so later add calls begin network work with no extra start step.
     */
    private NetworkManager(Context context) {
        mRequestQueue = Volley.newRequestQueue(context);
    }

    /**
     * Only the context passed on the very first call is used to build the queue; contexts passed
     * later are ignored. Callers must go through this method because the constructor is private.
     */
    public static NetworkManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkManager(context);
        }
        return sInstance;
    }

    // Check Internet Connectivity
    public static boolean isNetworkAvailable(Context context) {
        // Asks the platform connectivity service for its state; the context only needs to reach
        // system services, so any context works.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when the device has no default network, which the
        // check below treats as offline.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // Null is tested first so the two method calls never run on a missing network; a network
        // that exists but is not connected, or is connected but not available, also counts as
        // offline.
        return activeNetwork != null
                && activeNetwork.isConnected() && activeNetwork.isAvailable();
    }

    // Check App Version
    public void checkVersion(Context context, String appVersionName, Response.Listener<NetworkResponse> listener) {
        // The body is a single key, current_app_version, set to the caller's string; if
        // appVersionName is null the map still holds the key, with how it serialises left to
        // JSONObject.
        String url = Url.URL_CHECK_VERSION;
        Map<String, String> params = new HashMap<>();
        params.put("current_app_version", appVersionName);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Login
    public void trueLogin(Context context, JSONObject jsonObject, Response.Listener<NetworkResponse> listener) {
        // Sends the caller's JSONObject as the body unchanged, so the caller decides every field;
        // a null object becomes a null body inside sendJsonRequest.
        String url = Url.URL_TRUE_LOGIN;
        sendJsonRequest(context, Request.Method.POST, url, jsonObject, listener);
    }

    // Get OTP
    public void getOTP(Context context, Login login, Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_OTP;
        // The body comes entirely from Login.toJson, so login must be non-null or a
        // NullPointerException is thrown before anything is queued.
        sendJsonRequest(context, Request.Method.POST, url, login.toJson(), listener);
    }

    // Resend OTP
    public void resendOTP(Context context, Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_RESEND_OTP;
        Map<String, String> params = new HashMap<>();
        // All three values come from preferences rather than arguments, so this only resends to
        // the mobile, email and country code saved earlier under those keys.
        params.put("mobile", PreferenceManager.getString(context, "mobileNumber"));
        params.put("email", PreferenceManager.getString(context, "email"));
        params.put("country_code", PreferenceManager.getString(context, "country_code"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Verify OTP
    public void verifyOTP(Context context, String otp,
                          Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_VERIFY_OTP;
        Map<String, String> params = new HashMap<>();
        params.put("mobile", PreferenceManager.getString(context, "mobileNumber"));
        params.put("email", PreferenceManager.getString(context, "email"));
        params.put("otp", otp);
        // The device's stored fcmToken is sent under the key mid_token, the same pairing
        // loginWithEmail uses.
        params.put("mid_token", PreferenceManager.getString(context, "fcmToken"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Forgot Password
    public void forgotPassword(Context context, String emailAddress,
                               Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_FORGOT_PASSWORD;
        Map<String, String> params = new HashMap<>();
        // The email address travels under the key username; forgotPassword and loginWithEmail both
        // use that key for it.
        params.put("username", emailAddress);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Login with Email Address and Password
    public void loginWithEmail(Context context, String emailAddress, String password,
                               Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_LOGIN_WITH_EMAIL;
        Map<String, String> params = new HashMap<>();
        params.put("username", emailAddress);
        params.put("password", password);
        // As in verifyOTP, the stored fcmToken goes along as mid_token with the credentials in the
        // same JSON body.
        params.put("mid_token", PreferenceManager.getString(context, "fcmToken"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Banner
    public void getBanners(Context context,
                           Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_BANNERS;
        // An empty map still produces a JSON body, the text {}, rather than no body at all.
        HashMap<String, String> params = new HashMap<>();
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Basic Details
    // Get Basic Details
    public void getBasicDetails(Context context,
                                Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_BASIC_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // The stored looking_loan_for value picks which applicant id is sent: "2" or "3" selects
        // financialApplicantId, any other value, for example "1", selects applicantId. The
        // preference is read twice, once per comparison.
        if (PreferenceManager.getString(context, "looking_loan_for").equalsIgnoreCase("2")
                || PreferenceManager.getString(context, "looking_loan_for").equalsIgnoreCase("3")) {
            // Uses the same applicant_id key as the else branch, so the server sees one field
            // whose source depends on the branch.
            params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        } else {
            params.put("applicant_id", PreferenceManager.getString(context, "applicantId"));
        }
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Loan Type
    public void getLoanType(Context context, Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_LOAN_TYPE_LIST;
        // A new empty JSONObject serialises to {}, so the endpoint receives an empty JSON object
        // rather than a null body.
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(), listener);
    }

    // Get Captcha
    public void getCaptcha(Context context,
                           Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_CAPTCHA;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // Unlike most lead-id calls this goes through sendFormRequest, so lead_id is sent as form
        // data, not as JSON.
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Get Aadhaar xml otp
    public void getAadhaarXmlOtp(Context context,
                                 Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_AADHAARXMLOTP;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // session, aadhar and capcha are all read from preferences, so they must have been stored
        // before this call; the map keys keep their spelling exactly as the endpoint receives
        // them.
        params.put("session", PreferenceManager.getString(context, "sessionId"));
        params.put("aadhar", PreferenceManager.getString(context, "aadhaar"));
        params.put("capcha", PreferenceManager.getString(context, "captcha"));
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // get Offline Aadhaar Xml
    public void getOfflineAadharXml(Context context, String otp, String shareCode,
                                    Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_OFFLINEAADHAARXML;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // The applicant id here is the financial one, and the OTP and share code come from the
        // caller while the session comes from preferences.
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        params.put("session", PreferenceManager.getString(context, "sessionId"));
        params.put("otp", otp);
        params.put("sharecode", shareCode);
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    /**
     * The whole body is BasicDetails.toJson, so every field the server receives is decided by that
     * model and none are added here.
     */
    public void putBasicDetails(Context context,
                                BasicDetails basicDetails, Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_BASIC_DETAILS;
        sendJsonRequest(context, Request.Method.POST, url, basicDetails.toJson(), listener);
    }

    // Get Geo Tagging
    public void getGeoTaggingData(Context context,
                                  Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_GEO_TAGGING_DATA;
        Map<String, String> params = new HashMap<>();
        // The stored studentId is sent under the key user_id, the same mapping used by the
        // notification and application-list calls.
        params.put("user_id", PreferenceManager.getString(context, "studentId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Geo Tagging
    public void putGeoTaggingData(Context context,
                                  String id, String latitude, String longitude,
                                  String address, String ipAddress, String imei1,
                                  String imei2, String deviceModelName,
                                  Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_GEO_TAGGING_DATA;
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("user_id", PreferenceManager.getString(context, "studentId"));
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("address", address);
        params.put("ip", ipAddress);
        params.put("imei1", imei1);
        // imei2 is never left null: a missing second identifier is sent as an empty string, so the
        // key is present in every request.
        if (imei2 != null) {
            params.put("imei2", imei2);
        } else {
            params.put("imei2", "");
        }
        params.put("device_model_name", deviceModelName);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Fetch Pin Code
    public void fetchPincode(Context context, String pincode,
                             Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_FETCH_PINCODE;
        Map<String, String> params = new HashMap<>();
        // Only the pincode the caller passes is sent; no stored identifier is attached.
        params.put("pincode", pincode);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    /**
     * Sends just the city text under the key city, with no lead or user id.
     */
    public void getCity(Context context, String city,
                        Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_CITY_NAME;
        Map<String, String> params = new HashMap<>();
        params.put("city", city);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }


    // Personal Details
    // Put Personal Details
    public void putPersonalDetails(Context context,
                                   PersonalDetails personalDetails,
                                   Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_PERSONAL_DETAILS;
        // The body is PersonalDetails.toJson alone, so this method adds nothing from preferences.
        sendJsonRequest(context, Request.Method.POST, url, personalDetails.toJson(), listener);
    }

    // Get Personal Details
    public void getPersonalDetails(Context context,
                                   Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_PERSONAL_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // Reads applicantId here, whereas the residential, work, repayment and document calls read
        // financialApplicantId.
        params.put("applicant_id", PreferenceManager.getString(context, "applicantId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get PAN Verify Status
    public void getPanVerifiedStatus(Context context, String panNumber,
                                     Response.Listener<NetworkResponse> listener) {
        // Combines two stored ids, lead_id and user_id, with the PAN the caller supplies.
        String url = Url.URL_GET_PAN_VERFY_STATUS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("user_id", PreferenceManager.getString(context, "studentId"));
        params.put("pan", panNumber);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get CKYC Number
    public void getCKYCNumber(Context context, String panNumber,
                              Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_CKYC_NUMBER;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("pan_number", panNumber);
        // Sent as form data, with the PAN under pan_number rather than the pan key used by
        // getPanVerifiedStatus.
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Auto Fill Form With CKYC
    public void autofillFormWithCKYC(Context context,
                                     String ckycNumber, String dateOfBirth,
                                     PersonalDetails personalDetails,
                                     Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_DATA_FROM_CKYC;

        Map<String, String> params = new HashMap<>();

        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("ckyc_number", ckycNumber);
        params.put("dob", dateOfBirth);
        // The three name fields each call getFinancialApplicant on personalDetails, so a null
        // personalDetails or a null financial applicant throws NullPointerException here and no
        // request is queued.
        params.put("karza_firstName", personalDetails.getFinancialApplicant().getFirstName());
        params.put("karza_middleName", personalDetails.getFinancialApplicant().getMiddleName());
        params.put("karza_lastName", personalDetails.getFinancialApplicant().getLastName());

        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Course Details
    public void getInstitutesList(Context context, String searchInstitute,
                                  Response.Listener<NetworkResponse> listener) {
        // Same endpoint and same two keys as getInstitutesListProduct, but this one posts them as
        // form data while that one posts JSON.
        String url = Url.URL_GET_INSTITUTE_LIST;

        Map<String, String> params = new HashMap<>();
        params.put("instituteName", searchInstitute);
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));

        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Get Company List (While Searching)
    public void getCompanyList(Context context, String searchCompany,
                               Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_COMPANY_LIST;
        Map<String, String> params = new HashMap<>();
        // The search text is the only field; no stored id accompanies it.
        params.put("company", searchCompany);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Institute Locations
    public void getInstitutesLocations(Context context,
                                       String selectedInstituteId, String searchLocation,
                                       Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_INSTITUTE_LOCATION_LIST;
        Map<String, String> params = new HashMap<>();
        // The institute id and the location search text both come from the caller, typically from
        // earlier list results.
        params.put("instituteId", selectedInstituteId);
        params.put("location_name", searchLocation);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Course list
    public void getCourseList(Context context, String selectedInstituteId,
                              String selectedLocationId, String searchCourse,
                              Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_COURSE_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("instituteId", selectedInstituteId);
        params.put("locationId", selectedLocationId);
        // The list is narrowed by institute, location and course-name text, all supplied by the
        // caller.
        params.put("course_name", searchCourse);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Course Cost
    public void getCourseCost(Context context, String selectedInstituteId,
                              String selectedLocationId, String selectedCourseId,
                              Response.Listener<NetworkResponse> listener) {
        // Uses the same institute and location keys as getCourseList plus the chosen course id.
        String url = Url.URL_GET_COURSE_COST;
        Map<String, String> params = new HashMap<>();
        params.put("instituteId", selectedInstituteId);
        params.put("locationId", selectedLocationId);
        params.put("courseId", selectedCourseId);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Bank List
    public void getBankList(Context context,
                            Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_BANK_LIST;
        // Posts an empty JSON object; the endpoint needs no parameters.
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(), listener);
    }

    // Put Course
    public void putCourseDetails(Context context,
                                 CourseResult courseResult,
                                 Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_COURSE_DETAILS;
        // Declared Map<String, Object> so each getter's value keeps its Java type in the JSON: a
        // numeric getter becomes a JSON number and a String stays a JSON string.
        Map<String, Object> params = new HashMap<>();
        params.put("institute_id", courseResult.getInstituteId());
        params.put("location_id", courseResult.getLocationId());
        params.put("course_id", courseResult.getCourseId());
        params.put("institute_name", courseResult.getInstituteName());
        params.put("location_name", courseResult.getLocationName());
        params.put("course_name", courseResult.getCourseName());
        // Both the course cost and loan amount come from the model, so their JSON type follows
        // what those getters return.
        params.put("course_cost", courseResult.getCourseCost());
        params.put("loan_amount", courseResult.getLoanAmt());
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Check Approval
    public void checkApproval(Context context,
                              Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_CHECK_APPROVAL;
        Map<String, String> params = new HashMap<>();
        // Only the stored lead id is sent.
        params.put("lead_id", PreferenceManager.getString(context,
                "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Course Details
    public void getCourseDetails(Context context,
                                 Response.Listener<NetworkResponse> listener) {
        // Reads the course details of the current lead, identified solely by the stored lead id.
        String url = Url.URL_GET_COURSE_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context,
                "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }


    // Loan Amount
    // Put Loan Amount
    public void putLoanAmount(Context context, String loanAmount,
                              Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_LOAN_AMOUNT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context,
                "leadId"));
        // The amount is passed as a String, so it is sent as JSON text, not as a number.
        params.put("loan_amount", loanAmount);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    /**
     * Sends the lead id and the requested amount as strings and leaves the EMI computation to the
     * server.
     */
    public void calculateEMI(Context context, String requestedLoanAmount,
                             Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_CALCULATE_EMI;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context,
                "leadId"));
        params.put("requested_loan_amount", requestedLoanAmount);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Product Details
    public void getProductDetails(Context context, String loanAmount,
                                  Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_PRODUCT_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context,
                "leadId"));
        // TextUtils.isEmpty is true for null and for "", so in both cases the loan_amount key is
        // left out entirely and only lead_id is sent.
        if (!TextUtils.isEmpty(loanAmount)) {
            params.put("loan_amount", loanAmount);
        }
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Product Details
    public void putProductDetails(Context context,
                                  LoanAmount loanAmount,
                                  Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_PRODUCT_DETAILS;
        // The body is LoanAmount.toJson in full, with no lead id added here.
        sendJsonRequest(context, Request.Method.POST, url, loanAmount.toJson(), listener);
    }

    // Save BRE Product Call
    public void saveBreProductCall(Context context,
                                   String breEmiId,
                                   Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_SAVE_BRE_PRODUCT_CALL;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // Pairs the stored lead id with the bre_emi_id the caller chose.
        params.put("bre_emi_id", breEmiId);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put IPAAmount
    public void continueWithIpaAmount(Context context, String loanAmount,
                                      Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_CONTINUE_WITH_IPAAMOUNT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // Same rule as getProductDetails: an empty or null amount drops the loan_amount key.
        if (!TextUtils.isEmpty(loanAmount)) {
            params.put("loan_amount", loanAmount);
        }
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Continue with Full Amount
    public void continueWithFullAmount(Context context,
                                       Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_CONTINUE_WITH_FULLAMOUNT;
        Map<String, String> params = new HashMap<>();
        // The full-amount choice needs no amount field; only the lead id is sent.
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Open Applications
    // Get Applications List
    public void getApplicationsList(Context context, String showOpenLeads,
                                    Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_APPLICATIONS_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferenceManager.getString(context, "studentId"));
        // showOpenLeads is passed through as given, together with the stored studentId under
        // user_id.
        params.put("showOpenLeads", showOpenLeads);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Update SMS sync status
    public void updateSMSSync(Context context,
                              Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_MOBILE_SMS_READ;
        Map<String, String> params = new HashMap<>();
        params.put("customer_id", PreferenceManager.getString(context, "mobileNumber"));
        // The status is always the string "1", and the stored mobile number is sent as
        // customer_id, as form data.
        params.put("status", "1");
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Get Risk Score
    public void getAlgo360RiskScore(Context context,
                                    Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_RISK_SCORE;
        Map<String, String> params = new HashMap<>();
        // Identifies the customer by the stored mobile number, again under customer_id and as form
        // data.
        params.put("customer_id", PreferenceManager.getString(context, "mobileNumber"));
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Residential Details
    // Get Residential Details
    public void getResidentialDetails(Context context,
                                      Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_RESIDENTIAL_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // Residential and work details are both fetched by lead id and financialApplicantId.
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Residential Details
    public void putResidentialDetails(Context context,
                                      ResidentialDetails residentialDetails,
                                      Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_RESIDENTIAL_DETAILS;
        // The body is whatever CommonUtil.convertToJson returns; if that is null, sendJsonRequest
        // queues the request with a null body.
        sendJsonRequest(context, Request.Method.POST, url,
                CommonUtil.convertToJson(residentialDetails), listener);
    }

    // Work Details
    // Get Work Details
    public void getWorkDetails(Context context,
                               Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_WORK_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // Mirrors getResidentialDetails with the same two keys against the work-details endpoint.
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Work Details
    public void putWorkDetails(Context context,
                               WorkDetails workDetails,
                               Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_WORK_DETAILS;
        // Serialised the same way as putResidentialDetails, through CommonUtil.convertToJson.
        sendJsonRequest(context, Request.Method.POST, url,
                CommonUtil.convertToJson(workDetails), listener);
    }

    // Repayment
    // Get Bank Names
    public void getBankNames(Context context, String searchBankName,
                             Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_BANK_NAME;
        Map<String, String> params = new HashMap<>();
        // The search text and lead id go as form data, not JSON.
        params.put("bank_name", searchBankName);
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Get Bank Account Type
    public void getBankAcType(Context context,
                              Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_BANK_AC_TYPE;
        // Posts an empty JSON object; no parameters are needed.
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(), listener);
    }

    /**
     * Fetches the saved repayment bank details for the current lead and financial applicant.
     */
    public void getRepaymentBankDetails(Context context,
                                        Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_REPAYMENT_BANK_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Razor Pay Order Id (credit enabled)
    public void getRazorPayOrderIdCredit(Context context, String amount, String loanId,
                                         String paymentSource,
                                         Response.Listener<NetworkResponse> listener) {
        // Shares its endpoint with getRazorPayOrderId; the two differ only in where source comes
        // from and in the is_credit_enabled value.
        String url = Url.URL_GET_RAZOR_PAY_ORDER_ID;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("loan_id", loanId);
        params.put("source", paymentSource);
        params.put("receipt", PreferenceManager.getString(context, "mobileNumber"));
        params.put("amount", amount);
        // payment_capture "1" and currency "INR" are fixed, and the amount is sent as the caller's
        // string.
        params.put("payment_capture", "1");
        params.put("currency", "INR");
        // This variant always sends "1" here, while getRazorPayOrderId always sends "2".
        params.put("is_credit_enabled", "1");
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Razor Pay Order Id
    public void getRazorPayOrderId(Context context,
                                   String amount, String loanId,
                                   Response.Listener<NetworkResponse> listener) {
        // Same endpoint and fields as getRazorPayOrderIdCredit, with source fixed to "4" instead
        // of taken from the caller.
        String url = Url.URL_GET_RAZOR_PAY_ORDER_ID;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("loan_id", loanId);
        params.put("source", "4");
        params.put("receipt", PreferenceManager.getString(context, "mobileNumber"));
        params.put("amount", amount);
        params.put("payment_capture", "1");
        params.put("currency", "INR");
        // The fixed "2" is the only other difference from the credit variant, so the server tells
        // the two apart by this field and by source.
        params.put("is_credit_enabled", "2");
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Razor Pay Response
    public void putRazorPayResponse(Context context,
                                    String orderId, String razorPayPaymentId, double amountPaid,
                                    String signatureId,
                                    Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_RAZORPAY_RESPONSE;
        // Every value in this map is a String, so numeric data must be turned into text before
        // being put.
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("student_id", PreferenceManager.getString(context, "studentId"));

        params.put("id", orderId);
        params.put("paymentoption", razorPayPaymentId);
        params.put("status", "captured");
        // String.valueOf turns the double into text, so 1500.0 is sent as "1500.0", a JSON string;
        // putRegularEMI instead sends its amount as a JSON number.
        params.put("amount", String.valueOf(amountPaid));
        params.put("signature", signatureId);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put CCRazor Pay Response
    public void putCCRazorPayResponse(Context context, JSONObject jsonObject,
                                      Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_CC_RAZORPAY_RESPONSE;
        // The caller's JSONObject is sent unchanged as the body.
        sendJsonRequest(context, Request.Method.POST, url, jsonObject, listener);
    }

    // Get Nach Details
    public void getNachDetails(Context context,
                               Response.Listener<NetworkResponse> listener) {
        // This and the following NACH and mandate calls send only the stored lead id, each to its
        // own URL.
        String url = Url.URL_GET_NACH_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Mandate Id
    public void getMandateId(Context context,
                             Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_MANDATE_ID;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get IDFC E-Nach Request
    public void getIdfcEnachRequest(Context context, String enachType,
                                    Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_IDFC_ENACH_REQUEST;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("enachtype", enachType);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get E-Nach Request
    public void getEnachRequest(Context context,
                                Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_ENACH_REQUEST;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Cashfree NACH Status
    public void getCashFreeNachStatus(Context context,
                                      Response.Listener<NetworkResponse> listener) {
        // The lead id is passed through EncryptionUtil.getBase64String and appended after a slash,
        // so the identifier travels in the path rather than in a body.
        String url =
                Url.URL_GET_CASHFREE_NACH_STATUS + "/" + EncryptionUtil.getBase64String(PreferenceManager.getString(context, "leadId"));
        Map<String, String> params = new HashMap<>();
        // A GET with an empty parameter map; everything the server needs is already in the URL.
        sendFormRequest(context, Request.Method.GET, url, params, listener);
    }

    // Get Manual NACH
    public void getManualNach(Context context,
                              Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_NACH_DOWNLOADABLE_LINK;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Uploaded Nach
    public void getUplaodedNachUrl(Context context,
                                   Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_NACH_LINK;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Submit E-Nach Details
    public void submitEnachDetails(Context context, String mandateId, String result,
                                   Response.Listener<NetworkResponse> listener) {
        // mandate_id and result come from the caller, for example values returned by the e-NACH
        // flow, and are posted with the lead id.
        String url = Url.URL_UPLOAD_ENACH;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("mandate_id", mandateId);
        params.put("result", result);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Upload Nach
    public void uploadNach(Context context, String fileData,
                           Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_UPLOAD_NACH;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // The file is wrapped from the caller's string into one DataPart and sent alongside
        // lead_id as a multipart request with the longer upload timeout.
        DataPart dataPart = new DataPart(fileData);
        sendMultipartRequest(context, Request.Method.POST, url, params, dataPart, listener);
    }

    // Get E-Nach Status
    public void getENachStatus(Context context,
                               Response.Listener<NetworkResponse> listener) {
        // Although it reads status, it posts to URL_PUT_ENACH_STATUS with only the lead id.
        String url = Url.URL_PUT_ENACH_STATUS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Repayment Details
    public void getRepaymentDetails(Context context,
                                    Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_REPAYMENT_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Repayment Bank Details
    public void putRepaymentBankDetails(Context context,
                                        RepaymentBankDetails repaymentBankDetails,
                                        Response.Listener<NetworkResponse> listener) {
        // Every value here comes from the RepaymentBankDetails model, including lead_id and
        // user_id, not from preferences.
        String url = Url.URL_PUT_REPAYMENT_BANK_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", repaymentBankDetails.getLeadId());
        params.put("bankName", repaymentBankDetails.getBankName());
        params.put("accountHolderType", repaymentBankDetails.getAccountHolderType());
        params.put("accountHolderName", repaymentBankDetails.getAccountHolderName());
        params.put("accountNumber", repaymentBankDetails.getAccountNumber());
        params.put("ifscCode", repaymentBankDetails.getIfscCode());
        params.put("accountType", repaymentBankDetails.getAccountType());
        params.put("user_id", repaymentBankDetails.getUserId());
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    public void skipRepaymentBankDetails(Context context,
                                         RepaymentBankDetails repaymentBankDetails,
                                         Response.Listener<NetworkResponse> listener) {
        // Posts exactly the same eight fields as putRepaymentBankDetails; only the endpoint URL
        // differs.
        String url = Url.URL_SKIP_REPAYMENT_BANK_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", repaymentBankDetails.getLeadId());
        params.put("bankName", repaymentBankDetails.getBankName());
        params.put("accountHolderType", repaymentBankDetails.getAccountHolderType());
        params.put("accountHolderName", repaymentBankDetails.getAccountHolderName());
        params.put("accountNumber", repaymentBankDetails.getAccountNumber());
        params.put("ifscCode", repaymentBankDetails.getIfscCode());
        params.put("accountType", repaymentBankDetails.getAccountType());
        params.put("user_id", repaymentBankDetails.getUserId());
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Upload Documents
    // Upload Instant KYC Data
    public void uploadInstantKYC(Context context, JSONObject jsonObject,
                                 Response.Listener<NetworkResponse> listener) {
        // Forwards the caller's JSON unchanged to the instant e-KYC endpoint.
        String url = Url.URL_UPLOAD_INSTANT_EKYC;
        sendJsonRequest(context, Request.Method.POST, url, jsonObject, listener);
    }

    // get Document Details
    public void getDocumentDetails(Context context,
                                   Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_DOCUMENT_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        // The document list is read for the financial applicant, not the applicantId used in
        // getPersonalDetails.
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // verify Document Details
    public void putVerifyDocument(Context context,
                                  Response.Listener<NetworkResponse> listener) {
        // Sends the same two ids as getDocumentDetails to the verification endpoint.
        String url = Url.URL_PUT_VERIFY_DOCUMENT_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Karza OCR
    public void putKarzaOCR(Context context, String docId, String docPath,
                            Response.Listener<NetworkResponse> listener) {
        // Posts to the same URL as getKarzaOCR, but here the file itself is uploaded as a
        // multipart part.
        String url = Url.URL_KARZA_OCR;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("type_id", docId);
        DataPart dataPart = new DataPart(docPath);
        sendMultipartRequest(context, Request.Method.POST, url, params, dataPart, listener);
    }

    // Get Karza OCR
    public void getKarzaOCR(Context context, String docId, String docPath,
                            Response.Listener<NetworkResponse> listener) {
        // Shares the Karza URL with putKarzaOCR but sends the document's path string as the form
        // field doc_path instead of uploading the file.
        String url = Url.URL_KARZA_OCR;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("type_id", docId);
        params.put("doc_path", docPath);
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Put Belrabex OCR
    public void putBelrabexOCR(Context context, String docId, String docPath,
                                 Response.Listener<NetworkResponse> listener) {
        // Like putKarzaOCR, but with page_id fixed to "1" and a different endpoint.
        String url = Url.URL_BELRABEX_OCR;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("type_id", docId);
        params.put("page_id", "1");
        DataPart dataPart = new DataPart(docPath);
        sendMultipartRequest(context, Request.Method.POST, url, params, dataPart, listener);
    }

    // Get Belrabex OCR
    public void getBelrabexOCR(Context context, String docId, String docPath,
                                 Response.Listener<NetworkResponse> listener) {
        // Sends the document path as text, together with page_id "1", as form data.
        String url = Url.URL_BELRABEX_OCR;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("type_id", docId);
        params.put("doc_path", docPath);
        params.put("doc_path", docPath);
        params.put("page_id", "1");
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    //Upload Document Selfie
    public void putUploadDocumentSelfie(Context context, String docId, int pageId,
                                        String docPath, JSONObject response,
                                        Response.Listener<NetworkResponse> listener) {
        // Uploads a selfie to the general document-upload endpoint, with three stored ids, the
        // page number and the type id.
        String url = Url.URL_PUT_DOCUMENT_UPLOAD;
        Map<String, String> params = new HashMap<>();
        params.put("student_id", PreferenceManager.getString(context, "studentId"));
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context,
                "financialApplicantId"));
        // String.valueOf on a JSONObject gives its JSON text; when response is null the overload
        // for Object yields the four-letter string "null", which is what gets sent.
        params.put("response", String.valueOf(response));
        params.put("page_id", String.valueOf(pageId));
        params.put("document_type_id", docId);
        // Writes the whole parameter map to the debug log before the upload is queued.
        EduvanzLogger.debug("====Params::" + params);
        DataPart dataPart = new DataPart(docPath);
        sendMultipartRequest(context, Request.Method.POST, url, params, dataPart, listener);
    }

    // Put Document Upload
    public void putUploadDocument(Context context, String docId, int pageId,
                                  String docPath,
                                  Response.Listener<NetworkResponse> listener) {
        // The plain document upload: the same URL and base fields as the selfie variant, without
        // the response field.
        String url = Url.URL_PUT_DOCUMENT_UPLOAD;
        Map<String, String> params = new HashMap<>();
        params.put("student_id", PreferenceManager.getString(context, "studentId"));
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context,
                "financialApplicantId"));
        params.put("page_id", String.valueOf(pageId));
        params.put("document_type_id", docId);
        // Logs only the page number, not the map.
        EduvanzLogger.debug("====PageId::" + pageId);
        DataPart dataPart = new DataPart(docPath);
        sendMultipartRequest(context, Request.Method.POST, url, params, dataPart, listener);
    }

    // Put Bank Statement (Penny Drop)
    public void putUploadBankStmtPennyDrop(Context context, String docId, int pageId,
                                           String bankId, String accountType,
                                           String docPath,
                                           Response.Listener<NetworkResponse> listener) {
        // Adds bank_id and bank_account_type to the base upload fields, plus a fixed
        // banking_api_vendor value.
        String url = Url.URL_PUT_DOCUMENT_UPLOAD;
        Map<String, String> params = new HashMap<>();
        params.put("student_id", PreferenceManager.getString(context, "studentId"));
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context,
                "financialApplicantId"));
        params.put("page_id", String.valueOf(pageId));
        params.put("document_type_id", docId);
        params.put("bank_id", bankId);
        params.put("bank_account_type", accountType);
        // The fixed "2" is the only field that separates this request from putUploadBankStmt.
        params.put("banking_api_vendor", "2");
        EduvanzLogger.debug("====PageId::" + pageId);
        DataPart dataPart = new DataPart(docPath);
        sendMultipartRequest(context, Request.Method.POST, url, params, dataPart, listener);
    }

    /**
     * Same as putUploadBankStmtPennyDrop but with no banking_api_vendor field.
     */
    public void putUploadBankStmt(Context context, String docId, int pageId, String bankId,
                                  String accountType, String docPath,
                                  Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_DOCUMENT_UPLOAD;
        Map<String, String> params = new HashMap<>();
        params.put("student_id", PreferenceManager.getString(context, "studentId"));
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context,
                "financialApplicantId"));
        params.put("page_id", String.valueOf(pageId));
        params.put("document_type_id", docId);
        params.put("bank_id", bankId);
        params.put("bank_account_type", accountType);
        EduvanzLogger.debug("====PageId::" + pageId);
        DataPart dataPart = new DataPart(docPath);
        sendMultipartRequest(context, Request.Method.POST, url, params, dataPart, listener);
    }

    // Delete Document
    public void deleteDocument(Context context, String docId,
                               String docUploadId,
                               Response.Listener<NetworkResponse> listener) {
        // A single page is picked by doc_upload_id within the document type given by
        // document_type_id, for the current lead and financial applicant.
        String url = Url.URL_DELETE_DOCUMENT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        params.put("doc_upload_id", docUploadId);
        params.put("document_type_id", docId);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Rotate Document
    public void rotateDocument(Context context, String docId,
                               String docUploadId,
                               Response.Listener<NetworkResponse> listener) {
        // Takes the same four fields as deleteDocument but posts them as form data to the rotate
        // endpoint.
        String url = Url.URL_ROTATE_DOCUMENT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context,
                "financialApplicantId"));
        params.put("doc_upload_id", docUploadId);
        params.put("document_type_id", docId);
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Rearrange Document
    public void sortDocument(Context context, String docId,
                             JsonArray docArray,
                             Response.Listener<NetworkResponse> listener) {
        // The new page order travels as one form field holding JSON text.
        String url = Url.URL_SORT_DOCUMENT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        params.put("document_type_id", docId);
        // JsonArray.toString gives compact JSON text, for example an array of 3, 1 and 2 becomes
        // "[3,1,2]"; a null docArray would throw here before any request is built.
        params.put("re_arrange_pages", docArray.toString());
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Upload Bank Statement
    // Get Finbit Bank List
    public void getFinbitBankList(Context context,
                                  Response.Listener<NetworkResponse> listener) {
        // Posts an empty JSON object.
        String url = Url.URL_GET_FINBIT_BANK_LIST;
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(), listener);
    }

    // Get Finbit Bank ID
    public void getFinbitBankListID(Context context,
                                    Response.Listener<NetworkResponse> listener) {
        // Also posts an empty JSON object, to the bank-id endpoint.
        String url = Url.URL_GET_FINBIT_BANK_LIST_ID;
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(), listener);
    }

    // Upload Finbit Document
    public void uploadFinbitDocument(Context context,
                                     Finbit finbit,
                                     Response.Listener<NetworkResponse> listener) {
        // Combines two stored ids with the bank credentials from the Finbit model and a fixed
        // document type.
        String url = Url.URL_UPLOAD_FINBIT_DOCUMENT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        params.put("finbit_bank_name", finbit.getBankName());
        params.put("finbit_user_id", finbit.getUserId());
        // The Finbit password from the model is placed in the JSON body as given.
        params.put("finbit_password", finbit.getPassword());
        // The document type is always "19", and applicant_type_id comes from the stored
        // applicantType.
        params.put("document_type_id", "19");
        params.put("applicant_type_id", PreferenceManager.getString(context, "applicantType"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    /**
     * Sends every field of uploadFinbitDocument plus three security fields to the same URL.
     */
    public void uploadFinbitDocumentSecurityEnabled(Context context,
                                                    Finbit finbit,
                                                    String finbitSecurityEnabled,
                                                    JSONObject finbitSecurityOptions,
                                                    String finbitToken,
                           Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_UPLOAD_FINBIT_DOCUMENT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("applicant_id", PreferenceManager.getString(context, "financialApplicantId"));
        params.put("finbit_bank_name", finbit.getBankName());
        params.put("finbit_user_id", finbit.getUserId());
        params.put("finbit_password", finbit.getPassword());
        params.put("document_type_id", "19");
        params.put("applicant_type_id", PreferenceManager.getString(context, "applicantType"));
        // The flag and token are passed through as strings from the caller.
        params.put("securityEnabled", finbitSecurityEnabled);
        // The options object becomes its JSON text inside a string field; a null object becomes
        // the string "null".
        params.put("securityOption", String.valueOf(finbitSecurityOptions));
        params.put("token", finbitToken);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Agreement
    // Get Agreement Status
    public void getAgreementStatus(Context context,
                                   Response.Listener<NetworkResponse> listener) {
        // Only the lead id is needed to read the agreement status.
        String url = Url.URL_GET_AGREEMENT_STATUS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Digio Documents
    public void getDigioDocumentForStudent(Context context,
                                           Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_DIGIO_DOCUMENT_FOR_STUDENT;
        Map<String, String> params = new HashMap<>();
        // The stored studentId goes under the key logged_id here and in updateDigioStatus.
        params.put("logged_id", PreferenceManager.getString(context, "studentId"));
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Update Digio Status
    public void updateDigioStatus(Context context,
                                  Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_UPDATE_DIGIO_STATUS;
        Map<String, String> params = new HashMap<>();
        params.put("logged_id", PreferenceManager.getString(context, "studentId"));
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Agreement for OTP Signature
    public void getAgreementForOtpSign(Context context,
                                       Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_AGREEMENT_FOR_OTP_SIGN;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // Uses the separately stored mobileAgg number, not mobileNumber.
        params.put("mobile", PreferenceManager.getString(context, "mobileAgg"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Agreement for OTP Signature
    public void putAgreementForOtpSign(Context context, String otp,
                                       JSONObject onlineData,
                                       Response.Listener<NetworkResponse> listener) {
        // Posts the OTP, agreement mobile, lead id, an online-data object and the signer's id.
        String url = Url.URL_PUT_AGREEMENT_FOR_OTP_SIGN;
        // Map<String, Object> lets online be stored as a JSONObject, so it is nested as a JSON
        // object in the body, not flattened to a string.
        Map<String, Object> params = new HashMap<>();
        params.put("otp", otp);
        params.put("mobile", PreferenceManager.getString(context, "mobileAgg"));
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // Caller-supplied online data takes priority; the built-in object is used only when
        // onlineData is null.
        if (onlineData != null) {
            params.put("online", onlineData);
        } else {
            // Fallback device data when none is supplied
            try {
                // The literal is fixed text, so parsing fails only if the literal itself is
                // malformed.
                JSONObject jsonObject = new JSONObject("{\"IP\":\"0.0.0.0\",\"city\":\"\"," +
                        "\"region\":\"\",\"country\":\"India\",\"location\":\"\",\"latitute\":" +
                            "\"0.0\",\"longitute\":\"0.0\",\"ISP_provider\":\"ISP_provider\"," +
                            "\"pincode\":\"\",\"browser_name\":\"Android\",\"platform\":" +
                            "\"Android\"}");
                params.put("online", jsonObject);
            } catch (JSONException e) {
                // On a parse failure the trace is printed and online is simply left out; the
                // request is still sent.
                e.printStackTrace();
            }
        }
        // The signer is identified by the stored financialApplicantId.
        params.put("signed_by_id", PreferenceManager.getString(context,
                "financialApplicantId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Agreement
    public void getAgreement(Context context,
                             Response.Listener<NetworkResponse> listener) {
        // Fetches the agreement for the current lead by lead id alone.
        String url = Url.URL_GET_AGREEMENT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Loan Account Status
    // Upload Agreement
    public void uploadAgreement(Context context, String docPath,
                                Response.Listener<NetworkResponse> listener) {
        // Uploads the signed agreement file at docPath as multipart with lead and student ids.
        String url = Url.URL_UPLOAD_AGREEMENT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("student_id", PreferenceManager.getString(context, "studentId"));
        DataPart dataPart = new DataPart(docPath);
        sendMultipartRequest(context, Request.Method.POST, url, params, dataPart, listener);
    }

    // Get Loan Details
    public void getLoanDetails(Context context,
                               Response.Listener<NetworkResponse> listener) {
        // Only the lead id is needed.
        String url = Url.URL_GET_LOAN_DETAILS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Loan Details for Repayment
    public void getLoanDetailsForRepayment(Context context,
                                           Response.Listener<NetworkResponse> listener) {
        // Same single lead-id body, sent to the repayment-specific endpoint.
        String url = Url.URL_GET_LOAN_DETAILS_FOR_REPAYMENT;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Save Repayment Cycle
    public void saveRepaymentCycle(Context context, String repaymentCycle,
                                   Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_SAVE_REPAYMENT_CYCLE;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        // The repayment cycle choice is sent as the caller's string.
        params.put("repayment_cycle", repaymentCycle);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get PowerECollData
    public void getPowerECollData(Context context,
                                  Response.Listener<NetworkResponse> listener) {
        // Sends the lead id alone.
        String url = Url.URL_GET_POWER_E_COLL_DATA;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Regular EMI
    public void putRegularEMI(Context context,
                              String transactionId, double amountPaid,
                              String signatureId, Response.Listener<NetworkResponse> listener) {
        // Records an EMI payment with a fixed "captured" status and the caller's transaction id
        // and signature.
        String url = Url.URL_REGULAR_EMI;
        Map<String, Object> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("status", "captured");
        params.put("TXNID", transactionId);
        params.put("signature", signatureId);
        // The double is stored as an Object, so TXNAMOUNT is a JSON number, for example 1500.0,
        // not a string.
        params.put("TXNAMOUNT", amountPaid);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Close Loan
    public void closeLoan(Context context, String loanId, String closingAmount,
                          Response.Listener<NetworkResponse> listener) {
        // Asks the server to close the given loan for the stored lead.
        String url = Url.URL_CLOSE_LOAN;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("loan_id", loanId);
        // The closing amount from the caller is sent under principal_amount as a string.
        params.put("principal_amount", closingAmount);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Update Close Loan
    public void updateCloseLoan(Context context, CloseLoan closeLoan, String signatureId,
                                Response.Listener<NetworkResponse> listener) {
        // Reports a completed loan closure, taking the transaction and outstanding-amount fields
        // from the CloseLoan model.
        String url = Url.URL_UPDATE_CLOSE_LOAN;
        // Object values keep each getter's type, so amounts stay numbers or strings in the JSON
        // depending on the model's fields.
        Map<String, Object> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("loan_id", closeLoan.getLoanId());
        params.put("status", "captured");
        params.put("signature", signatureId);
        params.put("TXNID", closeLoan.getTransactionId());
        params.put("TXNAMOUNT", closeLoan.getTransactionAmount());
        params.put("transdate", closeLoan.getTransactionDate());
        params.put("outstanding_principal", closeLoan.getOutStandingPrincipal());
        params.put("outstanding_interest_amount", closeLoan.getOutStandingInterest());
        params.put("late_payment_fixed", closeLoan.getLatePaymentFixed());
        params.put("penal_interest_amount", closeLoan.getPenalInterest());
        params.put("pre_payment_charges", closeLoan.getPrepaymentCharges());
        params.put("total", closeLoan.getTotal());
        // This JSONObject is built from the same map only so it can be logged on the next line.
        JSONObject jsonObject = new JSONObject(params);
        EduvanzLogger.debug("====" + jsonObject);
        // A second JSONObject is built from params for the request; both hold the same entries
        // because the map is not changed in between.
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Notification
    // Get Notification Count
    public void getNotificationCount(Context context,
                                     Response.Listener<NetworkResponse> listener) {
        // Counts the student's notifications, with studentId sent as user_id.
        String url = Url.URL_GET_NOTIFICATION_COUNT;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferenceManager.getString(context, "studentId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Notification
    public void getNotification(Context context, String startLimit,
                                Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_NOTIFICATION;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferenceManager.getString(context, "studentId"));
        // The start offset is passed as a string so the caller can page through results, for
        // example "0" for the first page.
        params.put("start", startLimit);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Mark Single Notification Read
    public void markSingleNotificationRead(Context context, String notificationId,
                                           Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_MARK_SINGLE_NOTIFICATION_READ;
        Map<String, String> params = new HashMap<>();
        // Marks one notification by its id; no user id is sent.
        params.put("notification_id", notificationId);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Mark All Notification Read
    public void markAllNotificationRead(Context context,
                                        Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_MARK_ALL_NOTIFICATION_READ;
        Map<String, String> params = new HashMap<>();
        params.put("user_id", PreferenceManager.getString(context, "studentId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Nudges
    public void getNudgesIssueList(Context context,
                                   Response.Listener<NetworkResponse> listener) {
        // A GET with an empty map, so the form request has no parameters.
        String url = Url.URL_GET_NUDGES_ISSUES_LIST;
        HashMap<String, Object> params = new HashMap<>();
        // HashMap<String, Object> works here because sendFormRequest takes a raw Map.
        sendFormRequest(context, Request.Method.GET, url, params, listener);
    }

    public void getNudgesDndList(Context context,
                                 Response.Listener<NetworkResponse> listener) {
        // Same empty GET shape as getNudgesIssueList.
        String url = Url.URL_GET_NUDGES_DND_LIST;
        HashMap<String, Object> params = new HashMap<>();
        sendFormRequest(context, Request.Method.GET, url, params, listener);
    }

    /**
     * The caller's map is forwarded directly, so any key and value in it reach the server.
     */
    public void updateNudgeStatus(Context context, Map<String, Object> map,
                                  Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_PUT_NUDGES_UPDATE;
        // Because the map is used as is rather than copied here, changes the caller makes to it
        // after this call may affect the request.
        sendFormRequest(context, Request.Method.POST, url, map, listener);
    }

    // Finbox
    // Get FinBox Response
    public void getFinboxReq(Context context,
                             Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_FINBOX_REQ;
        Map<String, String> params = new HashMap<>();
        // The stored mobile number is sent as customer_id, as form data.
        params.put("customer_id", PreferenceManager.getString(context, "mobileNumber"));
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Delivery Device
    // Get Product Name/ Institute List
    public void getInstitutesListProduct(Context context, String searchInstitute,
                                  Response.Listener<NetworkResponse> listener) {
        // Reuses the institute-list URL of getInstitutesList but sends JSON instead of form data.
        String url = Url.URL_GET_INSTITUTE_LIST;

        Map<String, String> params = new HashMap<>();
        params.put("instituteName", searchInstitute);
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));

        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Category
    public void getCategory(Context context,
                            Response.Listener<NetworkResponse> listener) {
        // Reads the category list for the current lead.
        String url = Url.URL_GET_CATEGOTY_LIST;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));

        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get All Sub Category
    public void getSubCategory(Context context,
                               String selectedInstituteId, String searchBank,
                               Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_SUB_CATEGOTY_LIST;
        Map<String, String> params = new HashMap<>();
        // The searchBank argument is sent as category_name and the institute id as
        // institute_list_id.
        params.put("institute_list_id", selectedInstituteId);
        params.put("category_name", searchBank);
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Device Model
    public void getDeviceModel(Context context,
                               String selectedInstituteId, String category, String subCat,
                               Response.Listener<NetworkResponse> listener) {
        // No lead id is sent; the model list depends only on institute, category and sub-category.
        String url = Url.URL_GET_DEVICE_MODEL;
        Map<String, String> params = new HashMap<>();
        params.put("institute_list_id", selectedInstituteId);
        params.put("category", category);
        params.put("sub_category", subCat);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Price By Device
    public void getProductPrice(Context context,
                               String deviceId, String category, String subCat,
                               Response.Listener<NetworkResponse> listener) {
        String url = Url.URL_GET_PRODUCT_PRICE;
        Map<String, String> params = new HashMap<>();
        // The device id is sent under the key course_id.
        params.put("course_id", deviceId);
        params.put("category", category);
        params.put("sub_category", subCat);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Put Device Details
    public void putDeviceDetails(Context context, ProductResult courseResult,
                                 Response.Listener<NetworkResponse> listener) {
        // Maps ProductResult fields onto device-specific keys for the current lead.
        String url = Url.URL_PUT_DEVICE_DETAILS;
        Map<String, Object> params = new HashMap<>();
        params.put("institute_id", courseResult.getInstituteId());
        params.put("institute_name", courseResult.getInstituteName());
        // The model id and name come from the model's course getters.
        params.put("model_id", courseResult.getCourseId());
        params.put("model_name", courseResult.getCourseName());
        params.put("delivery_pincode", courseResult.getDeliveryPincode());
        params.put("delivery_city", courseResult.getDeliveryCity());
        params.put("product_price", courseResult.getProductPrice());
        params.put("requested_loan_amount", courseResult.getLoanAmt());
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Document Geo Tagging
    // Put Location for Geo Tagging
    public void putDocumentGeoTagging(Context context, String geoAddress,
                                      Response.Listener<NetworkResponse> listener) {
        // Posts the caller's geo address with the lead id.
        String url = Url.URL_PUT_DOC_LOCATION;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("geoAddress", geoAddress);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Net Banking API
    // Get Net Banking Response
    public void getNetBanking(Context context,
                              Response.Listener<NetworkResponse> listener) {
        // Form data with camel-case keys leadId and applicantId, unlike the snake-case keys used
        // elsewhere.
        String url = Url.GET_NETBANKING;
        Map<String, String> params = new HashMap<>();
        // The applicant id here is the financial one.
        params.put("leadId", PreferenceManager.getString(context, "leadId"));
        params.put("applicantId", PreferenceManager.getString(context, "financialApplicantId"));
        sendFormRequest(context, Request.Method.POST, url, params, listener);
    }

    // Get Bank Analysis
    public void getBankAnalysis(Context context,
                                Response.Listener<NetworkResponse> listener) {
        // Every occurrence of stagingserver in the configured URL is replaced with admin before
        // sending; a URL without that text is used unchanged.
        String url = Url.GET_BANKANALYSIS.replace("stagingserver", "admin");
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Update Novel Status
    public void updateNovelStatus(Context context, String status,
                                  Response.Listener<NetworkResponse> listener) {
        // Sends the caller's status for the current lead.
        String url = Url.UPDATE_NOVEL_STATUS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("status", status);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Get Tartan Link
    public void getTartanUrl(Context context, String companyId, String companyName,
                             Response.Listener<NetworkResponse> listener) {
        // Company id and name come from the caller along with the stored lead id.
        String url = Url.GET_TARTAN_LINK;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("companyId", companyId);
        params.put("companyName", companyName);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }

    // Update Tartan Status
    public void updateTartanStatus(Context context, String status,
                                   Response.Listener<NetworkResponse> listener) {
        // Same shape as updateNovelStatus, to its own endpoint.
        String url = Url.UPDATE_TARTAN_STATUS;
        Map<String, String> params = new HashMap<>();
        params.put("lead_id", PreferenceManager.getString(context, "leadId"));
        params.put("status", status);
        sendJsonRequest(context, Request.Method.POST, url, new JSONObject(params), listener);
    }


//region Send JSON Request

    private void sendJsonRequest(Context context, int method, String url,
                                 JSONObject object,
                                 Response.Listener<NetworkResponse> listener) {
        // The body is the JSONObject's text, or null when object is null; NetworkRequest receives
        // that string, the method and the caller's listener.
        NetworkRequest request = new NetworkRequest(context, method, url, ((object == null)
                ? null : object.toString()), listener);
        // Tagging by URL groups every request to one endpoint, so RequestQueue.cancelAll with that
        // URL cancels all of them at once.
        request.setTag(url);
        // Adding to the started queue is what sends the request; it returns at once and the
        // listener is called later.
        mRequestQueue.add(request);
    }

//endregion

//region Send FormData Request

    private void sendFormRequest(Context context, int method, String url,
                                 Map params,
                                 Response.Listener<NetworkResponse> listener) {
        // The raw Map parameter accepts both String and Object maps; the conditional passes params
        // through unchanged, null included.
        NetworkFormRequest request = new NetworkFormRequest(context, method, url,
                ((params == null) ? null : params), listener);
        // Tagged by URL the same way as JSON requests.
        request.setTag(url);
        mRequestQueue.add(request);
    }

//endregion

//region Send Multipart Request

    private void sendMultipartRequest(Context context, int method, String url,
                                      Map<String, String> params, DataPart imageData,
                                      Response.Listener<NetworkResponse> listener) {
        // One DataPart and the text params are combined into one multipart request.
        NetworkMultipartRequest request =
                new NetworkMultipartRequest(context, method, url, params, imageData, listener);
        request.setTag(url);
        // 10 * 6000 gives 60000 milliseconds.
        int socketTimeout = 10 * 6000;// 60 seconds
        // With Volley's default of one retry and a backoff multiplier of 1, the timeout is 60000
        // ms for the first attempt and 60000 + 60000 × 1 = 120000 ms for the retry.
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        // Only multipart uploads get this policy here; JSON and form requests keep whatever policy
        // their request classes set.
        request.setRetryPolicy(policy);
        mRequestQueue.add(request);
    }

//endregion

}
