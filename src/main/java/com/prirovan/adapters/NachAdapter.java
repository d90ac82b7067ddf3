/*
 * Lists NACH mandates in a RecyclerView, filling each row from a Nach object. Clicks go through
 * the hosting context when that context implements View.OnClickListener. The constructor picks up
 * that listener once, and each bind passes it, with the row's Nach, to the row's
 * EduvanzUploadedDocument view. Rows whose person name is empty collapse their details block and
 * show only the headers and document view.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.model.Nach;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.DateTimeUtil;
import com.prirovan.utils.StringUtil;
import com.prirovan.views.EduvanzUploadedDocument;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class NachAdapter extends RecyclerView.Adapter<NachAdapter.ViewHolder> {

    private List<Nach> nachList;
    private Context context;
    private View.OnClickListener onClickListener;

    public NachAdapter(Context context, List<Nach> nachList) {
        this.nachList = nachList;
        this.context = context;
        // When the context doesn't implement the interface, onClickListener stays null and null is
        // still passed to every row.
        if (context instanceof View.OnClickListener) {
            onClickListener = (View.OnClickListener) context;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        Nach object = CollectionUtil.get(nachList, position);

        holder.eduvanzUploadedNach.registerOnClickListener(onClickListener, object);
        // Only the first row shows the sub header. The big header shows on every row and the small
        // header on none, whatever the position.
        if (position == 0) {
            holder.tvNachDetailBigHeader.setVisibility(View.VISIBLE);
            holder.tvNachDetailSubHeader.setVisibility(View.VISIBLE);
            holder.tvNachDetailSmallHeader.setVisibility(View.GONE);
        } else {
            holder.tvNachDetailBigHeader.setVisibility(View.VISIBLE);
            holder.tvNachDetailSubHeader.setVisibility(View.GONE);
            holder.tvNachDetailSmallHeader.setVisibility(View.GONE);
        }
        // A missing name is treated as no mandate details, so the whole details layout is hidden
        // rather than shown with blanks. Visibility is set in both branches because holders are
        // recycled and may arrive in either state.
        if (!StringUtil.isNullOrEmpty(object.getPersonName())) {
            holder.layoutDetails.setVisibility(View.VISIBLE);

            holder.tvName.setText(object.getPersonName());
            holder.tvAmount.setText(context.getString(R.string.x_amount_with_rs_prefix, StringUtil.getFormatAmountDouble(object.getAmount())));
            holder.tvUMRN.setText(StringUtil.getString(object.getUmrnNumber(), "-"));
            holder.tvExpiresOn.setText(DateTimeUtil.getDateString(object.getEndDate(), DateTimeUtil.DDMMMYYYY));
            // The formatted date is set first, and an all-zero end date then replaces it with
            // "Until Cancel". If the end date is null, the comparison throws. The exception is
            // then logged to Crashlytics and the text set on the line above stays.
            try {
                if (object.getEndDate().equalsIgnoreCase("0000-00-00")) {
                    holder.tvExpiresOn.setText("Until Cancel");
                }
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
            holder.tvFrequency.setText(object.getFrequency());
            holder.tvDebitType.setText(object.getDebitType());
            holder.tvStatus.setText(object.getNachStatus());
        } else {
            holder.layoutDetails.setVisibility(View.GONE);
        }
        // Any mode other than "1" shows the download label as the right-hand drawable. Both
        // branches are needed because a recycled row may carry the other state.
        if (StringUtil.equalIgnoreCase(object.getNachMode(), "1")) {
            holder.eduvanzUploadedNach.hideDrawableRight();
        } else {
            holder.eduvanzUploadedNach.showDrawableRight("  Download signed NACH");

        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(nachList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_nach, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvNachDetailBigHeader, tvNachDetailSmallHeader, tvNachDetailSubHeader;
        EduvanzUploadedDocument eduvanzUploadedNach;
        LinearLayout layoutDetails;
        TextView tvName, tvAmount, tvUMRN, tvExpiresOn, tvFrequency, tvDebitType, tvStatus;

        ViewHolder(View v) {
            super(v);
            tvNachDetailBigHeader = v.findViewById(R.id.tvNachDetailBigHeader);
            tvNachDetailSmallHeader = v.findViewById(R.id.tvNachDetailSmallHeader);
            tvNachDetailSubHeader = v.findViewById(R.id.tvNachDetailSubHeader);
            eduvanzUploadedNach = v.findViewById(R.id.eduvanzUploadedNach);
            layoutDetails = v.findViewById(R.id.layoutDetails);
            tvName = v.findViewById(R.id.tvName);
            tvAmount = v.findViewById(R.id.tvAmount);
            tvUMRN = v.findViewById(R.id.tvUMRN);
            tvExpiresOn = v.findViewById(R.id.tvExpiresOn);
            tvFrequency = v.findViewById(R.id.tvFrequency);
            tvDebitType = v.findViewById(R.id.tvDebitType);
            tvStatus = v.findViewById(R.id.tvStatus);
        }
    }
}
