/*
 * Static helpers shared by the app's screens: keyboard and toast handling, Gson-based JSON
 * mapping, dp and pixel conversion, file-viewer launching and OCR result mapping. The approval
 * check is the main flow: it shows a progress dialog, asks NetworkManager for the approval state,
 * saves amounts and flags into PreferenceManager, and then picks and starts the next activity from
 * the sanction amount. Analytics helpers read user details from the same preferences. Each helper
 * first checks its own preference flag (is_finbox_enabled, is_clevertap_enabled, is_ga_enabled)
 * before sending anything.
 */
package com.prirovan.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.digio.in.esign2sdk.DigioEnvironment;
import com.prirovan.R;
import com.prirovan.activities.AddressActivity;
import com.prirovan.activities.BankingActivity;
import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.IpaApprovedActivity;
import com.prirovan.activities.NachActivity;
import com.prirovan.activities.PaymentActivity;
import com.prirovan.activities.RiskScoreActivity;
import com.prirovan.app.PriroVan;
import com.prirovan.model.OCRData;
import com.prirovan.model.course.CourseResult;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.network.NetworkManager;
import com.prirovan.security.EncryptionUtil;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import in.finbox.mobileriskmanager.FinBox;
import in.finbox.mobileriskmanager.devicematch.DeviceMatch;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static.
 */
public class CommonUtil {

    /**
     * Uses the view's window token to close the soft keyboard. A null view, as when nothing has
     * focus, returns without action.
     */
    public static void hideKeyboard(Context context, View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Closes the keyboard only when some view in the activity currently has focus.
     */
    public static void hideSoftKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();
        hideKeyboard(activity, view);
    }

