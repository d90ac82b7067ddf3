package com.prirovan.utils;

import android.text.TextUtils;
import android.util.Patterns;

/**
 * Format checks for the values a student types. Each returns false for null or empty input.
 */
public class Validator {

    private static boolean matches(String value, String regex) {
        return !TextUtils.isEmpty(value) && value.trim().matches(regex);
    }

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /** Ten digits starting with 6 to 9. */
    public static boolean isValidMobileNumber(String mobile) {
        return matches(mobile, "[6-9][0-9]{9}");
    }

    /** Five letters, four digits, one letter, e.g. ABCDE1234F. */
    public static boolean isValidPan(String pan) {
        return matches(pan, "[A-Za-z]{5}[0-9]{4}[A-Za-z]");
    }

    /** Twelve digits, not starting with 0 or 1. */
    public static boolean isValidAadhar(String aadhaar) {
        return matches(aadhaar, "[2-9][0-9]{11}");
    }

    /** Fourteen digits. */
    public static boolean isValidCKYC(String ckyc) {
        return matches(ckyc, "[0-9]{14}");
    }

    /** Four letters, a zero, then six letters or digits, e.g. HDFC0001234. */
    public static boolean isValidIFSC(String ifsc) {
        return matches(ifsc, "[A-Za-z]{4}0[A-Za-z0-9]{6}");
    }

    /** Six digits, not starting with 0. */
    public static boolean isValidPincode(String pincode) {
        return matches(pincode, "[1-9][0-9]{5}");
    }

    /** True when the text holds at least one letter. */
    public static boolean checkString(String value) {
        return !TextUtils.isEmpty(value) && value.matches("(?s).*[A-Za-z].*");
    }
}
