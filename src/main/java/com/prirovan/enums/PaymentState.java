/*
 * Names three payment states as a plain enum with no fields or behaviour.
 */
package com.prirovan.enums;

public enum PaymentState {
    PENDING,
    COMPLETED,
    SELECTED
}
