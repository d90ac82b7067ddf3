/*
 * Binds a list of loan applications into expandable cards in a RecyclerView and forwards edit and
 * continue taps to an OnApplicationEditListener. onBindViewHolder fills each card from its
 * Application and picks the amount label and value. It then restores the expanded or collapsed
 * state stored on the model through showMore and hideShowMore. The Application is stored as the
 * tag of the toggle and both buttons, so the click lambdas read the item bound most recently. The
 * adapter reads applicationsList directly, so a caller that changes that list has to notify the
 * adapter itself.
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
import com.prirovan.utils.StringUtil;

import java.util.List;

public class PendingLoansAdapter extends RecyclerView.Adapter<PendingLoansAdapter.ViewHolder> {

    private List<Application> applicationsList;
    private Context context;
    private OnApplicationEditListener onApplicationEditListener;

    public PendingLoansAdapter(Context context, OnApplicationEditListener onApplicationEditListener, List<Application> applicationsList) {
        this.applicationsList = applicationsList;
        this.context = context;
        this.onApplicationEditListener = onApplicationEditListener;

    }

    @Override
    public PendingLoansAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_pending_loan_list_item, parent, false);
        return new ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // When CollectionUtil.get yields null, all text binding is skipped, but the listeners
        // below are still attached.
        Application application = CollectionUtil.get(applicationsList, position);
        if (application != null) {
            holder.tvApplicationId.setText(application.getApplicationId());

            // Without a principal amount the card falls back to the applied loan amount, and it
            // shows N/A when both are empty. For example, principal "" with loan "150000" shows
            // the rounded loan amount.
            if (StringUtil.isNullOrEmpty(application.getPrincipalAmount()))
                holder.tvApprovedAmount.setText(!StringUtil.isNullOrEmpty(application.getLoanAmount()) ? StringUtil.formatDoubleRound(application.getLoanAmount()) : "N/A");
            else
                holder.tvApprovedAmount.setText(!StringUtil.isNullOrEmpty(application.getPrincipalAmount()) ? StringUtil.formatDoubleRound(application.getPrincipalAmount()) : "N/A");

            // The label follows the same choice as the value. defaultAmountType restores the
            // layout's own label on a recycled card that earlier showed the applied-amount text.
            if (StringUtil.isNullOrEmpty(application.getPrincipalAmount())) {
                holder.tvAmountType.setText("Applied loan amount (Rs)");
            } else {
                holder.tvAmountType.setText(holder.defaultAmountType);
            }

            holder.tvLoanStatus.setText(application.getStatusName());
            holder.tvSubmissionDate.setText(application.getCreatedDate());
            holder.tvNameOfBorrower.setText(application.getFullName());
            holder.tvTypeOfLoan.setText(application.getLoanType());

            holder.tvInstituteName.setText(application.getInstituteName());
            holder.tvCourseFee.setText(context.getString(R.string.x_amount_with_rs_prefix, StringUtil.formatDoubleRound(application.getCourseCost())));


            // TextView needs its views selected before a marquee ellipsize can scroll long names
            // and fees.
            holder.tvInstituteName.setSelected(true);
            holder.tvNameOfBorrower.setSelected(true);
            holder.tvCourseFee.setSelected(true);

            holder.btnContinue.setText(application.getContinueText());

            // Both the colour and the background resource ids come from the model, so each status
            // supplies its own badge style.
            holder.tvLoanStatus.setTextColor(ContextCompat.getColor(context, application.getTextColor()));
            holder.tvLoanStatus.setBackgroundResource(application.getBackgroundResource());

            // The expanded flag lives on the Application rather than the holder, so a card that
            // scrolls away and is rebound reopens in the state the user left it.
            if (application.isSetShowMoreEnabled()) {
                showMore(holder);
            } else {
                hideShowMore(holder);
            }

            // Status code "7" hides linSwitchScreen and any other code shows it. Both branches are
            // needed because holders are reused across items with different statuses.
            if (application.getStatusCode().equalsIgnoreCase("7")) {
                holder.linSwitchScreen.setVisibility(View.GONE);
            } else {
                holder.linSwitchScreen.setVisibility(View.VISIBLE);
            }
        }

        holder.tvViewMoreLess.setTag(application);
        // Toggles on the details area's current visibility and records the new state on the tagged
        // Application, so the expanded-flag check agrees with the screen on the next bind.
        holder.tvViewMoreLess.setOnClickListener(v -> {
            Application tag = (Application) v.getTag();
            if (holder.layoutMore.getVisibility() == View.VISIBLE) {
                tag.setSetShowMoreEnabled(false);
                hideShowMore(holder);
            } else {
                tag.setSetShowMoreEnabled(true);
                showMore(holder);
            }
        });

        holder.btnEdit.setTag(application);
        holder.btnContinue.setTag(application);

        // onEdit and onContinue receive the tag as a plain Object, which is the Application from
        // this holder's latest bind.
        holder.btnEdit.setOnClickListener(v -> {
            onApplicationEditListener.onEdit(v.getTag());
        });
        holder.btnContinue.setOnClickListener(v -> {
            onApplicationEditListener.onContinue(v.getTag());
        });

    }

    /**
     * showMore and hideShowMore are the only places that change the details area, its divider line
     * and the toggle label, and they change all three together so they stay in step.
     */
    private void showMore(ViewHolder holder) {
        holder.layoutMore.setVisibility(View.VISIBLE);
        holder.lineMore.setVisibility(View.VISIBLE);
        holder.tvViewMoreLess.setText(context.getText(R.string.view_less_details));
    }

    private void hideShowMore(ViewHolder holder) {
        holder.layoutMore.setVisibility(View.GONE);
        holder.lineMore.setVisibility(View.GONE);
        holder.tvViewMoreLess.setText(context.getText(R.string.view_more_details));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(applicationsList);
    }


    /**
     * Looks up each child view once when the holder is created, so binds don't repeat
     * findViewById.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvApplicationId, tvAmountType, tvApprovedAmount, tvLoanStatus, tvSubmissionDate, tvTypeOfLoan, tvNameOfBorrower, tvInstituteName, tvCourseFee, txtCourseTitle, txtCourseCurrency, tvViewMoreLess;
        LinearLayout linSwitchScreen, layoutMore;
        View lineMore;
        CharSequence defaultAmountType;
        Button btnEdit, btnContinue;

        ViewHolder(View itemView) {
            super(itemView);
            tvApplicationId = itemView.findViewById(R.id.tvApplicationId);
            tvAmountType = itemView.findViewById(R.id.tvAmountType);
            // Read right after lookup and before any bind, so it holds the text from the inflated
            // layout, not text set for an earlier item.
            defaultAmountType = tvAmountType.getText();
            tvApprovedAmount = itemView.findViewById(R.id.tvApprovedAmount);
            tvLoanStatus = itemView.findViewById(R.id.tvLoanStatus);
            tvSubmissionDate = itemView.findViewById(R.id.tvSubmissionDate);
            tvTypeOfLoan = itemView.findViewById(R.id.tvTypeOfLoan);
            tvNameOfBorrower = itemView.findViewById(R.id.tvNameOfBorrower);
            tvInstituteName = itemView.findViewById(R.id.tvInstituteName);
            tvCourseFee = itemView.findViewById(R.id.tvCourseFee);
            txtCourseTitle = itemView.findViewById(R.id.txtCourseTitle);
            txtCourseCurrency = itemView.findViewById(R.id.txtCourseCurrency);
            linSwitchScreen = itemView.findViewById(R.id.linSwitchScreen);

            tvViewMoreLess = itemView.findViewById(R.id.tvViewMoreLess);

            layoutMore = itemView.findViewById(R.id.layoutMore);
            lineMore = itemView.findViewById(R.id.lineMore);
            btnEdit = itemView.findViewById(R.id.btnEdit);
            btnContinue = itemView.findViewById(R.id.btnContinue);

        }
    }


}
