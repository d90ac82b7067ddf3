/*
 * Shows uploaded documents as editable preview rows. Images get a thumbnail plus move up, move
 * down and rotate controls, while other files get a PDF panel without them. Visibility is decided
 * in two passes: first by file type, then by the read-only flag and the row's position, and the
 * later pass only hides controls. Every control routes to the Activity's click listener with the
 * same UploadedDocument tag, so the tapped view is what tells the actions apart.
 */
package com.prirovan.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.EduvanzLogger;
import com.squareup.picasso.Picasso;

import java.util.List;

public class UploadedDocumentsPreviewAdapter extends RecyclerView.Adapter<UploadedDocumentsPreviewAdapter.ViewHolder> {

    private List<UploadedDocument> documentList;
    private Activity activity;
    private View.OnClickListener onClickListener;
    private boolean isReadOnly;

    public UploadedDocumentsPreviewAdapter(Activity activity, List<UploadedDocument> docList, boolean isReadOnly) {

        this.documentList = docList;
        this.activity = activity;
        // onClickListener is null unless the Activity implements View.OnClickListener.
        if (activity instanceof View.OnClickListener)
            onClickListener = ((View.OnClickListener) activity);
        this.isReadOnly = isReadOnly;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        UploadedDocument document = documentList.get(position);

        // The first pass turns the reorder and rotate controls on for images and off for other
        // files. This gives the later checks a known starting state on recycled holders.
        if (CommonUtil.isImage(document.getDbDocPath())){

            holder.layoutPDF.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            holder.layoutMoveUp.setVisibility(View.VISIBLE);
            holder.layoutMoveDown.setVisibility(View.VISIBLE);
            holder.layoutRotate.setVisibility(View.VISIBLE);

            EduvanzLogger.debug("===Image URL:::" + document.getDocumentPath());
            Picasso.with(activity).load(document.getDocumentPath())
                    .placeholder(activity.getResources().getDrawable(R.drawable.ic_placeholder_banner))
                    .into(holder.imageView);

        } else {
            holder.layoutPDF.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);

            holder.layoutMoveUp.setVisibility(View.GONE);
            holder.layoutMoveDown.setVisibility(View.GONE);
            holder.layoutRotate.setVisibility(View.GONE);
        }


        holder.imageView.setOnClickListener(onClickListener);
        holder.layoutPDF.setOnClickListener(onClickListener);


        // Read-only hides every editing control, overriding what the first pass made visible.
        if (isReadOnly){
            holder.layoutDelete.setVisibility(View.GONE);
            holder.layoutDownload.setVisibility(View.GONE);
            holder.layoutMoveUp.setVisibility(View.GONE);
            holder.layoutMoveDown.setVisibility(View.GONE);
            holder.layoutRotate.setVisibility(View.GONE);
        } else {
            // OCR documents keep download but never show delete.
            holder.layoutDelete.setVisibility(document.isOCRDoc() ? View.GONE : View.VISIBLE);

            holder.layoutDownload.setVisibility(View.VISIBLE);

            // Edge rows lose the arrow that would move them out of range. With three images, row 0
            // shows only move down, row 1 shows both, and row 2 shows only move up; a single image
            // shows neither. A non-image row keeps both arrows hidden from the first pass.
            if (position == 0){
                holder.layoutMoveUp.setVisibility(View.GONE);

            }
            // These checks use the position at bind time, so after a reorder the arrows are right
            // only for rows that get rebound.
            if (position == documentList.size()-1){
                holder.layoutMoveDown.setVisibility(View.GONE);

            }
        }

        holder.layoutDelete.setOnClickListener(onClickListener);
        holder.layoutRotate.setOnClickListener(onClickListener);
        holder.layoutMoveUp.setOnClickListener(onClickListener);
        holder.layoutMoveDown.setOnClickListener(onClickListener);
        holder.layoutDownload.setOnClickListener(onClickListener);


        // Tags are set on every bind so recycled holders hand the listener their current document.
        holder.imageView.setTag(document);
        holder.layoutPDF.setTag(document);
        holder.layoutDelete.setTag(document);
        holder.layoutRotate.setTag(document);
        holder.layoutMoveUp.setTag(document);
        holder.layoutMoveDown.setTag(document);
        holder.layoutDownload.setTag(document);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(documentList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_uploaded_document_preview, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        LinearLayout layoutPDF;
        LinearLayout layoutDelete;
        LinearLayout layoutRotate;
        LinearLayout layoutMoveUp;
        LinearLayout layoutMoveDown;
        LinearLayout layoutDownload;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            layoutPDF = itemView.findViewById(R.id.layoutPDF);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutRotate = itemView.findViewById(R.id.layoutRotate);
            layoutMoveUp = itemView.findViewById(R.id.layoutMoveUp);
            layoutMoveDown = itemView.findViewById(R.id.layoutMoveDown);
            layoutDownload = itemView.findViewById(R.id.layoutDownload);
        }
    }
}
