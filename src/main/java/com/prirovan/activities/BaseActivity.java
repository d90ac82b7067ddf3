/*
 * Base class for the app's activities, holding state and helpers they share. onCreate stores the
 * activity reference used by most helpers and reads the edit-screen and course visibility extras.
 * When the "permissions_completed" preference is true, it asks for the main permission set here
 * and again on every restart. onRequestPermissionsResult re-asks for denied permissions that can
 * still be explained and otherwise opens a settings dialog. The helpers cover field error styling,
 * bottom-sheet navigation, the application-list routing after login, FCM token storage, and file
 * downloads. For downloads, downloadFile stores the request id that the registered completion
 * receiver later matches.
 */
package com.prirovan.activities;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.bottomsheets.ContactUsBottomSheet;
import com.prirovan.bottomsheets.GeneralBottomSheet;
import com.prirovan.network.NetworkManager;
import com.prirovan.network.NetworkResponse;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.DownloadUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.ResourceUtil;
import com.prirovan.utils.UIUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    /*Declare Activity*/
    protected Activity activity;
    /*Permissions*/
    protected String[] permissions = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_SMS,
            Manifest.permission.RECEIVE_SMS,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Last result of isReadOnly(JSONObject). The no-argument isReadOnly returns it, and it is
     * false until that method runs.
     */
    private boolean isReadOnly;
    protected boolean isFromEditScreen;

    public String[] permissionsLoc = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    protected String[] permissionsStorageCamera = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA};

    protected String[] permissionsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /*Download Code*/
    protected DownloadManager downloadManager;
    protected long downloadReference;

    /**
     * Start as "1" and are overwritten from intent extras in onCreate when extras exist.
     */
    public String isCourseFeeVisible = "1";
    public String isCourseNoteVisible = "1";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, because the helpers and the permission check at the end of
        // onCreate use this reference.
        activity = this;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            isFromEditScreen = bundle.getBoolean("fromEditScreen");
        }
        if (bundle != null) {
            try {
                // Bundle.getString returns null for a missing key, so extras without
                // "course_fee_visible" leave this field null instead of "1".
                isCourseFeeVisible = bundle.getString("course_fee_visible");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bundle != null) {
            try {
                isCourseNoteVisible = bundle.getString("showOtherCourseContent");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs after the extras are read. It asks only when the "permissions_completed" flag is
        // already set.
        checkAllPermissions();
    }

    /**
     * Clearing the flag makes the next askUserConfirmation show the go-to-home sheet instead of
     * finishing at once.
     */
    protected void enabledHomeScreenPopup() {
        isFromEditScreen = false;
    }

    protected void makeToast(String message) {
        CommonUtil.makeToast(activity, message);
    }

    /**
     * A null response counts as read-only. Otherwise only an "is_editable_flag" of "0" does. A
     * missing flag gives optString's empty string, so {"is_editable_flag":"1"} and {} are both
     * editable.
     */
    protected boolean isReadOnly(@Nullable JSONObject response) {
        if (response != null) {
            isReadOnly = response.optString("is_editable_flag").equalsIgnoreCase("0");
        } else {
            isReadOnly = true;
        }
        return isReadOnly;
    }

    /**
     * Opens the Play Store app page for this package, and falls back to the web store page when no
     * activity handles the market: scheme.
     */
    protected void openGooglePlay() {
        String appPackageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    protected boolean isReadOnly() {
        return isReadOnly;
    }

    public void callContactUs() {
        ContactUsBottomSheet contactUsBottomSheet = new ContactUsBottomSheet();
        contactUsBottomSheet.show(getSupportFragmentManager(), contactUsBottomSheet.getTag());
    }

    protected boolean isActivityActive(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * From Android M on, asks for READ_SMS alone with request code 102 when it is not granted. Any
     * exception is reported to Crashlytics.
     */
    public void permissionReadSMS() {
        try {
            int PERMISSION_ALL2 = 102;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!checkIfAlreadyhavePermissionSMS()) {
                    Log.i("TAG", "Permission to record denied");
                    requestPermissions(new String[]{android.Manifest.permission.READ_SMS}, PERMISSION_ALL2);
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    private boolean checkIfAlreadyhavePermissionSMS() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    protected boolean isStagingEnvironment() {
        return false;
    }

    /**
     * Hands the URL to an app that views PDFs. startActivity throws ActivityNotFoundException when
     * no app handles that type.
     */
    protected void openPdfFile(String webUrl) {
        Uri path = Uri.parse(webUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(path, "application/pdf");
        startActivity(intent);
    }

    /**
     * Shows a progress dialog and fetches the application list. On success the mobile is marked
     * verified, and a non-empty "result.leadsData" goes to HomeActivity with isFromLogin set,
     * while an empty one goes to BasicDetailsActivity. Status 2 also goes to BasicDetailsActivity.
     * Any other failure, or success without "result", only dismisses the dialog.
     */
    protected void checkApplicationsList() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getApplicationsList(activity, "0",
                (NetworkResponse response) -> {
                    DialogUtil.dismissProgressDialog();
                    if (response.isSuccess()) {
                        PreferenceManager.saveBoolean(activity, "mobile_verified", true);
                        JSONObject resultObj = response.getResponse();
                        if (resultObj != null) {
                            JSONObject result = resultObj.optJSONObject("result");
                            if (result != null) {
                                JSONArray leadsData = result.optJSONArray("leadsData");
                                // A null or zero-length leads array both route to the
                                // basic-details form.
                                if (leadsData != null && leadsData.length() > 0) {
                                    PreferenceManager.saveBoolean(activity, "homeScreenLaunched", true);
                                    Intent intent = new Intent(activity, HomeActivity.class);
                                    intent.putExtra("isFromLogin", "true");
                                    startActivity(intent);
                                    finish();
                                } else {
                                    startActivity(new Intent(activity, BasicDetailsActivity.class));
                                    finish();
                                }
                            }
                        }
                    } else if (response.getStatus() == 2) {
                        // Go to fill form screen
                        PreferenceManager.saveBoolean(activity, "mobile_verified", true);
                        // This activity is finished after starting the next one, so back does not
                        // return here.
                        startActivity(new Intent(activity, BasicDetailsActivity.class));
                        finish();
                    }
                });
    }

    /**
     * Fetches the current FCM token asynchronously and saves it under "fcmToken" when the task
     * succeeds. A failure is logged and nothing is saved.
     */
    protected void getNotificationToken() {
        String token = PreferenceManager.getString(this, "fcmToken", "");
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    if (!task.isSuccessful()) {
                        EduvanzLogger.error("===getInstanceId failed", task.getException());
                        return;
                    }

                    // Get new FCM token
                    String mFirebaseToken = task.getResult();
                    PreferenceManager.saveString(activity, "fcmToken", mFirebaseToken);
                    EduvanzLogger.debug("==FCM Token received");
                });
    }

    /**
     * Disables each child of the group, so none of its buttons can be changed.
     */
    protected void disableRadioGroup(@NonNull RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setEnabled(false);
        }
    }

    protected void goToHomeScreen() {
        startActivity(new Intent(activity, HomeActivity.class));
        finish();
    }

    /**
     * Back handling used by subclasses. Screens opened from an edit screen just close. Others ask
     * first: "stay" dismisses the sheet, and "home" opens HomeActivity and finishes this screen.
     */
    protected void askUserConfirmation() {
        if (isFromEditScreen) {
            finish();
        } else {
            GeneralBottomSheet bottomSheet = new GeneralBottomSheet();
            bottomSheet.setImageResource(R.drawable.ic_alert);
            bottomSheet.setTitle(getString(R.string.alert));
            bottomSheet.setSubTitle(getString(R.string.goto_dashboard_subtitle));
            bottomSheet.setPositiveButton(getString(R.string.stay_on_this_page), v -> bottomSheet.dismiss());
            bottomSheet.setNegativeButton(getString(R.string.go_to_homepage),
                    v -> {
                        bottomSheet.dismiss();
                        goToHomeScreen();
                    });
            bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
        }

    }


    /**
     * ResourceUtil.getErrorView is applied twice, first to the field to find its header text view,
     * then to that header to find the error text view. Both must exist in this activity's layout.
     */
    protected void validField(@NonNull View parentView) {
        TextView errorHeaderView = findViewById(ResourceUtil.getErrorView(activity, parentView));
        TextView errorTextView = findViewById(ResourceUtil.getErrorView(activity, errorHeaderView));
        errorHeaderView.setTextColor(ContextCompat.getColor(activity, R.color.colorSubTitle));
        errorTextView.setVisibility(View.GONE);
    }

    protected void inValidField(@NonNull View parentView) {
        TextView errorHeaderView = findViewById(ResourceUtil.getErrorView(activity, parentView));
        TextView errorTextView = findViewById(ResourceUtil.getErrorView(activity, errorHeaderView));
        errorHeaderView.setTextColor(ContextCompat.getColor(activity, R.color.colorInvalid));
        errorTextView.setVisibility(View.VISIBLE);
    }

    protected void inValidField(@NonNull View parentView, @NonNull String errorMessage) {
        TextView errorHeaderView = findViewById(ResourceUtil.getErrorView(activity, parentView));
        TextView errorTextView = findViewById(ResourceUtil.getErrorView(activity, errorHeaderView));
        errorHeaderView.setTextColor(ContextCompat.getColor(activity, R.color.colorInvalid));
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(errorMessage);
    }

    protected void inValidField(@NonNull TextView headerView, @NonNull TextView errorTextView) {
        headerView.setTextColor(ContextCompat.getColor(activity, R.color.colorInvalid));
        errorTextView.setVisibility(View.VISIBLE);
    }

    protected void inValidField(@NonNull TextView headerView, @NonNull TextView errorTextView, @NonNull String errorMessage) {
        headerView.setTextColor(ContextCompat.getColor(activity, R.color.colorInvalid));
        errorTextView.setVisibility(View.VISIBLE);
        errorTextView.setText(errorMessage);
    }

    protected void validField(@NonNull TextView headerView, @NonNull TextView errorTextView) {
        headerView.setTextColor(ContextCompat.getColor(activity, R.color.colorSubTitle));
        errorTextView.setVisibility(View.GONE);
    }

    /**
     * Records registration so unRegisterDownloadReceiver only unregisters a receiver that was
     * registered. Unregistering one that is not registered throws IllegalArgumentException.
     */
    protected void registerDownloadReceiver() {
        isRegistered = true;
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        activity.registerReceiver(downloadReceiver, filter);
    }

    private boolean isRegistered;

    protected void unRegisterDownloadReceiver() {
        if (isRegistered) {
            isRegistered = false;
            activity.unregisterReceiver(downloadReceiver);
        }
    }

    /**
     * Handles every DownloadManager completion broadcast but acts only on the id stored by
     * downloadFile. It reads the downloaded file and shows a toast. The progress dialog is
     * dismissed whether reading succeeds or fails.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the id extra yields -1.
            long extraDownloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadReference == extraDownloadId) {
                StringBuffer strContent = new StringBuffer("");
                try {
                    ParcelFileDescriptor fileDescriptor = downloadManager.openDownloadedFile(downloadReference);

                    try (FileInputStream fileInputStream = new ParcelFileDescriptor.AutoCloseInputStream(fileDescriptor)) {
                        int ch;
                        // Reads one byte at a time and appends it as a char. The auto-close stream
                        // also closes the file descriptor when the try block ends.
                        while ((ch = fileInputStream.read()) != -1)
                            strContent.append((char) ch);
                    }
                    makeToast("Download finished");
                } catch (FileNotFoundException e) {
                    EduvanzLogger.error(e);
                } catch (Exception ex) {
                    EduvanzLogger.error(ex);
                } finally {
                    DialogUtil.dismissProgressDialog();
                }
            }
        }
    };

    /**
     * Empty or null URLs are ignored. Otherwise the request built by DownloadUtil is queued, and
     * its id is saved for the receiver to match. A failure is logged and the progress dialog
     * dismissed.
     */
    protected void downloadFile(String downloadUrl) {
        if (TextUtils.isEmpty(downloadUrl))
            return;
        try {
            downloadManager = (DownloadManager) activity.getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = DownloadUtil.getDownloadRequest(activity, downloadUrl);
            // Only the latest enqueued id is kept, so an earlier download that finishes later is
            // ignored by the receiver.
            downloadReference = downloadManager.enqueue(request);
            makeToast("Downloading Initiated");
        } catch (Exception exception) {
            EduvanzLogger.error(exception);
            DialogUtil.dismissProgressDialog();
        }
    }

    protected void validateUserInput(@NonNull View view, boolean isValid) {
        if (isValid) {
            UIUtil.setNormalView(activity, view);
        } else {
            UIUtil.setErrorView(activity, view);
        }
    }

    /**
     * Checks the main permission set in order and stops at the first one missing. If any is
     * missing, the whole set is requested with request code 1. Returns whether all were already
     * held.
     */
    protected boolean askRequiredPermissions() {
        /*Check For Permissions*/
        boolean hasPermission = true;
        for (String permission : permissions) {
            // The non-short-circuit & still calls checkPermission for every item reached, but the
            // break ends the loop at the first false.
            hasPermission = hasPermission & PermissionUtil.checkPermission(this, permission);
            if (!hasPermission) {
                break;
            }
        }

        if (!hasPermission) {
            PermissionUtil.requestPermissions(this, permissions, 1);
        }
        return hasPermission;
    }

    protected boolean askPermissionLocation() {

        boolean hasPermission = true;
        for (String permission : permissionsLoc) {
            hasPermission = hasPermission & PermissionUtil.checkPermission(this, permission);
            if (!hasPermission) {
                break;
            }
        }

        if (!hasPermission) {
            PermissionUtil.requestPermissions(this, permissionsLoc, 1);
        }
        return hasPermission;
    }

    protected boolean askPermissionStorage() {
        boolean hasPermission = true;
        for (String permission : permissionsStorage) {
            hasPermission = hasPermission & PermissionUtil.checkPermission(this, permission);
            if (!hasPermission) {
                break;
            }
        }
        if (!hasPermission) {
            PermissionUtil.requestPermissions(this, permissionsStorage, 1);
        }
        return hasPermission;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        checkAllPermissions();
    }

    /**
     * The main permission request runs only once the "permissions_completed" preference is true.
     */
    private void checkAllPermissions() {
        if (PreferenceManager.getBoolean(activity, "permissions_completed")) {
            askRequiredPermissions();
        }

    }

    /**
     * Handles results for every request code. An empty result array, as when the request is
     * interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0) {
            List<String> permissionsNeeded = new ArrayList<>();
            boolean isAllGranted = true;
            for (int index = 0; index < grantResults.length; index++) {
                if (grantResults[index] != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    // A denied permission is asked again only when the system still allows a
                    // rationale. Denials where it does not, such as after "don't ask again", lead
                    // to the settings dialog instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[index])) {
                        permissionsNeeded.add(permissions[index]);
                    }
                }
            }

            // Example: with two permissions denied, one still allowing a rationale, only that one
            // is re-requested. If neither allows one, the settings dialog opens.
            if (!permissionsNeeded.isEmpty()) {
                PermissionUtil.requestPermissions(activity, PermissionUtil.listToArray(permissionsNeeded), 1);
            } else if (!isAllGranted) {
                DialogUtil.showSettingsDialog(activity);
            }
        }
    }

}
