/*
 * Lists a user's unfinished loan applications, one row per Application, showing its ID, status,
 * institute and a continue button. The button's tag carries the row's Application, and a tap
 * passes that tag to OnApplicationEditListener.onContinue, which decides what happens next.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.interfaces.OnApplicationEditListener;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.utils.CollectionUtil;

import java.util.List;

public class PartiallyCompletedLeadsAdapter extends RecyclerView.Adapter<PartiallyCompletedLeadsAdapter.ViewHolder> {

    private List<Application> applicationsList;
    private OnApplicationEditListener onApplicationEditListener;
    private Context context;

    public PartiallyCompletedLeadsAdapter(Context context, OnApplicationEditListener onApplicationEditListener, List<Application> applicationsList) {
        this.applicationsList = applicationsList;
        this.context = context;
        this.onApplicationEditListener = onApplicationEditListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Application application = CollectionUtil.get(applicationsList, position);
        // When the item is null, the text fields keep whatever the recycled holder last showed.
        // The tag and click listener below are still set, so a tap then passes null to onContinue.
        if (application != null) {
            holder.tvApplicationId.setText(application.getApplicationId());
            holder.tvLoanStatus.setText(application.getStatusName());
            holder.tvInstituteName.setText(application.getInstituteName());
            holder.tvInstituteName.setSelected(true);
            holder.btnContinue.setText(application.getContinueText());
            // getTextColor supplies a colour resource id, which is resolved here against the
            // stored context.
            holder.tvLoanStatus.setTextColor(ContextCompat.getColor(context, application.getTextColor()));

            String statusCode = application.getStatusCode();

            // Status code "7" replaces the continue text with "View Application", and other codes
            // keep getContinueText. Because the text is reset from getContinueText on every bind,
            // a recycled row doesn't keep the override. A null status code throws here.
            if (statusCode.equalsIgnoreCase("7")){
                holder.btnContinue.setText("View Application");
            }


        }
        holder.btnContinue.setTag(application);
        holder.btnContinue.setOnClickListener(v -> onApplicationEditListener.onContinue(v.getTag()));


    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(applicationsList);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_partially_complete_loan_list_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvApplicationId, tvLoanStatus, tvInstituteName;
        LinearLayout linSwitchScreen;
        Button btnContinue;

        ViewHolder(View itemView) {
            super(itemView);
            tvApplicationId = itemView.findViewById(R.id.tvApplicationId);
            tvLoanStatus = itemView.findViewById(R.id.tvLoanStatus);
            tvInstituteName = itemView.findViewById(R.id.tvInstituteName);
            linSwitchScreen = itemView.findViewById(R.id.linSwitchScreen);
            btnContinue = itemView.findViewById(R.id.btnContinue);
        }
    }
}
