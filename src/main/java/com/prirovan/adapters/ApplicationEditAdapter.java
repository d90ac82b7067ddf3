/*
 * Builds the step list of an application as section headers and step rows, and each ListItem
 * chooses its row kind through getType. A step counts as reached when its actual position is at or
 * below currentStep, which the constructor fixes for the life of the adapter. Reached steps get
 * the done colour and a click listener. Unreached steps get the pending colour and no listener,
 * and headers show a done or pending badge in the same way. When the is_enach_flow preference is
 * "1" or "2", rules tied to steps 7 and 8 and to the repayment-details preference override these
 * defaults.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.model.ListItem;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.PreferenceManager;

import java.util.List;

public class ApplicationEditAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<ListItem> items;
    private Context context;
    private View.OnClickListener listener;
    /**
     * The -1 start value is always replaced by the constructor's argument.
     */
    private int currentStep = -1;

    public ApplicationEditAdapter(Context context, View.OnClickListener onClickListener, int currentStep, List<ListItem> itemList) {
        this.items = itemList;
        this.context = context;
        this.currentStep = currentStep;
        this.listener = onClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // The type returned here becomes the viewType given to onCreateViewHolder, so every
        // ListItem must carry TYPE_HEADER or TYPE_NORMAL.
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;

        if (viewType == ListItem.TYPE_HEADER) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_edit_header, parent, false);
            return new VHHeader(itemView);
        } else if (viewType == ListItem.TYPE_NORMAL) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_edit_content, parent, false);
            return new VHItem(itemView);
        }

        // Any other type stops here with a RuntimeException, so a bad item type fails when the row
        // is created rather than showing a blank row.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VHHeader) {
            ListItem item = items.get(position);
            VHHeader header = (VHHeader) holder;
            header.tvName.setText(item.getName());

            // Example with currentStep 5: a header at actual position 3 is reached and, outside
            // the enach flow, shows the done badge; a header at 7 falls to the else branch and
            // shows pending.
            if (item.getActualPosition() <= currentStep) {
                // An is_enach_flow value of "1" or "2" means the enach flow. In that flow only
                // "Section 4" at step 8 is set here, to pending. Other reached headers show
                // neither status, as the layout has them.
                if (PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("1")
                        || PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("2")) {
                    if (item.getName().equalsIgnoreCase("Section 4") && currentStep == 8) {
                        header.rlStatusDone.setVisibility(View.GONE);
                        header.rlStatusPending.setVisibility(View.VISIBLE);
                    } else {
                        header.rlStatusDone.setVisibility(View.GONE);
                        header.rlStatusPending.setVisibility(View.GONE);
                    }
                } else {
                    header.rlStatusDone.setVisibility(View.VISIBLE);
                    header.rlStatusPending.setVisibility(View.GONE);
                }
            } else {
                // For unreached headers in the enach flow, "Section 3" at step 8 shows done and
                // every other one shows pending. Outside the flow, all unreached headers show
                // pending.
                if (PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("1")
                        || PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("2")) {
                    if (item.getName().equalsIgnoreCase("Section 3") && currentStep == 8) {
                        header.rlStatusDone.setVisibility(View.VISIBLE);
                        header.rlStatusPending.setVisibility(View.GONE);
                    } else {
                        header.rlStatusDone.setVisibility(View.GONE);
                        header.rlStatusPending.setVisibility(View.VISIBLE);
                    }
                } else {
                    header.rlStatusDone.setVisibility(View.GONE);
                    header.rlStatusPending.setVisibility(View.VISIBLE);
                }
            }
        } else if (holder instanceof VHItem) {
            ListItem item = items.get(position);
            VHItem VHItem = (VHItem) holder;
            VHItem.tvItem.setText(item.getName());
            // The step's actual position is stored as a tag on both the text and the arrow, so the
            // shared listener can tell which step was tapped from the clicked view alone.
            VHItem.tvItem.setTag(item.getActualPosition());
            VHItem.ivNextStep.setTag(item.getActualPosition());
            VHItem.ivNextStep.setOnClickListener(listener);

            // Both branches set the listener, line colour and text colour each time, because a
            // recycled holder would otherwise keep what an earlier row left on it.
            if (item.getActualPosition() <= currentStep) {
                VHItem.tvItem.setOnClickListener(listener);
                VHItem.viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEditApplicationStatusDone));
                VHItem.tvItem.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));

                if (PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("1")
                        || PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("2")) {

                    // In the enach flow, while the repayment-details preference is not "1", step 8
                    // keeps its click and shows red text instead of the accent colour. Inside this
                    // reached branch that needs currentStep 8, since position 8 <= 7 fails.
                    if (!PreferenceManager.getString(context,"is_repayment_account_details_added").equalsIgnoreCase("1")) {
                        if ((currentStep == 7 || currentStep == 8)){
                            if (item.getActualPosition() == 8) {
                                VHItem.tvItem.setOnClickListener(listener);
                                VHItem.viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEditApplicationStatusDone));
                                VHItem.tvItem.setTextColor(ContextCompat.getColor(context, R.color.statusRedTextColor));
                            }
                        }
                    }
                }
            } else {
                VHItem.tvItem.setOnClickListener(null);
                VHItem.viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEditApplicationStatusPending));
                VHItem.tvItem.setTextColor(ContextCompat.getColor(context, R.color.colorSubTitle));

                if (PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("1")
                        || PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("2")) {

                    // In the enach flow, step 8 stays tappable even before it is reached. With
                    // currentStep 7, position 8 fails the reached test but gets the listener, the
                    // done line and accent text here.
                    if ((currentStep == 7 || currentStep == 8)){
                        if (item.getActualPosition() == 8) {
                            VHItem.tvItem.setOnClickListener(listener);
                            VHItem.viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEditApplicationStatusDone));
                            VHItem.tvItem.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                        }
                    }
                }

                // This check runs after the one above. When repayment details are not marked "1",
                // it replaces step 8's accent text with red and sets the listener and done line
                // again to the same values.
                if (PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("1")
                        || PreferenceManager.getString(context,"is_enach_flow").equalsIgnoreCase("2")) {

                    if (!PreferenceManager.getString(context,"is_repayment_account_details_added").equalsIgnoreCase("1")) {
                        if ((currentStep == 7 || currentStep == 8)){
                            if (item.getActualPosition() == 8) {
                                VHItem.tvItem.setOnClickListener(listener);
                                VHItem.viewLine.setBackgroundColor(ContextCompat.getColor(context, R.color.colorEditApplicationStatusDone));
                                VHItem.tvItem.setTextColor(ContextCompat.getColor(context, R.color.statusRedTextColor));
                            }
                        }
                    }
                }
            }

            // Only the row whose position equals currentStep shows the arrow. INVISIBLE, unlike
            // GONE, keeps the arrow's space in the layout.
            if (item.getActualPosition() == currentStep) {
                VHItem.ivNextStep.setVisibility(View.VISIBLE);
            } else {
                VHItem.ivNextStep.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(items);
    }

    class VHItem extends RecyclerView.ViewHolder {

        TextView tvItem;
        View viewLine;
        ImageView ivNextStep;

        public VHItem(View itemView) {
            super(itemView);

            tvItem = itemView.findViewById(R.id.tvStepName);
            viewLine = itemView.findViewById(R.id.viewLine);
            ivNextStep = itemView.findViewById(R.id.ivNextStep);
        }
    }

    /**
     * Section header holding its title and two badges, of which binding shows at most one.
     */
    class VHHeader extends RecyclerView.ViewHolder {

        TextView tvName;
        RelativeLayout rlStatusDone, rlStatusPending;

        public VHHeader(View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvSection);
            rlStatusDone = itemView.findViewById(R.id.rlStatusDone);
            rlStatusPending = itemView.findViewById(R.id.rlStatusPending);
        }
    }
}
