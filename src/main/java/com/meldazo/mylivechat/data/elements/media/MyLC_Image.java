/*
 * Holds one image, taken from an in-memory Bitmap or a file path, and derives a size-capped
 * bitmap, an encoded string and a thumbnail from it. getImage loads and downscales the image on
 * demand. getData and getThumbnail build on getImage and cache their results in fields, so
 * setMaxImageSize and setThumbnailSize only take effect if they are called before the first
 * getData or getThumbnail call. showImage shows the encoded string in a popup, which loads it as
 * Base64.
 */
package com.meldazo.mylivechat.data.elements.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;

import com.meldazo.chat.reumalive.utils.DialogUtils;
import com.meldazo.chat.reumalive.utils.ImageUtils;

import org.apache.commons.lang3.StringUtils;

public class MyLC_Image {

	private String		localPath;
	private Bitmap		image;
	private Bitmap		thumbnail;
	private String		imageData;
	private int			maxImageSize = 0;
	private int			thumbnailSize = 0;


	public String getLocalPath() {
		return localPath;
	}

	// With image
	public void setFromImage ( Bitmap image ) {
		this.image = image;
	}

	// With local path
	public void setFromLocalPath( String localPath ) {
		this.localPath = localPath;
	}

	/**
	 * The string is built once and cached, so later changes to the path or bitmap are not
	 * reflected. Returns null when there is neither a bitmap nor a non-blank path.
	 */
	public String getData() {

		if ( imageData != null ) return imageData;

		if ( image == null ) {
			image = getImage();
		}

		if ( image != null ) {
			imageData = ImageUtils.BitmapToString(image);
			return imageData;
		}
		return null;
	}

	/**
	 * A bitmap that is already set takes precedence over localPath. With maxImageSize 1024, a
	 * 4000x3000 image is replaced in the field by scaleImage(image, 1024). A maxImageSize of 0
	 * turns scaling off.
	 */
	public Bitmap getImage() {

		if ( image != null ) {
			// Scale the image down if it exceeds the max allowed size
			if (maxImageSize > 0 && (image.getWidth() > maxImageSize || image.getHeight() > maxImageSize)) {
				image = ImageUtils.scaleImage(image, maxImageSize);
			}
			return image;
		}
		if ( !StringUtils.isBlank(localPath) ) {
			image = ImageUtils.loadBitmapFromFile( localPath );
			// Scale the image down if it exceeds the max allowed size
			if (maxImageSize > 0 && (image.getWidth() > maxImageSize || image.getHeight() > maxImageSize)) {
				image = ImageUtils.scaleImage(image, maxImageSize);
			}
		}
		return image;
	}

	public void setMaxImageSize(int size) {
		this.maxImageSize = size;
	}

	public void setThumbnailSize(int size) {
		this.thumbnailSize = size;
	}

	public Bitmap getThumbnail() {

		if ( thumbnail != null ) return thumbnail;

		if ( image == null ) {
			image = getImage();
		}

		if ( image != null ) {
			// If thumbnailSize is 0 or the image already fits, the thumbnail is the same bitmap
			// object as image. For example, size 200 and a 150x120 image give thumbnail == image.
			if ( thumbnailSize > 0 && (image.getHeight() > thumbnailSize || image.getWidth() > thumbnailSize) ) {
				thumbnail = ImageUtils.scaleImage(image, thumbnailSize);
			}
			else {
				thumbnail = image;
			}
			return thumbnail;
		}

		return null;
	}

	/**
	 * getData may return null when no source has been set, and that null is passed to the dialog
	 * unchanged.
	 */
	public void showImage(Context context, View parentView) {

		// The popup needs a parent view to attach to
		DialogUtils.getImageDialog(context, getData(), DialogUtils.ImagePopupWindow.LoadTypes.LOAD_FROM_BASE64)
				.showAtLocation(parentView, Gravity.CENTER, 0, 0);
	}
}
