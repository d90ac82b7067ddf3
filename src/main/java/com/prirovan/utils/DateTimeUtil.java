/*
 * Converts dates between day-first display text, year-first API text and a dashed day-first form
 * using shared format instances, and builds date text from calendar fields or the current time.
 * Each converter parses with one fixed format and formats with another, returning an empty string
 * on empty or unparseable input. Failures go to EduvanzLogger, whose logging is switched off, so
 * they pass silently.
 */
package com.prirovan.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtil {

    public static final SimpleDateFormat DATE_DISPLAY_FORMAT = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat DATE_API_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
    public static final SimpleDateFormat DATE_CKYC_FORMAT = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat DDMMMYYYY = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
    public static final SimpleDateFormat DDMMMYY = new SimpleDateFormat("dd MMM, yy", Locale.ENGLISH);
    public static Date getDate(int year, int month, int day, SimpleDateFormat sdf) {
        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based and the time of day stays at the current clock time, so
        // getDateString(2020, 0, 5, DATE_API_FORMAT) gives 2020-01-05.
        calendar.set(year, month, day);
        return (calendar.getTime());
    }

    public static String getDateString(int year, int month, int day, SimpleDateFormat sdf) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day);
        return (sdf.format(calendar.getTime()));
    }

    public static String getDateString(String dateStr, SimpleDateFormat sdf) {
        try {
            // Input must already be year-month-day text; anything else fails parsing and yields an
            // empty string.
            String finalDate = sdf.format(DATE_API_FORMAT.parse(dateStr));
            return finalDate;
        } catch (ParseException e) {
            EduvanzLogger.error(e);
        }
        return "";
    }

    public static String getApiFormatDate(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                // Parsing is lenient by default, so 31/02/2020 rolls over to 2020-03-02 instead of
                // failing, while 05/01/2020 becomes 2020-01-05.
                Date date = DATE_DISPLAY_FORMAT.parse(dateStr);
                return (DATE_API_FORMAT.format(date));
            } catch (ParseException e) {
                EduvanzLogger.error(e);
            }
        }
        return "";
    }

    public static String getcKycFormatDate(String dateStr) {
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                Date date = DATE_DISPLAY_FORMAT.parse(dateStr);
                return (DATE_CKYC_FORMAT.format(date));
            } catch (ParseException e) {
                EduvanzLogger.error(e);
            }
        }
        return "";
    }

    public static String getDisplayFormatDate(String dateStr) {
        // The all-zero date is filtered out so it gives an empty string instead of a lenient
        // rollover date.
        if (!TextUtils.isEmpty(dateStr) && !dateStr.equalsIgnoreCase("0000-00-00")) {
            try {
                Date date = DATE_API_FORMAT.parse(dateStr);
                return (DATE_DISPLAY_FORMAT.format(date));
            } catch (ParseException e) {
                EduvanzLogger.error(e);
            }
        }
        return "";
    }

    public static String getCurrentDate(SimpleDateFormat sdf) {
        try {
            return (sdf.format(new Date()));
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }
        return "";
    }

}
