/*
 * Lists a loan's EMI instalments with due date, amount, paid date and a status icon. Each row is
 * coloured by the loan's overall status and by the instalment's own state. The loan status given
 * at construction is checked first, and for some codes every row is drawn greyed as paid.
 * Otherwise the instalment flagged as the next active EMI is highlighted, and the rest are styled
 * by their status code. An overdue message appears on those rows when a partial payment exists.
 * Rows are rebuilt from LoanEMI objects alone, and the adapter keeps no per-row state.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.model.LoanEMI;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.DateTimeUtil;
import com.prirovan.utils.StringUtil;

import java.util.List;

public class RepaymentHistoryAdapter extends RecyclerView.Adapter<RepaymentHistoryAdapter.ViewHolder> {

    private List<LoanEMI> loanEMIList;
    private Context context;
    /**
     * Loan-level status code compared as text. It must be non-null, because onBindViewHolder calls
     * equalsIgnoreCase on it for every row.
     */
    private String loanStatus;

    public RepaymentHistoryAdapter(Context context, List<LoanEMI> loanEMIList, String loanStatus) {
        this.loanEMIList = loanEMIList;
        this.context = context;
        this.loanStatus = loanStatus;

    }

    @Override
    public RepaymentHistoryAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_repayment_history, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        LoanEMI emi = CollectionUtil.get(loanEMIList, position);

        if (emi != null) {

            // An empty date shows "-" without calling DateTimeUtil, and a present date is
            // reformatted with its DDMMMYY pattern.
            if (StringUtil.isNullOrEmpty(emi.getProposedPaymentDate()))
                holder.tvDueDate.setText("-");
            else
                holder.tvDueDate.setText(DateTimeUtil.getDateString(emi.getProposedPaymentDate(), DateTimeUtil.DDMMMYY));

            holder.tvAmount.setText(StringUtil.formatDouble(emi.getEmiAmount()));

            if (StringUtil.isNullOrEmpty(emi.getActualPaymentDate()))
                holder.tvPaidDate.setText("-");
            else
                holder.tvPaidDate.setText(DateTimeUtil.getDateString(emi.getActualPaymentDate(), DateTimeUtil.DDMMMYY));

            // Hidden on every bind so a recycled row drops an old overdue message, unless the
            // status "2" or "3" case below turns it on again.
            holder.tvOverDueMessage.setVisibility(View.GONE);

            // For loan status 2, 6, 7 or 8 the instalment's own status and next-EMI flag are
            // ignored. Every row gets hint-coloured text and the paid icon.
            if (this.loanStatus.equalsIgnoreCase("2") ||
                    this.loanStatus.equalsIgnoreCase("6") ||
                    this.loanStatus.equalsIgnoreCase("7") ||
                    this.loanStatus.equalsIgnoreCase("8")) {

                holder.tvDueDate.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
                holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
                holder.tvPaidDate.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
                holder.ivStatus.setImageResource(R.drawable.ic_repayment_paid);

            } else {
                // The next active EMI takes precedence over its own status code and gets black
                // text, no icon, "-" as paid date and the colorNextEMI background.
                if (emi.isNextActiveEMI()) {

                    holder.tvDueDate.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    holder.tvPaidDate.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                    // Overwrites any actual payment date bound above, so the highlighted row
                    // always shows "-".
                    holder.tvPaidDate.setText("-");
                    holder.ivStatus.setImageResource(0);

                    holder.LayoutContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.colorNextEMI));

                } else {

                    // Other rows reset to white, so a holder that last showed the next EMI loses
                    // its highlight.
                    holder.LayoutContainer.setBackgroundColor(ContextCompat.getColor(context, R.color.colorWhite));


                    if (!TextUtils.isEmpty(emi.getStatus())) {

                        // Instalment status picks the style. "0" and "3" give black text, no icon
                        // and "-" as paid date. "1" gives hint-coloured text with the paid icon,
                        // and "2" gives red text with the overdue icon.
                        switch (emi.getStatus()) {
                            case "0":
                                holder.tvDueDate.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                                holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                                holder.tvPaidDate.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                                holder.tvPaidDate.setText("-");
                                holder.ivStatus.setImageResource(0);
                                break;
                            case "1":
                                holder.tvDueDate.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
                                holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
                                holder.tvPaidDate.setTextColor(ContextCompat.getColor(context, R.color.hint_color));
                                holder.ivStatus.setImageResource(R.drawable.ic_repayment_paid);

                                break;
                            case "2":
                                holder.tvDueDate.setTextColor(ContextCompat.getColor(context, R.color.statusRedTextColor));
                                holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.statusRedTextColor));
                                holder.tvPaidDate.setTextColor(ContextCompat.getColor(context, R.color.statusRedTextColor));

                                holder.ivStatus.setImageResource(R.drawable.ic_repayment_over_due);

                                // The remaining-due message appears only when part of the
                                // instalment was paid, and it quotes the overdue amount, not the
                                // partial amount.
                                if (emi.getPartialAmount() > 0) {
                                    holder.tvOverDueMessage.setVisibility(View.VISIBLE);
                                    holder.tvOverDueMessage.setText(context.getString(R.string.your_remaining_payment_due_x, StringUtil.getFormatAmount(emi.getOverDueAmount())));
                                }
                                break;

                            case "3":
                                holder.tvDueDate.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                                holder.tvAmount.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                                holder.tvPaidDate.setTextColor(ContextCompat.getColor(context, R.color.colorBlack));
                                holder.tvPaidDate.setText("-");
                                holder.ivStatus.setImageResource(0);

                                if (emi.getPartialAmount() > 0) {
                                    holder.tvOverDueMessage.setVisibility(View.VISIBLE);
                                    holder.tvOverDueMessage.setText(context.getString(R.string.your_remaining_payment_due_x, StringUtil.getFormatAmount(emi.getOverDueAmount())));
                                }

                                break;
                        }
                    }
                }
            }


        }

    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(loanEMIList);
    }

    /**
     * Caches the row's views once per holder so each bind only sets values.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDueDate, tvAmount, tvPaidDate, tvOverDueMessage;
        ImageView ivStatus;

        LinearLayout LayoutContainer;

        ViewHolder(View itemView) {
            super(itemView);
            tvDueDate = itemView.findViewById(R.id.tvDueDate);
            tvAmount = itemView.findViewById(R.id.tvAmount);
            tvPaidDate = itemView.findViewById(R.id.tvPaidDate);
            tvOverDueMessage = itemView.findViewById(R.id.tvOverDueMessage);
            ivStatus = itemView.findViewById(R.id.ivStatus);
            LayoutContainer = itemView.findViewById(R.id.LayoutContainer);
        }
    }
}
