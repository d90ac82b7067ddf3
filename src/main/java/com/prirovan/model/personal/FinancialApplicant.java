/*
 * Adds only a profession field to the shared applicant data; unlike Applicant, its constructor
 * leaves applicantId null.
 */
package com.prirovan.model.personal;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class FinancialApplicant extends CommonApplicant {

    @SerializedName("profession")
    private String profession;

    public FinancialApplicant(Context context) {
        super(context);
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }
}
