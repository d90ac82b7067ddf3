/*
 * Renders spinner entries from a list of mixed model objects, choosing each label by the item's
 * runtime type and styling row 0 differently from the rest. getView draws the closed spinner and
 * getDropDownView draws each popup row. Both let ArrayAdapter inflate or recycle the row first,
 * then overwrite its text and colour.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prirovan.R;
import com.prirovan.model.BankAccountType;
import com.prirovan.model.documents.Document;
import com.prirovan.model.finbit.Bank;

import java.util.List;

/**
 * provide views for the spinner from a custom list object
 *
 * @param <T> type of custom list object
 */
public class SpinnerBankTypeAdapter<T> extends ArrayAdapter<T> {

    private List<T> objects;
    private Context mContext;
    /**
     * The list is kept here as well as handed to ArrayAdapter, so both methods index the caller's
     * list directly by position.
     */
    public SpinnerBankTypeAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast needs the row layout passed as resource to be a TextView; any other root throws
        // ClassCastException.
        TextView view = (TextView) super.getView(position, convertView, parent);

        T item = objects.get(position);
        // Types outside this chain keep the text ArrayAdapter already set from the item's
        // toString(). A Pair whose first is null throws here.
        if (item instanceof Pair) {
            Pair p = (Pair) item;
            view.setText(p.first.toString());

        } else if (item instanceof BankAccountType) {
            view.setText(((BankAccountType) item).getDescription());

        } else if (item instanceof Document) {
            view.setText(((Document) item).getName());

        } else if (item instanceof Bank) {
            view.setText(((Bank) item).getBankName());

        }

        // Both branches set a colour because a recycled convertView may still carry the other
        // position's colour.
        if(position == 0){
            view.setTextColor(ContextCompat.getColor(mContext, R.color.colorHint));
        }
        else{
            view.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
        }

        return view;
    }

    /**
     * this will give the style and row details in the spinner popup
     */
    public View getDropDownView(int position, View convertView, ViewGroup parent) {

        TextView view = (TextView) super.getDropDownView(position, convertView, parent);

        T item = objects.get(position);
        if (item instanceof Pair) {
            Pair p = (Pair) item;
            view.setText(p.first.toString());

        } else if (item instanceof BankAccountType) {
            view.setText(((BankAccountType) item).getDescription());

        } else if (item instanceof Document) {
            view.setText(((Document) item).getName());

        } else if (item instanceof Bank) {
            view.setText(((Bank) item).getBankName());

        }

        // In the popup, every row after position 0 is drawn black but disabled, unfocusable and
        // unclickable, while row 0 gets the hint colour and stays enabled.
        if(position != 0) {
            view.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
            view.setFocusable(false);
            view.setEnabled(false);
            view.setClickable(false);
        }
        else{
            view.setTextColor(ContextCompat.getColor(mContext, R.color.colorHint));
            view.setFocusable(true);
            view.setEnabled(true);
            view.setClickable(true);
        }
        return view;

    }
}
