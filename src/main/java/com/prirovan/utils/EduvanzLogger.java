package com.prirovan.utils;

import android.text.TextUtils;
import android.util.Log;

public class EduvanzLogger {

    private EduvanzLogger() {
    }

    private static final String LOG_TAG = "Eduvanz 2.0";
    /**
     * While this is false, every method below returns before writing anything.
     */
    private static final boolean IS_LOG_ENABLED = false;

    /**
     * Verbose.
     *
     * @param message the message
     */
    public static void verbose(String message) {
        // All output goes under the single LOG_TAG. Methods that take a tag prefix it to the
        // message instead.
        if (!IS_LOG_ENABLED)return;
        Log.v(LOG_TAG, message);
    }

    /**
     * Verbose.
     *
     * @param tag     the tag
     * @param message the message
     */
    public static void verbose(String tag, String message) {
        if (!IS_LOG_ENABLED)return;
        Log.v(LOG_TAG, tag + " " + message);
    }

    /**
     * Debug.
     *
     * @param message the message
     */
    public static void debug(String message) {
        if (!IS_LOG_ENABLED)return;
        Log.d(LOG_TAG, message);
    }

    /**
     * Debug.
     *
     * @param tag     the tag
     * @param message the message
     */
    public static void debug(String tag, String message) {
        if (!IS_LOG_ENABLED)return;
        Log.d(LOG_TAG, tag + " " + message);
    }

    /**
     * Info.
     *
     * @param message the message
     */
    public static void info(String message) {
        if (!IS_LOG_ENABLED)return;
        Log.i(LOG_TAG, message);
    }

    /**
     * Info.
     *
     * @param tag     the tag
     * @param message the message
     */
    public static void info(String tag, String message) {
        if (!IS_LOG_ENABLED)return;
        Log.i(LOG_TAG, tag + " " + message);
    }

    /**
     * Warn.
     *
     * @param tag     the tag
     * @param message the message
     */
    public static void warn(String tag, String message) {
        if (!IS_LOG_ENABLED)return;
        Log.w(LOG_TAG, tag + " " + message);
    }

    /**
     * Error.
     *
     * @param tag the tag
     * @param t   the t
     */
    public static void error(String tag, Throwable t) {
        if (!IS_LOG_ENABLED)return;
        Log.e(LOG_TAG, tag, t);
    }

    /**
     * Error.
     *
     * @param tag        the tag
     * @param msg_format the msg format
     */
    public static void error(String tag, String msg_format) {
        if (!IS_LOG_ENABLED)return;
        Log.e(LOG_TAG, tag + " " + msg_format);
    }

    /**
     * Error.
     *
     * @param errorException the error exception
     */
    public static void error(Exception errorException) {
        // A null exception is ignored. The stack trace is printed even when the message is empty,
        // but Log.e is skipped in that case.
        if (!IS_LOG_ENABLED || errorException == null)return;
        errorException.printStackTrace();
        if (TextUtils.isEmpty(errorException.getMessage()))return;
        Log.e(LOG_TAG, errorException.getMessage());

    }

    /**
     * Error.
     *
     * @param tag            the tag
     * @param errorException the error exception
     */
    public static void error(String tag, Exception errorException) {
        // Same rules as error(Exception), with the tag prefixed to the message.
        if (!IS_LOG_ENABLED || errorException == null)return;
        errorException.printStackTrace();
        if (TextUtils.isEmpty(errorException.getMessage()))return;
        Log.e(LOG_TAG, tag + " " + errorException.getMessage());
    }
}
