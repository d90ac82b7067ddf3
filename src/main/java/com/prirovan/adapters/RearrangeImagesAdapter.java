/*
 * Shows a reorderable list of page images with move up, move down and delete controls, and reports
 * taps to an OnClickListener by adapter position. The adapter never reorders anything itself. The
 * owner changes the list and hands it back through positionChanged, which rebinds every row so the
 * arrows and page numbers match the new order. PDF entries show no arrows, no number and no image.
 */
package com.prirovan.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class RearrangeImagesAdapter extends RecyclerView.Adapter<RearrangeImagesAdapter.ViewHolder> {

    private final OnClickListener mOnClickListener;
    private ArrayList<String> mImagesUri;
    private final Context mContext;

    public RearrangeImagesAdapter(OnClickListener onClickListener, ArrayList<String> imagesUri, Context context) {
        mOnClickListener = onClickListener;
        mImagesUri = imagesUri;
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rearrange_images, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The entry string serves as a File path and, when it is a web address, as a URL.
        File file = new File(mImagesUri.get(position));

        // Takes the text after the last dot as the extension and compares it case-insensitively.
        // "scan.PDF" gives "PDF" and matches, while a path with no dot compares the whole string.
        if (file.toString().substring(file.toString().lastIndexOf(".") + 1).equalsIgnoreCase("pdf")) {
            holder.linMoveUp.setVisibility(View.GONE);
            holder.linMoveDown.setVisibility(View.GONE);
            holder.pageNumber.setVisibility(View.GONE);
            // Cancelling the pending load and clearing the drawable keep a recycled holder from
            // showing an image requested for an earlier row.
            Picasso.with(mContext).cancelRequest(holder.imageView);
            holder.imageView.setImageDrawable(null);
        } else {
            // The first row has no up arrow and the last row has no down arrow. With 3 entries,
            // row 0 shows only down, row 1 shows both and row 2 shows only up.
            if (position == 0) {
                holder.linMoveUp.setVisibility(View.GONE);
            } else
                holder.linMoveUp.setVisibility(View.VISIBLE);

            if (position == (getItemCount() - 1)) {
                holder.linMoveDown.setVisibility(View.GONE);
            } else
                holder.linMoveDown.setVisibility(View.VISIBLE);
            // Any entry containing "http" goes to Picasso as a URL string, and all others load
            // from the local file.
            if (mImagesUri.get(position).contains("http"))
                Picasso.with(mContext).load(mImagesUri.get(position)).into(holder.imageView);
            else
                Picasso.with(mContext).load(file).into(holder.imageView);

            // Page numbers are 1-based, so position 0 shows "1".
            holder.pageNumber.setText(String.valueOf(position + 1));
            holder.pageNumber.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return mImagesUri.size();
    }

    public interface OnClickListener {
        void onUpClick(int position);

        void onDownClick(int position);

        void onRemoveClick(int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;
        LinearLayout linMoveUp;
        LinearLayout linMoveDown;
        LinearLayout linDelete;
        TextView pageNumber;

        ViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.image);
            linMoveUp = view.findViewById(R.id.linMoveUp);
            linMoveDown = view.findViewById(R.id.linMoveDown);
            pageNumber = view.findViewById(R.id.pageNumber);
            linDelete = view.findViewById(R.id.linDelete);

            linMoveDown.setOnClickListener(ViewHolder.this);
            linMoveUp.setOnClickListener(ViewHolder.this);
            linDelete.setOnClickListener(ViewHolder.this);
        }

        @Override
        public void onClick(View view) {

            // Dispatches on the clicked view's id. getAdapterPosition is passed on unchanged,
            // including RecyclerView.NO_POSITION when the holder isn't bound to a position.
            switch (view.getId()) {
                case R.id.linMoveUp:
                    mOnClickListener.onUpClick(getAdapterPosition());
                    break;
                case R.id.linMoveDown:
                    mOnClickListener.onDownClick(getAdapterPosition());
                    break;
                case R.id.linDelete:
                    mOnClickListener.onRemoveClick(getAdapterPosition());
                    break;
            }
        }
    }

    /**
     * Replaces the list reference and rebinds all rows. A full refresh is needed because a move or
     * removal also changes page numbers and first-or-last arrow visibility outside the touched
     * rows.
     */
    public void positionChanged(ArrayList<String> imagesUri) {
        mImagesUri = imagesUri;
        notifyDataSetChanged();
    }
}
