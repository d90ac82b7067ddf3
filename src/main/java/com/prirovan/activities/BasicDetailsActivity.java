package com.prirovan.activities;

import android.location.Location;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import com.prirovan.R;
import com.prirovan.fragments.BasicDetailsFragment;
import com.prirovan.fragments.CourseDetailsFragment;
import com.prirovan.fragments.PersonalDetailsFragment;
import com.prirovan.fragments.ProductFragment;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.interfaces.FragmentCallback;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.BottomOptionsView;
import com.prirovan.views.EduvanzFormHeader;

/**
 * Hosts the application form by a numeric status: 1 is basic details, 2 personal details and 3
 * course details. For a "Laptop/Tablet" loan, 2 is the product and 3 the personal details. The
 * last step runs the approval check itself.
 */
public class BasicDetailsActivity extends LocationActivity
        implements View.OnClickListener, ActivityCallback {

    public EduvanzFormHeader stepPersonalHeader, stepCourseHeader;
    public NestedScrollView scrollView;

    private EduvanzFormHeader[] headers;
    private int currentStatus = 1;
    private Fragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_details);

        stepPersonalHeader = findViewById(R.id.stepPersonalHeader);
        stepCourseHeader = findViewById(R.id.stepCourseHeader);
        scrollView = findViewById(R.id.scrollView);
        headers = new EduvanzFormHeader[]{findViewById(R.id.stepBasicHeader), stepPersonalHeader, stepCourseHeader};
        ((BottomOptionsView) findViewById(R.id.bottomOptionsView)).registerListeners(this);

        if (isProductLoan()) {
            stepPersonalHeader.setTitle(getString(R.string.step_product));
            stepCourseHeader.setTitle(getString(R.string.step_product_personal));
        } else {
            stepPersonalHeader.setTitle(getString(R.string.step_personal));
            stepCourseHeader.setTitle(getString(R.string.step_course));
        }

        // Without extras, or with a status outside 1 to 3, the form starts at basic details.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            currentStatus = bundle.getInt("appStatus", 1);
        }
        if (currentStatus < 1 || currentStatus > 3) {
            currentStatus = 1;
        }
        updateStatus();
    }

    /**
     * The loan type name is saved by the basic details step when it is submitted.
     */
    private boolean isProductLoan() {
        return PreferenceManager.getString(activity, "loan_type").equalsIgnoreCase("Laptop/Tablet");
    }

    private void updateStatus() {
        // Headers up to and including the current step are shown as done.
        for (int i = 0; i < headers.length; i++) {
            headers[i].updateStatus(i < currentStatus);
        }
        switch (currentStatus) {
            case 1:
                fragment = BasicDetailsFragment.newInstance();
                break;
            case 2:
                fragment = isProductLoan() ? ProductFragment.newInstance() : PersonalDetailsFragment.newInstance();
                break;
            case 3:
                fragment = isProductLoan() ? PersonalDetailsFragment.newInstance() : CourseDetailsFragment.newInstance();
                break;
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameLayout, fragment)
                .commit();
        scrollView.scrollTo(0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnLeft) {
            if (currentStatus > 1) {
                enabledHomeScreenPopup();
                currentStatus--;
                updateStatus();
            } else {
                onBackPressed();
            }
        } else if (id == R.id.btnRight) {
            if (fragment instanceof FragmentCallback) {
                ((FragmentCallback) fragment).onSubmit();
            }
        }
    }

    /**
     * Moves to the next step. The last step opens the approval screens by itself, so nothing
     * happens here after it.
     */
    @Override
    public void onSuccess() {
        enabledHomeScreenPopup();
        if (currentStatus < 3) {
            currentStatus++;
            updateStatus();
        }
    }

    @Override
    protected void onLocationUpdated(Location location) {
        // LocationActivity saved the fix; later visits skip the fetch.
        PreferenceManager.saveBoolean(activity, "location_verified", true);
    }

    @Override
    public void onBackPressed() {
        askUserConfirmation();
    }
}
