package com.meldazo.chat.reumalive.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Bitmap helpers: Base64 text for DialogUtils, scaling, and file reads and writes.
 */
public class ImageUtils {

    /**
     * JPEG in Base64, the form DialogUtils.ImagePopupWindow.LoadTypes.LOAD_FROM_BASE64 decodes.
     */
    public static String BitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * Keeps the proportions; the longer side becomes maxSide.
     */
    public static Bitmap scaleImage(Bitmap bitmap, int maxSide) {
        float scale = (float) maxSide / Math.max(bitmap.getWidth(), bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(bitmap.getHeight() * scale));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Null when the file is missing or not an image.
     */
    public static Bitmap loadBitmapFromFile(String path) {
        return BitmapFactory.decodeFile(path);
    }

    public static void saveBitmapToFile(File file, Bitmap bitmap) {
        compressToFile(bitmap, Bitmap.CompressFormat.JPEG, file);
    }

    /**
     * Creates the parent folders. A null bitmap writes nothing.
     */
    static void compressToFile(Bitmap bitmap, Bitmap.CompressFormat format, File file) {
        if (bitmap == null)
            return;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality.
            bitmap.compress(format, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
