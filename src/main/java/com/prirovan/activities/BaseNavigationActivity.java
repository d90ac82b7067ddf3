/*
 * Base screen for the app's signed-in activities: it builds a side drawer with an expandable menu,
 * share, rate and logout items, and a header showing the stored mobile number and email.
 * Subclasses call setSubContentView after super.onCreate to inflate their own layout into a stub
 * inside the drawer layout. prepareMenuData fills headerList and childList, and
 * populateExpandableList hands both to the adapter. The click handlers then pick a destination by
 * group or child position, so the list order and the switch cases must stay in step. Share, rate
 * and logout can be reached both through their own click listeners and through onItemSelected.
 */
package com.prirovan.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ViewStubCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.prirovan.R;
import com.prirovan.adapters.ExpandableListAdapter;
import com.prirovan.model.MenuModel;
import com.prirovan.utils.EduvanzLogger;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.views.EduvanzNavigationItem;
import com.prirovan.views.EduvanzTextView;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseNavigationActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener, EduvanzNavigationItem.MenuItemSelectedListener {

    /**
     * Public so subclasses can show or update the notification icon and count that live in the
     * shared layout.
     */
    public ImageView ivNotification;
    public EduvanzTextView etNotificationCount;
    ExpandableListAdapter expandableListAdapter;
    ExpandableListView expandableListView;
    NavigationView navigationView;
    /**
     * Top-level menu rows in display order; a row's index here is the groupPosition the group
     * click switch matches on.
     */
    List<MenuModel> headerList = new ArrayList<>();
    /**
     * Maps each header to its children, or to null for a header with none; the child click handler
     * relies on that null to ignore such groups.
     */
    HashMap<MenuModel, List<MenuModel>> childList = new HashMap<>();
    private DrawerLayout drawer;
    /**
     * Custom drawer items whose clicks reach both their own OnClickListener and onItemSelected.
     */
    private EduvanzNavigationItem navShare, navRate, navLogout;
    /**
     * Holds the subclass view inflated into the stub, kept by onSubContentViewCreated.
     */
    private View view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before every findViewById below, since all of these views belong to this base
        // layout.
        setContentView(R.layout.activity_base_navigation);
        ivNotification = findViewById(R.id.ivNotification);
        etNotificationCount = findViewById(R.id.etNotificationCount);
        navShare = findViewById(R.id.navShare);
        navRate = findViewById(R.id.navRate);
        navLogout = findViewById(R.id.navLogout);
        expandableListView = findViewById(R.id.expandableListView);

        // Both lists must be filled before populateExpandableList, because the adapter is built
        // from them.
        prepareMenuData();
        populateExpandableList();
        // This local drawer, not the field of the same name, is the one the menu icon lambda below
        // uses.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Links the drawer to the open and close accessibility strings; syncState then matches the
        // indicator to the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        toggle.syncState();
        findViewById(R.id.navMenuIcon).setOnClickListener(view -> {
            // Opens the drawer only while the activity is still active, so a late tap cannot act
            // on a closing screen.
            if (drawer != null && isActivityActive(this)) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        navShare.setOnClickListener(view -> {
            shareApp();
        });

        navRate.setOnClickListener(view -> {
            openGooglePlay();
        });

        navLogout.setOnClickListener(view -> {
            // Non-cancelable confirmation, so the user must choose Yes or No explicitly.
            new AlertDialog.Builder(BaseNavigationActivity.this)
                    .setMessage("Are you sure you want to exit?")
                    .setCancelable(false)
                    .setPositiveButton("Yes", (dialog, id) -> {
                        // Wipes every stored preference, then writes the two completion flags
                        // again; reversing the order would let clearAll erase them.
                        PreferenceManager.clearAll(activity);
                        PreferenceManager.saveBoolean(activity, "intro_completed", true);
                        PreferenceManager.saveBoolean(activity, "permissions_completed", true);
                        Intent loginIntent = new Intent(activity, LoginActivity.class);
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                        // Clearing the task removes the earlier screens, so Back from the login
                        // screen cannot return to a signed-in screen.
                        finish();
                    })
                    .setNegativeButton("No", null)
                    .show();
        });
        // Joins the items to onItemSelected (11 share, 12 rate, 13 logout, from navPosition).
        navShare.setMenuItemSelectedListener(this);
        navRate.setMenuItemSelectedListener(this);
        navLogout.setMenuItemSelectedListener(this);

        // Routes NavigationView menu clicks to onNavigationItemSelected, which only closes the
        // drawer.
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        TextView tvMobile = findViewById(R.id.tvMobile);
        TextView tvEmail = findViewById(R.id.tvEmail);
        // Html.fromHtml lets the label string carry markup; the stored value follows after two
        // spaces.
        tvMobile.setText(Html.fromHtml(getString(R.string.display_mobile) + "  " + PreferenceManager.getString(activity, "mobileNumber")));
        tvEmail.setText(Html.fromHtml(getString(R.string.display_email) + "  " + PreferenceManager.getString(activity, "email")));
    }

    /**
     * Subclasses call this after super.onCreate, because the stub exists only once the base layout
     * has been set. A stub can be inflated once, so a second call would find no stub.
     */
    protected void setSubContentView(final int layoutResID) {
        ViewStubCompat viewStub = findViewById(R.id.viewStub);
        viewStub.setLayoutResource(layoutResID);
        // Passes the inflated root on so subclasses can override onSubContentViewCreated to bind
        // their own views.
        onSubContentViewCreated(viewStub.inflate());
    }

    protected void onSubContentViewCreated(View view) {
        this.view = view;
        // Fails fast if no view came from the stub.
        if(this.view == null) {
            throw new RuntimeException("Call setSubContentView() to use this view!");
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and only leaves the screen when the drawer is already
        // shut.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning true is what makes the inflated options menu appear.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Returning true marks the tapped item as selected; no navigation happens here.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Builds four childless headers, each mapped to null, and one header with five children. For
     * example, the EMI calculator row is index 0, which is case 0 in the group click switch.
     */
    private void prepareMenuData() {
        MenuModel emiCalculator = new MenuModel(getString(R.string.navigation_emi_calculator), true, false, getResources().getDrawable(R.drawable.ic_nav_calculator));
        headerList.add(emiCalculator);
        if (!emiCalculator.hasChildren) {
            childList.put(emiCalculator, null);
        }
        MenuModel aboutUs = new MenuModel(getString(R.string.navigation_about_us), true, false, getResources().getDrawable(R.drawable.ic_nav_users));
        headerList.add(aboutUs);
        if (!aboutUs.hasChildren) {
            childList.put(aboutUs, null);
        }
        MenuModel faq = new MenuModel(getString(R.string.navigation_faq), true, false, getResources().getDrawable(R.drawable.ic_nav_question_circle));
        headerList.add(faq);
        if (!faq.hasChildren) {
            childList.put(faq, null);
        }
        MenuModel rewardsClub = new MenuModel(getString(R.string.navigation_eduvantage_club), true, false, getResources().getDrawable(R.drawable.ic_nav_gift));
        headerList.add(rewardsClub);
        if (!rewardsClub.hasChildren) {
            childList.put(rewardsClub, null);
        }
        // The only header created with hasChildren true, at index 4, so the group click switch
        // never handles it and the list expands it instead.
        MenuModel policies = new MenuModel("Legal", true, true, getResources().getDrawable(R.drawable.ic_balance_scale_right));
        headerList.add(policies);

        // Child order here is disclaimer, privacy, terms, interest, fair, which matches child
        // cases 0 to 4 below.
        List<MenuModel> childModelsList = new ArrayList<MenuModel>();

        MenuModel disclaimer = new MenuModel(getString(R.string.navigation_disclaimer), false, false, getResources().getDrawable(R.drawable.ic_borrower_documents_pending));
        childModelsList.add(disclaimer);

        MenuModel privacyPolicy = new MenuModel(getString(R.string.navigation_privacy_policy), false, false, getResources().getDrawable(R.drawable.ic_nav_legal_privacy_policy));
        childModelsList.add(privacyPolicy);

        MenuModel termsAndConditions = new MenuModel(getString(R.string.navigation_terms_and_condition), false, false, getResources().getDrawable(R.drawable.ic_nav_legal_terms_conditions));
        childModelsList.add(termsAndConditions);

        MenuModel interestRatePolicy = new MenuModel(getString(R.string.navigation_interest_rate_policy), false, false, getResources().getDrawable(R.drawable.ic_nav_legal_interest_rate));
        childModelsList.add(interestRatePolicy);

        MenuModel fairPracticesCode = new MenuModel(getString(R.string.navigation_fair_practics_code), false, false, getResources().getDrawable(R.drawable.ic_nav_leagal_fair_practices_code));
        childModelsList.add(fairPracticesCode);

        // Only maps the children when the header says it has some, keeping childList consistent
        // with hasChildren.
        if (policies.hasChildren) {
            Log.d("API123", "here");
            childList.put(policies, childModelsList);
        }
    }

    private void populateExpandableList() {

        // The adapter shares these same list instances, so changing them later also changes what
        // it draws.
        expandableListAdapter = new ExpandableListAdapter(this, headerList, childList);
        expandableListView.setAdapter(expandableListAdapter);

        expandableListView.setOnGroupClickListener((parent, view, groupPosition, id) -> {
            // Opens a screen only for childless headers; positions 0 to 3 map to calculator,
            // about, FAQ and the rewards web screen.
            if (headerList.get(groupPosition).isGroup) {
                if (!headerList.get(groupPosition).hasChildren) {
                    switch (groupPosition){
                        case 0:
                            Intent intent = new Intent(activity, EMICalculatorActivity.class);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intent1 = new Intent(activity, WebViewActivity.class);
                            intent1.putExtra("url", "https://lendora.example/about");
                            startActivity(intent1);
                            break;
                        case 2:
                            Intent intent2 = new Intent(activity, WebViewActivity.class);
                            intent2.putExtra("url", "https://lendora.example/faq");
                            startActivity(intent2);
                            break;
                        case 3:
                            Intent intent3 = new Intent(activity, WebViewAdvClubActivity.class);
                            intent3.putExtra("url", "https://staging1.lendora.example/rewards");
                            startActivity(intent3);
                            break;
                    }
                }
            }
            // Returning false leaves the click unconsumed, so the list still handles the group,
            // which lets the Legal group expand and collapse.
            return false;
        });

        expandableListView.setOnChildClickListener((parent, view, groupPosition, childPosition, id) -> {
            // Childless headers map to null, so their children are never looked up.
            if (childList.get(headerList.get(groupPosition)) == null) {
                return false;
            } else {
                MenuModel model = childList.get(headerList.get(groupPosition)).get(childPosition);
                // Switches on childPosition alone, which works because only the Legal group has
                // children. For example, child 2 opens the terms page.
                switch (childPosition){
                    case 0:
                        Intent intent = new Intent(activity, WebViewActivity.class);
                        intent.putExtra("url", "https://lendora.example/disclaimer");
                        startActivity(intent);
                        break;
                    case 1:
                        Intent intent1 = new Intent(activity, WebViewActivity.class);
                        intent1.putExtra("url", "https://lendora.example/privacy_mobile");
                        startActivity(intent1);
                        break;
                    case 2:
                        Intent intent2 = new Intent(activity, WebViewActivity.class);
                        intent2.putExtra("url", "https://lendora.example/terms");
                        startActivity(intent2);
                        break;
                    case 3:
                        Intent intent3 = new Intent(activity, WebViewActivity.class);
                        intent3.putExtra("url", "https://lendora.example/interest");
                        startActivity(intent3);
                        break;
                    case 4:
                        Intent intent4 = new Intent(activity, WebViewActivity.class);
                        intent4.putExtra("url", "https://lendora.example/fair");
                        startActivity(intent4);
                        break;
                }
            }
            // False leaves the child click unconsumed, so the list also runs its default child
            // handling.
            return false;
        });
    }

    /**
     * Builds a plain-text ACTION_SEND with a store link made from getPackageName, then shows a
     * chooser so the user picks the app.
     */
    private void shareApp() {
        try {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Lendora");
            String shareMessage = "Hey, check out Lendora! They give loans to fund your education that help you build your career!"
                    + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n";
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            // Any failure to start the chooser is logged instead of crashing the screen.
            EduvanzLogger.error(e);
        }
    }

    /**
     * Receives the navPosition of a custom drawer item. Positions 0 to 10 open screens or web
     * pages, and 11 to 13 repeat the share, rate and logout actions. A position outside 0 to 13
     * does nothing.
     */
    @Override
    public void onItemSelected(int pos) {
        switch (pos) {
            case 0:
                Intent intent = new Intent(activity, EMICalculatorActivity.class);
                startActivity(intent);
                break;
            case 1:
                // Position 1 only shows a toast and opens no screen.
                makeToast("How");
                break;
            case 2:
                Intent intent1 = new Intent(activity, WebViewActivity.class);
                intent1.putExtra("url", "https://lendora.example/about");
                startActivity(intent1);
                break;
            // Unlike the group list, which opens a web view for FAQ, this position opens
            // FAQActivity, still passing the URL extra.
            case 3:
                Intent intent2 = new Intent(activity, FAQActivity.class);
                intent2.putExtra("url", "https://lendora.example/faq");
                startActivity(intent2);
                break;
            case 4:
                Intent intent3 = new Intent(activity, WebViewActivity.class);
                intent3.putExtra("url", "https://staging1.lendora.example/rewards");
                startActivity(intent3);
                break;
            case 5:
                Intent intent5 = new Intent(activity, WebViewActivity.class);
                intent5.putExtra("url", "https://lendora.example/disclaimer");
                startActivity(intent5);
                break;
            case 6:
                Intent intent6 = new Intent(activity, WebViewActivity.class);
                intent6.putExtra("url", "https://lendora.example/privacy_mobile");
                startActivity(intent6);
                break;
            case 7:
                Intent intent7 = new Intent(activity, WebViewActivity.class);
                intent7.putExtra("url", "https://lendora.example/terms");
                startActivity(intent7);
                break;
            case 8:
                Intent intent8 = new Intent(activity, WebViewActivity.class);
                intent8.putExtra("url", "https://lendora.example/moratorium-policy");
                startActivity(intent8);
                break;
            case 9:
                Intent intent9 = new Intent(activity, WebViewActivity.class);
                intent9.putExtra("url", "https://lendora.example/interest");
                startActivity(intent9);
                break;
            case 10:
                Intent intent10 = new Intent(activity, WebViewActivity.class);
                intent10.putExtra("url", "https://lendora.example/fair");
                startActivity(intent10);
                break;
            case 11:
                shareApp();
                break;
            case 12:
                openGooglePlay();
                break;
            case 13:
                // Same confirm and logout steps as the navLogout click listener in onCreate, so
                // changes must be made in both places.
                new AlertDialog.Builder(BaseNavigationActivity.this)
                        .setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, id) -> {
                            // Clears every stored preference first, then restores the two
                            // completion flags so they survive the wipe.
                            PreferenceManager.clearAll(activity);
                            PreferenceManager.saveBoolean(activity, "intro_completed", true);
                            PreferenceManager.saveBoolean(activity, "permissions_completed", true);
                            Intent loginIntent = new Intent(activity, LoginActivity.class);
                            // Clearing the task removes this screen and every earlier one, so the
                            // login screen starts a fresh task.
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(loginIntent);
                            finish();
                        })
                        .setNegativeButton("No", null)
                        .show();
                break;
        }
    }
}
