/*
 * Shows city names, reports the tapped mCity through OnRecyclerItemClicked, and filters by name.
 * filter edits the list passed to the constructor in place and rebuilds it each time from a copy
 * taken when the adapter was made.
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
import com.prirovan.model.mCity;
import com.prirovan.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CityAdapter extends RecyclerView.Adapter<CityAdapter.ViewHolder> {

    private OnRecyclerItemClicked listener;
    private List<mCity> cityList;
    /**
     * Full set of cities as they stood at construction. Filter results are always drawn from here,
     * not from the caller's current list.
     */
    private List<mCity> tempList;

    public CityAdapter(OnRecyclerItemClicked listener, List<mCity> cityList) {
        tempList = new ArrayList<>();
        this.cityList = cityList;
        tempList.addAll(cityList);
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
        mCity city = cityList.get(position);
        holder.tvName.setText(CollectionUtil.get(cityList, position).getCityName());
        holder.tvName.setTag(city);
        // Reading the city back from the tag hands the listener the object this row was last bound
        // to, with no position lookup at tap time.
        holder.tvName.setOnClickListener(view -> listener.onClick(view.getTag()));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(cityList);
    }

    @SuppressLint("DefaultLocale")
    public void filter(String query) {
        cityList.clear();

        // Example: query "pun" keeps every city whose lower-cased name contains "pun", such as
        // "Pune". Both sides are lower-cased with the device's default locale. An empty or
        // all-space query puts every snapshot entry back.
        if (TextUtils.isEmpty(query.trim())) {
            cityList.addAll(tempList);
        } else {
            for (mCity item : tempList) {
                if (item.getCityName().toLowerCase().contains(query.toLowerCase())){
                    cityList.add(item);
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
