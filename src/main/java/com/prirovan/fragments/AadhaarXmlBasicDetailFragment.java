/*
 * Collects an Aadhaar number, its confirmation and a captcha, then asks the backend for an Aadhaar
 * XML OTP. Creating the view fetches a captcha at once. getCaptcha decodes the returned Base64
 * image into ivCaptcha and stores the "sessionId" in preferences. Submit runs validateDetails,
 * which marks each field and stores the valid Aadhaar and any non-empty captcha in preferences,
 * and then calls getAadhaarXmlOtp without field arguments. On success AadhaarXmlOtpFragment
 * replaces the content of frameLayoutDigitalKyc; on failure a toast shows the message.
 */
package com.prirovan.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prirovan.R;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.Validator;

import org.json.JSONException;
import org.json.JSONObject;

public class AadhaarXmlBasicDetailFragment extends BaseFragment {

    /**
     * Static, so one value is shared by every instance; context is overwritten each time a view is
     * created.
     */
    public static Fragment mFragment = null;
    public static Context context = null;
    private EditText etAadhar;
    private EditText etAadharConfirm;
    private EditText etCaptcha;

    private ImageView ivCaptcha;
    private TextView txtReload;

    private Button btnSubmit;

    public static AadhaarXmlBasicDetailFragment newInstance() {
        AadhaarXmlBasicDetailFragment fragment = new AadhaarXmlBasicDetailFragment();
        return fragment;
    }

