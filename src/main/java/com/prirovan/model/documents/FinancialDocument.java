/*
 * Carries the "Financial Documents" section: BaseDocument's document lists plus an integer finbit
 * status read from the response.
 */
package com.prirovan.model.documents;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FinancialDocument extends BaseDocument implements Serializable {

    /**
     * Stays 0 when the JSON omits finbit_status.
     */
    @SerializedName("finbit_status")
    private int finbitStatus;

    /**
     * Gets finbit status.
     *
     * @return the finbit status
     */
    public int getFinbitStatus() {
        return finbitStatus;
    }
}
