/*
 * Watches a PAN input field: the constructor forces upper case and caps the length at ten
 * characters, and the keyboard is hidden once the text reaches ten characters.
 */
package com.prirovan.listeners;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

import com.prirovan.utils.CommonUtil;

public class PanTextWatcher implements TextWatcher {

    private Activity activity;
    private EditText editText;

    public PanTextWatcher(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
        // setFilters replaces the field's whole filter array, so any filters set earlier on this
        // EditText are discarded.
        this.editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)});
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a length of exactly ten triggers hiding, and the length filter keeps input from
        // going beyond ten.
        if (s.length() == 10) {
            CommonUtil.hideKeyboard(activity, editText);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
