/*
 * Builds and drives the document-upload step as a ViewPager of per-category fragments, each paired
 * with a lettered step header. getDocumentDetails fetches the details, copies the NACH and e-NACH
 * flags into PreferenceManager and fields, and then does one of two things: it builds the tabs in
 * fixed category order when fragmentList is empty, or it pushes fresh data into the fragments that
 * already exist. setPendingDocsCount totals the outstanding documents and finds the first page
 * that still needs uploads. btnRightClick and onSuccess use that count to hold the user back or
 * let them leave, and getApplicationList then picks the next screen from the server's application
 * record. fragmentList, headers, header tags, currentStatus and pendingDocumentIndex all share one
 * page numbering, so anything that adds a tab must add its header at the same time.
 */
package com.prirovan.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prirovan.R;
import com.prirovan.adapters.PagerAdapter;
import com.prirovan.fragments.DocumentsAddressFragment;
import com.prirovan.fragments.DocumentsBankingFragment;
import com.prirovan.fragments.DocumentsBusinessProofFragment;
import com.prirovan.fragments.DocumentsIncomeFragment;
import com.prirovan.fragments.DocumentsKYCFragment;
import com.prirovan.fragments.DocumentsNachFragment;
import com.prirovan.fragments.DocumentsOthersFragment;
import com.prirovan.fragments.DocumentsRelationshipFragment;
import com.prirovan.interfaces.ActivityCallback;
import com.prirovan.model.Nach;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.model.documents.DocumentResponse;
import com.prirovan.network.NetworkManager;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.utils.DialogUtil;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.PermissionUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.BottomOptionsView;
import com.prirovan.views.EduvanzFormHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocumentsActivity extends BaseActivity implements View.OnClickListener, ActivityCallback {

    public DocumentsNachFragment documentsNachFragment;
    /**
     * Headers for every possible category, in layout order; getDocumentDetails hides those without
     * a tab and gives the rest a letter from getIndicatorText.
     */
    EduvanzFormHeader stepDocsKYC, stepDocsNach, stepDocsIncome, stepDocsAddress, stepDocsRelationship, stepDocsBusiness, stepDocsBanking, stepDocsOthers;
    private ViewPager viewPager;
    private PagerAdapter adapter;
    private List<Fragment> fragmentList;
    /**
     * Kept parallel to fragmentList: headers.get(i) labels page i. onPageSelected indexes it by
     * adapter position, and each header's tag records that same index for headerClickListener.
     */
    private List<EduvanzFormHeader> headers;
    BottomOptionsView bottomOptionsView;
    /**
     * Position of the selected page, written by onPageSelected and read by the Back and Next paths
     * to step one page either way.
     */
    private int currentStatus;
    /**
     * Outstanding documents plus one for each category the server flags as requested, summed by
     * setPendingDocsCount; zero lets the user move past the last page.
     */
    public int pendingDocsCount;
    /**
     * Size of the KYC pending list alone, without the extra one that pendingDocsCount adds for a
     * requested category.
     */
    public int kycPendingDocsCount;
    /**
     * Page to jump to when the user tries to leave with documents outstanding, numbered the same
     * way as the tabs.
     */
    public int pendingDocumentIndex;

    /**
     * True only when the latest details response carries geo_location_status "1".
     */
    public boolean isDocLocationVerified;
    /**
     * Set from bank_enach_status "1". It gates the NACH tab, the e-NACH tab layout and the jump
     * back to page 1 in getApplicationList.
     */
    public boolean isLiveForEnach;
    /**
     * Parsed with Boolean.parseBoolean, so only the text "true" in any case counts; a value of "1"
     * leaves it false.
     */
    public boolean isKarzaVerified;
    public String bankingApiVendor;
    /**
     * Kept whenever the server omits this value or sends text that Integer.parseInt rejects.
     */
    public int novelStatementTimeoutLimit = 30000;

    /**
     * Set by the delayed NACH completion handler at the end of this class. While true, a details
     * refresh rebuilds the tabs, opens page 1 and may call getNachStatus, whose callback clears
     * it.
     */
    public boolean isNachDone = false;
    /**
     * Only ever cleared within this class. When true it forces a rebuild and a jump to page 1
     * (setupViewPager clears it), and it lets the remaining tabs appear in the e-NACH layout.
     */
    public boolean isNachAttempted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_documents);
        // Views are bound first because registerListener attaches to viewPager and the response
        // handler sets titles on the step headers.
        initializeViews();
        registerListener();
        // Only starts the details request; the tabs are built later, in its callback.
        initializeData();
        documentsNachFragment = new DocumentsNachFragment();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return the new extras.
        setIntent(intent);
        // Fresh empty lists make the next details response rebuild every tab instead of updating
        // the existing fragments.
        initializeData();
    }

    private void initializeData() {
        fragmentList = new ArrayList<>();
        headers = new ArrayList<>();
        getDocumentDetails();
        getNotificationToken();
    }

    private void initializeViews() {
        bottomOptionsView = findViewById(R.id.bottomOptionsView);
        // Passes this activity as the click listener; onClick tells btnLeft and btnRight apart by
        // view id.
        bottomOptionsView.registerListeners(this);

        viewPager = findViewById(R.id.viewPager);

        stepDocsKYC = findViewById(R.id.stepDocsKYC);
        stepDocsNach = findViewById(R.id.stepDocsNach);
        stepDocsIncome = findViewById(R.id.stepDocsIncome);
        stepDocsAddress = findViewById(R.id.stepDocsAddress);
        stepDocsRelationship = findViewById(R.id.stepDocsRelationship);
        stepDocsBusiness = findViewById(R.id.stepDocsBusiness);
        stepDocsBanking = findViewById(R.id.stepDocsBanking);
        stepDocsOthers = findViewById(R.id.stepDocsOthers);
    }

    private void registerListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Keeps currentStatus in step with the pager whenever the selected page changes,
                // whether by swipe, header tap or setCurrentItem.
                currentStatus = position;
                // Marks the selected header and every earlier one as done and the later ones as
                // not done. For example, selecting page 2 of 5 sets headers 0 to 2 true and 3 to 4
                // false. This needs headers to hold exactly one entry per adapter page.
                for (int i = 0; i < adapter.getCount(); i++) {
                    if (i <= position) {
                        headers.get(i).updateStatus(true);
                    } else {
                        headers.get(i).updateStatus(false);
                    }
                }

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
    }


    /**
     * Runs after fragmentList and headers have been filled, since the adapter and onPageSelected
     * both index those lists.
     */
    private void setupViewPager() {
        if (adapter != null) {
            adapter = null;
        }
        // A new PagerAdapter is made for each build, so the pager receives the freshly built
        // fragments in list order.
        adapter = new PagerAdapter(getSupportFragmentManager());
        for (Fragment fragment : fragmentList) {
            adapter.addFragment(fragment);
        }
        // Sets the offscreen limit to the page count, so every page stays created while the user
        // moves between tabs.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        // After a NACH completion or attempt the user lands on page 1, the second tab.
        // isNachAttempted is consumed here; isNachDone is left for getNachStatus to clear.
        if (isNachDone || isNachAttempted) {
            viewPager.setCurrentItem(1);
            isNachAttempted = false;
        }
    }

    /**
     * Fetches the document details, applies the response's flags, then either builds the tabs or
     * refreshes the existing fragments, and finally may hand off to getNachStatus. Every reload
     * path in this class ends here.
     */
    private void getDocumentDetails() {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getDocumentDetails(activity, response -> {
            DialogUtil.dismissProgressDialog();
            // The progress dialog is dismissed first; if the activity is no longer active, no
            // views or fields are touched.
            if (!isActivityActive(activity)) {
                return;
            }
            if (response.isSuccess()) {

                // Emptying the lists makes the build branch below run, so the tabs are rebuilt
                // when the global KYC flag is set or a NACH step just finished or was attempted.
                if (Constants.ISKYCSTATUSCHANGED || isNachDone || isNachAttempted) {
                    try {
                        fragmentList = new ArrayList<>();
                        headers = new ArrayList<>();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                JSONObject result = response.getResponse().optJSONObject("result");
                if (result != null) {
                    JSONObject responseDocuments = result.optJSONObject("documents");
                    String baseUrl = result.optString("baseUrl");

                    isKarzaVerified = Boolean.parseBoolean(result.optString("is_karza_verified"));

                    //nach
                    if (result.optString("nach_happen_at_digitalNach").equalsIgnoreCase("null")) {
                        try {
                            PreferenceManager.saveString(activity, "nach_happen_at", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            PreferenceManager.saveString(activity, "nach_happen_at", result.optString("nach_happen_at_digitalNach"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (result.optString("Manual_nach_happen_at").equalsIgnoreCase("null")) {
                        try {
                            PreferenceManager.saveString(activity, "Manual_nach_happen_at", "");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            PreferenceManager.saveString(activity, "Manual_nach_happen_at", result.optString("Manual_nach_happen_at"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // These preferences are written before the tab build below reads them back, so
                    // the e-NACH layout decision uses this response's values.
                    try {
                        PreferenceManager.saveString(activity, "is_enach_flow", result.optString("is_enach_flow_enable"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        PreferenceManager.saveString(activity, "enach_attempt_status", result.optString("enach_attempt_status"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    try {
                        // Only the exact text "1" sets each flag; anything else, including a
                        // missing key, resets it to false on every response.
                        if (result.optString("geo_location_status").toString().equalsIgnoreCase("1")) {
                            isDocLocationVerified = true;
                        } else {
                            isDocLocationVerified = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (result.optString("bank_enach_status").toString().equalsIgnoreCase("1")) {
                            isLiveForEnach = true;
                        } else {
                            isLiveForEnach = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        if (!result.optString("banking_api_vendor").equalsIgnoreCase("null")) {
                            bankingApiVendor = result.optString("banking_api_vendor");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        // A missing key yields empty text and a non-number fails Integer.parseInt;
                        // both throw into the catch and keep the earlier limit, 30000 unless a
                        // previous response changed it.
                        if (!result.optString("novel_statement_timeout_limit").equalsIgnoreCase("null")) {
                            novelStatementTimeoutLimit = Integer.parseInt(result.optString("novel_statement_timeout_limit"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // isReadOnly(result) comes from BaseActivity. The right button's text doubles
                    // as state, because btnRightClick calls the verify endpoint only while the
                    // button reads "Verify & Next".
                    final boolean isReadOnly = isReadOnly(result);
                    if (!isReadOnly && !isKarzaVerified) {
                        bottomOptionsView.setRightButtonText("Verify & Next");
                    }

                    // When conversion yields null, nothing below runs: no tabs, no counts and no
                    // NACH status check.
                    DocumentResponse documentResponse = CommonUtil.convertJsonToObject(responseDocuments, DocumentResponse.class);
                    if (documentResponse != null) {
                        // Counted before the NACH header's visibility is set for this response. On
                        // an in-place refresh that visibility still reflects the previous build;
                        // after a rebuild the count is repeated below.
                        setPendingDocsCount(documentResponse);
                        if (fragmentList != null) {
                            // Tabs are built only into an empty list. Each category appends its
                            // fragment and its header together, so both lists keep matching
                            // indexes.
                            if (fragmentList.isEmpty()) {
                                // Clearing the global flag means the next refresh updates
                                // fragments in place unless something sets the flag again.
                                Constants.ISKYCSTATUSCHANGED = false;
                                if (documentResponse.getKycDocument() != null) {
                                    fragmentList.add(DocumentsKYCFragment.newInstance(baseUrl, documentResponse.getKycDocument(), isReadOnly));
                                    // The letter reflects the tab's position after adding. For
                                    // example, with KYC absent and NACH shown, NACH becomes "A)"
                                    // and income "B)".
                                    stepDocsKYC.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_kyc));
                                    headers.add(stepDocsKYC);
                                    stepDocsKYC.setVisibility(View.VISIBLE);
                                } else {
                                    stepDocsKYC.setVisibility(View.GONE);
                                }

                                // NACH gets a tab only when its data exists, e-NACH is live, and
                                // neither happen-at value reads 1 (optInt gives 0 when the key is
                                // missing). The application must also be editable, or already hold
                                // an e-NACH or manual NACH record.
                                if ((documentResponse.getNach() != null && isLiveForEnach
                                        && (result.optInt("nach_happen_at_digitalNach") != 1)
                                        && (result.optInt("Manual_nach_happen_at") != 1)) &&
                                        (result.optString("is_editable_flag").equalsIgnoreCase("1")
                                                || documentResponse.getNach().geteNach() != null
                                                || documentResponse.getNach().getmNach() != null)) {

                                    fragmentList.add(DocumentsNachFragment.newInstance(baseUrl, documentResponse.getNach(), isReadOnly));
                                    stepDocsNach.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_nach));
                                    headers.add(stepDocsNach);
                                    stepDocsNach.setVisibility(View.VISIBLE);
                                } else {
                                    stepDocsNach.setVisibility(View.GONE);
                                }


                                // In e-NACH flow "1" or "2" with a live bank, the remaining
                                // categories wait for NACH. They appear after an attempt, after a
                                // happen-at value of "2", or when a NACH record exists; outside
                                // this case the else branch below adds them without that wait.
                                if ((PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1")
                                        || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2"))
                                        && isLiveForEnach) {
                                    if (PreferenceManager.getString(activity, "enach_attempt_status").equalsIgnoreCase("1")
                                            || isNachAttempted
                                            || PreferenceManager.getString(activity, "nach_happen_at").equalsIgnoreCase("2")
                                            || PreferenceManager.getString(activity, "Manual_nach_happen_at").equalsIgnoreCase("2")
                                            || (documentResponse.getNach() != null && (documentResponse.getNach().geteNach() != null
                                                    || documentResponse.getNach().getmNach() != null))
                                    ) {

                                        // Categories follow a fixed order and each is added only
                                        // when present, so tab positions shift; the extra integer
                                        // passed to newInstance is fixed per category and does not
                                        // follow the tab position.
                                        if (documentResponse.getFinancialDocument() != null) {
                                            fragmentList.add(DocumentsIncomeFragment.newInstance(baseUrl, documentResponse.getFinancialDocument(), isReadOnly));
                                            stepDocsIncome.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_income));
                                            headers.add(stepDocsIncome);
                                            stepDocsIncome.setVisibility(View.VISIBLE);
                                        } else {
                                            stepDocsIncome.setVisibility(View.GONE);
                                        }

                                        if (documentResponse.getAddressProofDocument() != null) {
                                            fragmentList.add(DocumentsAddressFragment.newInstance(baseUrl, documentResponse.getAddressProofDocument(), isReadOnly, 4));
                                            stepDocsAddress.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_address));
                                            headers.add(stepDocsAddress);
                                            stepDocsAddress.setVisibility(View.VISIBLE);
                                        } else {
                                            stepDocsAddress.setVisibility(View.GONE);
                                        }

                                        if (documentResponse.getRelationProofDocument() != null) {
                                            fragmentList.add(DocumentsRelationshipFragment.newInstance(baseUrl, documentResponse.getRelationProofDocument(), isReadOnly, 5));
                                            stepDocsRelationship.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_relationship));
                                            headers.add(stepDocsRelationship);
                                            stepDocsRelationship.setVisibility(View.VISIBLE);
                                        } else {
                                            stepDocsRelationship.setVisibility(View.GONE);
                                        }

                                        if (documentResponse.getBusinessProofDocument() != null) {
                                            fragmentList.add(DocumentsBusinessProofFragment.newInstance(baseUrl, documentResponse.getBusinessProofDocument(), isReadOnly, 6));
                                            stepDocsBusiness.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_business));
                                            headers.add(stepDocsBusiness);
                                            stepDocsBusiness.setVisibility(View.VISIBLE);
                                        } else {
                                            stepDocsBusiness.setVisibility(View.GONE);
                                        }

                                        if (documentResponse.getBankingDetailsDocument() != null) {
                                            fragmentList.add(DocumentsBankingFragment.newInstance(baseUrl, documentResponse.getBankingDetailsDocument(), isReadOnly, 7));
                                            stepDocsBanking.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_banking));
                                            headers.add(stepDocsBanking);
                                            stepDocsBanking.setVisibility(View.VISIBLE);
                                        } else {
                                            stepDocsBanking.setVisibility(View.GONE);
                                        }

                                        // Others also needs its requested flag set, unlike the
                                        // other categories.
                                        if (documentResponse.getOthers() != null && documentResponse.getOthers().getIsCategoryRequested()) {
                                            fragmentList.add(DocumentsOthersFragment.newInstance(baseUrl, documentResponse.getOthers(), isReadOnly, 8));
                                            stepDocsOthers.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_others));
                                            headers.add(stepDocsOthers);
                                            stepDocsOthers.setVisibility(View.VISIBLE);
                                        } else {
                                            stepDocsOthers.setVisibility(View.GONE);
                                        }

                                    } else {
                                        // e-NACH not attempted yet: hide the remaining document steps
                                        stepDocsIncome.setVisibility(View.GONE);
                                        stepDocsAddress.setVisibility(View.GONE);
                                        stepDocsRelationship.setVisibility(View.GONE);
                                        stepDocsBusiness.setVisibility(View.GONE);
                                        stepDocsBanking.setVisibility(View.GONE);
                                        stepDocsOthers.setVisibility(View.GONE);
                                    }
                                } else {

                                    // Same order and rules as the e-NACH branch, but with no wait
                                    // on NACH.
                                    if (documentResponse.getFinancialDocument() != null) {
                                        fragmentList.add(DocumentsIncomeFragment.newInstance(baseUrl, documentResponse.getFinancialDocument(), isReadOnly));
                                        stepDocsIncome.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_income));
                                        headers.add(stepDocsIncome);
                                        stepDocsIncome.setVisibility(View.VISIBLE);
                                    } else {
                                        stepDocsIncome.setVisibility(View.GONE);
                                    }

                                    if (documentResponse.getAddressProofDocument() != null) {
                                        fragmentList.add(DocumentsAddressFragment.newInstance(baseUrl, documentResponse.getAddressProofDocument(), isReadOnly, 4));
                                        stepDocsAddress.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_address));
                                        headers.add(stepDocsAddress);
                                        stepDocsAddress.setVisibility(View.VISIBLE);
                                    } else {
                                        stepDocsAddress.setVisibility(View.GONE);
                                    }

                                    if (documentResponse.getRelationProofDocument() != null) {
                                        fragmentList.add(DocumentsRelationshipFragment.newInstance(baseUrl, documentResponse.getRelationProofDocument(), isReadOnly, 5));
                                        stepDocsRelationship.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_relationship));
                                        headers.add(stepDocsRelationship);
                                        stepDocsRelationship.setVisibility(View.VISIBLE);
                                    } else {
                                        stepDocsRelationship.setVisibility(View.GONE);
                                    }

                                    if (documentResponse.getBusinessProofDocument() != null) {
                                        fragmentList.add(DocumentsBusinessProofFragment.newInstance(baseUrl, documentResponse.getBusinessProofDocument(), isReadOnly, 6));
                                        stepDocsBusiness.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_business));
                                        headers.add(stepDocsBusiness);
                                        stepDocsBusiness.setVisibility(View.VISIBLE);
                                    } else {
                                        stepDocsBusiness.setVisibility(View.GONE);
                                    }

                                    if (documentResponse.getBankingDetailsDocument() != null) {
                                        fragmentList.add(DocumentsBankingFragment.newInstance(baseUrl, documentResponse.getBankingDetailsDocument(), isReadOnly, 7));
                                        stepDocsBanking.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_banking));
                                        headers.add(stepDocsBanking);
                                        stepDocsBanking.setVisibility(View.VISIBLE);
                                    } else {
                                        stepDocsBanking.setVisibility(View.GONE);
                                    }

                                    if (documentResponse.getOthers() != null && documentResponse.getOthers().getIsCategoryRequested()) {
                                        fragmentList.add(DocumentsOthersFragment.newInstance(baseUrl, documentResponse.getOthers(), isReadOnly, 8));
                                        stepDocsOthers.setTitle(getIndicatorText(fragmentList.size()) + " " + getString(R.string.docs_others));
                                        headers.add(stepDocsOthers);
                                        stepDocsOthers.setVisibility(View.VISIBLE);
                                    } else {
                                        stepDocsOthers.setVisibility(View.GONE);
                                    }

                                }

                                // Each header's tag is its page index, which headerClickListener
                                // reads back.
                                if (headers.size() > 0) {
                                    for (int i = 0, length = headers.size(); i < length; i++) {
                                        headers.get(i).setTag(i);
                                        headers.get(i).setOnClickListener(headerClickListener);
                                    }
                                }

                                // Recounted now that the NACH step's visibility matches the tabs.
                                setPendingDocsCount(documentResponse);
                                setupViewPager();
                            } else {
                                // Existing tabs are kept as built, and each fragment receives its
                                // category's fresh data by type. A category that appears or
                                // disappears only changes the tabs after a rebuild.
                                for (Fragment fragment : fragmentList) {
                                    if (fragment instanceof DocumentsKYCFragment) {
                                        ((DocumentsKYCFragment) fragment).onKycResponse(documentResponse.getKycDocument(), isReadOnly);
                                    } else if (fragment instanceof DocumentsNachFragment) {
                                        ((DocumentsNachFragment) fragment).onNachResponse(documentResponse.getNach(), isReadOnly);
                                    } else if (fragment instanceof DocumentsIncomeFragment) {
                                        ((DocumentsIncomeFragment) fragment).onIncomeResponse(documentResponse.getFinancialDocument(), isReadOnly);
                                    } else if (fragment instanceof DocumentsAddressFragment) {
                                        ((DocumentsAddressFragment) fragment).onDocumentsAddressResponse(documentResponse.getAddressProofDocument(), isReadOnly);
                                    } else if (fragment instanceof DocumentsRelationshipFragment) {
                                        ((DocumentsRelationshipFragment) fragment).onRelationProofDocumentResponse(documentResponse.getRelationProofDocument(), isReadOnly);
                                    } else if (fragment instanceof DocumentsBusinessProofFragment) {
                                        ((DocumentsBusinessProofFragment) fragment).onBusinessProofDocumentResponse(documentResponse.getBusinessProofDocument(), isReadOnly);
                                    } else if (fragment instanceof DocumentsBankingFragment) {
                                        ((DocumentsBankingFragment) fragment).onDocumentsBankingDetailsResponse(documentResponse.getBankingDetailsDocument(), isReadOnly);
                                    } else if (fragment instanceof DocumentsOthersFragment) {
                                        ((DocumentsOthersFragment) fragment).onOthersResponse(documentResponse.getOthers(), isReadOnly);
                                    }
                                }
                            }
                        }

                        // With nothing pending right after a NACH completion in the e-NACH flow,
                        // the server's NACH status decides where the user goes next.
                        if (pendingDocsCount == 0 && isNachDone && (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1")
                                || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2"))) {
                            getNachStatus();
                        }
                    }
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }

    //it will provide the header indicator text
    private String getIndicatorText(int position) {
        // Maps a 1-based tab count to its letter; for example, 3 gives "C)". At most eight tabs
        // are built, which stays within the nine labels.
        String[] texts = new String[]{"A)", "B)", "C)", "D)", "E)", "F)", "G)", "H)", "I)"};
        return texts[position - 1];
    }

    @Override
    public void onSuccess() {
        // Advances currentStatus only while it is below the page count; the visible page does not
        // change here. Once the counter reaches the count, or before any adapter exists, the
        // screen moves on only when nothing is pending.
        if (adapter != null && currentStatus < adapter.getCount()) {
            currentStatus++;
        } else {
            if (pendingDocsCount == 0) {
                movedToNextScreen();
            } else {
                makeToast("Please upload all required document to proceed further");
            }
        }
    }

    private void movedToNextScreen() {
        // The next screen depends on the server's application record, which getApplicationList
        // fetches.
        getApplicationList();
    }

    // stops at the first category that still has pending documents
    public void setPendingDocsCount(DocumentResponse document) {
        // Null input leaves the previous counts untouched.
        if (document != null) {
            // index walks the tab positions in build order. KYC is 0 when present; otherwise the
            // walk starts at -1, so the first later category lands on 0.
            int index = 0;
            pendingDocsCount = 0;
            pendingDocumentIndex = 0;
            if (document.getKycDocument() != null) {
                pendingDocsCount = pendingDocsCount + CollectionUtil.size(document.getKycDocument().getPendingDocuments());
                kycPendingDocsCount = CollectionUtil.size(document.getKycDocument().getPendingDocuments());
                // A category flagged as requested adds one even when its pending list is empty.
                pendingDocsCount = pendingDocsCount + (document.getKycDocument().getIsCategoryRequested() ? 1 : 0);

                // Pending KYC work always points to page 0.
                if (pendingDocsCount > 0) {
                    pendingDocumentIndex = 0;
                    return;
                }
            } else {
                index = -1;
            }
            // NACH has no pending count of its own; it only shifts the later positions when its
            // header is visible. Example: KYC with nothing pending, NACH shown and income with two
            // pending gives index 2 and pendingDocsCount 2, which is the income tab.
            if (stepDocsNach.getVisibility() == View.VISIBLE) {
                index = index + 1;
            }

            if (document.getFinancialDocument() != null) {
                index = index + 1;
                pendingDocsCount = pendingDocsCount + CollectionUtil.size(document.getFinancialDocument().getPendingDocuments());
                pendingDocsCount = pendingDocsCount + (document.getFinancialDocument().getIsCategoryRequested() ? 1 : 0);

                // Earlier categories return as soon as anything is pending, so a positive count
                // here belongs to this category. Income and the categories after it advance index
                // whenever their data exists, whether or not a tab was added for them.
                if (pendingDocsCount > 0 && pendingDocumentIndex == 0) {
                    pendingDocumentIndex = index;
                    return;
                }
            }


            if (document.getAddressProofDocument() != null) {
                index = index + 1;
                pendingDocsCount = pendingDocsCount + CollectionUtil.size(document.getAddressProofDocument().getPendingDocuments());
                pendingDocsCount = pendingDocsCount + (document.getAddressProofDocument().getIsCategoryRequested() ? 1 : 0);

                if (pendingDocsCount > 0 && pendingDocumentIndex == 0) {
                    pendingDocumentIndex = index;
                    return;
                }
            }


            if (document.getRelationProofDocument() != null) {
                index = index + 1;
                pendingDocsCount = pendingDocsCount + CollectionUtil.size(document.getRelationProofDocument().getPendingDocuments());
                pendingDocsCount = pendingDocsCount + (document.getRelationProofDocument().getIsCategoryRequested() ? 1 : 0);

                if (pendingDocsCount > 0 && pendingDocumentIndex == 0) {
                    pendingDocumentIndex = index;
                    return;
                }
            }

            if (document.getBusinessProofDocument() != null) {
                index = index + 1;
                pendingDocsCount = pendingDocsCount + CollectionUtil.size(document.getBusinessProofDocument().getPendingDocuments());
                pendingDocsCount = pendingDocsCount + (document.getBusinessProofDocument().getIsCategoryRequested() ? 1 : 0);

                if (pendingDocsCount > 0 && pendingDocumentIndex == 0) {
                    pendingDocumentIndex = index;
                    return;
                }
            }

            if (document.getBankingDetailsDocument() != null) {
                index = index + 1;
                pendingDocsCount = pendingDocsCount + CollectionUtil.size(document.getBankingDetailsDocument().getPendingDocuments());
                pendingDocsCount = pendingDocsCount + (document.getBankingDetailsDocument().getIsCategoryRequested() ? 1 : 0);

                if (pendingDocsCount > 0 && pendingDocumentIndex == 0) {
                    pendingDocumentIndex = index;
                    return;
                }
            }

            if (document.getOthers() != null) {
                index = index + 1;
                pendingDocsCount = pendingDocsCount + CollectionUtil.size(document.getOthers().getPendingDocuments());
                pendingDocsCount = pendingDocsCount + (document.getOthers().getIsCategoryRequested() ? 1 : 0);

                if (pendingDocsCount > 0 && pendingDocumentIndex == 0) {
                    pendingDocumentIndex = index;
                    return;
                }
            }

            // Reached only when no category has anything pending, so the logged count is 0.
            EduvanzLogger.debug("====Pending Doc Count:::" + pendingDocsCount);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.btnLeft:
                // On any page after the first, Back steps one page. On the first page it opens
                // AddressActivity, whose appStatus extra depends on the e-NACH flow preference.
                if (currentStatus > 0) {
                    viewPager.setCurrentItem(currentStatus - 1);
                } else {
                    if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
                        Intent intent = new Intent(activity, AddressActivity.class);
                        intent.putExtra("appStatus", 8);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(activity, AddressActivity.class);
                        intent.putExtra("appStatus", 6);
                        startActivity(intent);
                    }
                }
                break;
            case R.id.btnRight:
                btnRightClick();
                break;
            case R.id.ivShowDocument:
                // The download runs only if every permission in permissionsStorageCamera is
                // already held. Otherwise they are requested, and the icon has to be tapped again
                // once they are granted.
                if (askPermissionStorage()) {
                    registerDownloadReceiver();
                    // The icon's tag carries the Nach record; an empty URL skips the download.
                    Nach nach = (Nach) v.getTag();
                    if (!TextUtils.isEmpty(nach.getNachUrl())) {
                        downloadFile(nach.getNachUrl());
                    }
                }
                break;
        }
    }

    /**
     * Moves forward through the pages and, on the last page, decides whether the user may leave
     * the step.
     */
    public void btnRightClick() {
        if (adapter != null) {
            // Any page before the last goes forward; the last page instead checks whether the user
            // may leave.
            if (currentStatus < adapter.getCount() - 1) {
                // Outcomes of the verify call: success with status 1 switches the button to "Save
                // & Next" and advances. A failed call also switches the button, shows the message
                // and advances. Success with any other status stays on the page and keeps the
                // verify text.
                if (bottomOptionsView.getRightButtonText().equalsIgnoreCase("Verify & Next")) {
                    DialogUtil.showProgressDialog(activity);
                    NetworkManager.getInstance(activity).putVerifyDocument(activity, response -> {
                        DialogUtil.dismissProgressDialog();
                        if (isActivityActive(activity)) {
                            if (response.isSuccess()) {
                                if (response.getStatus() == 1) {
                                    bottomOptionsView.setRightButtonText("Save & Next");
                                    viewPager.setCurrentItem(currentStatus + 1);
                                }
                            } else {
                                bottomOptionsView.setRightButtonText("Save & Next");
                                makeToast(response.getMessage());
                                viewPager.setCurrentItem(currentStatus + 1);
                            }
                        }
                    });
                } else {
                    // Once the button no longer reads "Verify & Next", Next simply advances.
                    viewPager.setCurrentItem(currentStatus + 1);
                }
            } else {
                // Both flow values go through the same check: leave when isReadOnly() holds or
                // nothing is pending, otherwise warn and point the user to pendingDocumentIndex.
                if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
                    if (isReadOnly() || pendingDocsCount == 0) {
                        movedToNextScreen();
                    } else {
                        makeToast("Please upload all required documents to proceed further");
                        // The jump happens only when the pager's attached child view count is at
                        // least the target index.
                        if (viewPager.getChildCount() >= pendingDocumentIndex) {
                            viewPager.setCurrentItem(pendingDocumentIndex);
                        }
                    }
                } else {
                    if (isReadOnly() || pendingDocsCount == 0) {
                        movedToNextScreen();
                    } else {
                        makeToast("Please upload all required documents to proceed further");
                        if (viewPager.getChildCount() >= pendingDocumentIndex) {
                            viewPager.setCurrentItem(pendingDocumentIndex);
                        }
                    }
                }
            }
        }
    }

    /**
     * Tags are the page indexes set when the tabs were built; NumberUtil.getInt turns the tag's
     * text back into that index.
     */
    private View.OnClickListener headerClickListener = v -> {
        Object tag = v.getTag();
        if (tag != null) {
            int position = NumberUtil.getInt(tag.toString());
            viewPager.setCurrentItem(position);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from either file picker reloads the details; with tabs already built, this
        // updates the fragments in place.
        if (requestCode == Constants.RequestCode.FILE_PICKER_ACTIVITY || requestCode == Constants.RequestCode.KYC_FILE_PICKER_ACTIVITY) {
            getDocumentDetails();
        }
    }

    /**
     * Public entry point for reloading the document details.
     */
    public void onRefresh() {
        getDocumentDetails();
    }

    /**
     * Asks the server for the e-NACH status and routes on its sub_status_flag, but only when
     * nothing is pending. With documents pending it just reloads the details.
     */
    public void getNachStatus()
    {

        if(((DocumentsActivity) activity).pendingDocsCount==0)
        {
            DialogUtil.showProgressDialog(activity);
            NetworkManager.getInstance(activity).getENachStatus(activity, response -> {
                DialogUtil.dismissProgressDialog();
                if (response.isSuccess()) {

                    JSONObject result = response.getResponse();
                    if (result != null) {

                        // sub_status_flag picks the next step: "10" reloads this screen, "12"
                        // opens BankingActivity, and "18" opens DocumentsReceivedActivity and
                        // records a custom event; any other value leaves the user here.
                        if (result.optString("sub_status_flag").equalsIgnoreCase("10"))
                        {
                            ((DocumentsActivity) activity).onRefresh();

                        }
                        else if (result.optString("sub_status_flag").equalsIgnoreCase("12"))
                        {
                            Intent intent = new Intent(activity, BankingActivity.class);
                            intent.putExtra("appStatus", 9);
                            startActivity(intent);


                        } else if (result.optString("sub_status_flag").equalsIgnoreCase("18"))
                        {
                            Intent intent = new Intent(activity, DocumentsReceivedActivity.class);
                            intent.putExtra("appStatus", 15);
                            startActivity(intent);
                            CommonUtil.cleverTapCustomEvents(activity, "Application Received Successfully");

                        }

                    }
                } else {

                    // A failed call shows its message, then applies the same flag routing to the
                    // response body inside a try, so an exception while reading the body is
                    // caught.
                    makeToast(response.getMessage());


                    try {
                        if (response.getResponse().optString("sub_status_flag").equalsIgnoreCase("10"))
                        {
                            ((DocumentsActivity) activity).onRefresh();
                        }
                        else if (response.getResponse().optString("sub_status_flag").equalsIgnoreCase("12"))
                        {
                            Intent intent = new Intent(activity, BankingActivity.class);
                            intent.putExtra("appStatus", 9);
                            startActivity(intent);
                        }
                        else if (response.getResponse().optString("sub_status_flag").equalsIgnoreCase("18"))
                        {
                            Intent intent = new Intent(activity, DocumentsReceivedActivity.class);
                            intent.putExtra("appStatus", 15);
                            startActivity(intent);
                            CommonUtil.cleverTapCustomEvents(activity, "Application Received Successfully");
                        }

                    } catch(Exception e){
                        e.printStackTrace();
                    }

                }
                // Cleared on every reply, success or failure, so each completion is acted on once.
                isNachDone = false;
            });
        }
        else
        {
            ((DocumentsActivity) activity).onRefresh();
        }

    }

    /**
     * Loads the application list and finds the entry whose lead id matches the stored "leadId".
     * Its NACH fields are saved before routing reads nach_status back from preferences.
     */
    private void getApplicationList()
    {
        DialogUtil.showProgressDialog(activity);
        NetworkManager.getInstance(activity).getApplicationsList(activity, "0", response -> {
            DialogUtil.dismissProgressDialog();
            if (response.isSuccess()) {
                JSONObject result = response.getResponse();
                if (result != null) {
                    JSONObject response1 = result.optJSONObject("result");
                    if (response1 != null) {
                        JSONArray responseArray = response1.optJSONArray("leadsData");

                        if (responseArray != null && responseArray.length() > 0) {

                            for (int i = 0, length = responseArray.length(); i < length; i++) {
                                JSONObject jsonObject = responseArray.optJSONObject(i);
                                if (jsonObject != null) {
                                    Application application = new Application(jsonObject);
                                    if (application.getLeadId().equalsIgnoreCase(PreferenceManager.getString(activity, "leadId"))) {
                                        try {
                                            PreferenceManager.saveString(activity, "nach_status", application.getNachStatus());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            PreferenceManager.saveString(activity, "nach_happen_at", application.getNachHappenAt());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        try {
                                            PreferenceManager.saveString(activity, "Manual_nach_happen_at", application.getManualNachHappenAt());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Compares nextToScreenId minus 3. An id of 18 gives 15
                                        // and finishes this step; an id of 10 gives 7 and keeps
                                        // the user here with a warning. Both return before the
                                        // default routing below.
                                        if (NumberUtil.getInt(application.getNextToScreenId()) - 3 == 15) {
                                            if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
                                                // In the e-NACH flow, nach_status 0, 1 or 5 finishes
                                                // the step. Any other status sends the user to page
                                                // 1 here when e-NACH is live, and finishes
                                                // otherwise.
                                                if (PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("0")
                                                        || PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("1")
                                                        || PreferenceManager.getString(activity, "nach_status").equalsIgnoreCase("5")
                                                ) {
                                                    startActivity(new Intent(activity, DocumentsReceivedActivity.class));
                                                    CommonUtil.cleverTapCustomEvents(activity, "Application Received Successfully");
                                                } else {
                                                    if (isLiveForEnach) {
                                                        viewPager.setCurrentItem(1);
                                                    } else {
                                                        startActivity(new Intent(activity, DocumentsReceivedActivity.class));
                                                        CommonUtil.cleverTapCustomEvents(activity, "Application Received Successfully");
                                                    }
                                                }
                                            } else {
                                                startActivity(new Intent(activity, DocumentsReceivedActivity.class));
                                                CommonUtil.cleverTapCustomEvents(activity, "Application Received Successfully");
                                            }
                                            return;
                                        } else if (NumberUtil.getInt(application.getNextToScreenId()) - 3 == 7) {
                                            makeToast("Please upload all required documents to proceed further");
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Reached when no entry matched, or the matching entry had another next-screen id.
                // BankingActivity gets appStatus 9 in the e-NACH flow and 8 otherwise.
                if (PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("1") || PreferenceManager.getString(activity, "is_enach_flow").equalsIgnoreCase("2")) {
                    Intent intent = new Intent(activity, BankingActivity.class);
                    intent.putExtra("appStatus", 9);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, BankingActivity.class);
                    intent.putExtra("appStatus", 8);
                    startActivity(intent);
                }
            } else {
                makeToast(response.getMessage());
            }
        });
    }




    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean askPermissionStorage()
    {
        // Checks each permission in turn and stops at the first one missing. In that case it
        // requests the whole set with request code 1 and returns false.
        boolean permissionsGranted = true;
        for(String permission:permissionsStorageCamera)
        {

            permissionsGranted = permissionsGranted & PermissionUtil.checkPermission(this,permission);
            if(!permissionsGranted)
            {

                break;
            }
        }
        if(!permissionsGranted)
        {
            PermissionUtil.requestPermissions(this,permissionsStorageCamera,1);
        }

        return permissionsGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,@NonNull int[] grantResults)
    {
        // An empty result array is ignored, and the request code is not checked.
        if(grantResults.length>0)
        {
            List<String> permissionsToAsk = new ArrayList<>();
            boolean permissionsGranted = true;
            for(int i=0;i<grantResults.length;i++)
            {
                if(grantResults[i]!=PackageManager.PERMISSION_GRANTED)
                {
                    permissionsGranted=false;
                    // Denied permissions for which Android still allows a rationale are requested
                    // again. If some were denied and none qualify, the settings dialog is shown
                    // instead.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(activity,permissions[i]))
                    {
                        permissionsToAsk.add(permissions[i]);
                    }
                }
            }

            if(!permissionsToAsk.isEmpty())
            {
                PermissionUtil.requestPermissions(activity,PermissionUtil.listToArray(permissionsToAsk),1);
            }
            else if(!permissionsGranted)
            {
                DialogUtil.showSettingsDialog(activity);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back defers to askUserConfirmation from BaseActivity instead of closing directly.
        askUserConfirmation();
    }

    public void onIdfcNachDone() {
        DialogUtil.showProgressDialog(activity);
        // Waits 3000 ms with the progress dialog showing, then marks NACH done and reloads. The
        // reload rebuilds the tabs, opens page 1, and can hand off to getNachStatus when nothing
        // is pending.
        new Handler().postDelayed(() -> {
            DialogUtil.dismissProgressDialog();
            isNachDone = true;
            onRefresh();
        }, 3000);
    }



}
