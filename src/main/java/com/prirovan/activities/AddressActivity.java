package com.prirovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prirovan.R;
import com.prirovan.fragments.BankingFragment;
import com.prirovan.fragments.ResidentialFragment;
import com.prirovan.fragments.WorkFragment;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.BottomOptionsView;
import com.prirovan.views.EduvanzFormHeader;

/**
 * Drives the address steps by the "appStatus" extra: 5 is residential details, 6 work details and,
 * in the e-NACH flow, 8 the repayment bank details. After the last step the documents follow.
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener, ActivityCallback {

    public BottomOptionsView bottomOptionsView;

    private EduvanzFormHeader stepResidentialHeader, stepWorkHeader, stepBankHeader;
    private int currentStatus = 5;
    private Fragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);

        stepResidentialHeader = findViewById(R.id.stepResidentialHeader);
        stepWorkHeader = findViewById(R.id.stepWorkHeader);
        stepBankHeader = findViewById(R.id.stepBankHeader);
        stepBankHeader.setVisibility(isEnachFlow() ? View.VISIBLE : View.GONE);

        bottomOptionsView = findViewById(R.id.bottomOptionsView);
        bottomOptionsView.registerListeners(this);

        currentStatus = getIntent().getIntExtra("appStatus", 5);
        updateStatus();
    }

    /**
     * Flow values "1" and "2" add the repayment bank details step after work details.
     */
    private boolean isEnachFlow() {
        String enachFlow = PreferenceManager.getString(activity, "is_enach_flow");
        return enachFlow.equalsIgnoreCase("1") || enachFlow.equalsIgnoreCase("2");
    }

    private void updateStatus() {
        stepResidentialHeader.updateStatus(currentStatus >= 5);
        stepWorkHeader.updateStatus(currentStatus >= 6);
        stepBankHeader.updateStatus(currentStatus >= 8);
        switch (currentStatus) {
            case 6:
                fragment = WorkFragment.newInstance();
                break;
            case 8:
                fragment = BankingFragment.newInstance();
                break;
            default:
                currentStatus = 5;
                fragment = ResidentialFragment.newInstance();
                break;
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                enabledHomeScreenPopup();
                if (currentStatus == 5) {
                    finish();
                } else {
                    currentStatus = currentStatus == 8 ? 6 : 5;
                    updateStatus();
                }
                break;
            case R.id.btnRight:
                if (fragment instanceof FragmentCallback) {
                    ((FragmentCallback) fragment).onSubmit();
                }
                break;
        }
    }

    @Override
    public void onSuccess() {
        enabledHomeScreenPopup();
        if (currentStatus == 5) {
            currentStatus = 6;
            updateStatus();
        } else if (currentStatus == 6 && isEnachFlow()) {
            currentStatus = 8;
            updateStatus();
        } else {
            startActivity(new Intent(activity, DocumentsActivity.class));
        }
    }

    @Override
    public void onBackPressed() {
        askUserConfirmation();
    }
}
