package com.meldazo.chat.reumalive.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * Popups built in code.
 */
public class DialogUtils {

    public static ImagePopupWindow getImageDialog(Context context, String data, ImagePopupWindow.LoadTypes loadType) {
        return new ImagePopupWindow(context, data, loadType);
    }

    /**
     * A full-screen, focusable popup showing one image on black. A tap anywhere dismisses it.
     */
    public static class ImagePopupWindow extends PopupWindow {

        public enum LoadTypes {
            LOAD_FROM_BASE64
        }

        public ImagePopupWindow(Context context, String data, LoadTypes loadType) {
            super(new ImageView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            ImageView imageView = (ImageView) getContentView();
            // A background also lets the back key dismiss the popup on older Android versions.
            setBackgroundDrawable(new ColorDrawable(Color.BLACK));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A null string (no image) leaves the popup empty.
            if (loadType == LoadTypes.LOAD_FROM_BASE64 && data != null) {
                byte[] bytes = Base64.decode(data, Base64.DEFAULT);
                imageView.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
    }
}
