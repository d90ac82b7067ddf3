/*
 * Holds the server base URL and the string constants used for HTTP headers, JSON keys and endpoint
 * URLs. BASE_URL starts from Constants.BASE_URL and can be replaced with setBaseUrl. Each Url
 * field is fixed as base plus path when the Url interface is first initialized, so a base change
 * must happen before any Url field is first read if it is to reach those URLs. Four Url fields are
 * built from Constants directly and so ignore setBaseUrl. getInstance returns one lazily created
 * instance, though every member here is static.
 */
package com.prirovan.network;

import com.prirovan.utils.Constants;

public class ApiConstants
{
    /**
     * Created lazily by getInstance. The class declares no instance fields or methods, so the
     * instance carries no state.
     */
    private static ApiConstants instance;
    /**
     * Public and non-final: it can be assigned directly or through setBaseUrl, and getBaseUrl
     * returns whatever was last stored.
     */
    public static String BASE_URL = Constants.BASE_URL;
    /**
     * Affects only URLs built after the call. Url fields that are already initialized keep the old
     * base, because interface fields are assigned once.
     */
    public static void setBaseUrl(String url) {
        ApiConstants.BASE_URL = url;
    }
    public static String getBaseUrl() {
        return BASE_URL;
    }

    /**
     * synchronized so that two threads calling at once cannot both see null and create two
     * instances.
     */
    public static synchronized ApiConstants getInstance() {
        if(instance == null)
            instance = new ApiConstants();
        return instance;
    }

    public interface ApiStatus{

    }

    public interface StatusCode{
        int CODE_1 = 1;
        int CODE_2 = 2;
    }

    /**
     * Header names and a media type. HTTP header names are case-insensitive, so "Content-length"
     * matches the standard Content-Length header.
     */
    public interface Header {

        String APPLICATION_JSON = "application/json";
        /**
         * AUTHORIZATION and API_KEY are header names only; no credential value is stored here.
         */
        String AUTHORIZATION = "Authorization";
        String CLIENT_TIME = "Client-Time";
        String CONNECTION = "Connection";
        String CONNECTION_TEXT = "text/plain";
        String CONTENT_LENGTH = "Content-length";
        String CONTENT_TYPE = "Content-Type";
        String API_KEY = "apikey";
    }

    /**
     * Key strings kept apart from Keys, with each name mapping to one literal key, for example
     * NEXTTOSCREEN to "nexttoscreen_id".
     */
    public interface RootKeys {
        String STATUS = "status";
        String MESSAGE = "message";
        String IS_EDITABLE_FLAG = "is_editable_flag";
        String NEXTTOSCREEN = "nexttoscreen_id";
    }

    /**
     * student_id, lead_id and applicant_id are the same JSON keys that ResidentialDetails and
     * WorkDetails use for their id fields, so any change must stay in step with those annotations.
     */
    public interface Keys {
        String RESULT = "result";

        String STUDENT_ID = "student_id";
        String LEAD_ID = "lead_id";
        String APPLICANT_ID = "applicant_id";
        String APPLICATION_ID = "application_id";
        String USER_ID = "user_id";
        String AUTH_TOKEN = "auth_token";
    }


    /**
     * Interface fields are implicitly public static final and are computed when Url is first
     * initialized. Each one is the base plus a path starting with "/": a base B gives B +
     * "/login/getotp" for URL_GET_OTP, and a base ending in "/" would produce a double slash.
     */
    public interface Url {
        String URL_CHECK_VERSION = ApiConstants.getBaseUrl() + "/login/checkVersion";
        String URL_TRUE_LOGIN = ApiConstants.getBaseUrl() + "/login/truecallerLogin";
        String URL_GET_OTP = ApiConstants.getBaseUrl() + "/login/getotp";
        String URL_RESEND_OTP = ApiConstants.getBaseUrl() + "/login/resendotp";
        String URL_VERIFY_OTP = ApiConstants.getBaseUrl() + "/login/verifyOtp";
        String URL_FORGOT_PASSWORD = ApiConstants.getBaseUrl() + "/authorization/submitForgotPasswordDetails";
        String URL_LOGIN_WITH_EMAIL = ApiConstants.getBaseUrl() + "/authorization/email_login";
        String URL_GET_LOAN_TYPE_LIST = ApiConstants.getBaseUrl() + "/master/getLoanType";

