/*
 * Opens a PDF in MyPdfActivity, either directly from a local path or after downloading a web url
 * to a fixed temporary file. A non-blank localPath takes priority over webUrl. When both are
 * blank, nothing happens and the listener is not called. For a download, the activity starts from
 * the downloader's completion callback and the caller's listener is told afterwards; both download
 * errors and setup errors reach onDoneWithError.
 */
package com.meldazo.mylivechat.data.elements.media;

import android.content.Context;
import android.content.Intent;
import android.os.RecoverySystem;

import com.meldazo.chat.reumalive.activities.media.MyPdfActivity;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.utils.MyLC_AsynchDownloader;
import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class MyLC_Pdf {

	private String		localPath;
	private String		webUrl;

	public String getLocalPath() {
		return localPath;
	}

	public void setFromLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getWebUrl() {
		return webUrl;
	}

	public void setFromWebUrl(String webUrl) {
		this.webUrl = webUrl;
	}


	/**
	 * On the local-path branch completionListener is never called, so callers must not wait for it
	 * in that case.
	 */
	public void showPdf(final Context context, final CompletionListener completionListener) {
		if ( !StringUtils.isBlank(localPath) ) {
			Intent intent = new Intent(context, MyPdfActivity.class);
			intent.putExtra(MyPdfActivity.KEY_PDF_FILE_SD_NAME, localPath);
			context.startActivity(intent);
		}
		else if ( !StringUtils.isBlank(webUrl) ) {

			try {
				// Download the remote pdf to a temporary file, then show it
				File dir = MyLC_Utils.getAvailableWritingDirectory("RealLive/temp/pdf/");
				// Every download writes to the same name, MyPdf.pdf, in that directory, so a later
				// download overwrites the earlier file.
				final String outputUrl = new File(dir.getAbsolutePath(), "MyPdf.pdf").getAbsolutePath();

				new MyLC_AsynchDownloader( webUrl, outputUrl,

						// Progress
						new RecoverySystem.ProgressListener() {
							@Override
							public void onProgress(int i) {
							}
						},

						// When Done
						new CompletionListener() {
							@Override
							public void onDone() {
								// The downloaded file's path goes under the same extra key as in
								// the local case, so MyPdfActivity handles both cases the same
								// way.
								Intent intent = new Intent(context, MyPdfActivity.class);
								intent.putExtra(MyPdfActivity.KEY_PDF_FILE_SD_NAME, outputUrl);
								context.startActivity(intent);

								if ( completionListener != null ) completionListener.onDone();
							}

							@Override
							public void onDoneWithError(String s) {
								if ( completionListener != null ) completionListener.onDoneWithError(s);
							}
						}
				).execute();

			}
			catch (Exception e ){
				// Failures while preparing the download are printed and reported to completionListener.
				e.printStackTrace();
				if ( completionListener != null ) completionListener.onDoneWithError(e.getMessage());
			}
		}
	}
}
