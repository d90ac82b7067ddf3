/*
 * Binds each disbursed-loan Application to a card in a RecyclerView, showing amounts, EMI
 * progress, a NACH status label and a details section that can be expanded or collapsed.
 * onBindViewHolder fills the card and attaches click handlers, and each handler reads the bound
 * Application back from its view's tag. The repayment button writes several fields to preferences
 * and then opens RepaymentActivity. Preview, download, NACH activation and NACH info clicks go to
 * the OnApplicationEditListener. The expanded state is stored on the Application through
 * setSetShowMoreEnabled, so it survives view recycling, and the ViewHolder keeps the default
 * labels and button styling so a reused card can be reset.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.RepaymentActivity;
import com.prirovan.interfaces.OnApplicationEditListener;
import com.prirovan.model.applicationlist.Application;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.PreferenceManager;
import com.prirovan.utils.StringUtil;

import java.util.List;

/**
 * The context is used to resolve strings, colors and drawables, and it is also the context that
 * startActivity is called on for the repayment screen.
 */
public class DisbursedLoansAdapter extends RecyclerView.Adapter<DisbursedLoansAdapter.ViewHolder> {

    private Context context;
    private List<Application> applicationsList;
    /**
     * Receives the agreement and NACH clicks; only the three-argument constructor assigns it.
     */
    private OnApplicationEditListener onApplicationEditListener;

    public DisbursedLoansAdapter(Context context, List<Application> applicationsList) {
        this.applicationsList = applicationsList;
        this.context = context;
    }

