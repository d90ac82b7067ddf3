/*
 * Builds spinner labels for a list that may hold Pair, LoanType, Document or Bank objects,
 * choosing the text by runtime type and colouring position 0 with the hint colour. getView styles
 * the closed spinner and getDropDownView styles the popup rows. Both start from the row that
 * ArrayAdapter inflates or recycles.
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
import com.prirovan.model.LoanType;
import com.prirovan.model.documents.Document;
import com.prirovan.model.finbit.Bank;

import java.util.List;

/**
 * provide views for the spinner from a custom list object
 *
 * @param <T> type of custom list object
 */
public class SpinnerLoanTypeAdapter<T> extends ArrayAdapter<T> {

    private List<T> objects;
    private Context mContext;

    /**
     * Positions supplied by ArrayAdapter are used to index objects, which is the same list passed
     * to super here.
     */
    public SpinnerLoanTypeAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        this.mContext = context;
        this.objects = objects;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // super fills the TextView with the item's toString(), and that text stays as the label
        // for any type not matched below.
        TextView view = (TextView) super.getView(position, convertView, parent);

        T item = objects.get(position);
        // Pair labels come from first.toString(), so a null first throws NullPointerException.
        if (item instanceof Pair) {
            Pair p = (Pair) item;
            view.setText(p.first.toString());

        } else if (item instanceof LoanType) {
            view.setText(((LoanType) item).getLoantype());

        } else if (item instanceof Document) {
            view.setText(((Document) item).getName());

        } else if (item instanceof Bank) {
            view.setText(((Bank) item).getBankName());

        }

        // Setting the colour on both branches keeps a recycled row from showing the previous
        // position's colour.
        if(position == 0){
            view.setTextColor(ContextCompat.getColor(mContext, R.color.colorHint));
        }
        else{
            view.setTextColor(ContextCompat.getColor(mContext, android.R.color.black));
        }

        return view;
    }

    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);

        T item = objects.get(position);
        if (item instanceof Pair) {
            Pair p = (Pair) item;
            view.setText(p.first.toString());

        } else if (item instanceof LoanType) {
            view.setText(((LoanType) item).getLoantype());

        } else if (item instanceof Document) {
            view.setText(((Document) item).getName());

        } else if (item instanceof Bank) {
            view.setText(((Bank) item).getBankName());

        }

        // Popup rows other than position 0 are disabled and made unfocusable and unclickable. Row
        // 0 is re-enabled on each call, since the same view may have been disabled for another
        // position.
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
