/*
 * Shows employer names from Company items, passes the tapped Company to OnRecyclerItemClicked, and
 * narrows the rows by name through filter. The displayed list is the caller's own, cleared and
 * refilled by each filter call from a copy made in the constructor.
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
import com.prirovan.model.work.Company;
import com.prirovan.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CompanyAdapter extends RecyclerView.Adapter<CompanyAdapter.ViewHolder> {

    private OnRecyclerItemClicked listener;
    private List<Company> companyList;
    /**
     * Copy of the companies at construction time. It is the only source filter draws from, so
     * companies added to the caller's list afterwards are dropped by the next filter.
     */
    private List<Company> tempList;

    public CompanyAdapter(OnRecyclerItemClicked listener, List<Company> companyList) {
        tempList = new ArrayList<>();
        this.companyList = companyList;
        tempList.addAll(companyList);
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
        Company company = companyList.get(position);
        holder.tvName.setText(CollectionUtil.get(companyList, position).getEmployerName());
        holder.tvName.setTag(company);
        // The click reads the Company from the tag set just above, so the listener gets exactly
        // the item this row shows.
        holder.tvName.setOnClickListener(view -> listener.onClick(view.getTag()));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(companyList);
    }

    @SuppressLint("DefaultLocale")
    public void filter(String query) {
        companyList.clear();

        // Example: "tech" matches "Infotech Ltd" because both sides are lower-cased before the
        // substring test. A query of only spaces counts as blank and restores every company.
        if (TextUtils.isEmpty(query.trim())) {
            companyList.addAll(tempList);
        } else {
            for (Company item : tempList) {
                if (item.getEmployerName().toLowerCase().contains(query.toLowerCase())) {
                    companyList.add(item);
                }
            }
        }

        // The list may have changed wholesale, so every row is rebound rather than reporting
        // single insertions or removals.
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