        String URL_PUT_BASIC_DETAILS = ApiConstants.getBaseUrl() + "/information/addupdatebasicdetails";
        String URL_GET_BASIC_DETAILS = ApiConstants.getBaseUrl() + "/information/getapplicantbasicinfo";
        String URL_PUT_PERSONAL_DETAILS = ApiConstants.getBaseUrl() + "/information/putpersoneldetailinfo";
        String URL_GET_PERSONAL_DETAILS = ApiConstants.getBaseUrl() + "/information/getpersoneldetailinfo";

        /**
         * Verification and KYC endpoints are spread across /postapproval, /document and /dashboard
         * paths on the same base.
         */
        String URL_GET_PAN_VERFY_STATUS = ApiConstants.getBaseUrl() + "/postapproval/karzaPanVerify";
        String URL_GET_CKYC_NUMBER = ApiConstants.getBaseUrl() + "/document/ckycSearchAPI";
        String URL_GET_DATA_FROM_CKYC = ApiConstants.getBaseUrl() + "/document/ckycDownloadAPI";
        String URL_KARZA_OCR = ApiConstants.getBaseUrl() + "/dashboard/karzaOcr";

        String URL_BELRABEX_OCR = ApiConstants.getBaseUrl() + "/dashboard/belrabexOcr";

        String URL_GET_GEO_TAGGING_DATA = ApiConstants.getBaseUrl() + "/dashboard/getGeotaggingData";
        String URL_PUT_GEO_TAGGING_DATA = ApiConstants.getBaseUrl() + "/dashboard/saveGeotaggingData";

        /**
         * Master-data lookups (PIN code, cities, institutes, companies, courses, banks) share the
         * /master prefix; most of the save and calculate calls that follow use /information.
         */
        String URL_FETCH_PINCODE = ApiConstants.getBaseUrl() + "/master/fetchpincode";
        String URL_GET_CITY_NAME = ApiConstants.getBaseUrl() + "/master/getAllCityList";
        String URL_GET_INSTITUTE_LIST = ApiConstants.getBaseUrl() + "/master/getinstitutelist";
        String URL_GET_COMPANY_LIST = ApiConstants.getBaseUrl() + "/master/getCompanyNames";
        String URL_GET_INSTITUTE_LOCATION_LIST = ApiConstants.getBaseUrl() + "/master/getinstitutelocationlist";
        String URL_GET_COURSE_LIST = ApiConstants.getBaseUrl() + "/master/getcourselist";
        String URL_GET_COURSE_COST = ApiConstants.getBaseUrl() + "/master/getcoursecost";
        String URL_GET_BANK_LIST = ApiConstants.getBaseUrl() + "/master/activatedBankforNach";
        String URL_PUT_COURSE_DETAILS = ApiConstants.getBaseUrl() + "/information/putcoursedetails";
        String URL_CHECK_APPROVAL = ApiConstants.getBaseUrl() + "/information/checkapproval";
        String URL_GET_COURSE_DETAILS = ApiConstants.getBaseUrl() + "/information/getcoursedetails";
        String URL_GET_PRODUCT_DETAILS = ApiConstants.getBaseUrl() + "/information/getproductlist";
        String URL_PUT_PRODUCT_DETAILS = ApiConstants.getBaseUrl() + "/information/putproductdetails";
        String URL_SAVE_BRE_PRODUCT_CALL = ApiConstants.getBaseUrl() + "/information/saveBreProductCall";
        String URL_CONTINUE_WITH_IPAAMOUNT = ApiConstants.getBaseUrl() + "/information/continueWithIPAAmount";
        String URL_CONTINUE_WITH_FULLAMOUNT  = ApiConstants.getBaseUrl() + "/information/skipAndContinueManualFlow";
        String URL_CALCULATE_EMI = ApiConstants.getBaseUrl() + "/information/calculateproduct";
        String URL_PUT_LOAN_AMOUNT = ApiConstants.getBaseUrl() + "/information/putloanamount";
        String URL_GET_APPLICATIONS_LIST = ApiConstants.getBaseUrl() + "/dashboard/getapplicationlist";
        String URL_MOBILE_SMS_READ = ApiConstants.getBaseUrl()+ "/mobile_data_consumption/app_installed";
        String URL_UPLOAD_INSTANT_EKYC = ApiConstants.getBaseUrl()+"/document/uploadInstantKyc";
        String URL_GET_AGREEMENT_STATUS = ApiConstants.getBaseUrl() + "/postapproval/getAgreement";
        String URL_GET_DIGIO_DOCUMENT_FOR_STUDENT =  ApiConstants.getBaseUrl() + "/laf/getDigioDocumentIdForStudent";

