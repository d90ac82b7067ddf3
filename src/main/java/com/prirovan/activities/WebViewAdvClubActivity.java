package com.prirovan.activities;

import com.prirovan.R;
import com.prirovan.utils.Constants;
import com.prirovan.utils.PreferenceManager;

/**
 * The rewards club page: the "url" extra, or ADV_CLUB with the student's id appended (ADV_CLUB
 * ends in "?").
 */
public class WebViewAdvClubActivity extends FAQActivity {

    @Override
    protected String getPageTitle() {
        return getString(R.string.navigation_eduvantage_club);
    }

    @Override
    protected String getDefaultUrl() {
        return Constants.ADV_CLUB + "student_id=" + PreferenceManager.getString(activity, "studentId");
    }
}
