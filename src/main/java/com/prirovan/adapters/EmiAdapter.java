/*
 * Shows EMI options (EMI amount, tenure, rate and down payment) as cards, and one card at a time
 * is highlighted as selected. The selection is held in selectedPosition, where -1 means none.
 * Tapping a card sets the selection and redraws every row. notifyList resets the selection from
 * the first EMI whose isProductSelected flag is true. setReadOnly turns off tapping, and callers
 * read the current choice through getSelectedPosition.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.interfaces.OnRecyclerItemClicked;
import com.prirovan.model.EMI;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.StringUtil;

import java.util.List;

public class EmiAdapter extends RecyclerView.Adapter<EmiAdapter.ViewHolder> {

    private Context context;
    private List<EMI> emiList;

    private OnRecyclerItemClicked listener;

    /**
     * Starts at -1, which matches no row index, so every card draws unselected until something is
     * chosen.
     */
    private int selectedPosition = -1;
    private boolean isReadOnly;

    public EmiAdapter(Context context, List<EMI> emiList) {
        this.emiList = emiList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EMI emi = CollectionUtil.get(emiList, position);

        // set selected
        if (position == selectedPosition) {
            // Each branch sets the background and all four text colors, because a recycled view
            // may still carry the opposite state.
            holder.itemView.setBackgroundResource(R.drawable.blue_radio_selected);
            holder.tvEMI.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            holder.tvTenure.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            holder.tvIRR.setTextColor(ContextCompat.getColor(context, android.R.color.white));
            holder.tvDownPaymentAmt.setTextColor(ContextCompat.getColor(context, android.R.color.white));
        } else {
            holder.itemView.setBackgroundResource(R.drawable.blue_radio_non_selected);
            holder.tvEMI.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.tvTenure.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.tvIRR.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
            holder.tvDownPaymentAmt.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
        }

        // set data
        holder.tvEMI.setText(StringUtil.getFormatAmountDouble(emi.getEmi()));
        // Tenure and rate get literal suffixes, so a tenure of 12 shows "12 Months" and a roi of
        // 10.5 shows "10.5 %".
        holder.tvTenure.setText((emi.getTenure() + " Months"));
        holder.tvIRR.setText((emi.getRoi() + " %"));
        holder.tvDownPaymentAmt.setText(StringUtil.getFormatAmountDouble(emi.getDownpaymentAmount()));

        // The listener is set or cleared on every bind, so rows recycled while the adapter was
        // editable lose their click handling once it becomes read-only.
        if (isReadOnly)
            holder.itemView.setOnClickListener(null);
        else
            holder.itemView.setOnClickListener(view -> {
                // The position is read when the tap happens instead of captured at bind time. A
                // full refresh then repaints the previously selected row. The tap does not change
                // isProductSelected, so a later notifyList replaces this choice.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
            });
    }

    public void notifyList() {
        selectedPosition = getSelectedListItem();
        notifyDataSetChanged();
    }

    public void setReadOnly(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
        notifyDataSetChanged();
    }

    /**
     * Returns the index of the first EMI whose product is selected, and -1 for an empty list or
     * when no EMI is flagged.
     */
    private int getSelectedListItem() {
        int size = CollectionUtil.size(emiList);
        for (int i = 0; i < size; i++) {
            if (CollectionUtil.get(emiList, i).isProductSelected())
                return i;
        }

        return -1;
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(emiList);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_emi, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvEMI, tvTenure, tvIRR, tvDownPaymentAmt;

        ViewHolder(View view) {
            super(view);
            tvEMI = view.findViewById(R.id.tvAmount);
            tvTenure = view.findViewById(R.id.tvTenure);
            tvIRR = view.findViewById(R.id.tvIRR);
            tvDownPaymentAmt = view.findViewById(R.id.tvDownPaymentAmt);
        }
    }
}
