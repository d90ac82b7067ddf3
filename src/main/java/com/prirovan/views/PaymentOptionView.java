package com.prirovan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirovan.R;
import com.prirovan.enums.PaymentState;
import com.prirovan.listeners.PaymentOptionChangeListener;
import com.prirovan.utils.NumberUtil;
import com.prirovan.utils.StringUtil;

/**
 * One payable item (processing fee, first EMI, down payment) with its title from android:text, its
 * amount and a check box. It is PENDING, SELECTED for payment, or COMPLETED once paid; every change
 * of selection is reported to the registered listener.
 */
public class PaymentOptionView extends LinearLayout implements View.OnClickListener {

    private CheckBox cbPaymentOption;
    private TextView tvPaymentAmount;
    private double amount = 0;
    private PaymentState paymentState = PaymentState.PENDING;
    private PaymentOptionChangeListener listener;

    public PaymentOptionView(Context context) {
        super(context);
        init(context, null);
    }

    public PaymentOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_payment_option, this);
        cbPaymentOption = view.findViewById(R.id.cbPaymentOption);
        tvPaymentAmount = view.findViewById(R.id.tvPaymentAmount);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
            cbPaymentOption.setText(ta.getText(0));
            ta.recycle();
        }
        cbPaymentOption.setOnClickListener(this);
        setOnClickListener(this);
    }

    public void registerPaymentOptionChangeListener(PaymentOptionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        setSelected(paymentState != PaymentState.SELECTED);
    }

    /**
     * A completed option cannot be selected; otherwise the state follows the flag.
     */
    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        if (paymentState != PaymentState.COMPLETED) {
            paymentState = selected ? PaymentState.SELECTED : PaymentState.PENDING;
            cbPaymentOption.setChecked(selected);
            if (listener != null) {
                listener.onChanged();
            }
        }
    }

    @Override
    public boolean isSelected() {
        return paymentState == PaymentState.SELECTED;
    }

    /**
     * Back to PENDING, completed or not, so the next load decides the state afresh.
     */
    public void clearSelection() {
        paymentState = PaymentState.PENDING;
        cbPaymentOption.setEnabled(true);
        setEnabled(true);
        setSelected(false);
    }

    public void markPaymentAsCompleted() {
        paymentState = PaymentState.COMPLETED;
        cbPaymentOption.setChecked(true);
        cbPaymentOption.setEnabled(false);
        setEnabled(false);
        tvPaymentAmount.setText(getContext().getString(R.string.paid));
        if (listener != null) {
            listener.onChanged();
        }
    }

    public void setAmount(String amountText) {
        amount = NumberUtil.getDouble(amountText);
        tvPaymentAmount.setText(getContext().getString(R.string.x_amount_with_rs_prefix, StringUtil.formatDouble(amount)));
    }

    public double getAmount() {
        return amount;
    }

    public PaymentState getPaymentStatus() {
        return paymentState;
    }
}
