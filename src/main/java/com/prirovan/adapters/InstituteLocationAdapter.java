/*
 * Lists institute locations by name and passes the tapped location to an OnRecyclerItemClicked
 * listener. filter narrows the displayed list by a case-insensitive substring match, checked
 * against a copy of the full list taken in the constructor.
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
import com.prirovan.model.course.InstituteLocation;
import com.prirovan.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class InstituteLocationAdapter extends RecyclerView.Adapter<InstituteLocationAdapter.ViewHolder> {

    private List<InstituteLocation> institutesList;
    /**
     * A snapshot of the full list taken at construction; filter always matches against this
     * snapshot, never against the narrowed list.
     */
    private List<InstituteLocation> tempList = new ArrayList<>();
    private OnRecyclerItemClicked listener;

    public InstituteLocationAdapter(OnRecyclerItemClicked onRecyclerItemClicked, List<InstituteLocation> institutesList) {
        this.institutesList = institutesList;
        // The copy is taken once, so items added to the caller's list later never appear in filter
        // results.
        tempList.addAll(this.institutesList);
        this.listener = onRecyclerItemClicked;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        InstituteLocation instituteLocation = institutesList.get(position);

        holder.tvName.setText(CollectionUtil.get(institutesList, position).getLocationName());
        // The location is stored on the tag so the click handler passes the item this row
        // currently shows.
        holder.tvName.setTag(instituteLocation);

        holder.tvName.setOnClickListener(view -> {
            listener.onClick(view.getTag());
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(institutesList);
    }

    public void filter(String text) {
        // This clears the same list object passed to the constructor, so the caller's list ends up
        // holding the filtered items.
        institutesList.clear();

        // Blank or whitespace-only text restores the full snapshot. Otherwise both sides are
        // lower-cased, so "camp" matches "North Campus".
        if (TextUtils.isEmpty(text.trim()))
            institutesList.addAll(tempList);
        else
            for (InstituteLocation instituteLocation : tempList) {
                if (instituteLocation.getLocationName().toLowerCase().contains(text.toLowerCase()))
                    institutesList.add(instituteLocation);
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

        ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tvName);
        }
    }
}
