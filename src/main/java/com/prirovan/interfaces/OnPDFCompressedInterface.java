/*
 * Brackets a PDF compression: a start signal, then the resulting path and a compressed flag.
 */
package com.prirovan.interfaces;

public interface OnPDFCompressedInterface {
    void pdfCompressionStarted();

    void pdfCompressionEnded(String newPdf, Boolean isCompressed);
}
