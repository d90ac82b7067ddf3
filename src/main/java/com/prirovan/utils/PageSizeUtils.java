package com.prirovan.utils;

/**
 * Holds the page size ("A4", "LETTER", ...) used for PDFs made from images.
 */
public class PageSizeUtils {

    public static String mPageSize = "A4";

    private PageSizeUtils() {
    }
}
