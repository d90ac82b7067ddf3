/*
 * Shows a list of bank names, one text row per Bank, from a list the caller owns. The constructor
 * keeps that list by reference, so changes the caller makes to it appear once notifyList or
 * setReadOnly asks RecyclerView to rebind every row.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.interfaces.OnRecyclerItemClicked;
import com.prirovan.model.Bank;
import com.prirovan.utils.CollectionUtil;

import java.util.List;

public class ActivateNachBankListAdapter extends RecyclerView.Adapter<ActivateNachBankListAdapter.ViewHolder> {

    private Context context;
    private List<Bank> bankList;
    private OnRecyclerItemClicked listener;
    private boolean isReadOnly;

    private int selectedPosition = -1;

    public ActivateNachBankListAdapter(Context context, List<Bank> bankList) {
        this.bankList = bankList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_activate_nach_bank_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Bank bank = CollectionUtil.get(bankList, position);
        holder.tvBankName.setText(bank.getBankName());
        // Clearing the click listener means rows bound here never respond to taps, even a recycled
        // row that had a listener from an earlier binding.
        holder.itemView.setOnClickListener(null);
    }

    public void notifyList() {
        notifyDataSetChanged();
    }

    public void setReadOnly(boolean readOnly) {
        isReadOnly = readOnly;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(bankList);
    }

    /**
     * Holds the bank-name TextView, looked up once per inflated row so that binding does not
     * search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvBankName;

        ViewHolder(View itemView) {
            super(itemView);
            tvBankName = itemView.findViewById(R.id.tvBankName);
        }
    }
}
