/*
 * Inflates the NACH setup layout into this LinearLayout and acts as its controller. Clicks on its
 * buttons and panels go to a DocNachSetupListener, while the host decides what is shown through
 * the public setters. The listener must be attached with setNachSetUpListener, and until then
 * every click except btnAddANewNach does nothing. setNachEnable and setNachCount combine the
 * stored is_enach_flow and enach_attempt_status preferences with the caller's attempt status and
 * NACH count to decide whether the skip section appears. The skip text carries clickable spans
 * that open the dialer, and manualNachUrl is shared between enableManualNach and the download
 * click.
 */
package com.prirovan.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.listeners.DocNachSetupListener;
import com.prirovan.utils.PreferenceManager;

public class DocNachSetupView extends LinearLayout implements View.OnClickListener {

    private TextView tvAddNach;
    private EduvanzButton btnNachSetup;

    private TextView tvManually;
    private LinearLayout layoutManualNach;
    private LinearLayout layoutNachProcess;
    private LinearLayout layoutNachProcess1;
    private View viewDashedLine;
    private EduvanzButton btnAddANewNach, btnSkipNach;
    private LinearLayout layoutSetupNach, layoutAddNewNach;
    private TextView tvNachDetailBigHeader;
    private TextView tvNachDetailSmallHeader;
    private TextView tvNachDetailSubHeader;
    private TextView txtBankNachEnabled;
    private DocNachSetupListener nachSetupListener;
    /**
     * Stays null until enableManualNach is called, and the download click passes whatever it holds
     * to the listener.
     */
    public String manualNachUrl;
    public LinearLayout layoutSkipNach;
    private TextView tvSkipNach;
    public LinearLayout linDownloadAgreement;
    public LinearLayout linUploadAgreement;
    /**
     * Set only by the Activity constructor, after init has run, so it is null for views built from
     * a plain Context or from XML.
     */
    private Activity activity;

    public DocNachSetupView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Chosen over the Context overload when the argument's static type is Activity, and it records
     * that Activity once the layout is built.
     */
    public DocNachSetupView(Activity context) {
        super(context);
        init(context, null);
        activity = context;
    }

