package com.prirovan.utils;

import android.text.TextUtils;

import java.util.Locale;

/**
 * Number Util class is used to perform validation and cast to extract Number from a object of any
 * data type
 */
public class NumberUtil {

  private NumberUtil() {

  }

  private static final String TAG = NumberUtil.class.getSimpleName();
  private static final String NULL = "null";

  /**
   * get Integer from any generic T cast.
   *
   * @param value a value of any generic expected to contains Integer as number integer or as string
   * @return integer value or DEFAULT_VALUE when it can't be parsed
   */
  public static <T> int getInt(T value, int DEFAULT_VALUE) {
    // Null, empty and "null" in any case all return DEFAULT_VALUE.
    if (value != null) {
      if (value instanceof Integer) {
        return (Integer) value;
      } else if (!TextUtils.isEmpty(value.toString()) && !NULL.equalsIgnoreCase(value.toString())) {
        try {
          // Commas are stripped, so "1,200" gives 1200. Decimals such as "12.5" and values beyond
          // int range fail and return DEFAULT_VALUE.
          return Integer.parseInt(value.toString().replace(",", ""));
        } catch (Exception ex) {
          EduvanzLogger.error(TAG, ex);
        }
      }
    }
    return DEFAULT_VALUE;
  }

  public static <T> int getInt(T value) {
    return getInt(value, 0);
  }

  /**
   * get Long from any generic T cast.
   *
   * @param value a value of any generic expected to contains Long as number long or as string
   * @return long value or DEFAULT_VALUE when it can't be parsed
   */
  public static <T> long getLong(T value, long DEFAULT_VALUE) {
    if (value != null) {
      if (value instanceof Long) {
        return (Long) value;
      } else if (!TextUtils.isEmpty(value.toString())) {
        try {
          // \W strips every non-word character, including the minus sign and the decimal point, so
          // "-12.50" gives 1250.
          return Long.parseLong(value.toString().replaceAll("\\W", ""));
        } catch (Exception ex) {
          EduvanzLogger.error(TAG, ex);
        }
      }
    }
    return DEFAULT_VALUE;
  }

  public static <T> long getLong(T value) {
    return getLong(value, 0);
  }

  public static <T> double getDouble(T value) {
    return getDouble(value, 0D);
  }

  public static <T> double getDouble(T value, double DEFAULT_VALUE) {
    if (value != null) {
      if (value instanceof Double) {
        return (Double) value;
      } else if (!TextUtils.isEmpty(value.toString()) && !NULL.equalsIgnoreCase(value.toString())) {
        try {
          // Commas are not stripped here, so "1,200" fails and returns DEFAULT_VALUE.
          return Double.parseDouble(value.toString());
        } catch (NumberFormatException e) {
          EduvanzLogger.error(TAG, e);
        }
      }
    }
    return DEFAULT_VALUE;
  }

  public static double getDecimalFormat(double value) {
    // Rounds to two decimals by formatting and parsing again: 3.14159 gives 3.14.
    return getDouble(String.format(Locale.US, "%.2f", value));
  }

  /**
   * To decimal formatted double value
   *
   * @param value String value
   * @return decimal formated double value
   */
  public static double getDecimalFormat(String value) {
    return getDouble(String.format(Locale.US, "%.2f", getDouble(value)));
  }
}
