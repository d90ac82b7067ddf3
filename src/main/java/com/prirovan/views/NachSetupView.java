/*
 * Compound view for the NACH mandate setup card. It inflates its own layout into itself and
 * forwards its taps to a NachSetupListener set by the host. setNachCount switches between a
 * first-time setup mode and an add-new mode, while setNachEnable and setNachCount restyle the
 * setup button. enableManualNach reveals the manual section and stores the URL that the download
 * tap later passes on.
 */
package com.prirovan.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.listeners.NachSetupListener;

/**
 * Having NACH Setup view as custom view
 */
public class NachSetupView extends LinearLayout implements View.OnClickListener {
    private EduvanzButton btnNachSetup;
    private TextView tvManually, tvAddNach;
    private LinearLayout layoutNachProcess, layoutNachProcess1;
    private LinearLayout layoutSetupNach, layoutAddNewNach, layoutManualNach;
    private TextView tvNachDetailBigHeader, tvNachDetailSmallHeader, tvNachDetailSubHeader;
    private NachSetupListener nachSetupListener;
    public LinearLayout linDownloadAgreement, linUploadAgreement;
    private String manualNachUrl;
    private EduvanzButton btnAddANewNach;
    private View viewDashedLine;

    /**
     * Both constructors run init, so views and listeners are ready whether the view is built in
     * code or from XML.
     */
    public NachSetupView(Context context) {
        super(context);
        init(context, null);
    }

