/*
 * Backs a spinner over a list of mixed model types and replaces the default label for recognised
 * types in both the closed view and the drop-down rows. getView and getDropDownView each let
 * ArrayAdapter create or recycle the row, then overwrite its text and styling by position. The two
 * type chains are identical and must be kept in step when a model type is added. The resource
 * passed in must yield a TextView, because both methods cast the superclass's view to one.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.model.Bank;
import com.prirovan.model.Category;
import com.prirovan.model.NudgesIssue;
import com.prirovan.model.SubCategory;
import com.prirovan.model.course.Course;
import com.prirovan.model.documents.Document;
import com.prirovan.model.finbit.FBank;
import com.prirovan.model.mState;

import java.util.List;

/**
 * Spinner Adapter to display generic spinners.
 * Known models are shown by their name; any other object keeps the text
 * produced by {@link ArrayAdapter}, i.e. its <code>toString()</code>.
 * The first item is treated as the hint.
 */
public class SpinnerAdapter<T> extends ArrayAdapter<T> {

    /**
     * This is the same list given to ArrayAdapter, so positions used here index the same items the
     * superclass counts.
     */
    private List<T> objects;
    private Context mContext;

    public SpinnerAdapter(@NonNull Context context, int resource, @NonNull List<T> objects) {
        super(context, resource, objects);
        mContext = context;
        this.objects = objects;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // super.getView has already set the item's toString text, and the branches below overwrite
        // it only for recognised types.
        TextView view = (TextView) super.getView(position, convertView, parent);

        T item = objects.get(position);
        // The checks run in order and the first match wins. The two distinct Bank classes, the
        // model one and the finbit one, each get a branch, and for a Pair the first element
        // supplies the label.
        if (item instanceof Pair) {
            view.setText(((Pair) item).first.toString());

        } else if (item instanceof Bank) {
            view.setText(((Bank) item).getBankName());

        } else if (item instanceof Document) {
            view.setText(((Document) item).getName());

        } else if (item instanceof com.prirovan.model.finbit.Bank) {
            view.setText(((com.prirovan.model.finbit.Bank) item).getBankName());

        } else if (item instanceof FBank) {
            view.setText(((FBank) item).getBankName());

        } else if (item instanceof mState) {
            view.setText(((mState) item).getStateName());

        } else if (item instanceof NudgesIssue) {
            view.setText(((NudgesIssue) item).getIssueName());

        } else if (item instanceof Category) {
            view.setText(((Category) item).getCategoryName());

        } else if (item instanceof SubCategory) {
            view.setText(((SubCategory) item).getSubCategoryName());

        } else if (item instanceof Course) {
            view.setText(((Course) item).getCourseName());

        }

        if (position == 0)// Set the hint text color gray
            view.setTextColor(ContextCompat.getColor(mContext, R.color.colorHint));
        else
            view.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));

        return view;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Uses the same type chain as getView, so the open list labels items exactly as the closed
        // spinner does.
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        T item = objects.get(position);
        if (item instanceof Pair) {
            view.setText(((Pair) item).first.toString());

        } else if (item instanceof Bank) {
            view.setText(((Bank) item).getBankName());

        } else if (item instanceof Document) {
            view.setText(((Document) item).getName());

        } else if (item instanceof com.prirovan.model.finbit.Bank) {
            view.setText(((com.prirovan.model.finbit.Bank) item).getBankName());

        } else if (item instanceof FBank) {
            view.setText(((FBank) item).getBankName());

        } else if (item instanceof mState) {
            view.setText(((mState) item).getStateName());

        } else if (item instanceof NudgesIssue) {
            view.setText(((NudgesIssue) item).getIssueName());

        } else if (item instanceof Category) {
            view.setText(((Category) item).getCategoryName());

        } else if (item instanceof SubCategory) {
            view.setText(((SubCategory) item).getSubCategoryName());

        } else if (item instanceof Course) {
            view.setText(((Course) item).getCourseName());

        }

        if (position == 0) {// Set the hint text color gray
            view.setTextColor(ContextCompat.getColor(mContext, R.color.colorHint));
            view.setFocusable(true);
            view.setEnabled(true);
            view.setClickable(true);
        } else {
            view.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
            view.setFocusable(false);
            view.setEnabled(false);
            view.setClickable(false);
        }

        return view;
    }
}
