package com.jaiselrahman.filepicker.utils;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Stand-in for the FilePicker library's FileProvider (the library is not served here). Its
 * authority is "<package>.filepicker.provider", declared in the app's manifest.
 */
public class FilePickerProvider extends FileProvider {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".filepicker.provider", file);
    }
}
