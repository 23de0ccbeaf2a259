/*
 * Shows a media item as a picker preview row. The base constructor inflates
 * my_row_media_picker_preview, init() adds the thumbnail and file-size views to the base row
 * views, and setMedia() fills both from a MyLC_Media.
 */
package com.meldazo.chat.reumalive.activities.utils.cells;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldazo.chat.reumalive.R;
import com.meldazo.chat.reumalive.mygui.MyTableRow;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.utils.MyLC_Utils;

public class MyTableRow_MediaPicker_Preview extends MyTableRow {

	protected ImageView mediaThumbnail;
	protected TextView filesize;

	public MyTableRow_MediaPicker_Preview(Context context) {
		super(context);
	}
	
	@Override
	protected void inflate() {
		mainContainer = LayoutInflater.from(context).inflate(R.layout.my_row_media_picker_preview, null);
	}
	
	@Override
	protected void init() {
		super.init();	
		mediaThumbnail = (ImageView)mainContainer.findViewById(R.id.my_row_media_thumbnail);
		filesize = (TextView)mainContainer.findViewById(R.id.my_row_media_filesize);
	}
	
	public void setFilesize(String filesizeString){
		filesize.setText(filesizeString);
	}

	public void setMedia(MyLC_Media media) {
		
		Bitmap mediaThumbnailBitmap = media.thumbnailImage();
		
		// A null thumbnail leaves the image view with whatever it already holds; only a real
		// bitmap replaces it.
		if(mediaThumbnailBitmap!=null){
			mediaThumbnail.setImageBitmap(mediaThumbnailBitmap);
		}
		
		String filesizeString = MyLC_Utils.getFileDataSize(media.data_path);
		// An empty or null size from MyLC_Utils is written as "" so the size label is cleared
		// rather than keeping earlier text.
		if(!MyUtils.isStringEmptyOrNull(filesizeString))
			setFilesize(filesizeString);
		else
			setFilesize("");
	}
}
