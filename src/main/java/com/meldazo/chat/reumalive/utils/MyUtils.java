package com.meldazo.chat.reumalive.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.meldazo.mylivechat.utils.MyLC_Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;

/**
 * App-side helpers. Strings and the storage root come from MyLC_Utils.
 */
public class MyUtils {

    public static boolean isStringEmptyOrNull(String text) {
        return MyLC_Utils.isStringEmptyOrNull(text);
    }

    public static String getString(int resId) {
        return MyLC_Utils.getString(resId);
    }

    /**
     * Resolves a relative path under the "RealLive" storage root, as MyLC_Media_Manager does, and
     * creates its parent folders so the caller can write the file at once.
     */
    public static String getSdPath(String relPath) {
        File root = MyLC_Utils.getAvailableWritingDirectory("RealLive");
        File file = new File(root, MyLC_Utils.fixFileName(relPath));
        file.getParentFile().mkdirs();
        return file.getAbsolutePath();
    }

    /**
     * Renames when possible; otherwise copies and deletes the source only after a good copy.
     */
    public static void moveFile(String from, String to) {
        File src = new File(from);
        File dst = new File(to);
        dst.getParentFile().mkdirs();
        if (!src.renameTo(dst) && copyFile(from, to))
            src.delete();
    }

    public static boolean copyFile(String from, String to) {
        try (InputStream in = new FileInputStream(from)) {
            copyStream(in, new File(to));
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null bitmap (e.g. a video whose thumbnail could not be made) writes nothing.
     */
    public static void saveBitmapAsPng(Bitmap bitmap, String path) {
        ImageUtils.compressToFile(bitmap, Bitmap.CompressFormat.PNG, new File(path));
    }

    public static Date addDaysToDate(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Copies the content behind a picked Uri to getSdPath(relDest). Null when it cannot be read.
     */
    public static File getFileFromMediaUri(ContentResolver resolver, Uri uri, String relDest) {
        File file = new File(getSdPath(relDest));
        try (InputStream in = resolver.openInputStream(uri)) {
            if (in == null)
                return null;
            copyStream(in, file);
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void copyStream(InputStream in, File to) throws IOException {
        to.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0)
                out.write(buffer, 0, n);
        }
    }
}
