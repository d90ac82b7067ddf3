/*
 * Shows an Android DatePickerDialog for picking a birth date inside an age window. showDOBPicker
 * works out the bounds and the starting date, then passes them to showDatePicker. That method
 * builds the dialog, applies the bounds, switches it to year view through openYearPicker, and
 * shows it. The chosen date reaches the caller only through the supplied OnDateSetListener.
 */
package com.prirovan.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DatePickerUtil {

    public static void showDOBPicker(Activity activity, Date date, DatePickerDialog.OnDateSetListener onDateSetListener) {
        // Uses 21 years as the default youngest allowed age.
        showDOBPicker(activity, date, 21, onDateSetListener);
    }

    public static void showDOBPicker(Activity activity, Date date, int minYearsAllowed, DatePickerDialog.OnDateSetListener onDateSetListener) {
        Date dtSelected = new Date();
        String dob = "";
        if (date != null) {
            // The date is formatted here and parsed back later with the same format, so only the
            // fields DATE_DISPLAY_FORMAT prints survive. A null date leaves dob empty, which makes
            // the upper bound the starting date.
            dob = DateTimeUtil.DATE_DISPLAY_FORMAT.format(date);
        }
        Calendar c = Calendar.getInstance();
        int currentYear = c.get(Calendar.YEAR);
        // Both bounds keep today's month, day and time and change only the year. With
        // minYearsAllowed 21 in year Y, the latest pickable date falls in Y-21 and the earliest in
        // Y-65. The second set starts from currentYear, not from the first result.
        c.set(c.YEAR, currentYear - minYearsAllowed);
        Date dtUpper = c.getTime();
        c.set(c.YEAR, currentYear - 65);
        Date dtLower = c.getTime();
        if (!TextUtils.isEmpty(dob)) {
            try {
                dtSelected = DateTimeUtil.DATE_DISPLAY_FORMAT.parse(dob);
            } catch (ParseException e) {
                // If parsing fails, dtSelected keeps its initial value, the current moment.
                EduvanzLogger.error(e);
            }
        } else {
            dtSelected = dtUpper;
        }
        showDatePicker(activity, dtSelected, dtLower, dtUpper, onDateSetListener);
    }

    private static void showDatePicker(Activity activity, Date selectedDate, Date minDate, Date maxDate, DatePickerDialog.OnDateSetListener onDateSetListener) {
        Calendar mcCurrentDate = Calendar.getInstance();
        if (selectedDate != null) {
            mcCurrentDate.setTime(selectedDate);
        }
        int mYear = mcCurrentDate.get(Calendar.YEAR);
        int mMonth = mcCurrentDate.get(Calendar.MONTH);
        int mDay = mcCurrentDate.get(Calendar.DAY_OF_MONTH);

        // Create DatePicker Dialog
        DatePickerDialog datePickerDialog = new DatePickerDialog(activity, onDateSetListener, mYear, mMonth, mDay);

        if (minDate != null) {
            Calendar minCalendar = Calendar.getInstance();
            minCalendar.setTime(minDate);
            datePickerDialog.getDatePicker().setMinDate(minCalendar.getTimeInMillis());
        }

        if (maxDate != null) {
            Calendar maxCalendar = Calendar.getInstance();
            maxCalendar.setTime(maxDate);
            datePickerDialog.getDatePicker().setMaxDate(maxCalendar.getTimeInMillis());
        }
        datePickerDialog.setTitle(null);
        // This runs before show so the dialog first appears in year view.
        openYearPicker(datePickerDialog);
        datePickerDialog.show();
    }


    /**
     * To open date picker into year view
     */
    private static void openYearPicker(DatePickerDialog datePickerDialog) {
        // Reaches the picker's private mDelegate field by reflection. It works only where the
        // runtime class itself declares that field and the delegate declares setCurrentView(int);
        // otherwise the exception is logged and the dialog keeps its default view.
        try {
            Field mDelegate_Field = datePickerDialog.getDatePicker().getClass().getDeclaredField("mDelegate");
            mDelegate_Field.setAccessible(true);
            Object mDelegate_Value = mDelegate_Field.get(datePickerDialog.getDatePicker());
            Method setCurrentView_Method = mDelegate_Value.getClass().getDeclaredMethod("setCurrentView", int.class);
            setCurrentView_Method.setAccessible(true);
            setCurrentView_Method.invoke(mDelegate_Value, 1);
        } catch (Exception e) {
            EduvanzLogger.error(e);
        }

    }
}
