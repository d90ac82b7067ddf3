package com.prirovan;

import static com.prirovan.AppRun.context;
import static com.prirovan.JourneyHome.open;
import static com.prirovan.JourneyHome.shown;
import static com.prirovan.JourneyHome.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.activities.BasicDetailsActivity;
import com.prirovan.activities.HomeActivity;
import com.prirovan.activities.MyApplicationsActivity;
import com.prirovan.activities.NachActivity;
import com.prirovan.activities.RepaymentActivity;
import com.prirovan.bottomsheets.ApplicationEditBottomSheet;
import com.prirovan.bottomsheets.NachInfoBottomSheet;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.utils.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** My applications from the home tile: the pending and the disbursed lists and their actions. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationsTest {

    @Before
    public void setUp() {
        AppRun.pointAtBackend();
    }

    /** What home starts for its My applications tile. */
    private static Intent myApplicationsIntent() {
        HomeActivity home = open(JourneyHome.sharedHome());
        home.findViewById(R.id.layoutMyApplication).performClick();
        return started(home, MyApplicationsActivity.class);
    }

    private static MyApplicationsActivity myApplications() {
        MyApplicationsActivity screen = AppRun.start(MyApplicationsActivity.class, myApplicationsIntent());
        while (shadowOf(screen).getNextStartedActivity() != null) {
            // What home started before (the account picker) is left behind.
        }
        return screen;
    }

    /** The only row of the list shown, once it is there. */
    private static View row(MyApplicationsActivity screen) {
        AppRun.waitFor(() -> {
            RecyclerView rows = screen.findViewById(R.id.rvApplications);
            return rows != null && rows.getChildCount() > 0;
        });
        RecyclerView rows = screen.findViewById(R.id.rvApplications);
        assertEquals(1, rows.getAdapter().getItemCount());
        return rows.getChildAt(0);
    }

    private static Fragment list(MyApplicationsActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.applicationsContainer);
    }

    private static View section(ApplicationEditBottomSheet sheet, int title) {
        RecyclerView sections = sheet.getDialog().findViewById(R.id.recyclerView);
        for (int i = 0; i < sections.getAdapter().getItemCount(); i++) {
            sections.scrollToPosition(i);
            AppRun.idle();
            TextView name = sections.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvStepName);
            if (name != null && name.getText().toString().equals(sheet.getString(title))) {
                return name;
            }
        }
        throw new AssertionError("no section " + sheet.getString(title));
    }

    @Test
    public void pendingApplicationEditsAReachedSectionAndContinues() {
        MyApplicationsActivity screen = myApplications();
        View row = row(screen);
        assertEquals("Application Incomplete", ((TextView) row.findViewById(R.id.tvLoanStatus)).getText().toString());

        row.findViewById(R.id.btnEdit).performClick();
        ApplicationEditBottomSheet edit = shown(list(screen).getChildFragmentManager(), ApplicationEditBottomSheet.class);
        // Personal details are next: residential details are not reached, basic details are.
        section(edit, R.string.residential_details_title).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        section(edit, R.string.title_basic_details).performClick();
        Intent basic = started(screen, BasicDetailsActivity.class);
        assertTrue(basic.getBooleanExtra("fromEditScreen", false));
        assertEquals(1, basic.getIntExtra("appStatus", 0));
        edit.getDialog().findViewById(R.id.btnContinue).performClick();
        assertEquals(2, started(screen, BasicDetailsActivity.class).getIntExtra("appStatus", 0));

        row.findViewById(R.id.btnContinue).performClick();
        Intent resume = started(screen, BasicDetailsActivity.class);
        assertEquals(2, resume.getIntExtra("appStatus", 0));
        assertFalse(resume.getBooleanExtra("fromEditScreen", false));
    }

    /** The edit sheet the framework makes again after a recreate keeps its step: Continue still opens personal details. */
    @Test
    public void pendingApplicationEditSheetKeepsItsStepAcrossARecreate() {
        Intent intent = myApplicationsIntent();
        ActivityController<MyApplicationsActivity> controller = Robolectric.buildActivity(MyApplicationsActivity.class, intent).setup();
        row(controller.get()).findViewById(R.id.btnEdit).performClick();
        shown(list(controller.get()).getChildFragmentManager(), ApplicationEditBottomSheet.class);
        Bundle saved = new Bundle();
        controller.pause().stop().saveInstanceState(saved).destroy();
        // Made again from its saved state, as after a turn; started, so the list is not fetched
        // again yet (that replaces the restored list and its sheet).
        MyApplicationsActivity screen = Robolectric.buildActivity(MyApplicationsActivity.class, intent).create(saved).start().get();
        ApplicationEditBottomSheet edit = shown(list(screen).getChildFragmentManager(), ApplicationEditBottomSheet.class);
        edit.getDialog().findViewById(R.id.btnContinue).performClick();
        assertEquals(2, started(screen, BasicDetailsActivity.class).getIntExtra("appStatus", 0));
    }

    @Test
    public void disbursedApplicationOpensRepaymentAndShowsNach() {
        MyApplicationsActivity screen = myApplications();
        row(screen);
        screen.findViewById(R.id.btnDisbursed).performClick();
        AppRun.idle();
        View row = row(screen);
        assertEquals("EMI Running", ((TextView) row.findViewById(R.id.tvLoanStatus)).getText().toString());

        row.findViewById(R.id.btnRepayment).performClick();
        Application loan = (Application) started(screen, RepaymentActivity.class).getSerializableExtra("application");
        assertTrue(loan.isDisbursed());
        assertEquals(loan.getLeadId(), PreferenceManager.getString(context(), "leadId"));

        row.findViewById(R.id.tvViewMoreLess).performClick();
        assertEquals(View.VISIBLE, row.findViewById(R.id.relNach).getVisibility());
        // The NACH form is in (manual NACH), so it cannot be activated again.
        assertEquals("Activated", ((TextView) row.findViewById(R.id.tvNachStatus)).getText().toString());
        assertFalse(row.findViewById(R.id.btnActivateNach).isEnabled());
        row.findViewById(R.id.tvDownloadAgreement).performClick();
        DownloadManager downloads = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor download = downloads.query(new DownloadManager.Query());
        String agreement = "";
        while (download.moveToNext()) {
            agreement = download.getString(download.getColumnIndex(DownloadManager.COLUMN_URI));
        }
        assertTrue(agreement, agreement.endsWith("/agreement.pdf"));
        row.findViewById(R.id.tvNachInfo).performClick();
        shown(list(screen).getChildFragmentManager(), NachInfoBottomSheet.class);
        row.findViewById(R.id.tvPreviewAgreement).performClick();
        ApplicationEditBottomSheet edit = shown(list(screen).getChildFragmentManager(), ApplicationEditBottomSheet.class);
        section(edit, R.string.title_banking).performClick();
        assertEquals(8, started(screen, next -> next.hasExtra("appStatus")).getIntExtra("appStatus", 0));

        // Outside the e-NACH flow Nach Setup is always listed, so Continue opens it even for a
        // NACH that happens at another stage (no fallback to Payment).
        assertEquals("0", PreferenceManager.getString(context(), "is_enach_flow"));
        PreferenceManager.saveString(context(), "nach_status", "1");
        PreferenceManager.saveString(context(), "nach_happen_at", "2");
        PreferenceManager.saveString(context(), "Manual_nach_happen_at", "");
        edit.getDialog().findViewById(R.id.btnContinue).performClick();
        Intent nach = started(screen, next -> next.hasExtra("appStatus"));
        assertEquals(NachActivity.class.getName(), nach.getComponent().getClassName());
        assertEquals(12, nach.getIntExtra("appStatus", 0));
    }
}