    public NachSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }


    private void init(Context context, AttributeSet attrs) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing this as the root attaches the inflated children directly to this LinearLayout.
        View view = inflater.inflate(R.layout.layout_nach_setup_view, this);
        initializeViews(view);
        // Listeners are registered only after initializeViews, because they use the fields it
        // fills.
        registerListeners();

    }

    private void startDialActivity() {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        // ACTION_DIAL only opens the dialer with the number filled in. The user still has to place
        // the call.
        intent.setData(Uri.parse("tel:" + "05550100123"));
        getContext().startActivity(intent);
    }

    private void initializeViews(View view) {
        tvAddNach = view.findViewById(R.id.tvAddNach);
        btnNachSetup = view.findViewById(R.id.btnNachSetup);
        tvManually = view.findViewById(R.id.tvManually);
        // Found by the same id as layoutManualNach, so both fields refer to one view.
        viewDashedLine = view.findViewById(R.id.layoutManualNach);
        layoutManualNach = view.findViewById(R.id.layoutManualNach);
        layoutNachProcess = view.findViewById(R.id.layoutNachProcess);
        layoutNachProcess1 = view.findViewById(R.id.layoutNachProcess1);
        linDownloadAgreement = view.findViewById(R.id.linDownloadAgreement);
        linUploadAgreement = view.findViewById(R.id.linUploadAgreement);
        btnAddANewNach = view.findViewById(R.id.btnAddANewNach);

        layoutSetupNach = view.findViewById(R.id.layoutSetupNach);
        layoutAddNewNach = view.findViewById(R.id.layoutAddNewNach);
        tvNachDetailBigHeader = view.findViewById(R.id.tvNachDetailBigHeader);
        tvNachDetailSmallHeader = view.findViewById(R.id.tvNachDetailSmallHeader);
        tvNachDetailSubHeader = view.findViewById(R.id.tvNachDetailSubHeader);


    }

    private void registerListeners() {
        btnNachSetup.setOnClickListener(this);
        tvManually.setOnClickListener(this);
        linDownloadAgreement.setClickable(true);
        linUploadAgreement.setClickable(true);
        linDownloadAgreement.setOnClickListener(this);
        linUploadAgreement.setOnClickListener(this);
        btnAddANewNach.setOnClickListener(this);
        layoutNachProcess.setOnClickListener(this);
        layoutNachProcess1.setOnClickListener(this);
    }

    public void setNachSetUpListener(NachSetupListener nachSetupListener) {
        this.nachSetupListener = nachSetupListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnNachSetup:
                // Until setNachSetUpListener is called, every tap that forwards to the listener
                // does nothing.
                if (nachSetupListener != null) {
                    nachSetupListener.getMandateId();
                }
                break;
            case R.id.tvManually:
                if (nachSetupListener != null)
                    nachSetupListener.getManualNach();
                break;
            case R.id.linUploadAgreement:
                if (nachSetupListener != null) {
                    nachSetupListener.selectFile();
                }
                break;
            case R.id.linDownloadAgreement:
                if (nachSetupListener != null) {
                    // manualNachUrl is null until enableManualNach has been called.
                    nachSetupListener.downloadManualNach(manualNachUrl);
                }
                break;

            // Handled in the view itself: it leaves add-new mode for the setup layout with the
            // manual option visible, and no listener is needed.
            case R.id.btnAddANewNach:
                layoutAddNewNach.setVisibility(GONE);
                layoutSetupNach.setVisibility(VISIBLE);
                tvManually.setVisibility(VISIBLE);
                viewDashedLine.setVisibility(GONE);
                layoutManualNach.setVisibility(GONE);
                tvNachDetailBigHeader.setVisibility(VISIBLE);
                tvNachDetailSubHeader.setVisibility(GONE);
                break;

            case R.id.layoutNachProcess:
            case R.id.layoutNachProcess1:
                if (nachSetupListener != null) {
                    nachSetupListener.getNachStepProcess();
                }
                break;
        }
    }

    public void enableManualNach(String url) {
        tvManually.setVisibility(GONE);
        viewDashedLine.setVisibility(VISIBLE);
        layoutManualNach.setVisibility(VISIBLE);
        // Kept for the download-agreement tap, which hands this URL to the listener.
        manualNachUrl = url;
    }

    private void makeEnable() {
        Drawable drawableBg = getResources().getDrawable(R.drawable.accent_border_selector);
        // setBackground exists from Jelly Bean on. Older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnNachSetup.setBackground(drawableBg);
        } else {
            btnNachSetup.setBackgroundDrawable(drawableBg);
        }
        btnNachSetup.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    private void makeDisable() {
        Drawable drawableBg = getResources().getDrawable(R.drawable.accent_border_selector_grey);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            btnNachSetup.setBackground(drawableBg);
        } else {
            btnNachSetup.setBackgroundDrawable(drawableBg);
        }
        btnNachSetup.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBottomSheetSubTitle));
    }

    /**
     * Only isEnable is read here. The button's state and its accent or grey styling are always
     * changed together.
     */
    public void setNachEnable(int nachId, boolean isEnable, boolean isViewEnabled) {

        if (isEnable) {

            btnNachSetup.setEnable();
            makeEnable();
        } else {
            btnNachSetup.setDisable();
            makeDisable();
        }
    }

    public void setNachCount(int count, boolean isEnable) {
        // Zero mandates shows the setup layout with the big header and sub-header. Any other
        // count, negative included, shows the add-new panel. For example, a count of 2 hides setup
        // and relabels the manual option as "Change Paper/Manual NACH".
        if (count == 0) {
            tvAddNach.setVisibility(GONE);
            layoutAddNewNach.setVisibility(GONE);
            layoutSetupNach.setVisibility(VISIBLE);
            tvNachDetailBigHeader.setVisibility(VISIBLE);
            tvNachDetailSubHeader.setVisibility(VISIBLE);
            tvNachDetailSmallHeader.setVisibility(GONE);
        } else {
            tvAddNach.setVisibility(VISIBLE);
            layoutAddNewNach.setVisibility(VISIBLE);
            layoutSetupNach.setVisibility(GONE);
            tvManually.setText("Change Paper/Manual NACH");

        }
        // Same enable or disable step as setNachEnable, so a count update also sets the button's
        // state.
        if (isEnable) {
            btnNachSetup.setEnable();
            makeEnable();
        } else {
            btnNachSetup.setDisable();
            makeDisable();
        }
    }

}