    public DisbursedLoansAdapter(Context context, OnApplicationEditListener onApplicationEditListener, List<Application> applicationsList) {
        this.applicationsList = applicationsList;
        this.context = context;

        this.onApplicationEditListener = onApplicationEditListener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // CollectionUtil.get may yield null; in that case every field binding in the block below
        // is skipped, but click listeners are still attached further down.
        Application application = CollectionUtil.get(applicationsList, position);

        if (application != null) {
            holder.tvApplicationId.setText(application.getApplicationId());
            holder.tvApprovedAmount.setText(StringUtil.formatDoubleRound(application.getPrincipalAmount()));
            holder.tvLoanStatus.setText(application.getStatusName());
            holder.tvEMIDueDate.setText(application.getEmiDueDate());
            // The EMI amount is rounded and then inserted into a string resource that adds the
            // rupee prefix; the course fee is formatted the same way.
            holder.tvNextPaymentAmount.setText(context.getString(R.string.x_amount_with_rs_prefix, StringUtil.formatDoubleRound(application.getEmiAmount())));
            holder.tvTypeOfLoan.setText(application.getLoanType());
            holder.tvInstituteName.setText(application.getInstituteName());
            holder.tvCourseFee.setText(context.getString(R.string.x_amount_with_rs_prefix, StringUtil.formatDoubleRound(application.getCourseCost())));

            // Selecting these text views lets a TextView whose ellipsize is set to marquee scroll
            // its overflowing text.
            holder.tvInstituteName.setSelected(true);
            holder.tvNextPaymentAmount.setSelected(true);
            holder.tvEMIDueDate.setSelected(true);
            holder.labelNextPaymentAmount.setSelected(true);

            // The Application travels on the button's tag, so the click handler uses whichever
            // item the recycled view was last bound to.
            holder.btnRepayment.setTag(application);
            // Both labels are reset to their layout defaults on every bind, because a recycled
            // holder may still show the "Closed" texts set for an earlier closed loan.
            holder.labelEMIDueDateTitle.setText(holder.defaultEMIDueDateTitle);
            holder.labelNextPaymentAmount.setText(holder.defaultNextPaymentAmountLabel);
            // A closed loan relabels the button as loan details, but the same click handler still
            // opens RepaymentActivity.
            if (application.isLoanClosed()) {
                holder.btnRepayment.setText(context.getString(R.string.loan_details));
                // Only loanInitiated values "2", "7" or "8" clear the due date and swap both
                // labels; other closed loans keep the defaults restored above.
                if (application.getLoanInitiated().equalsIgnoreCase("2") || application.getLoanInitiated().equalsIgnoreCase("7") || application.getLoanInitiated().equalsIgnoreCase("8")) {
                    holder.tvEMIDueDate.setText("");
                    holder.labelEMIDueDateTitle.setText("Closed");
                    holder.labelNextPaymentAmount.setText("Last Amount Paid");
                }
            } else {
                holder.btnRepayment.setText(context.getString(R.string.repayment));
            }

            // The outstanding amount has a hard-coded "Rs. " prefix instead of the string resource
            // used for the other amounts.
            holder.tvOutstanding.setText("Rs. " + StringUtil.formatDoubleRound(application.getOutstandingAmt()));
            // Paid and total EMIs sit in two views, so paid 3 of total 12 reads "3 / " followed by
            // "12".
            holder.tvPaidEmi.setText(application.getPaidEmis() + " / ");
            holder.tvTotalEmi.setText(application.getTotalEmis());

            // A null status, an empty string, the literal text "null" and "0" all count as Under
            // Process and show a greyed, disabled activate button.
            if (application.getNachStatus() == null || application.getNachStatus().equals("") || application.getNachStatus().equals("null")
                    || application.getNachStatus().equals("0")) {
                holder.tvNachStatus.setText("Under Process");
                holder.tvNachStatus.setTextColor(ContextCompat.getColor(context, R.color.statusOrangeTextColor));

                holder.btnActivateNach.setTextColor(ContextCompat.getColor(context, R.color.colorHint));
                Drawable bg = context.getResources().getDrawable(R.drawable.grey_border_selector);
                holder.btnActivateNach.setBackground(bg);
                holder.btnActivateNach.setEnabled(false);
            } else {
                // "1" shows Activated and disables the activate button, using the same grey
                // styling as the not-started case.
                if (application.getNachStatus().equals("1")) {
                    holder.tvNachStatus.setText("Activated");
                    holder.tvNachStatus.setTextColor(ContextCompat.getColor(context, R.color.statusGreenTextColor));

                    holder.btnActivateNach.setTextColor(ContextCompat.getColor(context, R.color.colorHint));
                    Drawable bg = context.getResources().getDrawable(R.drawable.grey_border_selector);
                    holder.btnActivateNach.setBackground(bg);
                    holder.btnActivateNach.setEnabled(false);
                } else if (application.getNachStatus().equals("2")) {
                    // "2" (Rejected) is the only status that enables the activate button,
                    // restoring the background and text colors captured when the holder was
                    // created. Any other non-empty value matches no branch, so the status text and
                    // button keep whatever an earlier bind set.
                    holder.tvNachStatus.setText("Rejected");
                    holder.tvNachStatus.setTextColor(ContextCompat.getColor(context, R.color.statusRedTextColor));

                    holder.btnActivateNach.setTextColor(holder.defaultNachTextColors);
                    holder.btnActivateNach.setBackground(holder.defaultNachBackground);
                    holder.btnActivateNach.setEnabled(true);
                } else if (application.getNachStatus().equals("3")) {
                    holder.tvNachStatus.setText("Cancelled");
                    holder.tvNachStatus.setTextColor(ContextCompat.getColor(context, R.color.statusRedTextColor));

                    holder.btnActivateNach.setTextColor(ContextCompat.getColor(context, R.color.colorHint));
                    Drawable bg = context.getResources().getDrawable(R.drawable.grey_border_selector);
                    holder.btnActivateNach.setBackground(bg);
                    holder.btnActivateNach.setEnabled(false);
                } else if (application.getNachStatus().equals("4")) {
                    holder.tvNachStatus.setText("Pending");
                    holder.tvNachStatus.setTextColor(ContextCompat.getColor(context, R.color.statusOrangeTextColor));

                    holder.btnActivateNach.setTextColor(ContextCompat.getColor(context, R.color.colorHint));
                    Drawable bg = context.getResources().getDrawable(R.drawable.grey_border_selector);
                    holder.btnActivateNach.setBackground(bg);
                    holder.btnActivateNach.setEnabled(false);
                }
            }

            // The model supplies a color resource id and a background resource for the status
            // pill, and this line resolves the color through ContextCompat.
            holder.tvLoanStatus.setTextColor(ContextCompat.getColor(context, application.getTextColor()));
            holder.tvLoanStatus.setBackgroundResource(application.getBackgroundResource());

            // OR-ing the underline flag keeps the existing paint flags, and repeating it on rebind
            // changes nothing because the bit is already set.
            holder.tvNachInfo.setPaintFlags(holder.tvNachInfo.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tvNachInfo.setText("What is NACH ?");

            holder.tvPreviewAgreement.setPaintFlags(holder.tvPreviewAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tvPreviewAgreement.setText("PREVIEW APPLICATION");

            holder.tvDownloadAgreement.setPaintFlags(holder.tvDownloadAgreement.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
            holder.tvDownloadAgreement.setText("DOWNLOAD AGREEMENT");

            // The stored flag from the model decides the visibility, so a card recycled from an
            // expanded row does not stay open by mistake.
            if (application.isSetShowMoreEnabled()) {
                showMore(holder);
            } else {
                hideShowMore(holder);
            }
        }

        // Preferences are written under fixed keys before the activity starts, in addition to
        // passing the Application as an intent extra.
        holder.btnRepayment.setOnClickListener(view -> {
            Application application1 = (Application) view.getTag();
            Intent intent = new Intent(context, RepaymentActivity.class);
            intent.putExtra("application", (Application) view.getTag());

            PreferenceManager.saveString(context, "courseFee", application1.getCourseCost());
            PreferenceManager.saveString(context, "leadId", application1.getLeadId());
            PreferenceManager.saveString(context, "applicantId", application1.getApplicantId());

            // When the financial applicant id is null or empty, the applicant id is stored under
            // that key instead. For example, financialId "" with applicantId "A1" stores "A1".
            String financialId = application1.getFinancialApplicantId();
            if (StringUtil.isNullOrEmpty(financialId))
                PreferenceManager.saveString(context, "financialApplicantId", application1.getApplicantId());
            else
                PreferenceManager.saveString(context, "financialApplicantId", financialId);

            context.startActivity(intent);
        });

        holder.tvViewMoreLess.setTag(application);
        // The toggle checks the current visibility of layoutMore, then writes the new state to the
        // Application so a later rebind shows the same state.
        holder.tvViewMoreLess.setOnClickListener(view -> {
            Application application1 = (Application) view.getTag();
            if (holder.layoutMore.getVisibility() == View.VISIBLE) {
                application1.setSetShowMoreEnabled(false);
                hideShowMore(holder);
            } else {
                application1.setSetShowMoreEnabled(true);
                showMore(holder);
            }
        });

        holder.tvPreviewAgreement.setTag(application);
        holder.tvDownloadAgreement.setTag(application);
        holder.tvNachInfo.setTag(application);
        holder.btnActivateNach.setTag(application);

        // These four handlers pass the tagged Application to the edit listener without inspecting
        // it.
        holder.tvPreviewAgreement.setOnClickListener(view -> {
            onApplicationEditListener.onEdit(view.getTag());
        });

        holder.tvDownloadAgreement.setOnClickListener(view -> {
            onApplicationEditListener.btnDownloadAgreement(view.getTag());
        });

        holder.btnActivateNach.setOnClickListener(view -> {
            onApplicationEditListener.onActivateNach(view.getTag());
        });

        holder.tvNachInfo.setOnClickListener(view -> {
            onApplicationEditListener.onNachInfo(view.getTag());
        });
    }

    /**
     * Expanding shows the details block, its divider and the NACH section, and switches the toggle
     * text to "view less"; hideShowMore below reverses every one of these changes.
     */
    private void showMore(ViewHolder holder) {
        holder.layoutMore.setVisibility(View.VISIBLE);
        holder.lineMore.setVisibility(View.VISIBLE);
        holder.tvViewMoreLess.setText(context.getText(R.string.view_less_details));
        holder.relNach.setVisibility(View.VISIBLE);
    }

    private void hideShowMore(ViewHolder holder) {
        holder.layoutMore.setVisibility(View.GONE);
        holder.lineMore.setVisibility(View.GONE);
        holder.tvViewMoreLess.setText(context.getText(R.string.view_more_details));
        holder.relNach.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // The item count comes from CollectionUtil.size instead of applicationsList.size().
        return CollectionUtil.size(applicationsList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated with attachToRoot set to false because RecyclerView attaches the
        // item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_disbursed_loan_list_item, parent, false);
        return new ViewHolder(view);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvApplicationId, tvApprovedAmount, tvLoanStatus;
        TextView tvEMIDueDate, tvNextPaymentAmount;
        TextView tvTypeOfLoan, tvInstituteName, tvCourseFee, tvTotalAmt,
                txtCourseTitle, txtCourseCurrency;
        TextView tvNachStatus, tvNachInfo;
        LinearLayout linAgreementDownload;
        TextView tvDownloadAgreement, tvPreviewAgreement;
        TextView tvOutstanding, tvPaidEmi, tvTotalEmi;
        TextView tvViewMoreLess;
        LinearLayout layoutMore;
        View lineMore;
        TextView labelEMIDueDateTitle;
        TextView labelNextPaymentAmount;
        Button btnRepayment;
        RelativeLayout relNach;
        Button btnActivateNach;
        CharSequence defaultEMIDueDateTitle, defaultNextPaymentAmountLabel;
        Drawable defaultNachBackground;
        ColorStateList defaultNachTextColors;

        ViewHolder(View v) {
            super(v);
            tvApplicationId = v.findViewById(R.id.tvApplicationId);
            tvApprovedAmount = v.findViewById(R.id.tvApprovedAmount);
            tvLoanStatus = v.findViewById(R.id.tvLoanStatus);

            tvEMIDueDate = v.findViewById(R.id.tvEMIDueDate);
            tvNextPaymentAmount = v.findViewById(R.id.tvNextPaymentAmount);
            tvTypeOfLoan = v.findViewById(R.id.tvTypeOfLoan);
            tvInstituteName = v.findViewById(R.id.tvInstituteName);
            tvCourseFee = v.findViewById(R.id.tvCourseFee);
            txtCourseTitle = v.findViewById(R.id.txtCourseTitle);
            txtCourseCurrency = v.findViewById(R.id.txtCourseCurrency);
            tvNachStatus = v.findViewById(R.id.tvNachStatus);
            tvNachInfo = v.findViewById(R.id.tvNachInfo);

            linAgreementDownload = v.findViewById(R.id.linAgreementDownload);
            tvDownloadAgreement = v.findViewById(R.id.tvDownloadAgreement);
            tvPreviewAgreement = v.findViewById(R.id.tvPreviewAgreement);

            tvOutstanding = v.findViewById(R.id.tvOutstanding);
            tvPaidEmi = v.findViewById(R.id.tvPaidEmi);
            tvTotalEmi = v.findViewById(R.id.tvTotalEmi);

            tvViewMoreLess = v.findViewById(R.id.tvViewMoreLess);

            layoutMore = v.findViewById(R.id.layoutMore);
            lineMore = v.findViewById(R.id.lineMore);

            labelEMIDueDateTitle = v.findViewById(R.id.labelEMIDueDateTitle);
            labelNextPaymentAmount = v.findViewById(R.id.labelNextPaymentAmount);
            // The label texts are captured from the inflated layout before any bind changes them,
            // so onBindViewHolder can restore them on each reuse.
            defaultEMIDueDateTitle = labelEMIDueDateTitle.getText();
            defaultNextPaymentAmountLabel = labelNextPaymentAmount.getText();
            btnRepayment = v.findViewById(R.id.btnRepayment);
            relNach = v.findViewById(R.id.relNach);
            btnActivateNach = v.findViewById(R.id.btnActivateNach);
            // The activate button's original background and text colors are saved here because the
            // grey-disabled branches replace them, and only the Rejected branch puts them back.
            defaultNachBackground = btnActivateNach.getBackground();
            defaultNachTextColors = btnActivateNach.getTextColors();
        }
    }
}
