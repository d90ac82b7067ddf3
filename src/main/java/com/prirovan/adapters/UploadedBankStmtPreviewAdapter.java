/*
 * Shows uploaded documents in a RecyclerView, each row as either an image thumbnail or a PDF
 * panel, with delete and download controls. Every clickable view routes to one listener: the
 * hosting Activity, when it implements View.OnClickListener. Each view carries its
 * UploadedDocument as tag, so that listener can tell which document was tapped. The isReadOnly
 * flag, fixed at construction, decides whether delete and download appear.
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

public class UploadedBankStmtPreviewAdapter extends RecyclerView.Adapter<UploadedBankStmtPreviewAdapter.ViewHolder> {

    private List<UploadedDocument> documentList;
    private Activity activity;
    private View.OnClickListener onClickListener;
    private boolean isReadOnly;

    public UploadedBankStmtPreviewAdapter(Activity activity, List<UploadedDocument> docList, boolean isReadOnly) {

        this.documentList = docList;
        this.activity = activity;
        // If the Activity does not implement View.OnClickListener, onClickListener stays null and
        // the views below are given a null listener.
        if (activity instanceof View.OnClickListener)
            onClickListener = ((View.OnClickListener) activity);
        this.isReadOnly = isReadOnly;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        UploadedDocument document = documentList.get(position);

        // The file type is judged from getDbDocPath(), while the image itself is loaded from
        // getDocumentPath(). Picasso shows the placeholder until the load completes.
        if (CommonUtil.isImage(document.getDbDocPath())){

            holder.layoutPDF.setVisibility(View.GONE);
            holder.imageView.setVisibility(View.VISIBLE);

            EduvanzLogger.debug("===Image URL:::" + document.getDocumentPath());
            Picasso.with(activity).load(document.getDocumentPath())
                    .placeholder(activity.getResources().getDrawable(R.drawable.ic_placeholder_banner))
                    .into(holder.imageView);

        } else {
            // Both branches set the visibility of both views because a recycled holder may still
            // show the other layout.
            holder.layoutPDF.setVisibility(View.VISIBLE);
            holder.imageView.setVisibility(View.GONE);
        }


        holder.imageView.setOnClickListener(onClickListener);
        holder.layoutPDF.setOnClickListener(onClickListener);


        if (isReadOnly){
            holder.layoutDelete.setVisibility(View.GONE);
            holder.layoutDownload.setVisibility(View.GONE);
        } else {
            // OCR documents never offer delete, even when editing is allowed.
            holder.layoutDelete.setVisibility(document.isOCRDoc() ? View.GONE : View.VISIBLE);
            holder.layoutDownload.setVisibility(View.VISIBLE);
        }

        holder.layoutDelete.setOnClickListener(onClickListener);
        holder.layoutDownload.setOnClickListener(onClickListener);


        // Tags are rewritten on every bind so a recycled holder reports its current document, not
        // the one it last showed.
        holder.imageView.setTag(document);
        holder.layoutPDF.setTag(document);
        holder.layoutDelete.setTag(document);
        holder.layoutDownload.setTag(document);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(documentList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bankstmt_preview, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        LinearLayout layoutPDF;
        LinearLayout layoutDelete;
        LinearLayout layoutDownload;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            layoutPDF = itemView.findViewById(R.id.layoutPDF);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutDownload = itemView.findViewById(R.id.layoutDownload);
        }
    }
}
