package com.prirovan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Adds no behaviour; both constructors only pass through to AppCompatEditText.
 */
public class EduvanzEditText extends AppCompatEditText {

    public EduvanzEditText(Context context) {
        super(context);
    }

    public EduvanzEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
