/*
 * Text view adding no behaviour of its own; both constructors hand the context and any XML
 * attributes unchanged to the AppCompat text view.
 */
package com.prirovan.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EduvanzTextView extends AppCompatTextView {

    public EduvanzTextView(Context context) {
        super(context);
    }

    public EduvanzTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
