package com.prirovan.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.prirovan.utils.StringUtil;

/**
 * Groups the digits of a typed amount with commas, e.g. 100000 shows as "100,000". Readers strip
 * the commas again with StringUtil.removeComma. Subclasses may override onTextChanged and call
 * super.
 */
public class AmountTextWatcher implements TextWatcher {

    private EditText editText;

    public AmountTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String amount = StringUtil.removeComma(s.toString());
        // Only whole numbers are grouped; any other text is left as typed.
        if (!amount.matches("[0-9]{1,9}")) {
            return;
        }
        String formatted = StringUtil.getFormatAmount(amount);
        if (!formatted.equals(s.toString())) {
            // Detached while setting the text, so this change does not come back here.
            editText.removeTextChangedListener(this);
            editText.setText(formatted);
            editText.setSelection(formatted.length());
            editText.addTextChangedListener(this);
        }
    }
}
