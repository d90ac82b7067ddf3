// Stand-in for com.rilixtech's country entry: ISO code and phone code.
package com.rilixtech;

import java.util.Locale;

public class Country {

    private final String iso;
    private final String phoneCode;

    public Country(String iso, String phoneCode) {
        this.iso = iso;
        this.phoneCode = phoneCode;
    }

    /** Without the "+", e.g. "91". */
    public String getPhoneCode() {
        return phoneCode;
    }

    public String getName() {
        return new Locale("", iso).getDisplayCountry();
    }
}
