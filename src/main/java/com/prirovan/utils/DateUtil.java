package com.prirovan.utils;

import android.text.TextUtils;

public class DateUtil {

    /**
     * English ordinal suffix of a day of the month: 1 gives "st", 2 "nd", 3 "rd", 11 to 13 and
     * every other day "th".
     */
    public static String getDayOfMonthSuffix(int day) {
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /**
     * Shows a server date such as "2024-05-01" or "2024-05-01 10:30:00" as "01 May 2024". Text that
     * does not start with a yyyy-MM-dd date is returned as it is.
     */
    public static String getAgreementSignedDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        String formattedDate = DateTimeUtil.getDateString(date, DateTimeUtil.DDMMMYYYY);
        return TextUtils.isEmpty(formattedDate) ? date : formattedDate;
    }
}
