package com.prirovan.views;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Single-line numeric field for an OTP or a share code. The layout sets its length with
 * android:maxLength; callers read it through getText and watch it with addTextChangedListener.
 */
public class EduvanzPinEntry extends AppCompatEditText {

    public EduvanzPinEntry(Context context) {
        super(context);
        init();
    }

    public EduvanzPinEntry(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSingleLine(true);
        setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
