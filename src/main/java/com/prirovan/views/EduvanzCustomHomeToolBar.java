/*
 * Inflates a home toolbar whose only wired view is a contact-us text, and tapping it finishes the
 * Activity found by unwrapping the view's context. The isContactUsVisible attribute from the
 * EduvanzCustomToolBar styleable can hide that text. It is read only when attrs are supplied, so a
 * toolbar built in code keeps the text visible.
 */
package com.prirovan.views;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.activities.BaseActivity;

public class EduvanzCustomHomeToolBar extends LinearLayout implements View.OnClickListener {

    private Context mContext;


    public EduvanzCustomHomeToolBar(Context context) {
        super(context);
        init(context, null);
    }

    public EduvanzCustomHomeToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EduvanzCustomHomeToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.view_custom_home_toolbar, this);
        TextView tvContactUs = rootView.findViewById(R.id.tvContactUs);
        tvContactUs.setOnClickListener(this);
        if (attrs != null) {
            // mContext is assigned only on this attribute path and is read only here.
            mContext = context;
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.EduvanzCustomToolBar, 0, 0);
            // A false value hides the link, while a missing or true value leaves it visible. The
            // TypedArray is recycled only after every read.
            boolean isContactUsVisible = a.getBoolean(R.styleable.EduvanzCustomToolBar_isContactUsVisible, true);
            a.recycle();
            tvContactUs.setVisibility(isContactUsVisible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Only tvContactUs is given this listener, so every click comes from it and closes the hosting
     * activity.
     */
    @Override
    public void onClick(View v) {
        getActivity().finish();
    }


    /**
     * Steps through base contexts of nested ContextWrapper layers, such as a theme wrapper, until
     * it reaches an Activity, and returns null when the chain ends without one. That Activity must
     * be a BaseActivity, or the cast throws ClassCastException.
     */
    private BaseActivity getActivity() {
        Context context = getContext();
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (BaseActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

}