        String URL_UPDATE_DIGIO_STATUS = ApiConstants.getBaseUrl() + "/laf/onSuccessfulRegisterStudentESignCase";

        String URL_GET_AGREEMENT =  ApiConstants.getBaseUrl() + "/laf/genrateAgreement";
        String URL_UPLOAD_AGREEMENT =  ApiConstants.getBaseUrl() + "/laf/uploadAgreement";

        String URL_GET_AGREEMENT_FOR_OTP_SIGN = ApiConstants.getBaseUrl() + "/laf/getAggForOTPSign";
        String URL_PUT_AGREEMENT_FOR_OTP_SIGN = ApiConstants.getBaseUrl() + "/laf/signedByOtpAgg";

        /**
         * Two loan-detail endpoints under /laf; the second has a separate path for the repayment
         * flow.
         */
        String URL_GET_LOAN_DETAILS = ApiConstants.getBaseUrl() + "/laf/getLoanDetails";
        String URL_GET_LOAN_DETAILS_FOR_REPAYMENT = ApiConstants.getBaseUrl() + "/laf/getLoanDetailsforpayment";

        /**
         * Payment endpoints sit under several prefixes, /epayment, /laf and /repayment among them,
         * so grouping by prefix does not find them all.
         */
        String URL_SAVE_REPAYMENT_CYCLE = ApiConstants.getBaseUrl()+ "/epayment/saveRepaymentCycle";
        String URL_GET_POWER_E_COLL_DATA = ApiConstants.getBaseUrl() + "/epayment/getPowerEcollData";
        String URL_RISK_SCORE = ApiConstants.getBaseUrl() + "/information/getMobileScore";
        /**
         * Put and get for residential and work details use different paths: the work put path ends
         * in employer while the work get path ends in work.
         */
        String URL_PUT_RESIDENTIAL_DETAILS = ApiConstants.getBaseUrl() + "/information/putpersonelinforesidential";
        String URL_GET_RESIDENTIAL_DETAILS = ApiConstants.getBaseUrl() + "/information/getpersonelinforesidential";
        String URL_PUT_WORK_DETAILS = ApiConstants.getBaseUrl() + "/information/putpersonelinfoemployer";
        String URL_GET_WORK_DETAILS = ApiConstants.getBaseUrl() + "/information/getpersonelinfowork";

