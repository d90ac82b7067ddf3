/*
 * Reports whether PDF creation succeeded, along with the resulting file path.
 */
package com.prirovan.interfaces;

public interface OnPDFCreatedInterface {
    void onPDFCreated(boolean success, String path);
}