    /**
     * Constructor used when the view is declared in a layout file.
     */
    public DocNachSetupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Inflating with this as root attaches the layout's children directly to this LinearLayout.
     * The views must be looked up before listeners are registered, because registerListeners
     * dereferences the fields that initializeViews fills.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.layout_doc_nach_setup_view, this);
        initializeViews(rootView);
        registerListeners();
    }

    /**
     * Each id must exist in layout_doc_nach_setup_view. A missing one leaves its field null, and
     * registerListeners or a later setter would then throw NullPointerException on it.
     */
    private void initializeViews(View rootView) {
        tvAddNach = rootView.findViewById(R.id.tvAddNach);
        btnNachSetup = rootView.findViewById(R.id.btnNachSetup);
        tvManually = rootView.findViewById(R.id.tvManually);
        layoutManualNach = rootView.findViewById(R.id.layoutManualNach);
        layoutNachProcess = rootView.findViewById(R.id.layoutNachProcess);
        layoutNachProcess1 = rootView.findViewById(R.id.layoutNachProcess1);
        linDownloadAgreement = rootView.findViewById(R.id.linDownloadAgreement);
        linUploadAgreement = rootView.findViewById(R.id.linUploadAgreement);
        btnAddANewNach = rootView.findViewById(R.id.btnAddANewNach);
        layoutSetupNach = rootView.findViewById(R.id.layoutSetupNach);
        layoutAddNewNach = rootView.findViewById(R.id.layoutAddNewNach);
        layoutSkipNach = rootView.findViewById(R.id.layoutSkipNach);
        btnSkipNach = rootView.findViewById(R.id.btnSkipNach);
        tvNachDetailBigHeader = rootView.findViewById(R.id.tvNachDetailBigHeader);
        tvNachDetailSmallHeader = rootView.findViewById(R.id.tvNachDetailSmallHeader);
        tvNachDetailSubHeader = rootView.findViewById(R.id.tvNachDetailSubHeader);
        txtBankNachEnabled = rootView.findViewById(R.id.txtBankNachEnabled);
        tvSkipNach = rootView.findViewById(R.id.tvSkipNach);
    }

    /**
     * All clickable views share this view as their listener, so onClick tells them apart by id.
     */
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
        btnSkipNach.setOnClickListener(this);
        // Builds the pending-document skip text at construction, and setNachEnable or setNachCount
        // may later replace it with the uploaded-document text.
        prepareSkipLinksPendingDoc();
    }


    /**
     * May be null, because onClick checks for null before each listener call.
     */
    public void setNachSetUpListener(DocNachSetupListener nachSetUpListener) {
        this.nachSetupListener = nachSetUpListener;
    }

    @Override
    public void onClick(View view) {
        // btnAddANewNach is the only case handled inside the view, and every other case just
        // forwards to the listener.
        switch (view.getId()) {
            case R.id.layoutNachProcess:
                if (nachSetupListener != null) {
                    nachSetupListener.getNachStepProcess();
                }
                break;
            // Both process panels lead to the same listener call.
            case R.id.layoutNachProcess1:
                if (nachSetupListener != null) {
                    nachSetupListener.getNachStepProcess();
                }
                break;
            case R.id.linUploadAgreement:
                if (nachSetupListener != null) {
                    nachSetupListener.selectFile();
                }
                break;
            case R.id.btnSkipNach:
                if (nachSetupListener != null) {
                    nachSetupListener.skipNach();
                }
                break;
            case R.id.tvManually:
                if (nachSetupListener != null) {
                    nachSetupListener.getManualNach();
                }
                break;
            case R.id.btnNachSetup:
                if (nachSetupListener != null) {
                    nachSetupListener.getMandateId();
                }
                break;
            case R.id.linDownloadAgreement:
                // manualNachUrl is still null here unless enableManualNach ran earlier.
                if (nachSetupListener != null) {
                    nachSetupListener.downloadManualNach(manualNachUrl);
                }
                break;
            case R.id.btnAddANewNach:
                // Switches from the add-new panel to the setup panel. The manual-NACH link is
                // shown while its expanded layout is hidden, and the big header and sub-header
                // give way to the small header.
                layoutAddNewNach.setVisibility(GONE);
                layoutSetupNach.setVisibility(VISIBLE);
                tvManually.setVisibility(VISIBLE);
                layoutManualNach.setVisibility(GONE);
                tvNachDetailBigHeader.setVisibility(GONE);
                tvNachDetailSubHeader.setVisibility(GONE);
                tvNachDetailSmallHeader.setVisibility(VISIBLE);
                break;
        }
    }

    /**
     * Swaps the manual-NACH link for the manual layout that holds the download and upload rows,
     * and stores the URL that the download click later hands to the listener.
     */
    public void enableManualNach(String manualNachUrl) {
        tvManually.setVisibility(GONE);
        layoutManualNach.setVisibility(VISIBLE);
        this.manualNachUrl = manualNachUrl;
    }

    /**
     * An attemptStatus of 0 hides the manual link, shows the sub-header and ignores nachText. Any
     * other value hides the sub-header and puts nachText on the link without changing the link's
     * visibility.
     */
    public void setNachText(int attemptStatus, String nachText) {
        if (attemptStatus == 0) {
            tvManually.setVisibility(GONE);
            tvNachDetailSubHeader.setVisibility(VISIBLE);
        } else {
            tvNachDetailSubHeader.setVisibility(GONE);
            tvManually.setText(nachText);
        }
    }

    /**
     * Hides the manual link whatever the arguments are.
     */
    public void hideManualOption(int attemptStatus, boolean isUploaded) {
        tvManually.setVisibility(GONE);
    }

    /**
     * Runs after btnNachSetup.setEnable has restored full opacity and clicks, and adds the accent
     * border and text colour on top.
     */
    private void makeEnable() {
        Drawable enable = getResources().getDrawable(R.drawable.accent_border_selector);
        btnNachSetup.setBackground(enable);
        btnNachSetup.setTextColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    /**
     * Runs after setDisable has set half alpha, and adds the grey border and subtitle text colour.
     */
    private void makeDisable() {
        Drawable disable = getResources().getDrawable(R.drawable.accent_border_selector_grey);
        btnNachSetup.setBackground(disable);
        btnNachSetup.setTextColor(ContextCompat.getColor(getContext(), R.color.colorBottomSheetSubTitle));
    }


    /**
     * The skip section appears only when is_enach_flow is "1" or "2" (case ignored),
     * enach_attempt_status is "1" and attemptStatus is 0. If nachCount is also 0, the skip button
     * is hidden and the text switches to the uploaded variant. Otherwise the section is shown with
     * its button and text left as they were. For example, flow "2", status "1", attemptStatus 0
     * and nachCount 3 take the middle branch. Any other mix hides the section, and the button
     * state then follows isEnable alone.
     */
    public void setNachEnable(int attemptStatus, boolean isEnable, int nachCount, boolean isManual) {
        if ((PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("1") ||
                PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("2")) &&
                PreferenceManager.getString(getContext(), "enach_attempt_status").equalsIgnoreCase("1")
                && attemptStatus == 0 && nachCount == 0) {
            layoutSkipNach.setVisibility(VISIBLE);
            btnSkipNach.setVisibility(GONE);
            prepareSkipLinksUploadedDoc();
        } else if ((PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("1") ||
                PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("2")) &&
                PreferenceManager.getString(getContext(), "enach_attempt_status").equalsIgnoreCase("1")
                && attemptStatus == 0) {
            layoutSkipNach.setVisibility(VISIBLE);
        } else {
            layoutSkipNach.setVisibility(GONE);
        }
        if (isEnable) {
            btnNachSetup.setEnable();
            makeEnable();
        } else {
            btnNachSetup.setDisable();
            makeDisable();
        }
    }

    /**
     * Applies the same skip-section rules as setNachEnable. It also shows txtBankNachEnabled while
     * the setup button is disabled and hides it while the button is enabled.
     */
    public void setNachCount(int attemptStatus, boolean isEnable, int nachCount) {
        if ((PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("1") ||
                PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("2")) &&
                PreferenceManager.getString(getContext(), "enach_attempt_status").equalsIgnoreCase("1")
                && attemptStatus == 0 && nachCount == 0) {
            layoutSkipNach.setVisibility(VISIBLE);
            btnSkipNach.setVisibility(GONE);
            prepareSkipLinksUploadedDoc();
        } else if ((PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("1") ||
                PreferenceManager.getString(getContext(), "is_enach_flow").equalsIgnoreCase("2")) &&
                PreferenceManager.getString(getContext(), "enach_attempt_status").equalsIgnoreCase("1")
                && attemptStatus == 0) {
            layoutSkipNach.setVisibility(VISIBLE);
        } else {
            layoutSkipNach.setVisibility(GONE);
        }
        if (isEnable) {
            btnNachSetup.setEnable();
            txtBankNachEnabled.setVisibility(GONE);
            makeEnable();
        } else {
            btnNachSetup.setDisable();
            txtBankNachEnabled.setVisibility(VISIBLE);
            makeDisable();
        }
    }

    /**
     * When isNewFlow is true, this only enables the setup button and leaves the other views alone.
     * When it is false, it disables the button and hides the manual link, the bank-enabled text
     * and the skip section. Only isNewFlow is read.
     */
    public void setReadOnly(int attemptStatus, boolean isNewFlow, int nachCount) {
        if (isNewFlow) {
            btnNachSetup.setEnable();
            makeEnable();
        } else {
            btnNachSetup.setDisable();
            tvManually.setVisibility(GONE);
            makeDisable();
            txtBankNachEnabled.setVisibility(GONE);
            layoutSkipNach.setVisibility(GONE);
        }
    }


    /**
     * Needs skip_nach to be at least 108 characters long, because the colour spans end at 107 and
     * 108 and setSpan throws IndexOutOfBoundsException past the end of the text.
     */
    private void prepareSkipLinksPendingDoc() {
        String fullText = getContext().getString(R.string.skip_nach);
        SpannableString ss = new SpannableString(fullText);
        // Tapping anywhere from offset 92 to the end of the resource text opens the dialer with
        // the first number.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startDialActivity("02200000001");
            }
        };
        // Link and colour ranges are fixed offsets into the skip_nach text
        ss.setSpan(clickableSpan1, 92, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The accent colour covers offsets 92 to 106. Offset 107 is then given the subtitle colour
        // while staying inside the clickable range.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        ss.setSpan(foregroundColorSpan, 92, 107, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSkipNach.setText(ss);

        foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorSubTitle));
        ss.setSpan(foregroundColorSpan, 107, 108, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvSkipNach.setText(ss);

        // Appended as a separate SpannableString, so its own link and accent colour cover the
        // whole added text, leading space included, and dial the second number.
        SpannableString ss3 = new SpannableString(" 022-00000002");
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startDialActivity("02200000002");
            }
        };

        ss3.setSpan(clickableSpan3, 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        ss3.setSpan(foregroundColorSpan, 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSkipNach.append(ss3);
        // ClickableSpan only receives taps when LinkMovementMethod is set, and the highlight
        // colour tints the link while it is pressed.
        tvSkipNach.setMovementMethod(LinkMovementMethod.getInstance());
        tvSkipNach.setHighlightColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    /**
     * Same construction for skip_nach_uploaded, which must be at least 72 characters. The link
     * and the accent colour both start at 57.
     */
    private void prepareSkipLinksUploadedDoc() {
        // Each call rebuilds the text from the resource with setText before appending, so repeated
        // calls from setNachEnable or setNachCount replace the earlier text rather than stacking
        // extra numbers.
        String fullText = getContext().getString(R.string.skip_nach_uploaded);
        SpannableString ss = new SpannableString(fullText);
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startDialActivity("02200000001");
            }
        };
        // Link and colour ranges are fixed offsets into the skip_nach_uploaded text
        ss.setSpan(clickableSpan1, 57, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        ss.setSpan(foregroundColorSpan, 57, 70, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSkipNach.setText(ss);

        foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorSubTitle));
        // Offset 71 gets the subtitle colour while it is still inside the clickable range that
        // runs to the end of the text.
        ss.setSpan(foregroundColorSpan, 71, 72, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        tvSkipNach.setText(ss);

        SpannableString ss3 = new SpannableString(" 022-00000002");
        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                startDialActivity("02200000002");
            }
        };

        ss3.setSpan(clickableSpan3, 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.colorAccent));
        ss3.setSpan(foregroundColorSpan, 0, ss3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvSkipNach.append(ss3);
        tvSkipNach.setMovementMethod(LinkMovementMethod.getInstance());
        tvSkipNach.setHighlightColor(ContextCompat.getColor(getContext(), R.color.colorAccent));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, and the user must still place
     * the call, so no call permission is needed.
     */
    private void startDialActivity(String phoneNumber) {
        Intent intentPhone = new Intent(Intent.ACTION_DIAL);
        intentPhone.setData(Uri.parse("tel:" + phoneNumber));
        getContext().startActivity(intentPhone);
    }

}