        String URL_GET_BANK_NAME = ApiConstants.getBaseUrl() + "/master/getBankName";
        String URL_GET_BANK_AC_TYPE = ApiConstants.getBaseUrl() + "/master/getAccountType";
        String URL_GET_FINBIT_BANK_LIST = ApiConstants.getBaseUrl() + "/document/getfinbitBankmaster";
        String URL_GET_FINBIT_BANK_LIST_ID = ApiConstants.getBaseUrl() + "/document/getfinbitBankmasterID";
        String URL_UPLOAD_FINBIT_DOCUMENT = ApiConstants.getBaseUrl() + "/document/uploadfinbitDocument";
        String URL_PUT_REPAYMENT_BANK_DETAILS = ApiConstants.getBaseUrl() + "/postapproval/putRepaymentBankDetails";
        String URL_SKIP_REPAYMENT_BANK_DETAILS = ApiConstants.getBaseUrl() + "/postapproval/skipRepaymentBankDetails";
        String URL_GET_REPAYMENT_BANK_DETAILS = ApiConstants.getBaseUrl() + "/postapproval/getRepaymentbankdetails";

        String URL_GET_RAZOR_PAY_ORDER_ID = ApiConstants.getBaseUrl() + "/razorpay/getOrderId";
        String URL_PUT_RAZORPAY_RESPONSE = ApiConstants.getBaseUrl() + "/epayment/razorpayPaymentReponse";
        String URL_PUT_CC_RAZORPAY_RESPONSE = ApiConstants.getBaseUrl() + "/epayment/RazorPayCheckout";



        /**
         * Document endpoints for list, verify, upload, delete, rotate and page sort all share the
         * /document prefix.
         */
        String URL_GET_DOCUMENT_DETAILS = ApiConstants.getBaseUrl() + "/document/getDocumentsDetails";
        String URL_PUT_VERIFY_DOCUMENT_DETAILS = ApiConstants.getBaseUrl() + "/document/verifyDocuments";
        String URL_PUT_DOCUMENT_UPLOAD = ApiConstants.getBaseUrl() + "/document/documentUpload";
        String URL_DELETE_DOCUMENT = ApiConstants.getBaseUrl() + "/document/deletedocuments";
        String URL_ROTATE_DOCUMENT = ApiConstants.getBaseUrl() + "/document/rotateDocuments";
        String URL_SORT_DOCUMENT = ApiConstants.getBaseUrl() + "/document/sortDocumentPage";

        /**
         * Mandate endpoints sit under /postapproval here, while URL_NACH_LINK and
         * URL_PUT_ENACH_STATUS further down use /document.
         */
        String URL_GET_NACH_DETAILS = ApiConstants.getBaseUrl() + "/postapproval/getNachDetails";
        String URL_MANDATE_ID = ApiConstants.getBaseUrl() + "/postapproval/getEnachMandateId";
        String URL_IDFC_ENACH_REQUEST = ApiConstants.getBaseUrl() + "/postapproval/idfcEnachRequest";
        String URL_NACH_DOWNLOADABLE_LINK = ApiConstants.getBaseUrl() + "/postapproval/downloadCentralizedNach";
        String URL_UPLOAD_NACH = ApiConstants.getBaseUrl() + "/postapproval/nachManualUpload";
        String URL_UPLOAD_ENACH = ApiConstants.getBaseUrl() + "/postapproval/putEnachMandateData";
        String URL_ENACH_REQUEST = ApiConstants.getBaseUrl() + "/postapproval/enachRequest";

        String URL_GET_BANNERS = ApiConstants.getBaseUrl() + "/mobileadverstisement/getBanner";

        String URL_GET_REPAYMENT_DETAILS = ApiConstants.getBaseUrl() + "/dashboard/getRepaymentDetails";
        String URL_REGULAR_EMI = ApiConstants.getBaseUrl() + "/epayment/emiPaymentRazorpay";
        String URL_CLOSE_LOAN = ApiConstants.getBaseUrl() + "/repayment/closeLoan";
        String URL_UPDATE_CLOSE_LOAN = ApiConstants.getBaseUrl() + "/epayment/closeLoanRazorpaypayment";

