/*
 * Fetches a risk score from the server and shows it as a position on a disabled seek bar, along
 * with a title and subtitle chosen from score bands. An alternate ipa text set is picked when the
 * stored sanctionedAmount is positive; onCreate sets that flag before starting the request because
 * validateScore reads it when the response arrives. Bottom option taps either run
 * CommonUtil.checkApproval or open AddressActivity with appStatus 5, a link opens the ECR
 * explainer sheet, and back press asks for confirmation.
 */
package com.prirovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.prirovan.R;
import com.prirovan.bottomsheets.ECRBottomSheetFragment;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.BottomOptionsView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONException;
import org.json.JSONObject;

public class RiskScoreActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private TextView tvSubTitle;

    private SeekBar scoreSeekBar;
    private LinearLayout scoreLayout;
    /**
     * Seek bar position chosen from the score bands in getRiskScore; validateScore applies it
     * after setting the texts.
     */
    private int progress;
    /**
     * True when the stored sanctionedAmount parses to more than zero; it selects the _ipa strings
     * in validateScore.
     */
    private boolean ipa = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_risk_score);

        tvTitle = findViewById(R.id.tvTitle);
        tvSubTitle = findViewById(R.id.tvSubTitle);
        scoreSeekBar = findViewById(R.id.scoreSeekBar);

        findViewById(R.id.tvWhatIsECRs).setOnClickListener(this);
        // Disabled so that the bar moves only through setProgress.
        scoreSeekBar.setEnabled(false);

        Button btnFriendlyScore = findViewById(R.id.btnFriendlyScore);
        BottomOptionsView bottomOptionsView = findViewById(R.id.bottomOptionsView);
        try {
            // Any failure while reading or parsing is recorded to Crashlytics and leaves ipa
            // false.
            if (NumberUtil.getDouble(PreferenceManager.getString(activity, "sanctionedAmount")) > 0) {
                ipa = true;
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // Each progress change schedules updateThumb 100 ms later on a new Handler for the current
        // thread's looper.
        scoreSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Handler handler = new Handler();
                handler.postDelayed(() -> updateThumb(), 100);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        getRiskScore();

        // When isFromMenu is set, the extra button becomes Go Back and the bottom options are
        // hidden; the bottom option listeners are registered in every case.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getBoolean("isFromMenu")) {
                btnFriendlyScore.setVisibility(View.VISIBLE);
                btnFriendlyScore.setText("Go Back");
                btnFriendlyScore.setOnClickListener(v -> finish());

                bottomOptionsView.setVisibility(View.GONE);
            }
        } else {
            bottomOptionsView.registerListeners(this);
        }
        bottomOptionsView.registerListeners(this);
    }

    /**
     * Handles only a response whose status text is "200"; any other status leaves the default
     * texts and bar position unchanged.
     */
    private void getRiskScore() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getAlgo360RiskScore(activity, response -> {
            DialogUtil.dismissProgressDialog();
            if (response.getResponse().optString("status").equalsIgnoreCase("200")) {
                JSONObject data = null;
                try {
                    data = response.getResponse().getJSONObject("data");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (data != null) {
                    int mobileScore = 589;
                    // A mobile_score that NumberUtil.getInt turns into 0 falls back to 589. For
                    // example, 612 maps to progress 80 but gets the average texts, because the
                    // progress band breaks at 612 while validateScore's average band runs through
                    // 612.
                    mobileScore = NumberUtil.getInt(data.optString("mobile_score")) != 0 ? NumberUtil.getInt(data.optString("mobile_score")) : 589;
                    // Progress bands: up to 588 gives 20, 589 to 599 gives 50, 600 to 611 gives
                    // 70, 612 to 624 gives 80, and anything else gives 90.
                    if (mobileScore <= 588) {
                        this.progress = 20;
                    } else if (mobileScore < 600) {
                        this.progress = 50;
                    } else if (mobileScore >= 600 && mobileScore < 612) {
                        this.progress = 70;
                    } else if (mobileScore >= 612 && mobileScore < 625) {
                        this.progress = 80;
                    } else {
                        this.progress = 90;
                    }
                    validateScore(mobileScore);
                } else {
                    // A response without a data object is shown as the middle case: progress 50
                    // and the average texts for 589.
                    this.progress = 50;
                    validateScore(589);
                }
            }
        });
    }


    /**
     * Sets the thumb drawable for the current progress band; every band uses the same caret
     * drawable.
     */
    private void updateThumb() {

        if (scoreSeekBar.getProgress() <= 33) {
            scoreSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_caret_down_solid));
        } else if (scoreSeekBar.getProgress() <= 66) {
            scoreSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_caret_down_solid));
        } else {
            scoreSeekBar.setThumb(getResources().getDrawable(R.drawable.ic_caret_down_solid));
        }

    }

    /**
     * Text bands are: up to 588 bad, 589 to 612 average, above 612 good, each in an ipa or plain
     * variant. Setting progress last fires the listener that refreshes the thumb.
     */
    private void validateScore(int score) {
        String title = "";
        String subTitle = "";
        if (ipa) {
            if (score <= 588) {
                title = getString(R.string.bad_job_header_ipa);
                subTitle = getString(R.string.bad_job_content_ipa);
            } else if (score <= 612) {
                title = getString(R.string.average_job_header_ipa);
                subTitle = getString(R.string.average_job_content_ipa);
            } else {
                title = getString(R.string.good_job_header_ipa);
                subTitle = getString(R.string.good_job_content_ipa);
            }
        } else {
            if (score <= 588) {
                title = getString(R.string.bad_job_header);
                subTitle = getString(R.string.bad_job_content);
            } else if (score <= 612) {
                title = getString(R.string.average_job_header);
                subTitle = getString(R.string.average_job_content);
            } else {
                title = getString(R.string.good_job_header);
                subTitle = getString(R.string.good_job_content);
            }
        }
        tvTitle.setText(title);
        tvSubTitle.setText(subTitle);

        scoreSeekBar.setProgress(progress);

    }

    private void showIntroScreen() {
        ECRBottomSheetFragment ecrBottomSheetFragment = new ECRBottomSheetFragment();
        ecrBottomSheetFragment.show(getSupportFragmentManager(), ecrBottomSheetFragment.getTag());
    }

    @Override
    public void onBackPressed() {
        // Back press never finishes directly here; it defers to askUserConfirmation.
        askUserConfirmation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // btnLeft and btnRight belong to the bottom options view, which is wired to this listener
        // in onCreate.
        if (id == R.id.btnLeft) {
            CommonUtil.checkApproval(activity);
        } else if (id == R.id.btnRight) {
            Intent intent = new Intent(activity, AddressActivity.class);
            intent.putExtra("appStatus", 5);
            startActivity(intent);
        } else if (id == R.id.tvWhatIsECRs) {
            showIntroScreen();
        }
    }


}
