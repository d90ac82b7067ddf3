/*
 * Radio button adding no behaviour of its own; both constructors hand the context and any XML
 * attributes unchanged to the AppCompat radio button.
 */
package com.prirovan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class EduvanzRadioButton extends AppCompatRadioButton {

    public EduvanzRadioButton(Context context) {
        super(context);
    }

    public EduvanzRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
