/*
 * A button whose setEnable and setDisable switch both its enabled state and its opacity, so a
 * disabled button shows at half alpha and ignores clicks.
 */
package com.prirovan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class EduvanzButton extends AppCompatButton {

    public EduvanzButton(Context context) {
        super(context);
    }

    public EduvanzButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDisable() {
        setAlpha(0.5f);
        setEnabled(false);
    }

    public void setEnable() {
        setAlpha(1f);
        setEnabled(true);
    }
}
