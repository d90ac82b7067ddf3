/*
 * Runs the three-step banking part of the application flow, shown as step headers above a fragment
 * container. The "is_enach_flow" preference picks the branch. Values "1" and "2" start at status
 * 9, hide the banking header and show the enach header row. Any other value starts at status 8
 * with the plain row. The status comes from the intent's "appStatus" extra. It is changed by the
 * back button (one step down) and by onSuccess callbacks (one step up). updateStatus either leaves
 * for DocumentsActivity or lights the headers and swaps in the fragment for statuses 8, 9 and 10.
 * The right button forwards a submit to whichever fragment is current. Status 10 moves on to
 * PaymentActivity.
 */
package com.prirovan.activities;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prirovan.R;
import com.prirovan.fragments.BankingAgreementFragment;
import com.prirovan.fragments.BankingDetailsFragment;
import com.prirovan.fragments.BankingFragment;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.BottomOptionsView;
import com.prirovan.views.EduvanzFormHeader;

/**
 * Extends LocationActivity so it can start location updates in onResume, and implements
 * ActivityCallback so the step fragments can report a finished step through onSuccess.
 */
public class BankingActivity extends LocationActivity
        implements View.OnClickListener, ActivityCallback {

    public BottomOptionsView bottomOptionsView;

    private LinearLayout linNonEnach, linEnach;
    private EduvanzFormHeader stepBankingHeader, stepAgreementHeader,
            stepDetailsHeader, stepAgreementHeader1, stepDetailsHeader1;
    /**
     * Three headers in step order, chosen in onCreate for the active flow. Index i is lit when i
     * <= currentStatus - 8.
     */
    private EduvanzFormHeader[] headers;

    /**
     * Application status code driving this screen: 8 is banking, 9 is agreement and 10 is details.
     * A value below the flow's first step sends the user to DocumentsActivity.
     */
    private int currentStatus = 8;
    /**
     * The fragment last placed in the container. The submit and signing methods test its type
     * before casting, so calls meant for another step are dropped.
     */
    private Fragment fragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_banking);

        stepBankingHeader = findViewById(R.id.stepBankingHeader);
        stepAgreementHeader = findViewById(R.id.stepAgreementHeader);
        stepDetailsHeader = findViewById(R.id.stepDetailsHeader);

        stepAgreementHeader1 = findViewById(R.id.stepAgreementHeader1);
        stepDetailsHeader1 = findViewById(R.id.stepDetailsHeader1);

        linNonEnach = findViewById(R.id.linNonEnach);
        linEnach = findViewById(R.id.linEnach);

        bottomOptionsView = findViewById(R.id.bottomOptionsView);
        bottomOptionsView.registerListeners(this);

        // A missing or other flag value falls to the non-enach branch, which starts at status 8.
        if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") ||
                PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {

            stepAgreementHeader1.setTitle(getString(R.string.step_agreement_enach));
            stepDetailsHeader1.setTitle(getString(R.string.step_details_enach));

            currentStatus = 9;
            // The banking header stays at index 0 even though it is hidden below, so header
            // indexes still line up with currentStatus - 8 in both flows.
            headers = new EduvanzFormHeader[]{stepBankingHeader, stepAgreementHeader1, stepDetailsHeader1};
            linNonEnach.setVisibility(View.GONE);
            linEnach.setVisibility(View.VISIBLE);

            stepBankingHeader.setVisibility(View.GONE);
        } else {
            currentStatus = 8;
            headers = new EduvanzFormHeader[]{stepBankingHeader, stepAgreementHeader, stepDetailsHeader};
            linNonEnach.setVisibility(View.VISIBLE);
            linEnach.setVisibility(View.GONE);

            stepBankingHeader.setVisibility(View.VISIBLE);
        }

        // Show Current status screen...
        checkCurrentStatus();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        checkCurrentStatus();
    }


    /**
     * Reads the "appStatus" extra on create and on every new intent, then redraws. onNewIntent
     * calls setIntent first so this sees the new extras.
     */
    private void checkCurrentStatus() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Bundle.getInt gives 0 when the key is absent, so extras without "appStatus" make the
            // status 0 and updateStatus then opens DocumentsActivity.
            currentStatus = bundle.getInt("appStatus");
        }
        updateStatus();
    }

    /**
     * Each flow has its own lowest status (9 with enach, 8 without). Below it the user goes back
     * to DocumentsActivity. Otherwise the headers are lit up to the current step and the matching
     * fragment is shown.
     */
    private void updateStatus() {
        if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") ||
                PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
            if (currentStatus < 9) {
                startActivity(new Intent(activity, DocumentsActivity.class));
            } else {
                for (int i = 0; i < headers.length; i++) {
                    // Example: status 9 gives 9 - 8 = 1, so headers 0 and 1 are marked done or
                    // active and header 2 is not. Status 10 lights all three.
                    if (i <= currentStatus - 8) {
                        headers[i].updateStatus(true);
                    } else {
                        headers[i].updateStatus(false);
                    }
                }
                makeFragmentTransaction();
            }
        } else {
            if (currentStatus < 8) {
                startActivity(new Intent(activity, DocumentsActivity.class));
            } else {
                for (int i = 0; i < headers.length; i++) {
                    if (i <= currentStatus - 8) {
                        headers[i].updateStatus(true);
                    } else {
                        headers[i].updateStatus(false);
                    }
                }
                makeFragmentTransaction();
            }
        }

    }

    /**
     * Builds a fresh fragment for statuses 8 to 10. Any other status leaves the previous fragment
     * in the field, and that one is replaced into the container again.
     */
    private void makeFragmentTransaction() {
        switch (currentStatus) {
            case 8:
                fragment = BankingFragment.newInstance();
                break;
            case 9:
                fragment = BankingAgreementFragment.newInstance();
                break;
            case 10:
                fragment = BankingDetailsFragment.newInstance();
                break;
        }
        replaceFragment(fragment);
    }

    /**
     * Replaces whatever is in R.id.frameLayout without adding to the back stack, so the system
     * back key does not step between banking fragments.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                // Going back clears the edit-screen flag, so a later back press asks for
                // confirmation. The status drops by one, and dropping below the flow's first step
                // (8 to 7, or 9 to 8 with enach) opens DocumentsActivity.
                enabledHomeScreenPopup();
                currentStatus = currentStatus - 1;
                updateStatus();
                break;
            case R.id.btnRight:
                moveForwardOrBackWard();
                break;
        }
    }

    /**
     * Sends the right-button press to the submit method of the current step. Each method checks
     * the fragment type. The fragment then reports completion through onSuccess.
     */
    private void moveForwardOrBackWard() {
        if (currentStatus == 8) {
            // At the banking step the right button's current text decides between skipping bank
            // details and submitting them.
            if (bottomOptionsView.getRightButtonText().
                    equalsIgnoreCase(getString(R.string.skip_and_next))) {
                submitSkipBankDetails();
            } else {
                submitBankDetails();
            }
        } else if (currentStatus == 9) {
            submitAgreementDetails();
        } else if (currentStatus == 10) {
            submitLoanDetails();
        }
    }

    private void submitBankDetails() {
        if (fragment instanceof BankingFragment) {
            BankingFragment bankingFragment = (BankingFragment) fragment;
            bankingFragment.onSubmit();
        }
    }

    private void submitSkipBankDetails() {
        if (fragment instanceof BankingFragment) {
            BankingFragment bankingFragment = (BankingFragment) fragment;
            bankingFragment.skipSave();
        }
    }

    private void submitAgreementDetails() {
        if (fragment instanceof BankingAgreementFragment) {
            BankingAgreementFragment bankingPersonalFragment = (BankingAgreementFragment) fragment;
            bankingPersonalFragment.onSubmit();
        }
    }

    private void submitLoanDetails() {
        if (fragment instanceof BankingDetailsFragment) {
            BankingDetailsFragment bankingPersonalFragment = (BankingDetailsFragment) fragment;
            bankingPersonalFragment.onSubmit();
        }
    }

    /**
     * Signing results are logged and passed on only while the agreement fragment is showing. At
     * any other step they are only logged.
     */
    public void onSigningSuccess(String errorCode, String failureResponse) {
        EduvanzLogger.debug("==message::" + failureResponse);
        if (fragment instanceof BankingAgreementFragment) {
            BankingAgreementFragment bankingPersonalFragment = (BankingAgreementFragment) fragment;
            bankingPersonalFragment.onSigningSuccess(errorCode, failureResponse);
        }
    }

    public void onSigningFailure(String errorCode, int signStatusCode, String failureResponse) {
        EduvanzLogger.debug("Code::" + signStatusCode + "  response::" + failureResponse);
        if (fragment instanceof BankingAgreementFragment) {
            BankingAgreementFragment bankingPersonalFragment = (BankingAgreementFragment) fragment;
            bankingPersonalFragment.onSigningFailure(errorCode, signStatusCode, failureResponse);
        }
    }

    /**
     * Called by a fragment when its step is done. Statuses 8 and 9 move up by one and redraw, so 8
     * becomes 9 (agreement) and 9 becomes 10 (details). Status 10 opens PaymentActivity.
     */
    @Override
    public void onSuccess() {
        enabledHomeScreenPopup();
        switch (currentStatus) {
            case 8:
            case 9:
                this.currentStatus = this.currentStatus + 1;
                updateStatus();
                makeFragmentTransaction();
                break;
            case 10:
                startActivity(new Intent(activity, PaymentActivity.class));
                break;
        }
    }

    /**
     * Stops at the first location permission not yet granted, then requests the whole location set
     * with request code 1. Returns whether every permission was already granted, not the user's
     * later answer.
     */
    public boolean askPermissionLocationn() {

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


    @Override
    protected void onLocationUpdated(@Nullable Location location) {
        if (location != null) {
            double latitude = NumberUtil.getDouble(PreferenceManager.getString(activity, "latitude"));
            double longitude = NumberUtil.getDouble(PreferenceManager.getString(activity, "longitude"));
        }
    }

    /**
     * Back goes through the base class confirmation: it finishes directly when opened from an edit
     * screen, and otherwise shows the go-to-home sheet.
     */
    @Override
    public void onBackPressed() {
        askUserConfirmation();
    }

    /**
     * Each time the screen resumes, the stored coordinates are checked. Location updates start
     * only when permission is already held, so a fresh grant takes effect on a later resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        double latitude = NumberUtil.getDouble(PreferenceManager.getString(activity, "latitude"));
        double longitude = NumberUtil.getDouble(PreferenceManager.getString(activity, "longitude"));
        // Both stored values must be zero or negative to trigger a location request. One positive
        // value is enough to skip it.
        if (latitude <= 0 && longitude <= 0) {
            if (askPermissionLocationn()) {
                startLocationUpdates();
            }
        }

    }
}
