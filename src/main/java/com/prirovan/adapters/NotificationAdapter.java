/*
 * Shows paged notifications in a RecyclerView with a loading footer. The list may hold a
 * placeholder whose name is "load": getItemViewType turns it into a loading row, and every other
 * entry becomes a notification row. Binding the last position asks OnLoadMoreListener for the next
 * page and sets isLoading. The caller then appends data and calls notifyDataChanged to clear
 * isLoading, or calls setMoreDataAvailable(false) to stop further requests. Taps on notification
 * rows are handled by HomeActivity, which must host the list.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.HomeActivity;
import com.prirovan.model.mNotification;
import com.prirovan.views.EduvanzTextView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.List;

public class NotificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final int TYPE_NOTIFICATION = 0;
    public final int TYPE_LOAD = 1;
    /**
     * Held per adapter instance; the holder reads its own view's context for strings, colors
     * and clicks.
     */
    Context context;
    List<mNotification> mNotificationList;
    OnLoadMoreListener loadMoreListener;
    /**
     * isLoading blocks further onLoadMore calls while a page is pending. isMoreDataAvailable
     * starts true, so reaching the end asks for more as soon as a listener is set.
     */
    boolean isLoading = false, isMoreDataAvailable = true;

    public NotificationAdapter(Context context, List<mNotification> notifications) {
        this.context = context;
        mNotificationList = notifications;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        LayoutInflater inflater = LayoutInflater.from(context);
        View v;
        if (viewType == TYPE_NOTIFICATION) {
            v = inflater.inflate(R.layout.view_notification_adapter, parent, false);
            vh = new MovieHolder(v);
        } else {
            v = inflater.inflate(R.layout.row_load, parent, false);
            vh = new LoadHolder(v);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reaching the last item asks the listener for the next page.
        if (position >= getItemCount() - 1 && isMoreDataAvailable && !isLoading && loadMoreListener != null) {
            // Set before the listener is called. For example, with 10 items, binding position 9
            // gives 9 >= 9 and fires one request; later binds of position 9 are skipped until
            // notifyDataChanged resets the flag.
            isLoading = true;
            loadMoreListener.onLoadMore();
        }

        // Load rows need no binding; their holder is just the inflated row_load layout.
        if (getItemViewType(position) == TYPE_NOTIFICATION) {
            ((MovieHolder) holder).bindData(mNotificationList.get(position), position);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Only a name exactly equal to "load" makes a loading row. A null name throws here.
        return mNotificationList.get(position).name.equals("load") ? TYPE_LOAD : TYPE_NOTIFICATION;
    }

    @Override
    public int getItemCount() {
        return mNotificationList.size();
    }

    public void setMoreDataAvailable(boolean moreDataAvailable) {
        isMoreDataAvailable = moreDataAvailable;
    }


    /* VIEW HOLDER */
    static class MovieHolder extends RecyclerView.ViewHolder {

        LinearLayout linHeader;
        LinearLayout linNotification;
        EduvanzTextView txtAppIdTitle;
        EduvanzTextView txtNotificationMsg;
        EduvanzTextView txtNotificationTime;
        EduvanzTextView txtMarkAllRead;
        ColorStateList defaultMsgColors;
        int defaultMarkAllReadVisibility;

        public MovieHolder(View itemView) {

            super(itemView);
            linHeader = itemView.findViewById(R.id.linHeader);
            linNotification = itemView.findViewById(R.id.linNotification);
            txtAppIdTitle = itemView.findViewById(R.id.txtAppIdTitle);
            txtNotificationMsg = itemView.findViewById(R.id.txtNotificationMsg);
            txtNotificationTime = itemView.findViewById(R.id.txtNotificationTime);
            txtMarkAllRead = itemView.findViewById(R.id.txtMarkAllRead);
            // The colours and visibility as inflated are kept so that a recycled holder that
            // showed an unread item can be reset when it binds a read one.
            defaultMsgColors = txtNotificationMsg.getTextColors();
            defaultMarkAllReadVisibility = txtMarkAllRead.getVisibility();
        }

        void bindData(final mNotification order, int position) {
            final Context context = itemView.getContext();
            try {
                txtAppIdTitle.setText(context.getString(R.string.application_id) + "-" + order.getApplicationId());
                txtNotificationMsg.setText(order.getMessage());
                txtNotificationTime.setText(order.getSentAt());
                // The header shows only above the first row.
                if (position == 0) {
                    linHeader.setVisibility(View.VISIBLE);
                } else {
                    linHeader.setVisibility(View.GONE);
                }
                // Any value other than "1", in any case, counts as unread: the message turns
                // accent-coloured and the mark-all-read link appears. A null isRead throws, is
                // caught below, and leaves the row partly bound.
                if (!order.getIsRead().equalsIgnoreCase("1")) {
                    txtNotificationMsg.setTextColor(context.getResources().getColor(R.color.colorAccent));
                    txtMarkAllRead.setVisibility(View.VISIBLE);
                } else {
                    txtNotificationMsg.setTextColor(defaultMsgColors);
                    txtMarkAllRead.setVisibility(defaultMarkAllReadVisibility);
                }

                // Both listeners cast the view's context to HomeActivity when tapped. They run
                // later, outside this try block.
                txtMarkAllRead.setOnClickListener(view -> {
                    ((HomeActivity) context).markAllNotificationRead();
                });

                linNotification.setOnClickListener(view -> {
                    ((HomeActivity) context).moveToNextScreen(order);
                });
            } catch (Exception ex) {
                FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

    static class LoadHolder extends RecyclerView.ViewHolder {
        public LoadHolder(View v) {
            super(v);

        }
    }


    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Call this instead of notifyDataSetChanged after appending a page, so that the next bind at
     * the end of the list can request again.
     */
    public void notifyDataChanged() {
        notifyDataSetChanged();
        isLoading = false;
    }

    public interface ActivityAdapterInterface {
        void prepareSelection(View view, int pos);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
