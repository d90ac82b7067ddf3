/*
 * Splits principal plus flat annual-percent interest evenly across months.
 */
package com.prirovan.utils;

public class EMICalculator {

    public static double getEMI(int amount, double rate, int months) {
        return (amount * (1200 + months * rate)) / (months * 1200);
    }
}
