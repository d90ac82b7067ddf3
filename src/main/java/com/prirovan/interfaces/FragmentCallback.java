/*
 * Declares a single no-argument onSubmit callback with no parameters.
 */
package com.prirovan.interfaces;

public interface FragmentCallback {
    void onSubmit();
}
