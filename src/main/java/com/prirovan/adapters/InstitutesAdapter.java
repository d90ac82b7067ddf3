/*
 * Shows a searchable list of institute names in a RecyclerView and hands the tapped row's
 * Institute to the listener. The constructor copies every institute into tempList as the
 * unfiltered master copy. filter rebuilds the displayed list from that copy, so a search can be
 * narrowed, changed or undone by passing blank text.
 */
package com.prirovan.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.interfaces.OnRecyclerItemClicked;
import com.prirovan.model.course.Institute;
import com.prirovan.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class InstitutesAdapter extends RecyclerView.Adapter<InstitutesAdapter.ViewHolder> {

    /**
     * This is the caller's own list object, so filter clears and refills the caller's list as
     * well.
     */
    private List<Institute> institutesList;
    private OnRecyclerItemClicked listener;
    /**
     * Snapshot taken at construction. Later changes to the caller's list don't reach it, so filter
     * can only restore these entries.
     */
    private List<Institute> tempList = new ArrayList<>();

    public InstitutesAdapter(OnRecyclerItemClicked listener, List<Institute> institutesList) {
        this.institutesList = institutesList;
        this.tempList.addAll(institutesList);
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Institute object = institutesList.get(position);
        holder.tvName.setText(CollectionUtil.get(institutesList, position).getInstituteName());
        // The tag carries the bound Institute, and the listener receives it as an Object.
        holder.tvName.setTag(object);
        holder.tvName.setOnClickListener(v -> listener.onClick(v.getTag()));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(institutesList);
    }


    /**
     * Matching is a case-insensitive substring test on each name, so "tech" keeps "Institute of
     * Technology". Blank or whitespace-only text restores the full list in master order. text must
     * not be null, because trim is called on it.
     */
    public void filter(String text) {
        institutesList.clear();
        if (TextUtils.isEmpty(text.trim())) {
            institutesList.addAll(tempList);
        } else {
            for (Institute institute : tempList) {
                if (institute.getInstituteName().toLowerCase().contains(text.toLowerCase())) {
                    institutesList.add(institute);
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.institute_list_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;

        ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
        }
    }
}
