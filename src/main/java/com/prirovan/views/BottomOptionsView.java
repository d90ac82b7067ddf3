package com.prirovan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prirovan.R;

/**
 * The pair of buttons at the foot of a step: left (btnLeft, e.g. Back or Skip) and right
 * (btnRight, e.g. Next). Both report to the listener the screen registers.
 */
public class BottomOptionsView extends LinearLayout {

    private final Button btnLeft;
    private final Button btnRight;

    public BottomOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_bottom_options, this, true);
        btnLeft = findViewById(R.id.btnLeft);
        btnRight = findViewById(R.id.btnRight);
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BottomOptionsView, 0, 0);
        if (ta.hasValue(R.styleable.BottomOptionsView_leftButtonText)) {
            btnLeft.setText(ta.getString(R.styleable.BottomOptionsView_leftButtonText));
        }
        if (ta.hasValue(R.styleable.BottomOptionsView_rightButtonText)) {
            btnRight.setText(ta.getString(R.styleable.BottomOptionsView_rightButtonText));
        }
        ta.recycle();
    }

    public void registerListeners(View.OnClickListener listener) {
        btnLeft.setOnClickListener(listener);
        btnRight.setOnClickListener(listener);
    }

    public void setRightButtonText(String text) {
        btnRight.setText(text);
    }

    public String getRightButtonText() {
        return btnRight.getText().toString();
    }

    public void enableLeftButton(boolean enable) {
        btnLeft.setEnabled(enable);
    }
}
