/*
 * Serializable holder for a base URL, a document type and a path, with no accessors.
 */
package com.prirovan.model;

import java.io.Serializable;

public class OCRDocument implements Serializable {

    private String baseUrl;
    private String docType;
    private String docPath;
}