    /**
     * Method to show toast message.
     *
     * @param context Application context instance.
     * @param message Message shown.
     */
    public static void makeToast(Context context, String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Serialises the JSON object to text and lets Gson fill a new instance of clazz. Null input or
     * malformed JSON for the target type gives null; the parse error is logged first.
     */
    public static <T> T convertJsonToObject(JSONObject response, Class<T> clazz) {
        if (response != null) {
            try {
                Gson gson = new Gson();
                gson.fromJson(response.toString(), clazz);
                return gson.fromJson(response.toString(), clazz);
            } catch (JsonSyntaxException e) {
                EduvanzLogger.error(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Only element 0 is mapped; for [{"a":1},{"a":2}] the result comes from {"a":1}. A null or
     * empty array, or a failing parse, gives null.
     */
    public static <T> T convertJsonToObject(JSONArray response, Class<T> clazz) {
        if (response != null && response.length() > 0) {
            Gson gson = new Gson();
            try {
                T object = gson.fromJson(response.get(0).toString(), clazz);
                return object;
            }
            catch (JsonSyntaxException | JSONException e) {
                EduvanzLogger.error(e);
                return null;
            }
        }
        return null;
    }

    /**
     * Never returns null: null input or a JSONException gives an empty JSONObject.
     */
    public static JSONObject convertToJson(Object object) {
        if (object != null) {
            Gson gson = new Gson();
            try {
                JSONObject responseObject = new JSONObject(gson.toJson(object));
                return responseObject;
            } catch (JSONException e) {
                EduvanzLogger.error(e);
            }
        }
        return new JSONObject();
    }

    /**
     * Scale is densityDpi/160, with a float divisor so there is no integer truncation. At 420 dpi
     * the scale is 2.625, so 10 dp becomes 26.25 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: at 480 dpi (scale 3) 30 px becomes 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Status 0 is sent as appStatus 1, so the basic details screen never gets 0. Any other status
     * is passed on unchanged.
     */
    public static Intent getCurrentStatusIntent(Activity activity, int statusIndex, String product) {
        Class<?> targetClass = getTargetClass(statusIndex, product);
        if (targetClass == null) {
            return null;
        }
        Intent intent = new Intent(activity, targetClass);
        intent.putExtra("appStatus", statusIndex == 0 ? 1 : statusIndex);
        return intent;
    }

    /**
     * Statuses 1 to 3 and any unknown value go to basic details, 5 and 6 to address, 7 to
     * documents, 9 and 10 to banking, 11 to payment and 12 to NACH. Only status 8 reads product:
     * "1" or "2" goes to address, anything else to banking. product must be non-null when the
     * status is 8.
     */
    private static Class<?> getTargetClass(int statusIndex, String product) {
        Class<?> targetClass;
        switch (statusIndex) {
            case 8:
                if (product.equalsIgnoreCase("1") || product.equalsIgnoreCase("2")) {
                    targetClass = AddressActivity.class;
                } else {
                    targetClass = BankingActivity.class;
                }
                break;
            case 3:
            case 2:
            case 1:
                targetClass = BasicDetailsActivity.class;
                break;
            case 6:
            case 5:
                targetClass = AddressActivity.class;
                break;
            case 7:
                targetClass = DocumentsActivity.class;
                break;
            case 10:
            case 9:
                targetClass = BankingActivity.class;
                break;
            case 12:
                targetClass = NachActivity.class;
                break;
            case 11:
                targetClass = PaymentActivity.class;
                break;
            default:
                targetClass = BasicDetailsActivity.class;
        }
        return targetClass;
    }

    public static void checkApproval(final Activity activity) {
        checkApproval(activity, false);
    }
    /**
     * The progress dialog is dismissed first in the callback, before any branch, so it closes on
     * success and failure alike. Each optional field sits in its own try, so a missing key leaves
     * that variable's default. A missing "result" object or requested_amount jumps to the outer
     * catch, and then no screen is started.
     */
    public static void checkApproval(final Activity activity, boolean isEditScreen) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager networkManager = NetworkManager.getInstance(activity);
        networkManager.checkApproval(activity, networkResponse -> {
            DialogUtil.dismissProgressDialog();
            if (networkResponse.isSuccess()) {
                JSONObject responseJSON = networkResponse.getResponse();
                String showOtherCourseContent=null;
                if (responseJSON != null) {
                    try {
                        JSONObject result = responseJSON.getJSONObject("result");
                        PreferenceManager.saveString(activity,"requestedAmount",result.getString("requested_amount"));
                        // Stays "1" when the response lacks course_fee_visible.
                        String course_fee_visible = "1";
                        // Stays null, and is then handed to NumberUtil.getDouble, when
                        // sanction_amount is absent; sanctionedAmount is saved only when the key
                        // exists.
                        String sanctionAmount = null;
                        try {
                            sanctionAmount = result.getString("sanction_amount");
                            PreferenceManager.saveString(activity,"sanctionedAmount",sanctionAmount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            course_fee_visible = result.getString("course_fee_visible");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        responseJSON.optJSONArray("product_list");
                        try {
                            showOtherCourseContent = responseJSON.getString("showOtherCourseContent");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent;
                        // A sanction of zero or less routes to the risk score screen. If the
                        // caller already is that screen, it goes to basic details with appStatus 3
                        // instead. A positive sanction opens the approval screen.
                        if (NumberUtil.getDouble(sanctionAmount) <= 0) {
                            // getLocalClassName gives the class name relative to the app package,
                            // so only the risk score activity itself matches this string.
                            if (activity.getLocalClassName().equalsIgnoreCase("activities.RiskScoreActivity")) {
                                intent = new Intent(activity, BasicDetailsActivity.class);
                                intent.putExtra("appStatus", 3);
                            }
                            else {
                                intent = new Intent(activity, RiskScoreActivity.class);
                            }
                        } else {
                            intent = new Intent(activity, IpaApprovedActivity.class);
                            // The whole response travels as a string extra for the approval screen
                            // to parse.
                            intent.putExtra("productArray", String.valueOf(responseJSON));
                        }
                        if (isEditScreen) {
                            intent.putExtra("fromEditScreen", true);
                        }
                        // Sent as a string extra, and equal to "1" when the server omitted the
                        // key.
                        if (course_fee_visible != null){
                            intent.putExtra("course_fee_visible", course_fee_visible);
                        }
                        // Added only when the earlier read found the key.
                        if (showOtherCourseContent != null){
                            try {
                                intent.putExtra("showOtherCourseContent", responseJSON.getString("showOtherCourseContent"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            // When is_enach_flow_enable is absent, the value saved by an earlier
                            // call stays in preferences.
                            PreferenceManager.saveString(activity,"is_enach_flow",responseJSON.getString("is_enach_flow_enable"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    try {
                        PreferenceManager.saveString(activity,"courseDetails",responseJSON.getString("courseDetails"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                        // Started only after every preference write above, so the next screen can
                        // read the values saved here.
                        activity.startActivity(intent);
                    } catch (JSONException e) {
                        EduvanzLogger.error(e);
                    }
                }
            } else {
                // makeToast skips empty messages, so a failure without a message shows nothing.
                CommonUtil.makeToast(activity, networkResponse.getMessage());
            }
        });
    }

    public static void checkApproval(final Activity activity, CourseResult courseResult) {
        checkApproval(activity, false, courseResult);
    }

    /**
     * Follows the same flow as the two-argument overload; the only difference is that an approved
     * result also carries courseResult.
     */
    public static void checkApproval(final Activity activity, boolean isEditScreen, CourseResult courseResult) {
        DialogUtil.showProgressDialog(activity);
        NetworkManager networkManager = NetworkManager.getInstance(activity);
        networkManager.checkApproval(activity, networkResponse -> {
            DialogUtil.dismissProgressDialog();
            if (networkResponse.isSuccess()) {
                JSONObject responseJSON = networkResponse.getResponse();
                String showOtherCourseContent=null;
                if (responseJSON != null) {
                    try {
                        JSONObject result = responseJSON.getJSONObject("result");
                        PreferenceManager.saveString(activity,"requestedAmount",result.getString("requested_amount"));
                        String course_fee_visible = "1";
                        String sanctionAmount = null;
                        try {
                            sanctionAmount = result.getString("sanction_amount");
                            PreferenceManager.saveString(activity,"sanctionedAmount",sanctionAmount);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            course_fee_visible = result.getString("course_fee_visible");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        responseJSON.optJSONArray("product_list");
                        try {
                            showOtherCourseContent = responseJSON.getString("showOtherCourseContent");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        Intent intent;
                        if (NumberUtil.getDouble(sanctionAmount) <= 0) {
                            if (activity.getLocalClassName().equalsIgnoreCase("activities.RiskScoreActivity")) {
                                intent = new Intent(activity, BasicDetailsActivity.class);
                                intent.putExtra("appStatus", 3);
                            }
                            else {
                                intent = new Intent(activity, RiskScoreActivity.class);
                            }
                        } else {
                            intent = new Intent(activity, IpaApprovedActivity.class);
                            intent.putExtra("productArray", String.valueOf(responseJSON));
                            // Added only on the approved path; the other screens do not get the
                            // course result.
                            intent.putExtra("courseDetail",courseResult);
                        }
                        if (isEditScreen) {
                            intent.putExtra("fromEditScreen", true);
                        }
                        if (course_fee_visible != null){
                            intent.putExtra("course_fee_visible", course_fee_visible);
                        }
                        if (showOtherCourseContent != null){
                            try {
                                intent.putExtra("showOtherCourseContent", responseJSON.getString("showOtherCourseContent"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            PreferenceManager.saveString(activity,"is_enach_flow",responseJSON.getString("is_enach_flow_enable"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        try {
                            PreferenceManager.saveString(activity,"courseDetails",responseJSON.getString("courseDetails"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        activity.startActivity(intent);
                    } catch (JSONException e) {
                        EduvanzLogger.error(e);
                    }
                }
            } else {
                CommonUtil.makeToast(activity, networkResponse.getMessage());
            }
        });
    }

    /**
     * True only when FileUtil yields a non-empty extension that SUPPORTED_IMAGE_FORMATS contains.
     */
    public static boolean isImage(String url) {
        String extension = FileUtil.getFileExtension(url);
        return !TextUtils.isEmpty(extension) && Constants.SUPPORTED_IMAGE_FORMATS.contains(extension);
    }

    /**
     * The extension check ignores case, so both "a.PDF" and "a.pdf" count.
     */
    public static boolean isPDF(String url) {
        String extension = FileUtil.getFileExtension(url);
        return !TextUtils.isEmpty(extension) && extension.equalsIgnoreCase("pdf");
    }

    /**
     * Non-image URLs go to the PDF viewer; image URLs cause no action here.
     */
    public static void openExternalFile(Activity activity, String url) {
        if (!isImage(url)) {
            openPdfFile(activity, url);
        }
    }

    /**
     * The image test looks at key while url is what gets opened, so the name checked and the
     * address shown can differ.
     */
    public static void openExternalFile(Activity activity, String url, String key) {
        if (!isImage(key)) {
            openPdfFile(activity, url);
        }
    }

    /**
     * Asks the system for any viewer that handles application/pdf. Any exception, including the
     * case where no app can handle the intent, turns into a toast instead of a crash. An empty url
     * returns after the debug log.
     */
    public static void openPdfFile(Activity activity, String url) {
        EduvanzLogger.debug("=====File URL " + url);
        if (TextUtils.isEmpty(url)) {
            return;
        }
        try {
            Uri path = Uri.parse(url);
            // Setting the intent for pdf reader
            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
            pdfIntent.setDataAndType(path, "application/pdf");
            activity.startActivity(pdfIntent);
        } catch (Exception e) {
            CommonUtil.makeToast(activity, activity.getString(R.string.snackbar_no_pdf_app));
        }
    }

    /**
     * Checks for the package id passed below.
     */
    public static boolean isWhatsAppInstalled(Context context) {
        return appInstalledOrNot(context, "com.whatsapp");
    }

    /**
     * Despite its name, uri holds a package name. getPackageInfo throws NameNotFoundException for
     * a package that is not installed, which is logged and turns into false.
     */
    private static boolean appInstalledOrNot(Context context, String uri) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            EduvanzLogger.error(e);
        }

        return false;
    }

    /**
     * Read-only only when is_editable_flag equals "0" in any case. A missing flag gives "" from
     * optString and so counts as editable. A null object also gives false.
     */
    public static boolean isReadOnly(JSONObject jsonObject) {
        if (jsonObject != null) {
            String flag = jsonObject.optString("is_editable_flag");
            return flag.equalsIgnoreCase("0");
        }
        return false;
    }

    /**
     * Maps "result" into OCRData, then copies url and doc_path from the top level of the response.
     * A missing url or doc_path becomes "" through optString. The result is null when the response
     * or "result" is missing, or when mapping fails.
     */
    public static OCRData getOCRData(JSONObject responseObject) {
        OCRData ocrData = null;
        if (responseObject != null) {
            JSONObject resultObject = responseObject.optJSONObject("result");
            if (resultObject != null) {
                ocrData = convertJsonToObject(resultObject, OCRData.class);
                if (ocrData != null) {
                    ocrData.setBaseUrl(responseObject.optString("url"));
                    ocrData.setDocumentPath(responseObject.optString("doc_path"));
                }
            }
        }
        return ocrData;
    }

    /**
     * Copies the path, base url and document type id; ocrData must not be null.
     */
    public static UploadedDocument getUploadedDocumentFroOCR(OCRData ocrData) {
        UploadedDocument uploadedDocument = new UploadedDocument();
        uploadedDocument.setDocumentPath(ocrData.getDocumentPath());
        uploadedDocument.setBaseUrl(ocrData.getBaseUrl());
        uploadedDocument.setDocumentTypeId(ocrData.getDocumentTypeId());
        return uploadedDocument;
    }

    /**
     * Always returns PRODUCTION, whatever the build.
     */
    public static DigioEnvironment getDigioEnvironment(){
        return DigioEnvironment.PRODUCTION;
    }

    /**
     * Capitalises the first non-whitespace character of each run and lowercases the rest, keeping
     * whitespace as is. "  hELLO wORLD" becomes "  Hello World". Punctuation does not start a new
     * word, so "o'NEIL" becomes "O'neil".
     */
    public static String toTitleCase(String input) {
        if (input == null) {
            return null;
        }

        StringBuilder titleCase = new StringBuilder(input);
        boolean nextTitleCase = true;

        // len is read once; setCharAt never changes the length, so the bound stays valid.
        for (int i = 0, len = titleCase.length(); i < len; i++) {
            char c = titleCase.charAt(i);

            if (nextTitleCase) {
                if (!Character.isWhitespace(c)) {
                    c = Character.toTitleCase(c);
                    titleCase.setCharAt(i, c);
                    nextTitleCase = false;
                }
            }
            else {
                if (Character.isWhitespace(c)) {
                    nextTitleCase = true;
                } else {
                    c = Character.toLowerCase(c);
                    titleCase.setCharAt(i, c);
                }
            }
        }

        return titleCase.toString();
    }

    /**
     * Runs only when is_finbox_enabled is set. The stored mobile number is Base64-encoded through
     * EncryptionUtil before registration. On success a DeviceMatch is built from saved name, email
     * and phone, periodic sync starts, and then getFinboxReq is sent. An error callback changes
     * nothing.
     */
    public static void createUser(Activity context) {
        if (PreferenceManager.getBoolean(context,"is_finbox_enabled")) {
            final String TOKEN = "YOUR_FINBOX_API_KEY";

            String phone = PreferenceManager.getString(context, "mobileNumber");
            String encodedPhone = EncryptionUtil.getBase64String(phone);

            FinBox.createUser(TOKEN, encodedPhone, new FinBox.FinBoxAuthCallback() {
                @Override
                public void onSuccess(String userId) {
                    FinBox finBox = new FinBox();
                    DeviceMatch.Builder builder = new DeviceMatch.Builder();
                    // An empty saved name falls back to the mobile number as the display name.
                    if(PreferenceManager.getString(context,"name").equalsIgnoreCase("")){
                        builder.setName(PreferenceManager.getString(context, "mobileNumber"));
                    }else {
                        builder.setName(PreferenceManager.getString(context, "name"));
                    }
                    String email = PreferenceManager.getString(context, "email");
                    String phone = PreferenceManager.getString(context, "mobileNumber");
                    builder.setEmail(email);
                    builder.setPhone(phone);
                    DeviceMatch deviceMatch = builder.build();
                    finBox.setDeviceMatch(deviceMatch);
                    finBox.startPeriodicSync();
                    getFinboxReq(context);
                }

                @Override
                public void onError(int i) {

                }
            });
        }
    }

    /**
     * Any exception while reading the response, such as a null body, is recorded to Crashlytics
     * instead of reaching the caller.
     */
    public static void getFinboxReq(Activity activity) {
        NetworkManager networkManager = NetworkManager.getInstance(activity);
        networkManager.getFinboxReq(activity, response -> {
            try {
                JSONObject jsonObject = response.getResponse();
                boolean success = jsonObject.optString("success").equalsIgnoreCase("1");
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        });
    }
    /**
     * Runs only when is_clevertap_enabled is set. It sends the saved name, student id, email and
     * mobile number as the login profile through the shared instance held by the application
     * class.
     */
    public static void UpdateCleverTap(Activity context) {
        if(PreferenceManager.getBoolean(context,"is_clevertap_enabled")) {
            //build meta object
            HashMap<String, Object> profileUpdate1 = new HashMap<String, Object>();
            String name = PreferenceManager.getString(context, "name");
            profileUpdate1.put("Name", name);

            String studentId = PreferenceManager.getString(context, "studentId");
            profileUpdate1.put("Identity", studentId);

            String email = PreferenceManager.getString(context, "email");
            profileUpdate1.put("Email", email);

            String mobileNumber = PreferenceManager.getString(context, "mobileNumber");
            profileUpdate1.put("Phone", mobileNumber);

            //add user
            PriroVan.clevertapDefaultInstance.onUserLogin(profileUpdate1);
        }
    }
    /**
     * A null event name sends nothing. The analytics call below runs even when the CleverTap flag
     * is off, because googleAnalyticsEvents checks its own flag and uses the application id as the
     * label.
     */
    public static void cleverTapCustomEvents(Activity context, String Value) {
        if(Value != null) {
            if (PreferenceManager.getBoolean(context, "is_clevertap_enabled")) {
                HashMap<String, Object> eventDetail = new HashMap<String, Object>();
                String applicationId = PreferenceManager.getString(context, "applicationId");
                eventDetail.put("application_id", applicationId);

                String latitude = PreferenceManager.getString(context, "latitude");
                String longitude = PreferenceManager.getString(context, "longitude");
                eventDetail.put("device_location", "Latitude:" + latitude + " Longitude:" + longitude);

                // A fresh formatter per call uses the default locale and device clock, giving text
                // in the shape year-month-day hour:minute:second.
                String lastStep = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                eventDetail.put("session_time", lastStep);
                JSONObject obj = new JSONObject(eventDetail);
                EduvanzLogger.debug("CleverTap Event:: " + Value + ":  " + obj.toString());
                PriroVan.clevertapDefaultInstance.pushEvent(Value, eventDetail);
            }
            googleAnalyticsEvents(context,Value, PreferenceManager.getString(context, "applicationId"));
        }
    }

    /**
     * Writes application_id, device_location and session_time into the caller's map, replacing any
     * values already there under those keys. The map must be non-null whenever the CleverTap flag
     * is on.
     */
    public static void cleverTapCustomEvents(Activity context, String Value, HashMap<String, Object> eventDetail){
        if(Value != null) {
            if(PreferenceManager.getBoolean(context,"is_clevertap_enabled")) {
                String applicationId = PreferenceManager.getString(context, "applicationId");
                eventDetail.put("application_id", applicationId);

                String latitude = PreferenceManager.getString(context, "latitude");
                String longitude = PreferenceManager.getString(context, "longitude");
                eventDetail.put("device_location","Latitude:"+ latitude +" "+"Longitude:"+ longitude);

                String lastStep = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                eventDetail.put("session_time",lastStep);
                JSONObject obj = new JSONObject(eventDetail);
                EduvanzLogger.debug("CleverTap Event:: " + Value + ":  " + obj.toString());
                PriroVan.clevertapDefaultInstance.pushEvent(Value, eventDetail);
            }

            googleAnalyticsEvents(context,Value, PreferenceManager.getString(context, "applicationId"));
        }
    }

    /**
     * Records the time under "session_time1", not "session_time" as the other events do. The
     * analytics label here is the mobile number, not the application id.
     */
    public static void cleverTapLoginEvents(Activity context, String Value) {
        if(Value != null) {
            if(PreferenceManager.getBoolean(context,"is_clevertap_enabled")) {
                HashMap<String, Object> eventDetail = new HashMap<String, Object>();
                eventDetail.put("ct_source", "Android App");
                String mobileNumber = PreferenceManager.getString(context, "mobileNumber");
                eventDetail.put("mobile_number", mobileNumber);
                String deviceName = PreferenceManager.getString(context, "device_name");
                eventDetail.put("device_name", deviceName);
                String latitude = PreferenceManager.getString(context, "latitude");
                String longitude = PreferenceManager.getString(context, "longitude");
                eventDetail.put("device_location", "Latitude:" + latitude + " " + "Longitude:" + longitude);
                String versionRelease = Build.VERSION.RELEASE;
                eventDetail.put("device_version", versionRelease);
                String android = "Android";
                eventDetail.put("device_type", android);
                String lastStep = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

                eventDetail.put("session_time1", lastStep);
                JSONObject obj = new JSONObject(eventDetail);
                EduvanzLogger.debug("CleverTap Event:: " + Value + ":  " + obj.toString());
                PriroVan.clevertapDefaultInstance.pushEvent(Value, eventDetail);
            }
            googleAnalyticsEvents(context,Value, PreferenceManager.getString(context, "mobileNumber"));
        }
    }
    /**
     * Sent only when is_ga_enabled is set, with the fixed category "ButtonClick". The cast
     * requires the activity's Application to be PriroVan. Any failure is printed and swallowed.
     */
    public static void googleAnalyticsEvents(Activity context, String Event, String Label) {
        if (PreferenceManager.getBoolean(context, "is_ga_enabled")) {
            try {
                Tracker mTracker = ((PriroVan) context.getApplication()).getDefaultTracker();
                mTracker.send(new HitBuilders.EventBuilder().setCategory("ButtonClick").setAction(Event).setLabel(Label).build());
                EduvanzLogger.debug("GA Event:: " + Event);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
