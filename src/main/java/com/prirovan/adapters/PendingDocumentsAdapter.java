/*
 * Lists documents still to be uploaded, each with a button that opens FilePickerActivity for that
 * document type. The pick result returns to the hosting activity's onActivityResult under
 * Constants.RequestCode.FILE_PICKER_ACTIVITY. notifyDataSetChanged(boolean) switches read-only
 * mode and rebinds every row, while addItem inserts or replaces the entry at the top of the list.
 */
package com.prirovan.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.FilePickerActivity;
import com.prirovan.model.documents.Document;
import com.prirovan.model.documents.DocumentsGroup;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.Constants;

import java.util.List;

public class PendingDocumentsAdapter extends RecyclerView.Adapter<PendingDocumentsAdapter.ViewHolder> {

    private List<Document> documentList;
    private Activity activity;
    /**
     * Starts false, so buttons stay active until notifyDataSetChanged(true) is called.
     */
    private boolean isReadOnly;
    private String documentCategory;

    public PendingDocumentsAdapter(Activity activity, List<Document> documentList, String documentCategory) {
        this.documentList = documentList;
        this.activity = activity;
        this.documentCategory = documentCategory;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Document document = documentList.get(position);
        holder.documentName.setText(CollectionUtil.get(documentList, position).getName());
        holder.btnAddAPhoto.setTag(document);

        // The listener is cleared explicitly because a recycled button would otherwise keep the
        // listener from an earlier bind.
        if (isReadOnly) {
            holder.btnAddAPhoto.setOnClickListener(null);
        } else {
            holder.btnAddAPhoto.setOnClickListener(view -> {
                Document taggedDocument = (Document) view.getTag();

                // The group and the documentTypeId extra both come from the same Document, since
                // the tag set above and the captured document are one object.
                DocumentsGroup documentsGroup = new DocumentsGroup();
                documentsGroup.setDocumentName(document.getName());
                documentsGroup.setDocumentTypeId(document.getId());
                Intent intent = new Intent(activity, FilePickerActivity.class);
                intent.putExtra("documentTypeId", taggedDocument.getId());
                intent.putExtra("documentCategory", documentCategory);
                intent.putExtra("documentGroup", documentsGroup);
                activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);

            });
        }
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(documentList);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_pending_document, parent, false);
        return new ViewHolder(v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView documentName;
        Button btnAddAPhoto;

        ViewHolder(View itemView) {
            super(itemView);
            documentName = itemView.findViewById(R.id.documentName);
            btnAddAPhoto = itemView.findViewById(R.id.btnAddAPhoto);
        }
    }


    /**
     * The flag has to be stored before rebinding, because onBindViewHolder reads it to attach or
     * clear the click listeners.
     */
    public void notifyDataSetChanged(boolean isReadOnly) {
        this.isReadOnly = isReadOnly;
        notifyDataSetChanged();
    }

    /**
     * Position 0 prepends; any other position replaces the first entry. For example, with [A, B],
     * addItem(0, C) gives [C, A, B] and addItem(3, C) gives [C, B]. On an empty list both simply
     * add C. The list passed to the constructor must be modifiable.
     */
    public void addItem(int currentPosition, Document document) {
        if (currentPosition == 0) {
            documentList.add(0, document);
        } else {
            if (documentList.size() > 0) {
                documentList.remove(0);
            }
            documentList.add(0, document);
        }
        notifyDataSetChanged();
    }
}
