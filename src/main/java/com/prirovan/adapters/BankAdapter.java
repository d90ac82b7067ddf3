/*
 * Lists bank names for picking, hands the tapped Bank to an OnRecyclerItemClicked listener, and
 * narrows the list with filter. The caller's list is the one shown, and filter rewrites it in
 * place. A private copy made in the constructor is the full set that every filter pass starts
 * from.
 */
package com.prirovan.adapters;

import android.annotation.SuppressLint;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

public class BankAdapter extends RecyclerView.Adapter<BankAdapter.ViewHolder> {

    private OnRecyclerItemClicked listener;
    private List<Bank> bankList;
    /**
     * Snapshot taken once at construction. Entries added to the caller's list later are not in it
     * and disappear on the next filter call.
     */
    private List<Bank> tempList;

    public BankAdapter(OnRecyclerItemClicked listener, List<Bank> bankList) {
        tempList = new ArrayList<>();
        this.bankList = bankList;
        tempList.addAll(bankList);
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.institute_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        Bank bank = bankList.get(position);
        holder.tvName.setText(CollectionUtil.get(bankList, position).getBankName());
        holder.tvName.setTag(bank);
        // The Bank sits in the view's tag, so a click passes the item this row was last bound to
        // rather than looking it up by position.
        holder.tvName.setOnClickListener(view -> listener.onClick(view.getTag()));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(bankList);
    }

    @SuppressLint("DefaultLocale")
    public void filter(String query) {
        bankList.clear();

        // A blank or whitespace-only query restores the full snapshot. Otherwise matching is a
        // lower-cased substring test, so "bank" finds "State Bank". The trim applies only to this
        // blank test and not to the text matched.
        if (TextUtils.isEmpty(query.trim())) {
            bankList.addAll(tempList);
        } else {
            for (Bank item : tempList) {
                if (item.getBankName().toLowerCase().contains(query.toLowerCase())){
                    bankList.add(item);
                }
            }
        }

        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