        /**
         * Notification endpoints use the /sales_orchestration prefix for count, list, mark one
         * read and mark all read.
         */
        String URL_GET_NOTIFICATION_COUNT = ApiConstants.getBaseUrl() + "/sales_orchestration/website_unread_notification_count";
        String URL_GET_NOTIFICATION = ApiConstants.getBaseUrl() + "/sales_orchestration/get_website_notification";
        String URL_MARK_SINGLE_NOTIFICATION_READ  = ApiConstants.getBaseUrl() + "/sales_orchestration/website_notifications_mark_read";
        String URL_MARK_ALL_NOTIFICATION_READ  = ApiConstants.getBaseUrl() + "/sales_orchestration/website_notifications_mark_all_read";

        /**
         * Three /document endpoints named for captcha, OTP and offline XML fetches.
         */
        String URL_GET_CAPTCHA = ApiConstants.getBaseUrl()+"/document/getAadharCapcha";
        String URL_GET_AADHAARXMLOTP = ApiConstants.getBaseUrl()+"/document/getAadharOtp";
        String URL_GET_OFFLINEAADHAARXML = ApiConstants.getBaseUrl()+"/document/getOfflineAadharxml";
        String URL_GET_NUDGES_ISSUES_LIST = ApiConstants.getBaseUrl()+"/nudges/listissues";
        String URL_GET_NUDGES_DND_LIST = ApiConstants.getBaseUrl()+"/nudges/listdnd";
        String URL_PUT_NUDGES_UPDATE  = ApiConstants.getBaseUrl() + "/nudges/student";

        /**
         * Master-data lookups for category, sub-category, model and price, all under /master.
         */
        String URL_GET_CATEGOTY_LIST  = ApiConstants.getBaseUrl() + "/master/getcategorylist";
        String URL_GET_SUB_CATEGOTY_LIST  = ApiConstants.getBaseUrl() + "/master/getsubcategorylist";
        String URL_GET_DEVICE_MODEL  = ApiConstants.getBaseUrl() + "/master/getmodellist";

        String URL_GET_PRODUCT_PRICE  = ApiConstants.getBaseUrl() + "/master/getdeviceprice";

        String URL_PUT_DEVICE_DETAILS = ApiConstants.getBaseUrl() + "/information/putdevicedetails";
        /**
         * Built from Constants.WEBURL, a separate base, so setBaseUrl has no effect on it.
         */
        String URL_GET_CASHFREE_NACH_STATUS = Constants.WEBURL + "/cashfree/cashfreeApiResponse";
        /**
         * Uses Constants.BASE_URL instead of getBaseUrl(), so it keeps the initial base even if
         * setBaseUrl ran before Url was initialized.
         */
        String URL_PUT_ENACH_STATUS = Constants.BASE_URL + "/document/putenachflowDetails";



        /**
         * Like URL_PUT_ENACH_STATUS, this is tied to Constants.BASE_URL rather than the
         * replaceable base.
         */
        String URL_PUT_DOC_LOCATION = Constants.BASE_URL + "/document/getGeoLocation";
        String URL_NACH_LINK = ApiConstants.getBaseUrl() + "/document/downloadManualNach";
        String URL_GET_FINBOX_REQ = ApiConstants.getBaseUrl() + "/login/finboxGetrequest";

        /**
         * The last group of names has no URL_ prefix, but each value is built the same way as the
         * fields above.
         */
        String GET_NETBANKING = ApiConstants.getBaseUrl() + "/document/initiateNpNetbanking";
        /**
         * Also built on Constants.WEBURL, with a longer fixed path after it.
         */
        String GET_BANKANALYSIS = Constants.WEBURL  + "/eduvanzstaging/download/checkBankingAnalysisData";

        String UPDATE_NOVEL_STATUS = ApiConstants.getBaseUrl() + "/document/setNovelFailedStatus";

        /**
         * Two endpoints under /information: one fetches a link and one updates an event status.
         */
        String GET_TARTAN_LINK  = ApiConstants.getBaseUrl() + "/information/tartan_link";
        String UPDATE_TARTAN_STATUS = ApiConstants.getBaseUrl() + "/information/updateTartanEvent";

    }

}
