// Stand-in for com.rilixtech's CountryCodePicker: a TextView showing the selected country's phone
// code, India (+91) at first; a tap offers a short list of countries to pick from.
package com.rilixtech;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CountryCodePicker extends TextView {

    public interface OnCountryChangeListener {
        void onCountrySelected(Country selectedCountry);
    }

    private static final Country[] COUNTRIES = {
            new Country("IN", "91"), new Country("AE", "971"), new Country("BD", "880"), new Country("GB", "44"),
            new Country("LK", "94"), new Country("NP", "977"), new Country("SG", "65"), new Country("US", "1")};

    private OnCountryChangeListener listener;

    public CountryCodePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("+" + COUNTRIES[0].getPhoneCode());
        setOnClickListener(v -> showCountries());
    }

    public void setOnCountryChangeListener(OnCountryChangeListener listener) {
        this.listener = listener;
    }

    private void showCountries() {
        String[] names = new String[COUNTRIES.length];
        for (int i = 0; i < COUNTRIES.length; i++) {
            names[i] = COUNTRIES[i].getName() + " (+" + COUNTRIES[i].getPhoneCode() + ")";
        }
        new AlertDialog.Builder(getContext()).setItems(names, (dialog, which) -> {
            setText("+" + COUNTRIES[which].getPhoneCode());
            if (listener != null) {
                listener.onCountrySelected(COUNTRIES[which]);
            }
        }).show();
    }
}
