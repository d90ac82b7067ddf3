package com.prirovan.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prirovan.R;
import com.prirovan.fragments.DisbursedApplicationsFragment;
import com.prirovan.fragments.PendingApplicationsFragment;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The student's applications in two tabs: pending (not yet disbursed) and disbursed. The list is
 * fetched again on every resume, so a section edited meanwhile shows its new state.
 */
public class MyApplicationsActivity extends BaseActivity implements View.OnClickListener {

    private final ArrayList<Application> pendingList = new ArrayList<>();
    private final ArrayList<Application> disbursedList = new ArrayList<>();
    private Button btnPending, btnDisbursed;
    private boolean showDisbursed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_applications);
        btnPending = findViewById(R.id.btnPending);
        btnDisbursed = findViewById(R.id.btnDisbursed);
        btnPending.setOnClickListener(this);
        btnDisbursed.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getApplications();
    }

    @Override
    public void onClick(View view) {
        showDisbursed = view.getId() == R.id.btnDisbursed;
        showList();
    }

    private void getApplications() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getApplicationsList(activity, "0", response -> {
            DialogUtil.dismissProgressDialog();
            if (!response.isSuccess()) {
                makeToast(response.getMessage());
                return;
            }
            pendingList.clear();
            disbursedList.clear();
            JSONObject result = response.getResponse().optJSONObject("result");
            JSONArray leadsData = result == null ? null : result.optJSONArray("leadsData");
            for (int i = 0; leadsData != null && i < leadsData.length(); i++) {
                if (leadsData.optJSONObject(i) != null) {
                    Application application = new Application(leadsData.optJSONObject(i));
                    (application.isDisbursed() ? disbursedList : pendingList).add(application);
                }
            }
            showList();
        });
    }

    private void showList() {
        List<Application> list = new ArrayList<>(showDisbursed ? disbursedList : pendingList);
        Fragment fragment = showDisbursed ? DisbursedApplicationsFragment.newInstance(list)
                : PendingApplicationsFragment.newInstance(list);
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.applicationsContainer, fragment).commitAllowingStateLoss();
        findViewById(R.id.tvNoApplications).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        styleTab(btnPending, !showDisbursed);
        styleTab(btnDisbursed, showDisbursed);
    }

    private void styleTab(Button button, boolean selected) {
        button.setBackgroundResource(selected ? R.drawable.accent_gradient_rectangle_selector : R.drawable.accent_border_rectangle_selector);
        button.setTextColor(ContextCompat.getColor(activity, selected ? R.color.white : R.color.black));
    }
}
