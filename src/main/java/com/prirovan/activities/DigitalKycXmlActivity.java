package com.prirovan.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prirovan.R;
import com.prirovan.bottomsheets.DigitalKycInfoBottomSheet;
import com.prirovan.fragments.AadhaarXmlBasicDetailFragment;
import com.prirovan.fragments.AadhaarXmlOtpFragment;
import com.prirovan.utils.Constants;

/**
 * Offline Aadhaar XML e-KYC. Its steps (Aadhaar number and captcha, OTP and share code, result)
 * replace each other in frameLayoutDigitalKyc. The "kycscreenStatus" extra picks the first step:
 * "2" opens the OTP step, anything else the Aadhaar number step.
 */
public class DigitalKycXmlActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_digital_kyc_xml);
        findViewById(R.id.tvDigitalKycInfo).setOnClickListener(v -> {
            DigitalKycInfoBottomSheet bottomSheet = new DigitalKycInfoBottomSheet();
            bottomSheet.show(getSupportFragmentManager(), bottomSheet.getTag());
        });
        if (savedInstanceState == null) {
            Fragment fragment = "2".equals(getIntent().getStringExtra(Constants.Extras.KYC_SCREEN_STATUS))
                    ? AadhaarXmlOtpFragment.newInstance() : AadhaarXmlBasicDetailFragment.newInstance();
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutDigitalKyc, fragment).commit();
        }
    }
}
