/*
 * Data record for one chat media item: a main file and a thumbnail file, each with a path, a url
 * and a status string. Validity requires both a MyLC_DATA_VALID status and a file that exists on
 * disk, so a deleted file reads as invalid whatever the flag says. After a file has been written,
 * setNewData and setNewThumbnail record its path, derive its size or dimensions and set the flag
 * to valid. showMedia picks the image, PDF or video helper according to media_type.
 */
package com.meldazo.mylivechat.data.elements.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.io.File;

import org.apache.commons.lang3.StringUtils;

public class MyLC_Media {

	/**
	 * Values stored in data_status and thumbnail_data_status. They are compared with equals, so
	 * only these exact strings count.
	 */
	public static final String			MyLC_DATA_VALID				= "DATA_VALID";
	public static final String			MyLC_DATA_NOT_VALID			= "DATA_NOT_VALID";

	public String						caption;
	public String						data_path_temp;
	public String						data_path;
	public String						data_status;
	public String						data_size;
	public String						data_url;
	public String						media_type;
	public String						mediaId;
	public String						ownerId;
	public String						thumbnail_data_path;
	public String						thumbnail_data_path_temp;
	public String						thumbnail_data_status;
	public String						thumbnail_url;
	public long							thumbnail_width;
	public long							thumbnail_height;
	public long							timestamp_update;

	//////////////////////////////////////////////////
    // setting and copying data
	//////////////////////////////////////////////////

    public void copy( MyLC_Media sourceMedia ) {

        MyLC_Utils.logCurrentMethod("MyLC_Media:copy");

        // The two *_temp path fields are not copied, so this object keeps its own values.
        // sourceMedia must be non-null.
        caption						= sourceMedia.caption;
        data_path					= sourceMedia.data_path;
        data_url					= sourceMedia.data_url;
        data_status					= sourceMedia.data_status;
        data_size					= sourceMedia.data_size;
        media_type					= sourceMedia.media_type;
        mediaId					    = sourceMedia.mediaId;
        ownerId						= sourceMedia.ownerId;
        thumbnail_data_path     	= sourceMedia.thumbnail_data_path;
        thumbnail_url			    = sourceMedia.thumbnail_url;
		thumbnail_width				= sourceMedia.thumbnail_width;
		thumbnail_height			= sourceMedia.thumbnail_height;
		thumbnail_data_status	    = sourceMedia.thumbnail_data_status;
        timestamp_update			= sourceMedia.timestamp_update;
    }

	//////////////////////////////////////////////////
	// Media Data Status
	//////////////////////////////////////////////////

	public void setDataValid() {
		MyLC_Utils.logCurrentMethod("MyLC_Media:setDataValid");
		data_status = MyLC_DATA_VALID;
	}

	public void setDataNotValid() {
		MyLC_Utils.logCurrentMethod("MyLC_Media:setDataNotValid");
		data_status = MyLC_DATA_NOT_VALID;
	}

	public boolean isDataValid() {

		MyLC_Utils.logCurrentMethod("MyLC_Media:isDataValid");

		// The file check comes before the flag, so a valid flag with a missing or empty path still
		// returns false.
		if ( MyLC_Utils.isStringEmptyOrNull(data_path) ) return false;
		if ( !new File(data_path).exists() ) return false;

		return data_status != null && data_status.equals(MyLC_DATA_VALID);
	}

	public void setThumbnailValid() {
		MyLC_Utils.logCurrentMethod("MyLC_Media:setThumbnailValid");
		thumbnail_data_status = MyLC_DATA_VALID;
	}

	public void setThumbnailNotValid() {
		MyLC_Utils.logCurrentMethod("MyLC_Media:setThumbnailNotValid");
		thumbnail_data_status = MyLC_DATA_NOT_VALID;
	}

	public boolean isThumbnailValid() {

		MyLC_Utils.logCurrentMethod("MyLC_Media:isThumbnailValid");

		if ( MyLC_Utils.isStringEmptyOrNull(thumbnail_data_path) ) return false;
		if ( !new File(thumbnail_data_path).exists() ) return false;

		return thumbnail_data_status != null && thumbnail_data_status.equals(MyLC_DATA_VALID);
	}

