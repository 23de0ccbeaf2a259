package com.shockwave.pdfium;

import android.os.ParcelFileDescriptor;

/**
 * Stand-in for PdfiumAndroid's open document: holds the file it was opened from.
 */
public class PdfDocument {

    final ParcelFileDescriptor fd;

    PdfDocument(ParcelFileDescriptor fd) {
        this.fd = fd;
    }
}
