/*
 * Runs the media picker the way a chat's attach button opens it, built with an ActivityController
 * so it can be paused and resumed around the system picker's answer. pick chooses a menu entry by
 * position, takes the request it started and answers it with a gallery file. send waits until the
 * picked media shows, presses send, checks RESULT_OK and that the file exists, and returns the
 * static MyPickerMedia.mediaResult. Images are cropped and captioned, a video and a PDF keep their
 * byte length, and a zip raises an unrecognised-file alert after which sending cancels.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import com.meldazo.chat.reumalive.activities.utils.MyPickerMedia;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MediaPickerTest extends ConversationJobsBase {

    /**
     * Set by openPicker and used by pick and send, so openPicker must run first in each test.
     */
    private ActivityController<MyPickerMedia> picker;

    /** The picker as a chat's attach button opens it. */
    private Activity openPicker() throws Exception {
        launchApp();
        MyPickerMedia.OpenForMessage(main, 1, main, "", false);
        // The picker's intent is taken from the activities main started and used to build a
        // controller the test steps itself.
        picker = Robolectric.buildActivity(MyPickerMedia.class, nextIntent()).setup();
        return picker.get();
    }

    /** Chooses a kind in the picker's menu and answers the system picker with the file; the picker is paused meanwhile. */
    private void pick(int item, Uri uri) throws Exception {
        tap(picker.get(), app.getString(R.string.strlocMediaPicker_Media_Choose));
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The menu's listener is called directly with the item at the given position: the tests
        // use 0 for the image, 2 for the video and 4 for the PDF and the zip.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(item));
        Intent request = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
        // The picker is paused while the result arrives and resumed afterwards, the same order
        // Android uses when a picked file returns.
        picker.pause();
        shadowOf(picker.get()).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
        picker.resume();
        idle();
    }

    private MyLC_Media send() throws Exception {
        waitFor(() -> visibleTexts(picker.get()).contains(app.getString(R.string.strlocMediaPicker_Media_Modify)));
        click(picker.get(), R.id.info_button_send);
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        assertTrue(new File(MyPickerMedia.mediaResult.data_path).exists());
        return MyPickerMedia.mediaResult;
    }

    @Test
    public void anImageFromTheGalleryWithACaption() throws Exception {
        Activity screen = openPicker();
        pick(0, galleryFile("17", "image/png", png()));
        crop(screen);
        View header = findText(screen.getWindow().getDecorView(), app.getString(R.string.strlocMediaPicker_Caption_Title).toUpperCase());
        ((ViewGroup) ((View) header.getParent().getParent()).findViewById(R.id.my_table_section_table)).getChildAt(0).performClick();
        typeInPicker(screen, "Hand X-ray");
        assertTrue(visibleTexts(screen).contains("Hand X-ray"));
        MyLC_Media media = send();
        assertEquals("IMAGE", media.media_type);
        assertEquals("Hand X-ray", media.caption);
        // The cropped image saved for sending decodes to 24 pixels wide.
        assertEquals(24, BitmapFactory.decodeFile(media.data_path).getWidth());
        assertTrue(new File(media.thumbnail_data_path).exists());
    }

    @Test
    public void aVideoFromTheGallery() throws Exception {
        openPicker();
        pick(2, galleryFile("18", "video/mp4", "video frames".getBytes()));
        MyLC_Media media = send();
        assertEquals("VIDEO", media.media_type);
        // The 12 bytes of "video frames" arrive unchanged.
        assertEquals(12, new File(media.data_path).length());
    }

    @Test
    public void aPdfDocument() throws Exception {
        openPicker();
        pick(4, galleryFile("19", "application/pdf", "%PDF-1.4 report".getBytes()));
        MyLC_Media media = send();
        assertEquals("PDF", media.media_type);
        // All 15 bytes of the PDF text are kept.
        assertEquals(15, new File(media.data_path).length());
    }

    @Test
    public void anUnrecognisedFileIsRefused() throws Exception {
        openPicker();
        pick(4, galleryFile("20", "application/zip", "PK".getBytes()));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(visibleTexts(dialog.getWindow().getDecorView()).contains(app.getString(R.string.strlocMediaPicker_Not_Rec_Title)));
        // Dismissing the alert leaves nothing picked, so send below ends the picker with
        // RESULT_CANCELED.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        click(picker.get(), R.id.info_button_send);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker.get()).getResultCode());
    }
}
