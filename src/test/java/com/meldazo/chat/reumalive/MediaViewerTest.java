/*
 * Checks the PDF viewer and the video player on files that file() writes under the app's storage
 * path, each holding its own name as bytes. The PDF viewer is opened once with a local path and
 * once with a file: URL. The downloaded copy must land at RealLive/temp/pdf/MyPdf.pdf with the
 * source's bytes. The video player must load the given path, start playing and finish when
 * playback completes.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.github.barteksc.pdfviewer.PDFView;
import com.meldazo.chat.reumalive.activities.media.MyPdfActivity;
import com.meldazo.chat.reumalive.activities.media.MyVideoPlayerActivity;
import com.meldazo.chat.reumalive.utils.MyUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaViewerTest extends PostsTestBase {

    private String file(String name) throws Exception {
        // The file holds its own name, so a later read can tell which source a viewer loaded.
        String path = MyUtils.getSdPath("test/" + name);
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(name.getBytes());
        }
        return path;
    }

    private File shown(Activity pdf) {
        // getLoadedSource stays null until the viewer has loaded a file, which the URL case polls
        // for.
        return (File) ((PDFView) pdf.findViewById(R.id.my_media_pdf_pdfview)).getLoadedSource();
    }

    @Test
    public void thePdfViewerShowsAFileAndADownload() throws Exception {
        launchApp();
        String path = file("guide.pdf");
        Activity fromFile = start(new Intent(app, MyPdfActivity.class).putExtra(MyPdfActivity.KEY_PDF_FILE_SD_NAME, path));
        assertEquals(new File(path), shown(fromFile));

        // A file: URL lets the viewer's download run against a local file.
        String url = new File(file("remote.pdf")).toURI().toString();
        Activity fromUrl = start(new Intent(app, MyPdfActivity.class).putExtra(MyPdfActivity.KEY_PDF_FILE_URL, url));
        waitFor(() -> shown(fromUrl) != null);
        assertTrue(shown(fromUrl).getPath().endsWith("RealLive/temp/pdf/MyPdf.pdf"));
        assertEquals("remote.pdf", new String(Files.readAllBytes(shown(fromUrl).toPath())));
    }

    @Test
    public void theVideoPlayerPlaysAndClosesAtTheEnd() throws Exception {
        launchApp();
        String path = file("clip.mp4");
        Activity player = start(new Intent(app, MyVideoPlayerActivity.class).putExtra(MyVideoPlayerActivity.KEY_VIDEO_PATH, path));
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.VideoPlayerView));
        assertEquals(path, video.getVideoPath());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        // Firing the completion listener stands in for the end of playback, which must close the
        // player.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
    }
}
