package com.prirovan.utils;

/**
 * Options for turning captured images into a PDF; only the border width is set by the pickers.
 */
public class ImageToPDFOptions {

    private int borderWidth;

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }
}
