/*
 * Shows uploaded documents as preview rows, each with an image thumbnail or a PDF panel plus
 * delete, rotate and download controls. All controls route to the Activity's click listener with
 * the UploadedDocument as tag. The four-argument constructor adds a PageId filter: rows whose
 * document belongs to another page are emptied instead of removed. Without a PageId, or for
 * matching rows, the same rendering applies: file type picks image or PDF, then the read-only and
 * OCR flags decide which controls show.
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

public class UploadedKycDocumentsPreviewAdapter extends RecyclerView.Adapter<UploadedKycDocumentsPreviewAdapter.ViewHolder> {

    private List<UploadedDocument> documentList;
    private Activity activity;
    private View.OnClickListener onClickListener;
    private boolean isReadOnly;
    /**
     * PageId stays null when the three-argument constructor is used, which turns the page filter
     * in onBindViewHolder off.
     */
    private String PageId;
    public UploadedKycDocumentsPreviewAdapter(Activity activity, List<UploadedDocument> docList, boolean isReadOnly) {

        this.documentList = docList;
        this.activity = activity;
        // onClickListener stays null unless the Activity implements View.OnClickListener.
        if (activity instanceof View.OnClickListener)
            onClickListener = ((View.OnClickListener) activity);
        this.isReadOnly = isReadOnly;
    }

    /**
     * Same as the three-argument constructor, plus the page id that rows are filtered against.
     */
    public UploadedKycDocumentsPreviewAdapter(Activity activity, List<UploadedDocument> docList, boolean isReadOnly, String PageId) {
        this.documentList = docList;
        this.activity = activity;
        if (activity instanceof View.OnClickListener)
            onClickListener = ((View.OnClickListener) activity);
        this.isReadOnly = isReadOnly;
        this.PageId = PageId;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        UploadedDocument document = documentList.get(position);

        if (PageId != null) {
                // A row renders only when its document's page id equals PageId or the literal "3",
                // ignoring case in both checks. With PageId "1", documents on page "1" and "3"
                // show, and one on "2" is emptied. A null getPageId() throws NullPointerException
                // here.
                if (!document.getPageId().equalsIgnoreCase(PageId) && !document.getPageId().equalsIgnoreCase("3")) {
                    {
                        // Hidden rows keep their slot in the list; only the child views are set
                        // GONE, so the row still counts in getItemCount().
                        holder.imageView.setVisibility(View.GONE);
                        holder.layoutPDF.setVisibility(View.GONE);
                        holder.layoutDelete.setVisibility(View.GONE);
                        holder.layoutRotate.setVisibility(View.GONE);
                        holder.layoutDownload.setVisibility(View.GONE);
                        holder.layoutRotate.setVisibility(View.GONE);
                    }
                } else {

                    // Matching rows get the same rendering as the unfiltered branch below.
                    if (CommonUtil.isImage(document.getDbDocPath())) {

                        holder.layoutPDF.setVisibility(View.GONE);
                        holder.imageView.setVisibility(View.VISIBLE);

                        EduvanzLogger.debug("===Image URL:::" + document.getDocumentPath());
                        Picasso.with(activity).load(document.getDocumentPath())
                                .placeholder(activity.getResources().getDrawable(R.drawable.ic_placeholder_banner))
                                .into(holder.imageView);

                    } else {
                        // Rotate only applies to images, so PDF rows hide it.
                        holder.layoutPDF.setVisibility(View.VISIBLE);
                        holder.imageView.setVisibility(View.GONE);
                        holder.layoutRotate.setVisibility(View.GONE);
                    }


                    holder.imageView.setOnClickListener(onClickListener);
                    holder.layoutPDF.setOnClickListener(onClickListener);


                    // Read-only hides delete, rotate and download whatever the file type.
                    if (isReadOnly) {
                        holder.layoutDelete.setVisibility(View.GONE);
                        holder.layoutRotate.setVisibility(View.GONE);
                        holder.layoutDownload.setVisibility(View.GONE);
                        holder.layoutRotate.setVisibility(View.GONE);
                    } else {
                        // OCR documents keep download but never offer delete.
                        holder.layoutDelete.setVisibility(document.isOCRDoc() ? View.GONE : View.VISIBLE);

                        holder.layoutDownload.setVisibility(View.VISIBLE);

                    }

                    holder.layoutDelete.setOnClickListener(onClickListener);
                    holder.layoutRotate.setOnClickListener(onClickListener);
                    holder.layoutDownload.setOnClickListener(onClickListener);


                    // Tags are refreshed on each bind so the shared listener gets this row's
                    // document from whichever view was tapped.
                    holder.imageView.setTag(document);
                    holder.layoutPDF.setTag(document);
                    holder.layoutDelete.setTag(document);
                    holder.layoutRotate.setTag(document);
                    holder.layoutDownload.setTag(document);
                }
        }
        else {
            // Without a PageId every document renders, following the same image-or-PDF and control
            // rules as the matching rows above.
            if (CommonUtil.isImage(document.getDbDocPath())) {

                holder.layoutPDF.setVisibility(View.GONE);
                holder.imageView.setVisibility(View.VISIBLE);

                EduvanzLogger.debug("===Image URL:::" + document.getDocumentPath());
                Picasso.with(activity).load(document.getDocumentPath())
                        .placeholder(activity.getResources().getDrawable(R.drawable.ic_placeholder_banner))
                        .into(holder.imageView);

            } else {
                holder.layoutPDF.setVisibility(View.VISIBLE);
                holder.imageView.setVisibility(View.GONE);
                holder.layoutRotate.setVisibility(View.GONE);
            }


            holder.imageView.setOnClickListener(onClickListener);
            holder.layoutPDF.setOnClickListener(onClickListener);


            // As above, read-only takes away every editing control.
            if (isReadOnly) {
                holder.layoutDelete.setVisibility(View.GONE);
                holder.layoutRotate.setVisibility(View.GONE);
                holder.layoutDownload.setVisibility(View.GONE);
                holder.layoutRotate.setVisibility(View.GONE);
            } else {
                holder.layoutDelete.setVisibility(document.isOCRDoc() ? View.GONE : View.VISIBLE);

                holder.layoutDownload.setVisibility(View.VISIBLE);

            }


            holder.layoutDelete.setOnClickListener(onClickListener);
            holder.layoutRotate.setOnClickListener(onClickListener);
            holder.layoutDownload.setOnClickListener(onClickListener);


            // Rewriting tags here keeps recycled holders from reporting a previous document.
            holder.imageView.setTag(document);
            holder.layoutPDF.setTag(document);
            holder.layoutDelete.setTag(document);
            holder.layoutRotate.setTag(document);
            holder.layoutDownload.setTag(document);
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(documentList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each row inflates list_item_kyc_uploaded_document_preview, whose ids must match the
        // lookups in ViewHolder.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_kyc_uploaded_document_preview, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        ImageView imageView;
        LinearLayout layoutPDF;
        LinearLayout layoutDelete;
        LinearLayout layoutRotate;
        LinearLayout layoutDownload;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.imageView);
            layoutPDF = itemView.findViewById(R.id.layoutPDF);
            layoutDelete = itemView.findViewById(R.id.layoutDelete);
            layoutRotate = itemView.findViewById(R.id.layoutRotate);
            layoutDownload = itemView.findViewById(R.id.layoutDownload);
        }
    }
}
