/*
 * Declares a single no-argument callback, onSuccess, for implementers to signal completion.
 */
package com.prirovan.interfaces;

public interface ActivityCallback {
    void onSuccess();
}
