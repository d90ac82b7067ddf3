/*
 * Five per-row actions on an application; items arrive as Object, so implementers must check the
 * type.
 */
package com.prirovan.interfaces;

public interface OnApplicationEditListener {
    void onEdit(Object item);

    void onActivateNach(Object item);

    void onNachInfo(Object item);

    void onContinue(Object item);

    void btnDownloadAgreement(Object item);
}
