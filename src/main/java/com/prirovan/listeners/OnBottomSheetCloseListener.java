/*
 * Single no-argument callback invoked when a bottom sheet is closed.
 */
package com.prirovan.listeners;

public interface OnBottomSheetCloseListener {
    void onClose();
}