    private NestedScrollView nestedScrollView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_aadharxml_basic, container, false);
        context = getContext();
        FragmentTransaction ft = getFragmentManager().beginTransaction();

        etAadhar = v.findViewById(R.id.etAadhar);
        etAadharConfirm = v.findViewById(R.id.etAadharConfirm);
        etCaptcha = v.findViewById(R.id.etCaptcha);

        ivCaptcha = v.findViewById(R.id.ivCaptcha);
        txtReload = v.findViewById(R.id.txtReload);

        btnSubmit = v.findViewById(R.id.btnSubmit);

        nestedScrollView = v.findViewById(R.id.scrollView);

        txtReload.setOnClickListener(view -> {
            getCaptcha();
        });

        btnSubmit.setOnClickListener(view -> {
            Submit();
        });

        // Loaded as soon as the view exists, so the image and the session id are in place before
        // the user can submit.
        getCaptcha();
        return v;
    }
    @Override
    protected void validateFocus(View view) {
        if (view != null) {
            try {
                // Looks the scroll view up in the host activity, replacing the one bound from this
                // fragment's layout; if the activity has no R.id.scrollView, nothing scrolls.
                nestedScrollView = activity.findViewById(R.id.scrollView);
                if (nestedScrollView != null)
                    scrollToView(nestedScrollView, view);
            } catch (Exception e) {
                EduvanzLogger.error(e);
            }
        }

    }

    @Override
    protected void scrollToView(final View scrollViewParent, final View view) {

        view.requestFocus();
        Rect scrollBounds = new Rect();
        scrollViewParent.getHitRect(scrollBounds);
        // Scrolls only when no part of the view is visible; a partly shown field is left where it
        // is.
        if (!view.getLocalVisibleRect(scrollBounds)) {
            // Posting runs the offset reads in a later message on the main thread rather than
            // during the current call.
            new Handler().post(() -> {
                // Example: a field 900 px down and a scroll view at 100 px give scrollY 800, so
                // the scroll goes to 680 and leaves 120 px above the field.
                int scrollY = getRelativeTop(view) - getRelativeTop(scrollViewParent);
                if (scrollViewParent instanceof NestedScrollView) {
                    ((NestedScrollView) scrollViewParent).smoothScrollTo(0, scrollY - 120);
                } else if (scrollViewParent instanceof ScrollView) {
                    ((ScrollView) scrollViewParent).smoothScrollTo(0, scrollY - 120);
                }

            });
        }
    }

    /**
     * Adds getTop of the view and each ancestor, stopping at the direct child of the root view. A
     * field with top 40 inside a layout at 300 that sits under the root gives 340.
     */
    private int getRelativeTop(View myView) {
        if (myView.getParent() == myView.getRootView())
            return myView.getTop();
        else
            return myView.getTop() + getRelativeTop((View) myView.getParent());
    }

    private void getCaptcha() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getCaptcha(activity, networkResponse -> {
            DialogUtil.dismissProgressDialog();
            if (networkResponse.isSuccess()) {
                JSONObject lightningServiceResult = networkResponse.getResponse();
                if (lightningServiceResult != null) {
                    String base64Image = "";
                    try {
                        // The "response" field holds a JSON object encoded as a string, so it is
                        // parsed a second time here.
                        JSONObject response = new JSONObject(lightningServiceResult.optString("response"));
                        base64Image = response.optString("captchaImage");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    byte[] decodedStrings = Base64.decode(base64Image, Base64.DEFAULT);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedStrings, 0, decodedStrings.length);
                    ivCaptcha.setImageBitmap(decodedByte);
                    // The reload link shows only after a captcha reply has arrived.
                    txtReload.setVisibility(View.VISIBLE);

                    try {
                        JSONObject response = new JSONObject(lightningServiceResult.optString("response"));
                        String sessionId = response.optString("sessionId");
                        // Overwrites any earlier session id, so after a reload the stored id
                        // belongs to the image now shown.
                        PreferenceManager.saveString(activity, "sessionId", sessionId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // On failure the current image and reload link stay as they were.
                makeToast(networkResponse.getMessage());
            }
        });
    }

    public void Submit() {
        String aadhaar = etAadhar.getText().toString().trim();
        String aadhaarc = etAadharConfirm.getText().toString().trim();
        String captcha = etCaptcha.getText().toString().trim();
        // All three fields are checked before any request, so every error shows together.
        boolean isValidate = validateDetails(aadhaar, aadhaarc, captcha);

        if (isValidate) {
            DialogUtil.showProgressDialog(activity);
            // No field values are passed; this screen leaves behind only the preference entries
            // written by validateDetails and getCaptcha.
            NetworkManager.getInstance(activity).getAadhaarXmlOtp(activity, networkResponse -> {
                DialogUtil.dismissProgressDialog();
                if (networkResponse.isSuccess()) {
                    JSONObject lightningServiceResult = networkResponse.getResponse();
                    // There is no addToBackStack call, so the back button does not bring this
                    // screen back.
                    FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                            .beginTransaction();
                    Fragment fragment = AadhaarXmlOtpFragment.newInstance();
                    transaction.replace(R.id.frameLayoutDigitalKyc, fragment);
                    transaction.commit();
                } else {
                    CommonUtil.makeToast(activity, networkResponse.getMessage());
                }
            });
        }
    }


    /**
     * This method is used to validate the input given by user
     *
     * @return boolean value
     */
    private boolean validateDetails(String aadhaar, String aadhaarc, String captcha) {
        boolean flag = true;
        // An empty Aadhaar is not flagged here, yet the form still fails, because the confirmation
        // must be non-empty and equal to it.
        if (TextUtils.isEmpty(aadhaar)) {
            validField(etAadhar);
        } else if (!Validator.isValidAadhar(aadhaar)) {
            inValidField(etAadhar, getString(R.string.error_please_enter_valid_aadhar));
            flag = false;
        } else {
            validField(etAadhar);
        }

        // Flags the confirmation when it is empty, fails isValidAadhar or differs from the Aadhaar.
        if (TextUtils.isEmpty(aadhaarc) || !Validator.isValidAadhar(aadhaarc) || !aadhaarc.equalsIgnoreCase(aadhaar)) {
            inValidField(etAadharConfirm, getString(R.string.error_please_enter_valid_aadhar));
            flag = false;
        } else {
            validField(etAadharConfirm);
            // Reached only when the confirmation is valid and equal to the Aadhaar, so the stored
            // number has passed isValidAadhar.
            PreferenceManager.saveString(activity, "aadhaar", etAadhar.getText().toString().trim());
        }

        if (TextUtils.isEmpty(captcha)) {
            inValidField(etCaptcha, getString(R.string.this_field_is_required));
            flag = false;
        } else {
            validField(etCaptcha);
            // Stored whenever non-empty, even when the Aadhaar fields failed.
            PreferenceManager.saveString(activity, "captcha", etCaptcha.getText().toString().trim());
        }

        return flag;
    }
}
