/*
 * Lists course names for picking, passes the tapped Course to OnRecyclerItemClicked, and filters
 * by name. Like the other pickers, it shows and rewrites the caller's list while filtering from a
 * snapshot taken at construction. Unlike them, it allows null entries in the list.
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
import com.prirovan.model.course.Course;
import com.prirovan.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CourseAdapter extends RecyclerView.Adapter<CourseAdapter.ViewHolder> {

    private OnRecyclerItemClicked listener;
    private List<Course> institutesList;
    /**
     * Snapshot of the courses at construction, including any null entries. Every filter pass
     * rebuilds the shown list from it.
     */
    private List<Course> tempList;

    public CourseAdapter(OnRecyclerItemClicked listener, List<Course> institutesList) {
        tempList = new ArrayList<>();
        this.institutesList = institutesList;
        tempList.addAll(institutesList);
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
        Course course = institutesList.get(position);
        // A null entry clears the row's text, tag and listener.
        if (course != null) {
            holder.tvName.setText(CollectionUtil.get(institutesList, position).getCourseName());
            holder.tvName.setTag(course);
            // The click hands the listener the Course stored in the tag, which is the one bound to
            // this row.
            holder.tvName.setOnClickListener(view -> listener.onClick(view.getTag()));
        } else {
            holder.tvName.setText(null);
            holder.tvName.setTag(null);
            holder.tvName.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(institutesList);
    }

    @SuppressLint("DefaultLocale")
    public void filter(String query) {
        institutesList.clear();

        if (TextUtils.isEmpty(query.trim())) {
            institutesList.addAll(tempList);
        } else {
            for (Course item : tempList) {
                // Null entries are skipped when a query is given. The blank-query branch copies
                // the snapshot back whole, so nulls present at construction return and are drawn
                // as empty rows.
                if (item != null && item.getCourseName().toLowerCase().contains(query.toLowerCase())) {
                    institutesList.add(item);
                }
            }
        }

        // Every row is rebound because the filtered list may differ from the previous one at any
        // position.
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
