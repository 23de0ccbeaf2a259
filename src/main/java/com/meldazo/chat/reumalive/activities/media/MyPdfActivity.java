/*
 * Shows a PDF in a PDFView, taking the source from the launching intent: a bundled asset name, a
 * file path, or a URL that is downloaded first. onCreate checks the three extras in a fixed order
 * and finishes the activity when none is present. The URL route writes the download to a fixed
 * file in a temp folder and, once the downloader reports success, loads that file through the same
 * path-based loader used for the file-path extra.
 */
package com.meldazo.chat.reumalive.activities.media;

import android.app.Activity;
import android.os.Bundle;
import android.os.RecoverySystem;

import com.meldazo.chat.reumalive.R;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.utils.MyLC_AsynchDownloader;
import com.meldazo.mylivechat.utils.MyLC_Utils;
import com.github.barteksc.pdfviewer.PDFView;

import java.io.File;

public class MyPdfActivity extends Activity {
    public static String KEY_PDF_FILE_NAME = "KEY_PDF_FILE_NAME";
    public static String KEY_PDF_FILE_URL = "KEY_PDF_FILE_URL";
    public static String KEY_PDF_FILE_SD_NAME = "KEY_PDF_FILE_SD_NAME";

    private PDFView pdfView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.my_activity_media_pdf);
        pdfView = (PDFView)findViewById(R.id.my_media_pdf_pdfview);

        // Checks run in priority order: an intent carrying both KEY_PDF_FILE_NAME and
        // KEY_PDF_FILE_URL opens the asset and ignores the URL.
        if (getIntent().hasExtra(KEY_PDF_FILE_NAME))
            openPdf(getIntent().getStringExtra(KEY_PDF_FILE_NAME));
        else if (getIntent().hasExtra(KEY_PDF_FILE_SD_NAME))
            openPdfOnSD(getIntent().getStringExtra(KEY_PDF_FILE_SD_NAME));
        else if (getIntent().hasExtra(KEY_PDF_FILE_URL)) {
            // A null listener is passed, so the null checks in the download callbacks skip
            // notification and a download error is not reported by this class.
            openPdfFromUrl(getIntent().getStringExtra(KEY_PDF_FILE_URL),null);
        } else
            this.finish();
    }

    /**
     * Despite its name, pdfName is a filesystem path, wrapped directly in a File.
     */
    private void openPdfOnSD(String pdfName) {
        File file = new File(pdfName);

        pdfView.fromFile(file)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .load();
    }

    /**
     * pdfName is resolved against the app's assets, not the filesystem.
     */
    private void openPdf(String pdfName) {
        pdfView.fromAsset(pdfName)
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .load();
    }


    private void openPdfFromUrl(String url, final CompletionListener completionListener) {
        try {
            File audiosSD = MyLC_Utils.getAvailableWritingDirectory("RealLive/temp/pdf/");
            // Every download targets the same MyPdf.pdf in that folder, so a later download
            // replaces the earlier file.
            final String outputUrl = new File (audiosSD.getAbsolutePath(), "MyPdf.pdf").getAbsolutePath();

            MyLC_AsynchDownloader asynchDownloader = new MyLC_AsynchDownloader(url, outputUrl, new RecoverySystem.ProgressListener() {
                @Override
                public void onProgress(int progress) {
                }
            }, new CompletionListener() {
                @Override
                public void onDone() {
                    // Runs only after the downloader reports success, so the file at outputUrl is
                    // complete before it is loaded.
                    openPdfOnSD(outputUrl);
                    if(completionListener != null) {
                        completionListener.onDone();
                    }
                }

                @Override
                public void onDoneWithError(String errorMessage) {
                    if(completionListener != null) {
                        completionListener.onDoneWithError(errorMessage);
                    }
                }
            });
            asynchDownloader.execute();
        } catch (Exception e) {
            // A failure finding the folder or starting the download is only printed; the activity
            // stays open with nothing loaded.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
