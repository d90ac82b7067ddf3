/*
 * Compound view pairing a button that shows a document name with an image view beside it,
 * configured from XML attributes in init. Callers toggle the image, swapping the button background
 * to match, and attach one click listener and a tag to both views. getTag reads the button's tag
 * only.
 */
package com.prirovan.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prirovan.R;
import com.prirovan.model.documents.DocumentsGroup;

public class EduvanzUploadedDocument extends LinearLayout {

    private Button btnDocument;
    private ImageView ivShowDocument;

    public EduvanzUploadedDocument(Context context) {
        super(context);
        init(context, null);
    }

    public EduvanzUploadedDocument(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        View mainView = LayoutInflater.from(context).inflate(R.layout.layout_uploaded_document, this);
        btnDocument = mainView.findViewById(R.id.btnDocument);
        ivShowDocument = mainView.findViewById(R.id.ivShowDocument);

        if (attrs != null) {
            String documentName = "";
            boolean hideDrawable = false;
            int source;

            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.EduvanzUploadedDocument, 0, 0);
            // styleable indices: 0 = hide drawable, 1 = image source, 2 = document name
            if (ta.hasValue(2))
                documentName = ta.getString(2);

            if (ta.hasValue(0))
                hideDrawable = ta.getBoolean(0, false);

            if (ta.hasValue(1)) {
                // The fallback drawable applies only if the attribute holds no resource id, since
                // hasValue was already checked.
                source = ta.getResourceId(1, R.drawable.ic_password_visibility_show_white);
                ivShowDocument.setImageResource(source);
            }

            // The prefix is added even when no name is set, leaving button text of two spaces.
            documentName = "  " + documentName;
            btnDocument.setText(documentName);

            // Same steps as hideDrawableRight: the button takes the background used without the
            // image.
            if (hideDrawable) {
                btnDocument.setBackgroundResource(R.drawable.common_non_label_selector);
                ivShowDocument.setVisibility(GONE);
            }
        }
    }

    public void registerOnClickListener(OnClickListener onClickListener) {
        btnDocument.setOnClickListener(onClickListener);
        ivShowDocument.setOnClickListener(onClickListener);
    }

    /**
     * Both views get the same tag, so the listener can read it from whichever view was clicked.
     */
    public void registerOnClickListener(OnClickListener onClickListener, Object object) {
        btnDocument.setOnClickListener(onClickListener);
        ivShowDocument.setOnClickListener(onClickListener);
        btnDocument.setTag(object);
        ivShowDocument.setTag(object);
    }

    public void hideDrawableRight() {
        btnDocument.setBackgroundResource(R.drawable.common_non_label_selector);
        ivShowDocument.setVisibility(GONE);
    }

    public void showDrawableRight() {
        btnDocument.setBackgroundResource(R.drawable.common_non_label_left_selector);
        ivShowDocument.setVisibility(VISIBLE);
    }

    /**
     * The name is set as given, without the two-space prefix init adds.
     */
    public void showDrawableRight(String documentName) {
        btnDocument.setBackgroundResource(R.drawable.common_non_label_left_selector);
        ivShowDocument.setVisibility(VISIBLE);
        btnDocument.setText(documentName);
    }

    public void setDocumentName(String documentName) {
        btnDocument.setText(documentName);
    }

    public void setTag(DocumentsGroup documentsGroup) {
        btnDocument.setTag(documentsGroup);
    }

    public void setTagForImageView(DocumentsGroup documentsGroup) {
        ivShowDocument.setTag(documentsGroup);
    }

    /**
     * Returns the button's tag, set by setTag(DocumentsGroup) or registerOnClickListener; a tag
     * set on this layout itself through View.setTag(Object) is not returned.
     */
    @Override
    public Object getTag() {
        return btnDocument.getTag();
    }
}
