package com.meldazo.chat.reumalive.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

/**
 * Builds the android-crop intent for a picked image. The caller starts it and reads the result
 * with Crop.getOutput.
 */
public class Cropper {

    private final Uri source;

    public Cropper(Uri source) {
        this.source = source;
    }

    public Intent getIntent(Context ctx, Uri dest, boolean square) {
        Crop crop = Crop.of(source, dest);
        if (square)
            crop = crop.asSquare();
        return crop.getIntent(ctx);
    }
}
