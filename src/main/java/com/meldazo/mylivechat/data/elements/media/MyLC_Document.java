/*
 * Wraps a document path and a type string so callers can get an icon bitmap for the type and open
 * the document. The type is matched exactly against "PDF", "PPT", "XLS" and "OTHER", and any other
 * value falls back to the generic document icon. Only "PDF" documents can be opened, by passing
 * the stored path to MyLC_Pdf.
 */
package com.meldazo.mylivechat.data.elements.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.jaiselrahman.filepicker.R;

public class MyLC_Document {

	private Context		context;
	private String		file_data_path, url;
	private String		fileType;

	public MyLC_Document (Context context, String file_data_path, String fileType){
		this.file_data_path	= file_data_path;
		this.fileType		= fileType;
		this.context		= context;
	}

	public void setFromData(String file_data_path) {
		this.file_data_path = file_data_path;
	}

	public void setFromUrl(String url) {
		this.url = url;
	}

	public String getFileData() {
		return file_data_path;
	}

	/**
	 * Each call decodes the drawable again, so callers drawing many rows may want to keep the
	 * returned bitmap.
	 */
	public Bitmap getThumbnail() {

		if ( fileType.equals("PDF") ) {
			return BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_pdf);
		}
		if ( fileType.equals("PPT") ) {
			return BitmapFactory.decodeResource(context.getResources(), com.meldazo.chat.reumalive.R.drawable.icon_ppt);
		}
		if ( fileType.equals("XLS") ) {
			return BitmapFactory.decodeResource(context.getResources(), com.meldazo.chat.reumalive.R.drawable.icon_xls);
		}
		if ( fileType.equals("OTHER") ) {
			return BitmapFactory.decodeResource(context.getResources(), com.meldazo.chat.reumalive.R.drawable.icon_document);
		}

		return BitmapFactory.decodeResource(context.getResources(), com.meldazo.chat.reumalive.R.drawable.icon_document);
	}

	/**
	 * Any type other than "PDF" returns without showing anything. No completion listener is
	 * passed, so the caller gets no report of the outcome.
	 */
	public void showDocument() {
		if ( fileType.equals("PDF") ) {
			MyLC_Pdf	myPdf = new MyLC_Pdf();
			myPdf.setFromLocalPath(file_data_path);
			myPdf.showPdf(context, null);
		}
	}
}
