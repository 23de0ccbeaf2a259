package com.github.barteksc.pdfviewer.scroll;

/**
 * Stand-in for AndroidPdfViewer's scroll handle type; the app only passes null.
 */
public interface ScrollHandle {
}
