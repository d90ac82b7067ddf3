/*
 * Lists document groups, one row per DocumentsGroup, each with its name, a preview icon and an
 * EduvanzUploadedDocument control. Tapping the preview opens the group's first uploaded file,
 * unless its stored path contains ".xls". Tapping the control starts FilePickerActivity for
 * result, passing the group, its type id, and the category and read-only flag given at
 * construction.
 */
package com.prirovan.adapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prirovan.R;
import com.prirovan.activities.FilePickerActivity;
import com.prirovan.model.documents.DocumentsGroup;
import com.prirovan.model.documents.UploadedDocument;
import com.prirovan.utils.CollectionUtil;
import com.prirovan.utils.CommonUtil;
import com.prirovan.utils.Constants;
import com.prirovan.views.EduvanzUploadedDocument;

import java.util.List;

public class UploadedDocumentsAdapter extends RecyclerView.Adapter<UploadedDocumentsAdapter.ViewHolder> {

    private List<DocumentsGroup> documentList;
    private Activity activity;
    /**
     * documentCategory and isReadOnly apply to every row and are only forwarded to
     * FilePickerActivity.
     */
    private String documentCategory;
    private boolean isReadOnly;

    public UploadedDocumentsAdapter(Activity activity, List<DocumentsGroup> docList,
                                    String documentCategory, boolean isReadOnly) {

        this.documentList = docList;
        this.activity = activity;
        this.documentCategory = documentCategory;
        this.isReadOnly = isReadOnly;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {

        DocumentsGroup document = documentList.get(position);

        viewHolder.documentName.setText(document.getDocumentName());

        viewHolder.eduvanzUploadedDocument.setDocumentName(document.getDocumentName());

        // The views carry the group as their tag. The click handlers read it back from the tapped
        // view instead of capturing position, which can go stale after rows move.
        viewHolder.ivShowDocument.setTag(document);

        viewHolder.ivShowDocument.setOnClickListener(view -> {

            // The row's group is shown through its first uploaded document.
            UploadedDocument documentPic = ((DocumentsGroup) view.getTag()).getDocumentList().get(0);

            // A group with an empty document list throws at get(0) above. The check is a substring
            // test on the stored path, so ".xlsx" files also match; for example, "stmt.xlsx"
            // contains ".xls".
            if (documentPic.getDbDocPath().contains(".xls")) {
                Toast.makeText(activity, "Cannot preview this document.You can download the document.", Toast.LENGTH_SHORT).show();
                return;
            }

            // Every other file type, images included, goes through CommonUtil.openPdfFile with the
            // display path.
            CommonUtil.openPdfFile(activity, documentPic.getDocumentPath());
        });

        // The handler takes the group from the tapped view's tag rather than from the captured
        // document, so it depends on that view carrying a DocumentsGroup tag.
        viewHolder.eduvanzUploadedDocument.registerOnClickListener((view -> {

            DocumentsGroup group = (DocumentsGroup) view.getTag();

            Intent intent = new Intent(activity, FilePickerActivity.class);
            intent.putExtra("documentTypeId", group.getDocumentTypeId());
            intent.putExtra("documentCategory", documentCategory);
            // Passing the whole group as an extra requires DocumentsGroup to be Serializable or
            // Parcelable.
            intent.putExtra("documentGroup", group);
            intent.putExtra("isReadOnly", isReadOnly);

            // The picker's outcome comes back to the activity's onActivityResult under
            // FILE_PICKER_ACTIVITY; this adapter does not receive it.
            activity.startActivityForResult(intent, Constants.RequestCode.FILE_PICKER_ACTIVITY);

        }), document);
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.size(documentList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_uploaded_document, parent, false));
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView documentName;
        ImageView ivShowDocument;
        EduvanzUploadedDocument eduvanzUploadedDocument;

        ViewHolder(View itemView) {
            super(itemView);
            documentName = itemView.findViewById(R.id.documentName);
            ivShowDocument = itemView.findViewById(R.id.ivShowDocument);
            eduvanzUploadedDocument = itemView.findViewById(R.id.eduvanzUploadedDocument);
        }
    }
}
