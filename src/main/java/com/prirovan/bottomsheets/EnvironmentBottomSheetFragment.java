/*
 * Shows a sheet for choosing the server environment, fills four URL fields from the spinner
 * choice, and on submit stores the URLs and keys in preferences and in the static Constants before
 * asking the host LoginActivity to shut the app down. setupDialog inflates the layout, wires the
 * spinner and buttons, and then fills the spinner, whose selection listener writes the shared
 * string fields. The submit handler reads those fields, so they must be filled by a selection
 * first. The spinner's initial selection comes from the host label of the current
 * Constants.BASE_URL.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.activities.LoginActivity;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.network.ApiConstants;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DataUtil;
import com.prirovan.utils.PreferenceManager;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public class EnvironmentBottomSheetFragment extends BaseBottomSheet {
    public BottomSheetDialog bottomSheetDialog;
    private EditText etBaseUrl, etNachManual, etAdvClub, etWebUrl;
    /**
     * Working values that the spinner listener writes and the submit handler persists; each starts
     * empty and is replaced once an item is selected.
     */
    String baseUrl = "",nachManual="",advClub="",webUrl="",belrabexAppId="",belrabexAppKey="",razorpayCreditCardKey="",razorpayKey="";
    private Spinner spinnerEnvironment;
    private SpinnerAdapter environmentAdapter;
    private TextView btnSkip;
    private Button btnSubmit;

    @Override
    public void setupDialog(Dialog dialog, int style) {
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.environment_bottom_sheet);
        disableDraggingFullScreen(bottomSheetDialog);
        etBaseUrl = bottomSheetDialog.findViewById(R.id.etBaseUrl);
        etNachManual = bottomSheetDialog.findViewById(R.id.etNachManual);
        etAdvClub = bottomSheetDialog.findViewById(R.id.etAdvClub);
        etWebUrl = bottomSheetDialog.findViewById(R.id.etWebUrl);
        btnSubmit = bottomSheetDialog.findViewById(R.id.btnSubmit);
        btnSkip = bottomSheetDialog.findViewById(R.id.btnSkip);
        // OR-ing the underline flag into the current paint flags keeps any flags already set on
        // the view.
        btnSkip.setPaintFlags(btnSkip.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        btnSkip.setText("Skip");
        spinnerEnvironment = bottomSheetDialog.findViewById(R.id.spinnerEnvironment);
        spinnerEnvironment.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 13 uses fixed addresses with no environment prefix, and the fields are
                // locked so the user cannot edit them.
                if (position==13) {
                    baseUrl = "https://api.lender.example";
                    nachManual = "https://lender.example/nach-manual";
                    advClub = "https://lender.example/myrewards?";
                    webUrl = "https://lender.example";
                    belrabexAppId = "YOUR_BELRABEX_APP_ID";
                    belrabexAppKey = "YOUR_BELRABEX_APP_KEY";
                    razorpayCreditCardKey = "YOUR_RAZORPAY_CREDIT_CARD_KEY";
                    razorpayKey = "YOUR_RAZORPAY_KEY";
                    etBaseUrl.setText(baseUrl);
                    etNachManual.setText(nachManual);
                    etAdvClub.setText(advClub);
                    etWebUrl.setText(webUrl);
                    etBaseUrl.setEnabled(false);
                    etNachManual.setEnabled(false);
                    etAdvClub.setEnabled(false);
                    etWebUrl.setEnabled(false);
                } else {
                    // Requires Constants.BASE_URL to contain "//" and, after it, a host with at
                    // least one dot; otherwise the array indexing throws.
                    String appProtocol = Constants.BASE_URL.split("//")[0];
                    String appBaseUrl = Constants.BASE_URL.split("//")[1];
                    String envName = parent.getSelectedItem().toString().toLowerCase();
                    // Takes the second dot-separated label of the current host, so
                    // "qa2.app.example/lenderapi2" gives "app".
                    String baseUrlSuffix = appBaseUrl.split("\\.")[1];
                    // Only the last character of the environment name is checked, so "uat3" gives
                    // "3", while "uat" or "uat7" leaves the API suffix unnumbered.
                    String number = envName.substring(envName.length() - 1);
                    String apiSufix = "example/lenderapi";
                    if (number.equalsIgnoreCase("1") || number.equalsIgnoreCase("2") || number.equalsIgnoreCase("3") || number.equalsIgnoreCase("4") || number.equalsIgnoreCase("5")) {
                        apiSufix = apiSufix+number;
                    }
                    baseUrl = appProtocol + "//" + envName + "." + baseUrlSuffix + "." + apiSufix;
                    nachManual = appProtocol + "//" + envName + ".lender.example/nach-manual";
                    advClub = appProtocol + "//" + envName + ".lender.example/myrewards?";
                    webUrl = appProtocol + "//" + envName + ".lender.example";
                    belrabexAppId = "YOUR_BELRABEX_APP_ID";
                    belrabexAppKey = "YOUR_BELRABEX_APP_KEY";
                    razorpayCreditCardKey = "YOUR_RAZORPAY_CREDIT_CARD_KEY";
                    razorpayKey = "YOUR_RAZORPAY_KEY";
                    etBaseUrl.setText(baseUrl);
                    etNachManual.setText(nachManual);
                    etAdvClub.setText(advClub);
                    etWebUrl.setText(webUrl);
                    // Every derived entry locks the fields; only position 14 unlocks them below so
                    // the user can edit the prefilled values.
                    etBaseUrl.setEnabled(false);
                    etNachManual.setEnabled(false);
                    etAdvClub.setEnabled(false);
                    etWebUrl.setEnabled(false);
                    if (position==14){
                        etBaseUrl.setEnabled(true);
                        etNachManual.setEnabled(true);
                        etAdvClub.setEnabled(true);
                        etWebUrl.setEnabled(true);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        btnSubmit.setOnClickListener(v->{
            // CUSTOM saves the URLs as typed in its fields.
            if (spinnerEnvironment.getSelectedItemPosition() == 14) {
                // For other positions the values computed by the listener are kept, and whatever
                // text is in the locked fields is ignored.
                baseUrl = etBaseUrl.getText().toString().trim();
                nachManual = etNachManual.getText().toString().trim();
                advClub = etAdvClub.getText().toString().trim();
                webUrl = etWebUrl.getText().toString().trim();
            }
            // Each value is written both to preferences and to the static Constants, so the
            // running process and the saved settings agree before the activity's KillApp is
            // called.
            PreferenceManager.saveString(activity.getApplicationContext(), "BASE_URL", baseUrl);
            PreferenceManager.saveString(activity, "ADV_CLUB", advClub);
            PreferenceManager.saveString(activity, "WEBURL", webUrl);
            PreferenceManager.saveString(activity, "NACH_MANUAL", nachManual);
            PreferenceManager.saveString(activity, "BELRABEX_APPID", belrabexAppId);
            PreferenceManager.saveString(activity, "BELRABEX_APPKEY", belrabexAppKey);
            PreferenceManager.saveString(activity, "RAZORPAY_CREDITCARD_KEY", razorpayCreditCardKey);
            PreferenceManager.saveString(activity, "RAZORPAY_KEY", razorpayKey);
            Constants.BASE_URL = baseUrl;
            Constants.ADV_CLUB = advClub;
            Constants.WEBURL = webUrl;
            Constants.NACH_MANUAL = nachManual;
            Constants.BELRABEX_APPID = belrabexAppId;
            Constants.BELRABEX_APPKEY = belrabexAppKey;
            Constants.RAZORPAY_CREDITCARD_KEY = razorpayCreditCardKey;
            Constants.RAZORPAY_KEY = razorpayKey;
            // ApiConstants is obtained first, and its base URL is then replaced with the new one.
            ApiConstants.getInstance();
            ApiConstants.setBaseUrl(Constants.BASE_URL);
            ((LoginActivity)activity).KillApp();
            dialog.dismiss();
        });

        btnSkip.setOnClickListener(v->{
            dialog.dismiss();
        });

        // The spinner is filled at the end, after the listener is attached, so the selection it
        // makes fills the fields.
        if (environmentAdapter == null)
            setFeedbackAdapter();
    }

    public void timerEnableButton(){
        // The Handler is bound to the calling thread's looper, so this must be called from a
        // thread that has one, normally the main thread.
        Handler enableButton = new Handler();
        Runnable finishApp = ()-> {
            activity.finishAffinity();
            System.exit(0);
        };
        // After 10000 ms (10 seconds) every activity in the task is finished and the process
        // exits.
        enableButton.postDelayed(finishApp, 10000);
    }

    private void setFeedbackAdapter() {
        SpinnerAdapter adapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, DataUtil.ENVIRONMENT_LIST);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerEnvironment.setAdapter(adapter);
        // Position 1 is the default; the loop below replaces it when an entry matches the current
        // host.
        spinnerEnvironment.setSelection(1);
        for(int i=0; i<DataUtil.ENVIRONMENT_LIST.size();i++){
            if (spinnerEnvironment.getAdapter().getItem(i).toString().toLowerCase().equalsIgnoreCase(Constants.BASE_URL.split("//")[1].split("\\.")[0])){
                spinnerEnvironment.setSelection(i);
            }
        }
    }
}
