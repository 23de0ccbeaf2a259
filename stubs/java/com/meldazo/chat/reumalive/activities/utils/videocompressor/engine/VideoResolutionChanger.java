package com.meldazo.chat.reumalive.activities.utils.videocompressor.engine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for the app's video transcoder (MediaCodec work that no served package gives and that
 * cannot run under Robolectric): the video is copied to the output unchanged.
 */
public class VideoResolutionChanger {

    public void changeResolution(File in, File out) throws Throwable {
        try (InputStream input = new FileInputStream(in); OutputStream output = new FileOutputStream(out)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0)
                output.write(buffer, 0, n);
        }
    }
}
