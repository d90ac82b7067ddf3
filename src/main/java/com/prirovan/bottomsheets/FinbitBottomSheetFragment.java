/*
 * Runs a bottom-sheet form that collects a bank, an account type and the user's bank login,
 * uploads them through NetworkManager, and follows any extra challenge the server asks for.
 * setupDialog binds the views, loads the bank list and builds the account-type spinner. The login
 * button runs validate and, when it returns a model, submitFinbit. submitFinbit picks its request
 * from three shared flags plus the stored token, sessionID and requestId, and every response
 * callback rewrites that state. A status-2 reply carrying securityEnabled shows the matching
 * challenge panel so the next tap sends the answer. Any other failure clears the flags so the next
 * tap starts over, and success refreshes a hosting DocumentsActivity and closes the sheet.
 */
package com.prirovan.bottomsheets;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.activities.DocumentsActivity;
import com.prirovan.activities.WebViewActivity;
import com.prirovan.adapters.SpinnerAdapter;
import com.prirovan.model.finbit.Bank;
import com.prirovan.model.finbit.Finbit;
import com.prirovan.network.NetworkManager;
import com.prirovan.security.EncryptionUtil;
import com.prirovan.utils.DataUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.views.EduvanzPinEntry;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the form's selections and the pending challenge state between taps. The dialog and
 * activity fields and the helpers inValidField, validField, makeToast, disableDraggingFullScreen
 * and dismissBottomSheet are not declared here, so they come from its base classes.
 */
public class FinbitBottomSheetFragment extends BaseBottomSheet {

    private BottomSheetDialog bottomSheetDialog;
    private AppCompatSpinner spinnerBankName, spinnerBankAccountType;
    private SpinnerAdapter bankNameAdapter;
    /**
     * Text of the chosen account-type entry. It stays null until a non-placeholder entry is
     * picked, and setAcTypeAdapter uses it to restore the spinner when it rebuilds the adapter.
     */
    private String selectedAcTypeId;
    private EditText etUserName, etPassword;
    /**
     * Set by the bank spinner listener. After the first selection it always holds a Bank, because
     * every position in that spinner is a real bank and nothing resets it to null.
     */
    private Bank selectedBank;
    private TextView tvFinBitTermsAndConditions;
    private CheckBox checkBox;
    private ImageView ivShowPassword;
    /**
     * Starts false to match the masked password field, and the ivShowPassword click handler flips
     * it together with the transformation method and icon.
     */
    private boolean isPasswordVisible;


    private LinearLayout linCaptcha, linOTP, linSecurityQuestion;
    private EditText etCaptcha;
    private ImageView ivCaptcha;
    private EduvanzPinEntry editTextPinEntry;
    private EditText etSecurityAnswer;

    /**
     * Says which challenge the next submit answers. Each reply that carries a new challenge clears
     * all three and then sets at most one, because the status strings differ. submitFinbit can
     * therefore treat them as exclusive, and all three false means a plain login upload. They are
     * boxed but initialised here, so the unboxing in submitFinbit's ifs never meets null.
     */
    private Boolean isOtpEnabled = false, isCaptchaEnabled = false, isSecurityQuestionEnabled = false;

    /**
     * requestId and sessionID are copied from the last securityEnabled object, and token from the
     * top level of that reply. All three are sent back with the next challenge answer, and
     * optString stores an empty string when a key is absent.
     */
    private String requestId;
    private String sessionID;
    private String token;
    /**
     * Raw captcha value from the last captcha challenge. It is decoded into ivCaptcha and also
     * sent back, after the replace in submitFinbit, with the typed captcha.
     */
    private String captchaUrl;
    private String securityQuestion;
    private String otpMessage;

    private TextView txtSecurityQuestion;


