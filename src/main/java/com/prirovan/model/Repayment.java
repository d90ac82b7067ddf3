/*
 * Holds one set of repayment figures as doubles plus a status string. The object is filled only
 * through setters and read back through getters. None of the fields is transient, so default Java
 * serialization carries all five.
 */
package com.prirovan.model;

import java.io.Serializable;

public class Repayment implements Serializable {
    private double pendingAmount, overDueAmount, emiAmount, nextEmiAmount;
    private String emiStatus;

    public void setPendingAmount(double pendingAmount) {
        this.pendingAmount = pendingAmount;
    }

    public void setOverDueAmount(double overDueAmount) {
        this.overDueAmount = overDueAmount;
    }

    public void setEmiAmount(double emiAmount) {
        this.emiAmount = emiAmount;

    }

    public double getPendingAmount() {
        return pendingAmount;
    }

    public double getOverDueAmount() {
        return overDueAmount;
    }

    public double getEmiAmount() {
        return emiAmount;
    }

    /**
     * Sums the next EMI and the overdue amount. Both stay 0.0 until set, so overdue 1500.0 with
     * next EMI 2000.0 gives 3500.0, and overdue alone gives just the overdue value.
     */
    public double getOverDueAmountWithNextEmi() {
        return nextEmiAmount + overDueAmount;

    }

    public double getNextEmiAmount() {
        return nextEmiAmount;
    }

    public void setNextEmiAmount(double nextEmiAmount) {
        this.nextEmiAmount = nextEmiAmount;
    }

    public String getEmiStatus() {
        return emiStatus;
    }

    public void setEmiStatus(String emiStatus) {
        this.emiStatus = emiStatus;
    }
}
