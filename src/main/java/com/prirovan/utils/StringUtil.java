package com.prirovan.utils;

import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class StringUtil {

  /**
   * The cast drops the fraction: 1999.99 gives "1,999".
   */
  public static String getFormatAmount(double value) {
    return getFormatAmount(String.valueOf((int) value), "");
  }

  public static String getFormatAmount(int value) {
    return getFormatAmount(String.valueOf(value), "");
  }

  public static String getFormatAmount(String value) {
    return getFormatAmount(value, "");
  }

  public static String getFormatAmountDouble(String value) {
    return getFormatAmountDouble(value, "");
  }

  public static String getFormatAmount(String value, String nullValue) {
    if (isNullOrEmpty(value)) {
      return nullValue;
    }
    // DecimalFormat uses only the last grouping interval, so digits group in threes: 1200000 gives
    // "1,200,000". A value that is not a plain integer, such as "12.5", formats as "0".
    return new DecimalFormat("##,##,###", DecimalFormatSymbols.getInstance(Locale.US)).format(NumberUtil.getInt(value));
  }

  public static String getFormatAmountDouble(String value, String nullValue) {
    if (isNullOrEmpty(value)) {
      return nullValue;
    }
    // There are no fraction digits, so the value rounds half-even: 12.5 gives "12".
    return new DecimalFormat("##,##,###", DecimalFormatSymbols.getInstance(Locale.US)).format(NumberUtil.getDouble(value));
  }


  /**
   * Format amount as string according to Number Double to avoid format exception
   *
   * @param value to format after to check
   * @return the formatted amount with up to two decimals
   */
  public static String formatDouble(double value) {
    // At most two decimals are shown, with trailing zeros dropped and half-even rounding: 12000.5
    // gives "12,000.5".
    return new DecimalFormat("##,##,###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(NumberUtil.getDouble(value));
  }

  /**
   * Format amount as string according to Number Double to avoid format exception
   *
   * @param value to format after to check
   * @return the formatted amount with up to two decimals
   */
  public static String formatDouble(String value) {
    return formatDouble(NumberUtil.getDouble(value));
  }

  /**
   * Format amount as string according to Number Double to avoid format exception
   *
   * @param value to format after to check
   * @return the formatted amount with up to two decimals
   */
  public static String formatDoubleRound(double value) {
    return new DecimalFormat("##,##,###.##", DecimalFormatSymbols.getInstance(Locale.US)).format(NumberUtil.getDouble(value));
  }

  /**
   * Format amount as string according to Number Double to avoid format exception
   *
   * @param value to format after to check
   * @return 12,000 to in case of 12000.36
   */
  public static String formatDoubleRound(String value) {
    // Rounds to a whole number before formatting: 12000.36 gives "12,000".
    return formatDoubleRound(Math.round(NumberUtil.getDouble(value)));
  }

  /**
   * "null" in any case, such as "NULL", counts as empty. Whitespace-only strings do not.
   */
  public static boolean isNullOrEmpty(String value) {
    return (TextUtils.isEmpty(value) || value.equalsIgnoreCase("null"));
  }

  /**
   * Returns true if both strings have the same equalIgnoreCase.
   *
   * @param str1 To check for
   * @param str2 To check with
   * @return true if not null and equal
   */
  public static boolean equalIgnoreCase(String str1, String str2) {
    // Two nulls or two empty strings compare as false.
    return !(TextUtils.isEmpty(str1) || TextUtils.isEmpty(str2)) && str1
        .equalsIgnoreCase(str2);
  }

  public static String removeComma(String value) {
    // A null or empty value is returned as is.
    return !TextUtils.isEmpty(value) ? value.replaceAll(",", "") : value;
  }

  /**
   * return the value unless it is empty or "null"
   * @param value to check
   * @param defaultValue returned when value is not valid
   * @return return the default in case if not valid
   */
	public static String getString(String value, String defaultValue) {
    if (isNullOrEmpty(value)) {
      return defaultValue;
    }
    return value;
  }

    public static boolean isNotNullAndEmpty(String value) {
      return !(TextUtils.isEmpty(value) || value.equalsIgnoreCase("null"));
    }
}
