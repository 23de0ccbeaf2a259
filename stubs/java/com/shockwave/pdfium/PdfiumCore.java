package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.ParcelFileDescriptor;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Stand-in for PdfiumAndroid's PdfiumCore (a native PDF renderer, not served here). It checks that
 * the file is a PDF, gives every page the US Letter size (612x792 points) and renders a blank
 * white page.
 */
public class PdfiumCore {

    public PdfiumCore(Context context) {
    }

    /**
     * Throws IOException for input that does not start with "%PDF".
     */
    public PdfDocument newDocument(ParcelFileDescriptor fd) throws IOException {
        byte[] header = new byte[4];
        new DataInputStream(new FileInputStream(fd.getFileDescriptor())).readFully(header);
        if (!"%PDF".equals(new String(header, "US-ASCII")))
            throw new IOException("Not a PDF file");
        return new PdfDocument(fd);
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        return pageIndex;
    }

    public int getPageWidthPoint(PdfDocument doc, int index) {
        return 612;
    }

    public int getPageHeightPoint(PdfDocument doc, int index) {
        return 792;
    }

    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY, int drawSizeX, int drawSizeY) {
        bitmap.eraseColor(Color.WHITE);
    }

    public void closeDocument(PdfDocument doc) {
        try {
            doc.fd.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
