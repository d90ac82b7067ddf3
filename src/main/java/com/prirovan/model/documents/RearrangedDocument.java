package com.prirovan.model.documents;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the page order sent by sortDocument as "re_arrange_pages".
 */
public class RearrangedDocument {

    @SerializedName("page_id")
    private String pageId;

    @SerializedName("doc_upload_id")
    private String docUploadId;

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setDocUploadId(String docUploadId) {
        this.docUploadId = docUploadId;
    }
}
