/*
 * Video helpers. Static methods look up a MediaStore video's row id and its thumbnail path through
 * the content resolver, and the player methods start activities with a local file path or a
 * streaming url as an intent extra. getThumbnailPathForLocalFile calls getFileId first, then asks
 * MediaStore for a micro thumbnail before querying that thumbnail's path. The instance fields are
 * filled by setters, and showVideo reads localPath.
 */
package com.meldazo.mylivechat.data.elements.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.meldazo.chat.reumalive.activities.media.MyVideoPlayerActivity;
import com.meldazo.chat.reumalive.activities.media.MyVideoStreamingPlayerActivity;
import com.meldazo.chat.reumalive.mysystem.MySystem;

public class MyLC_Video {

	private String				localPath;
	private MediaStore.Video	video;
	private Bitmap              thumbnail = null;

	public String getLocalPath() {
		return localPath;
	}

	public void setThumbnail (Bitmap thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setFromMedia(MediaStore.Video video) {
		this.video = video;
	}

	public void setFromLocalPath(String localPath) {
		this.localPath = localPath;
	}

	/**
	 * Projections for the two queries below: the thumbnail file path column and the video row id
	 * column.
	 */
	public static String[] thumbColumns = { MediaStore.Video.Media.DATA };
	public static String[] mediaColumns = { MediaStore.Video.Media._ID };

	public static String getThumbnailPathForLocalFile(Activity context, Uri fileUri) {

		long fileId = getFileId(context, fileUri);
		// This getThumbnail call generates the micro thumbnail if needed, so the following query
		// can find its row. The returned Bitmap is not kept.
		MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
				fileId, MediaStore.Images.Thumbnails.MICRO_KIND, null);

		Cursor thumbCursor = context.managedQuery(
				MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns,
				MediaStore.Video.Thumbnails.VIDEO_ID + " = " + fileId, null, null);

		// Returns null when no thumbnail row matches the video id.
		if (thumbCursor.moveToFirst()) {
			String thumbPath = thumbCursor.getString(thumbCursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA));
			return thumbPath;
		}

		return null;
	}

	public static long getFileId(Activity context, Uri fileUri) {
		Cursor cursor = context.managedQuery(fileUri, mediaColumns, null, null, null);

		// Returns 0 when the uri yields no row. The id is read as an int and widened to long.
		if (cursor.moveToFirst()) {
			int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
			return cursor.getInt(columnIndex);
		}

		return 0;
	}

	public static void showVideoStreaming(Context context, String videoUrl) {
		Intent intent = new Intent(context, MyVideoStreamingPlayerActivity.class);
		// The url is passed under the extra "KEY_VIDEO_URL", and the activity is started through
		// MySystem.context.
		intent.putExtra("KEY_VIDEO_URL", videoUrl);
		MySystem.context.startActivity(intent);
	}

	public void showVideo(final Context context) {

		Intent intent = new Intent(context, MyVideoPlayerActivity.class);
		// localPath goes under "KEY_VIDEO_PATH", so setFromLocalPath should be called first;
		// otherwise the extra is null.
		intent.putExtra("KEY_VIDEO_PATH", localPath);
		MySystem.context.startActivity(intent);
    }
}