	public void setNewData(String data_path) {
		MyLC_Utils.logCurrentMethod("MyLC_Media:setNewData");
		this.data_path = data_path;
		// data_size is whatever MyLC_Utils.getFileDataSize reports for the path. The status is set
		// to valid without any existence check here, but isDataValid still checks the file later.
		this.data_size = MyLC_Utils.getFileDataSize(data_path);
		setDataValid();
	}

	public void setNewThumbnail(String thumbnail_data_path) {
		MyLC_Utils.logCurrentMethod("MyLC_Media:setNewThumbnail");
		this.thumbnail_data_path = thumbnail_data_path;
		// The thumbnail file is decoded to read its width and height, so it must already exist at
		// the new path before this call.
		Bitmap thumbnail = thumbnailImage();
		thumbnail_width  = thumbnail.getWidth();
		thumbnail_height = thumbnail.getHeight();
		setThumbnailValid();
	}

	/**
	 * Returns null for a null path. Otherwise it loads the file through MyLC_Image with
	 * maxImageSize left at 0, so the image is not scaled. Each call decodes the file again.
	 */
	public Bitmap thumbnailImage() {
		if ( thumbnail_data_path == null ) return null;
		MyLC_Image mediaImage = new MyLC_Image();
		mediaImage.setFromLocalPath(thumbnail_data_path);
		return mediaImage.getImage();
	}

	///////////////////////////////////////////////////////
	// Show media
	///////////////////////////////////////////////////////

	private void showVideo(Context context) {
		if (isDataAvailable()) {
			new MyLC_Video();
		}
	}

	private void showVideoStreaming(Context context) {
		isDataAvailable();
	}

	private void showImage(Context context, View parentView) {
		if (isDataAvailable()) {
			MyLC_Image mediaImage = new MyLC_Image();
			// Opens the main data file, not the thumbnail, and only when that file exists on disk.
			mediaImage.setFromLocalPath(data_path);
			mediaImage.showImage(context, parentView);
		}
	}

	private void showPdf(Context context) {
		if (isDataAvailable()) {
			new MyLC_Pdf();
		}
	}

	public void showMedia (Context context, View parentView ) {

		// media_type must be non-null. Values other than "IMAGE", "PDF" and "VIDEO" do nothing,
		// and exceptions on the PDF branch are caught here.
		if (media_type.equals("IMAGE")) {
			showImage(context, parentView);
		}
		else if (media_type.equals("PDF")) {
			try {
				showPdf(context);
			}
			catch (Exception e) {

			}
		}
		else if (media_type.equals("VIDEO")) {
			showVideo(context);
		}
	}

	//////////////////////////////////////////////////
	// helpers
	//////////////////////////////////////////////////

	public boolean isThumbnailAvailable() {
		// Unlike isThumbnailValid, this ignores the status flag and only checks for a non-blank
		// path to an existing file. A path that is only whitespace counts as missing.
		if ( StringUtils.isBlank(thumbnail_data_path) ) return false;
		if ( new File(thumbnail_data_path).exists()) return true;
		return false;
	}

	public boolean isDataAvailable() {
		if ( StringUtils.isBlank(data_path) ) return false;
		if ( new File(data_path).exists()) return true;
		return false;
	}

	private String getFileName() {
		// For example, mediaId "42", ownerId "7" and type "PDF" give "42_7_data.pdf". An unknown
		// type gets no extension.
		String fileName = mediaId + "_" + ownerId + "_data";
		if (media_type.equals("IMAGE")) fileName += ".jpg";
		if (media_type.equals("PDF") ) fileName += ".pdf";
		if (media_type.equals("VIDEO") ) fileName += ".mp4";
		return fileName;
	}

	private String getThumbnailFileName() {
		return mediaId + "_" + ownerId + "_thumbnail.jpg";
	}

	public void deleteData() {
		// Only the file is removed; data_path and data_status stay as they are, so isDataValid
		// returns false afterwards because the file is gone. Exceptions are printed and not
		// rethrown.
		try {
			if ( isDataAvailable() ) {
				File file = new File(data_path);
				file.delete();
			}
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
}