    /**
     * Runs each time the dialog is set up. It inflates the layout, binds views, attaches listeners
     * and then fills both spinners. The bank list is requested only while bankNameAdapter is still
     * null. The account-type adapter is rebuilt every time, and setAcTypeAdapter restores any
     * earlier choice.
     */
    @Override
    public void setupDialog(Dialog dialog, int style) {
        // The dialog is stored on the inherited field and also cast to BottomSheetDialog, which
        // every findViewById below goes through.
        this.dialog = dialog;
        bottomSheetDialog = (BottomSheetDialog) dialog;
        bottomSheetDialog.setContentView(R.layout.fragment_finbit_bottom_sheet);
        disableDraggingFullScreen(bottomSheetDialog);
        spinnerBankName = bottomSheetDialog.findViewById(R.id.spinnerBankName);
        spinnerBankAccountType = bottomSheetDialog.findViewById(R.id.spinnerBankAccountType);

        tvFinBitTermsAndConditions = bottomSheetDialog.findViewById(R.id.tvFinBitTermsAndConditions);
        linCaptcha = bottomSheetDialog.findViewById(R.id.linCaptcha);
        linOTP = bottomSheetDialog.findViewById(R.id.linOTP);
        linSecurityQuestion = bottomSheetDialog.findViewById(R.id.linSecurityQuestion);
        etCaptcha = bottomSheetDialog.findViewById(R.id.etCaptcha);
        ivCaptcha = bottomSheetDialog.findViewById(R.id.ivCaptcha);
        editTextPinEntry = bottomSheetDialog.findViewById(R.id.editTextPinEntry);
        etSecurityAnswer = bottomSheetDialog.findViewById(R.id.etSecurityAnswer);
        txtSecurityQuestion = bottomSheetDialog.findViewById(R.id.txtSecurityQuestion);


        // Must come after tvFinBitTermsAndConditions is bound, because makeLinksClickable writes
        // its text and movement method into that view.
        makeLinksClickable();

        spinnerBankName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The bank list has no placeholder entry, so every position, including 0, is a
                // real bank.
                if (position >= 0) {
                    // setBanksAdapter builds this spinner's adapter from Bank objects, so the
                    // selected item can be cast to Bank.
                    selectedBank = (Bank) parent.getSelectedItem();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spinnerBankAccountType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is a placeholder: it is ignored and never clears a previously chosen
                // account type.
                if (position > 0) {
                    // Stores the entry's string form. validate sends this text as the account
                    // type, and setAcTypeAdapter matches it back ignoring case.
                    selectedAcTypeId = String.valueOf(parent.getSelectedItem());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etUserName = bottomSheetDialog.findViewById(R.id.etUserName);
        etPassword = bottomSheetDialog.findViewById(R.id.etPassword);
        checkBox = bottomSheetDialog.findViewById(R.id.cbFinBitTermsAndConditions);

        // Each tap re-validates the whole form, and nothing is sent unless validate returns a
        // model. The same button also submits challenge answers, because submitFinbit chooses the
        // request from the flags rather than from which panel is visible.
        bottomSheetDialog.findViewById(R.id.btnFinbitLogin).setOnClickListener(view -> {
            Finbit finbit = validate();
            if (finbit != null) {
                submitFinbit(finbit);
            }
        });


        ivShowPassword = bottomSheetDialog.findViewById(R.id.ivShowPassword);
        // Flips masking: a PasswordTransformationMethod hides the characters and a null method
        // shows them as typed. The icon is swapped in the same step so it tracks
        // isPasswordVisible.
        ivShowPassword.setOnClickListener(view -> {
            if (isPasswordVisible) {
                etPassword.setTransformationMethod(new PasswordTransformationMethod());
                isPasswordVisible = false;
                ivShowPassword.setImageResource(R.drawable.ic_password_visibility_show);
            } else {
                etPassword.setTransformationMethod(null);
                isPasswordVisible = true;
                ivShowPassword.setImageResource(R.drawable.ic_password_visibility_hide);
            }
            // Changing the transformation method can move the cursor, so the selection is put back
            // at the end of the text. For a 6-character password the cursor goes to index 6.
            etPassword.setSelection(etPassword.getText().length());
        });

        // A later setup that finds the adapter already built does not request the bank list again.
        if (bankNameAdapter == null) {
            getFinbitBankList();
        }
        setAcTypeAdapter();
    }

    /**
     * Rebinds the account-type spinner to DataUtil.FINBIT_BANK_AC_TYPE. If a type was chosen
     * before, it scans for the first entry equal to it ignoring case and selects that index.
     * Example: with saved text "abc" and index 2 holding "ABC", the spinner is set to 2. With
     * nothing saved it selects index 0, which the listener ignores as the placeholder.
     */
    private void setAcTypeAdapter() {

        SpinnerAdapter adapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, DataUtil.FINBIT_BANK_AC_TYPE);
        adapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerBankAccountType.setAdapter(adapter);

        if (selectedAcTypeId != null) {
            try {
                for (int i = 0, size = DataUtil.FINBIT_BANK_AC_TYPE.size(); i < size; i++) {
                    if (DataUtil.FINBIT_BANK_AC_TYPE.get(i).equalsIgnoreCase(selectedAcTypeId)) {
                        spinnerBankAccountType.setSelection(i);
                        break;
                    }
                }
            } catch (Exception e2) {
                FirebaseCrashlytics.getInstance().recordException(e2);
            }
        } else {
            spinnerBankAccountType.setSelection(0);
        }
    }


    /**
     * Checks every field before deciding, so all empty fields are marked at once rather than only
     * the first. A filled field gets validField, which removes an error mark left from an earlier
     * tap. Returns null if any field is missing or the terms box is unticked. Otherwise it returns
     * a Finbit built from the trimmed input.
     */
    private Finbit validate() {
        boolean hasError = false;
        // Trimmed, so input made only of spaces counts as empty. The trimmed strings are also the
        // ones placed in the model.
        String userName = etUserName.getText().toString().trim();
        String password = etPassword.getText().toString().trim();

        if (selectedBank == null) {
            hasError = true;
            inValidField(bottomSheetDialog, spinnerBankName);
        } else {
            validField(bottomSheetDialog, spinnerBankName);
        }
        if (TextUtils.isEmpty(selectedAcTypeId)) {
            hasError = true;
            inValidField(bottomSheetDialog, spinnerBankAccountType);
        } else {
            validField(bottomSheetDialog, spinnerBankAccountType);
        }
        if (TextUtils.isEmpty(userName)) {
            hasError = true;
            inValidField(bottomSheetDialog, etUserName);
        } else {
            validField(bottomSheetDialog, etUserName);
        }
        if (TextUtils.isEmpty(password)) {
            hasError = true;
            inValidField(bottomSheetDialog, etPassword);
        } else {
            validField(bottomSheetDialog, etPassword);
        }


        if (hasError) {
            return null;
        } else {

            // Checked only after all fields pass, so the terms toast appears only when the rest of
            // the form is complete. The field marks set above stay valid.
            if (!checkBox.isChecked()) {
                makeToast("Please agree to our terms and conditions.");
                return null;
            }

            Finbit finbitModel = new Finbit();
            // The bank goes out as its bank code, not as the name shown in the spinner.
            finbitModel.setBankName(selectedBank.getBankCode());
            // Username and password are passed through EncryptionUtil.getBase64String before being
            // stored. The account type is stored as the raw spinner text.
            finbitModel.setUserId(EncryptionUtil.getBase64String(userName));

            finbitModel.setPassword(EncryptionUtil.getBase64String(password));
            finbitModel.setAccountType(selectedAcTypeId);

            return finbitModel;
        }
    }

    /**
     * Turns the tail of the finbit_terms_and_condition string, from offset 44 to its end, into an
     * accent-coloured link. The link opens WebViewActivity with a fixed url extra.
     * LinkMovementMethod is what lets the ClickableSpan receive taps, and the highlight colour
     * sets how the text looks while pressed.
     */
    private void makeLinksClickable() {

        SpannableString spannableString = new SpannableString(getString(R.string.finbit_terms_and_condition));

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, WebViewActivity.class);
                intent.putExtra("url", "https://lender.example/terms");
                startActivity(intent);
            }
        };

        // Both spans cover the same range, so the clickable text and the coloured text match
        // exactly.
        spannableString.setSpan(clickableSpan, 44, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorAccent)), 44, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvFinBitTermsAndConditions.setText(spannableString);
        tvFinBitTermsAndConditions.setMovementMethod(LinkMovementMethod.getInstance());
        tvFinBitTermsAndConditions.setHighlightColor(ContextCompat.getColor(activity, R.color.colorAccent));
    }

    /**
     * Sends the login model together with whichever challenge answer is pending. The flags are
     * tested in the order captcha, OTP, security question, then none, and only one can be set, so
     * one branch runs. The progress dialog is shown once here and dismissed first thing in each
     * callback. Every callback handles three outcomes the same way: success, status 2 with a new
     * challenge, or any other failure.
     */
    private void submitFinbit(Finbit finbitModel) {

        DialogUtil.showProgressDialog(activity);


        // Captcha answer: the typed text, the captcha value, and the request and session ids from
        // the last challenge, sent with the stored token. The outgoing keys are lowercase
        // requestid and sessionid, while the challenge object is read with requestId and
        // sessionID.
        if (isCaptchaEnabled) {
            JSONObject orderList = new JSONObject();
            try {
                orderList.put("captcha", etCaptcha.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // This branch runs only after a captcha challenge, and that challenge always
                // assigns captchaUrl before anything that could throw, so it is non-null here.
                orderList.put("captchaUrl", captchaUrl.replace("base64", "base63"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                orderList.put("requestid", requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                orderList.put("sessionid", sessionID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The label passed here is the same status text that raised this challenge, so it
            // names the kind of answer orderList holds.
            NetworkManager.getInstance(activity).uploadFinbitDocumentSecurityEnabled(activity, finbitModel, "captchaEnabled", orderList, token, onNetworkResponse -> {
                DialogUtil.dismissProgressDialog();
                // Success refreshes and closes only when the host is a DocumentsActivity. Under
                // any other host the progress dialog closes but the sheet stays open.
                if (onNetworkResponse.isSuccess()) {
                    if (activity instanceof DocumentsActivity) {
                        ((DocumentsActivity) activity).onRefresh();
                        dismissBottomSheet();
                    }
                } else {
                    // Status 2 means the server wants another step. Status 2 without a
                    // securityEnabled object is dropped with no message, and the panels, flags and
                    // ids stay as they were.
                    if (onNetworkResponse.getStatus() == 2) {
                        if (onNetworkResponse.getResponse().has("securityEnabled")) {
                            JSONObject orderList2 = new JSONObject();
                            try {
                                // If securityEnabled is not an object, orderList2 stays empty. The
                                // status read below then throws a JSONException, and the outer
                                // catch absorbs it.
                                orderList2 = onNetworkResponse.getResponse().getJSONObject("securityEnabled");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // token is taken from the top level of the reply, not from
                                // securityEnabled. Clearing the flags before the status is read
                                // means a missing or unknown status leaves no challenge pending.
                                // The next tap then goes out as a plain upload, even though the
                                // old panel may still be visible.
                                token = onNetworkResponse.getResponse().optString("token");
                                // A new challenge replaces the previous one's flag.
                                isOtpEnabled = isCaptchaEnabled = isSecurityQuestionEnabled = false;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            try {

                                // The three status checks are separate ifs compared
                                // case-insensitively. A status matching none of them leaves the
                                // panels as they were.
                                if (orderList2.get("status").toString().equalsIgnoreCase("OTPEnabled")) {
                                    // Showing one panel hides the other two, so only the current
                                    // challenge's input is on screen.
                                    linOTP.setVisibility(View.VISIBLE);
                                    linCaptcha.setVisibility(View.GONE);
                                    linSecurityQuestion.setVisibility(View.GONE);

                                    isOtpEnabled = true;

                                    try {
                                        // The new challenge's ids replace the old ones; an absent
                                        // key stores an empty string, not null.
                                        sessionID = orderList2.optString("sessionID");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    try {
                                        requestId = orderList2.optString("requestId");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    try {
                                        otpMessage = orderList2.optString("otpMessage");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    // The server's OTP message is shown as a toast so the user
                                    // knows where the code went.
                                    makeToast(otpMessage);

                                }


                                if (orderList2.get("status").toString().equalsIgnoreCase("captchaEnabled")) {


                                    linOTP.setVisibility(View.GONE);
                                    linCaptcha.setVisibility(View.VISIBLE);
                                    linSecurityQuestion.setVisibility(View.GONE);

                                    isCaptchaEnabled = true;

                                    try {
                                        sessionID = orderList2.optString("sessionID");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    try {
                                        requestId = orderList2.optString("requestId");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }


                                    try {
                                        if (orderList2.optString("captchaUrl") == null)
                                            makeToast("Please Retry");

                                        else {
                                            captchaUrl = orderList2.optString("captchaUrl");
                                            // captchaUrl is expected to carry its image after a
                                            // "base64," marker, and only the text after the marker
                                            // is decoded. If the marker is missing, index 1 does
                                            // not exist and the exception is caught below. In that
                                            // case the old image stays while the captcha panel and
                                            // flag are already set.
                                            byte[] decodedByteArray = Base64.decode(captchaUrl.split("base64,")[1], Base64.DEFAULT);
                                            // decodeByteArray returns null for bytes it cannot
                                            // read, and setImageBitmap with null leaves the image
                                            // view empty.
                                            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
                                            ivCaptcha.setImageBitmap(decodedBitmap);
                                        }


                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }


                                if (orderList2.get("status").toString().equalsIgnoreCase("securityQuestionEnabled")) {


                                    linOTP.setVisibility(View.GONE);
                                    linCaptcha.setVisibility(View.GONE);
                                    linSecurityQuestion.setVisibility(View.VISIBLE);
                                    isSecurityQuestionEnabled = true;
                                    sessionID = orderList2.optString("sessionID");
                                    requestId = orderList2.optString("requestId");

                                    if (orderList2.optString("securityQuestion") == null)
                                        makeToast("Please Retry");

                                    else {
                                        securityQuestion = orderList2.optString("securityQuestion");
                                        // The question is displayed so the user can type into
                                        // etSecurityAnswer, whose text the next submit sends.
                                        txtSecurityQuestion.setText(securityQuestion);
                                    }


                                }


                            } catch (JSONException e) {
                                // Reached mainly when securityEnabled has no status key. The flags
                                // were already cleared and the token replaced, so the sheet falls
                                // back to the plain upload path.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Any failure other than status 2 returns the sheet to its starting state.
                        // The message is shown, all challenge panels are hidden, the flags are
                        // cleared, and the captcha and answer inputs are emptied. The next tap
                        // then sends the plain login again.
                        makeToast(onNetworkResponse.getMessage());

                        linCaptcha.setVisibility(View.GONE);
                        linOTP.setVisibility(View.GONE);
                        linSecurityQuestion.setVisibility(View.GONE);

                        isOtpEnabled = false;
                        isCaptchaEnabled = false;
                        isSecurityQuestionEnabled = false;

                        etCaptcha.setText("");
                        etSecurityAnswer.setText("");
                    }
                }
            });
        } else if (isOtpEnabled) {
            // OTP answer: the digits from the pin entry plus the ids from the last challenge. It
            // is sent with the stored token under the OTPEnabled label.
            JSONObject orderList = new JSONObject();
            try {
                orderList.put("otp", editTextPinEntry.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                orderList.put("requestid", requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                orderList.put("sessionid", sessionID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Handles the reply exactly as the captcha branch does. An OTP can be followed by any
            // challenge, including another OTP, which shows the new message and keeps the pin
            // panel open.
            NetworkManager.getInstance(activity).uploadFinbitDocumentSecurityEnabled(activity, finbitModel, "OTPEnabled", orderList, token, onNetworkResponse -> {
                DialogUtil.dismissProgressDialog();
                if (onNetworkResponse.isSuccess()) {
                    if (activity instanceof DocumentsActivity) {
                        ((DocumentsActivity) activity).onRefresh();
                        dismissBottomSheet();
                    }
                } else {
                    if (onNetworkResponse.getStatus() == 2) {
                        // Status 2 with securityEnabled chains to whatever step the server asks
                        // for next; status 2 without it changes nothing.
                        if (onNetworkResponse.getResponse().has("securityEnabled")) {
                            JSONObject orderList2 = new JSONObject();
                            try {
                                orderList2 = onNetworkResponse.getResponse().getJSONObject("securityEnabled");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // The OTP flag that selected this branch is cleared before the
                                // status is read. If the status turns out to be OTP again, it is
                                // set back below.
                                token = onNetworkResponse.getResponse().optString("token");
                                isOtpEnabled = isCaptchaEnabled = isSecurityQuestionEnabled = false;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            try {

                                if (orderList2.get("status").toString().equalsIgnoreCase("OTPEnabled")) {
                                    linOTP.setVisibility(View.VISIBLE);
                                    linCaptcha.setVisibility(View.GONE);
                                    linSecurityQuestion.setVisibility(View.GONE);

                                    isOtpEnabled = true;

                                    try {
                                        sessionID = orderList2.optString("sessionID");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    try {
                                        requestId = orderList2.optString("requestId");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    try {
                                        otpMessage = orderList2.optString("otpMessage");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    makeToast(otpMessage);

                                }


                                if (orderList2.get("status").toString().equalsIgnoreCase("captchaEnabled")) {


                                    linOTP.setVisibility(View.GONE);
                                    linCaptcha.setVisibility(View.VISIBLE);
                                    linSecurityQuestion.setVisibility(View.GONE);

                                    isCaptchaEnabled = true;

                                    try {
                                        sessionID = orderList2.optString("sessionID");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    try {
                                        requestId = orderList2.optString("requestId");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }


                                    try {
                                        if (orderList2.optString("captchaUrl") == null)
                                            makeToast("Please Retry");

                                        else {
                                            captchaUrl = orderList2.optString("captchaUrl");
                                            // Same decoding as for a first captcha: the part after
                                            // "base64," becomes the bitmap, and a value without
                                            // that marker ends in the catch below.
                                            byte[] decodedByteArray = Base64.decode(captchaUrl.split("base64,")[1], Base64.DEFAULT);
                                            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
                                            ivCaptcha.setImageBitmap(decodedBitmap);
                                        }


                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }


                                if (orderList2.get("status").toString().equalsIgnoreCase("securityQuestionEnabled")) {


                                    linOTP.setVisibility(View.GONE);
                                    linCaptcha.setVisibility(View.GONE);
                                    linSecurityQuestion.setVisibility(View.VISIBLE);
                                    isSecurityQuestionEnabled = true;
                                    // The ids switch to the security-question challenge, so the
                                    // next submit pairs the answer with this request.
                                    sessionID = orderList2.optString("sessionID");
                                    requestId = orderList2.optString("requestId");

                                    if (orderList2.optString("securityQuestion") == null)
                                        makeToast("Please Retry");

                                    else {
                                        securityQuestion = orderList2.optString("securityQuestion");
                                        txtSecurityQuestion.setText(securityQuestion);
                                    }


                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Same reset as the other branches. The captcha and answer fields are
                        // emptied, and the next tap sends the plain login with no challenge data.
                        makeToast(onNetworkResponse.getMessage());
                        linCaptcha.setVisibility(View.GONE);
                        linOTP.setVisibility(View.GONE);
                        linSecurityQuestion.setVisibility(View.GONE);

                        isOtpEnabled = false;
                        isCaptchaEnabled = false;
                        isSecurityQuestionEnabled = false;
                        etCaptcha.setText("");
                        etSecurityAnswer.setText("");

                    }
                }
            });
        } else if (isSecurityQuestionEnabled) {
            // Security answer: the typed answer, not trimmed, with the ids and token from the last
            // challenge.
            JSONObject orderList = new JSONObject();
            try {
                orderList.put("securityAnswer", etSecurityAnswer.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                orderList.put("requestid", requestId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                orderList.put("sessionid", sessionID);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Sent under the securityQuestionEnabled label, the same text as the status that
            // raised this challenge.
            NetworkManager.getInstance(activity).uploadFinbitDocumentSecurityEnabled(activity, finbitModel, "securityQuestionEnabled", orderList, token, onNetworkResponse -> {
                DialogUtil.dismissProgressDialog();
                if (onNetworkResponse.isSuccess()) {
                    if (activity instanceof DocumentsActivity) {
                        ((DocumentsActivity) activity).onRefresh();
                        dismissBottomSheet();
                    }
                } else {
                    if (onNetworkResponse.getStatus() == 2) {
                        // A correct answer may still lead to another step. The whole
                        // securityEnabled object is re-read rather than assuming another question.
                        if (onNetworkResponse.getResponse().has("securityEnabled")) {
                            JSONObject orderList2 = new JSONObject();
                            try {
                                orderList2 = onNetworkResponse.getResponse().getJSONObject("securityEnabled");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // Token and flags are refreshed before the status checks, so the
                                // question flag set for this request is false from here unless the
                                // new status sets it again.
                                token = onNetworkResponse.getResponse().optString("token");
                                isOtpEnabled = isCaptchaEnabled = isSecurityQuestionEnabled = false;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            try {

                                if (orderList2.get("status").toString().equalsIgnoreCase("OTPEnabled")) {
                                    linOTP.setVisibility(View.VISIBLE);
                                    linCaptcha.setVisibility(View.GONE);
                                    linSecurityQuestion.setVisibility(View.GONE);

                                    isOtpEnabled = true;

                                    try {
                                        sessionID = orderList2.optString("sessionID");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    try {
                                        requestId = orderList2.optString("requestId");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    try {
                                        otpMessage = orderList2.optString("otpMessage");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    makeToast(otpMessage);

                                }


                                // A security question can be followed by a captcha. The captcha
                                // flag then takes over, and the next tap goes through the captcha
                                // branch.
                                if (orderList2.get("status").toString().equalsIgnoreCase("captchaEnabled")) {


                                    linOTP.setVisibility(View.GONE);
                                    linCaptcha.setVisibility(View.VISIBLE);
                                    linSecurityQuestion.setVisibility(View.GONE);

                                    isCaptchaEnabled = true;

                                    try {
                                        sessionID = orderList2.optString("sessionID");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    try {
                                        requestId = orderList2.optString("requestId");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }


                                    try {
                                        if (orderList2.optString("captchaUrl") == null)
                                            makeToast("Please Retry");

                                        else {
                                            captchaUrl = orderList2.optString("captchaUrl");
                                            byte[] decodedByteArray = Base64.decode(captchaUrl.split("base64,")[1], Base64.DEFAULT);
                                            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
                                            ivCaptcha.setImageBitmap(decodedBitmap);
                                        }


                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }


                                if (orderList2.get("status").toString().equalsIgnoreCase("securityQuestionEnabled")) {


                                    linOTP.setVisibility(View.GONE);
                                    linCaptcha.setVisibility(View.GONE);
                                    linSecurityQuestion.setVisibility(View.VISIBLE);
                                    // A further question replaces the old text in
                                    // txtSecurityQuestion and keeps the same panel visible.
                                    // etSecurityAnswer still holds the previous answer here.
                                    isSecurityQuestionEnabled = true;
                                    sessionID = orderList2.optString("sessionID");
                                    requestId = orderList2.optString("requestId");

                                    if (orderList2.optString("securityQuestion") == null)
                                        makeToast("Please Retry");

                                    else {
                                        securityQuestion = orderList2.optString("securityQuestion");
                                        txtSecurityQuestion.setText(securityQuestion);
                                    }


                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Failure here also drops back to the plain login path, so a wrong answer
                        // restarts the whole exchange on the next tap.
                        makeToast(onNetworkResponse.getMessage());

                        linCaptcha.setVisibility(View.GONE);
                        linOTP.setVisibility(View.GONE);
                        linSecurityQuestion.setVisibility(View.GONE);

                        isOtpEnabled = false;
                        isCaptchaEnabled = false;
                        isSecurityQuestionEnabled = false;

                        etCaptcha.setText("");
                        etSecurityAnswer.setText("");
                    }
                }
            });
        } else {


            // Used for the first attempt and for any attempt after a reset. Only the login model
            // goes out, with no token or challenge data, through uploadFinbitDocument. Its reply
            // handling matches the challenge branches, so the first challenge arrives here.
            NetworkManager.getInstance(activity).uploadFinbitDocument(activity, finbitModel, response -> {

                DialogUtil.dismissProgressDialog();

                if (response.isSuccess()) {
                    if (activity instanceof DocumentsActivity) {
                        ((DocumentsActivity) activity).onRefresh();
                        dismissBottomSheet();
                    }
                } else {
                    if (response.getStatus() == 2) {
                        // The first securityEnabled reply supplies the token and ids that every
                        // later challenge submit sends back.
                        if (response.getResponse().has("securityEnabled")) {
                            JSONObject orderList2 = new JSONObject();
                            try {
                                orderList2 = response.getResponse().getJSONObject("securityEnabled");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            try {
                                // An absent token key stores an empty string, which the next
                                // challenge request then sends.
                                token = response.getResponse().optString("token");
                                isOtpEnabled = isCaptchaEnabled = isSecurityQuestionEnabled = false;
                            } catch (Exception exception) {
                                exception.printStackTrace();
                            }
                            try {

                                // The flags were all false when this request was made, so after
                                // this point at most one is true, depending on the status below.
                                if (orderList2.get("status").toString().equalsIgnoreCase("OTPEnabled")) {
                                    linOTP.setVisibility(View.VISIBLE);
                                    linCaptcha.setVisibility(View.GONE);
                                    linSecurityQuestion.setVisibility(View.GONE);

                                    isOtpEnabled = true;

                                    try {
                                        sessionID = orderList2.optString("sessionID");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    try {
                                        requestId = orderList2.optString("requestId");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }

                                    try {
                                        otpMessage = orderList2.optString("otpMessage");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    makeToast(otpMessage);

                                }


                                if (orderList2.get("status").toString().equalsIgnoreCase("captchaEnabled")) {


                                    linOTP.setVisibility(View.GONE);
                                    linCaptcha.setVisibility(View.VISIBLE);
                                    linSecurityQuestion.setVisibility(View.GONE);

                                    isCaptchaEnabled = true;

                                    try {
                                        sessionID = orderList2.optString("sessionID");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                    try {
                                        requestId = orderList2.optString("requestId");
                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }


                                    try {
                                        if (orderList2.optString("captchaUrl") == null)
                                            makeToast("Please Retry");

                                        else {
                                            captchaUrl = orderList2.optString("captchaUrl");
                                            // Same decoding as in the other branches; a value
                                            // without "base64," leaves the old image and ends in
                                            // the catch.
                                            byte[] decodedByteArray = Base64.decode(captchaUrl.split("base64,")[1], Base64.DEFAULT);
                                            Bitmap decodedBitmap = BitmapFactory.decodeByteArray(decodedByteArray, 0, decodedByteArray.length);
                                            ivCaptcha.setImageBitmap(decodedBitmap);
                                        }


                                    } catch (Exception exception) {
                                        exception.printStackTrace();
                                    }
                                }


                                if (orderList2.get("status").toString().equalsIgnoreCase("securityQuestionEnabled")) {


                                    linOTP.setVisibility(View.GONE);
                                    linCaptcha.setVisibility(View.GONE);
                                    linSecurityQuestion.setVisibility(View.VISIBLE);
                                    isSecurityQuestionEnabled = true;
                                    sessionID = orderList2.optString("sessionID");
                                    requestId = orderList2.optString("requestId");

                                    if (orderList2.optString("securityQuestion") == null)
                                        makeToast("Please Retry");

                                    else {
                                        securityQuestion = orderList2.optString("securityQuestion");
                                        // The text is shown as received, and an empty string
                                        // leaves the question line blank.
                                        txtSecurityQuestion.setText(securityQuestion);
                                    }


                                }


                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // A rejected first login shows the server message and keeps the form as
                        // typed, so the user can correct the credentials and tap again.
                        makeToast(response.getMessage());

                        linCaptcha.setVisibility(View.GONE);
                        linOTP.setVisibility(View.GONE);
                        linSecurityQuestion.setVisibility(View.GONE);

                        isOtpEnabled = false;
                        isCaptchaEnabled = false;
                        isSecurityQuestionEnabled = false;

                        etCaptcha.setText("");
                        etSecurityAnswer.setText("");
                    }
                }

            });
        }
    }

    /**
     * Binds the fetched banks to the spinner and selects position 0, which is the first bank
     * returned by the server.
     */
    private void setBanksAdapter(List<Bank> bankList) {
        // Keeping the adapter in a field is what stops setupDialog from requesting the bank list
        // again.
        bankNameAdapter = new SpinnerAdapter<>(activity, R.layout.spinner_item, bankList);
        bankNameAdapter.setDropDownViewResource(R.layout.spinner_drop_down_item);
        spinnerBankName.setAdapter(bankNameAdapter);
        spinnerBankName.setSelection(0);
    }

    /**
     * Loads the bank list behind a progress dialog by reading result.banklist from the reply and
     * wrapping each element in a Bank. If result or banklist is missing, nothing is bound and no
     * message is shown. The spinner then stays empty, selectedBank stays null, and validate keeps
     * marking the bank field invalid. A failed request shows the server message.
     */
    private void getFinbitBankList() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getFinbitBankList(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject responseObject = response.getResponse();
                if (responseObject != null) {
                    JSONObject resultObject = responseObject.optJSONObject("result");
                    if (resultObject != null) {
                        JSONArray banklistJSONArray = resultObject.optJSONArray("banklist");
                        if (banklistJSONArray != null) {
                            // Example: a banklist of 3 elements gives banks at positions 0 to 2.
                            // setBanksAdapter then selects position 0, and the listener stores
                            // that bank as selectedBank.
                            int size = banklistJSONArray.length();
                            List<Bank> bankList = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                bankList.add(new Bank(banklistJSONArray.optJSONObject(i)));
                            }
                            setBanksAdapter(bankList);
                        }
                    }
                }

            } else {
                // On failure bankNameAdapter stays null, so the list is requested again the next
                // time the dialog is set up.
                makeToast(response.getMessage());
            }
        });
    }
}
