/*
 * Single no-argument callback signalling that the payment option changed.
 */
package com.prirovan.listeners;

public interface PaymentOptionChangeListener {
    void onChanged();
}
