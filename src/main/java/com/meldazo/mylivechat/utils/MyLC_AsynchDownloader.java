/*
 * Downloads a URL to a local file on an AsyncTask background thread, copying 5 KB chunks from the
 * connection into the file. When the server reports a content length, it passes an integer
 * percentage to the progress listener after each chunk. At the end it calls the completion
 * listener's onDone, or onDoneWithError with the exception message after closing any open streams.
 * The listener callbacks run on the background thread, not the UI thread.
 */
package com.meldazo.mylivechat.utils;

import android.os.AsyncTask;
import android.os.RecoverySystem;
import android.util.Log;

import com.meldazo.mylivechat.interfaces.CompletionListener;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class MyLC_AsynchDownloader extends AsyncTask {

    private RecoverySystem.ProgressListener progressListener;
    private CompletionListener completionListener;

    private String resourceUrl, outputUrl;

    public MyLC_AsynchDownloader(String resourceUrl, String outputUrl, RecoverySystem.ProgressListener progressListener, CompletionListener completionListener) {
        super();
        this.progressListener = progressListener;
        this.completionListener = completionListener;
        this.resourceUrl = resourceUrl;
        this.outputUrl = outputUrl;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        InputStream is = null;
        BufferedInputStream inStream = null;
        FileOutputStream outStream = null;


        try {
            URL url = new URL(resourceUrl);
            File file = new File(outputUrl);


            long startTime = System.currentTimeMillis();
            Log.i("MyUtils.downloadFromUrl", "Download beginning: " + resourceUrl);


            URLConnection ucon = url.openConnection();
            // Read timeout applies to each blocking read, so a stall longer than 5 s fails the
            // download even on a slow but still live connection.
            ucon.setReadTimeout(5000);
            ucon.setConnectTimeout(30000);

            is = ucon.getInputStream();
            inStream = new BufferedInputStream(is, 1024 * 5);
            outStream = new FileOutputStream(file);
            byte[] buff = new byte[1024 * 5];


            int len;
            // Returns -1 when the server sends no length; progress is then never reported, but the
            // file is still written.
            int dataLength = ucon.getContentLength();
            int downloadedTotal = 0;

            while ((len = inStream.read(buff)) != -1) {
                outStream.write(buff, 0, len);
                downloadedTotal += len;

                // E.g. 2560 of 10240 bytes gives 25.0, reported as 25; with a length of 0 or -1
                // the value is meaningless, but the guard below skips it.
                float percentage = (float)downloadedTotal/dataLength*100;
                if (progressListener != null && dataLength > 0) progressListener.onProgress((int)percentage);
            }


            outStream.flush();
            outStream.close();
            // Closing the buffered stream also closes the wrapped connection stream.
            inStream.close();

            long timeSpentSeconds = (System.currentTimeMillis() - startTime)/1000;
            Log.i("MyUtils.downloadFromUrl", "download completed in "+ timeSpentSeconds + " sec");

            if (completionListener != null) completionListener.onDone();

        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(outStream);
            closeQuietly(inStream);
            closeQuietly(is);
            // The message can be null for exceptions created without one.
            if (completionListener != null) completionListener.onDoneWithError(e.getMessage());
        }


        // Always returns null, so the outcome reaches callers only through the completion
        // listener.
        return null;
    }

    /**
     * Close errors are ignored so cleanup of one stream cannot stop the others or replace the
     * original error.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
