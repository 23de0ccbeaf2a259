/*
 * Drives the post editor that the main screen's info_button opens. Each field is set by tapping
 * its row, which starts a picker for a result, and the test answers that picker itself through
 * Robolectric's receiveResult instead of running it. Saving goes through the editor's info_button;
 * the tests then check the toast, the library's posts manager and the database tree. The
 * validation tests show which error a missing section, title or message gives, and the last test
 * checks the confirmation asked on closing.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.meldazo.chat.reumalive.activities.utils.MyPickerMedia;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.posts.MyLC_Post;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PostModifierTest extends PostsTestBase {

    /**
     * Signs in first, so the editor opens for a signed-in author.
     */
    private Activity openEditor() throws Exception {
        signedIn("anna@reumalive.example", "Anna");
        main.findViewById(R.id.info_button).performClick();
        return next();
    }

    /** Taps the editor row showing the text and answers the picker it opens. */
    private Intent pick(Activity editor, String rowText, String result) throws InterruptedException {
        // With a null result the picker is left unanswered, so the caller can read its extras
        // first and answer later, as the date step does.
        tap(editor, rowText);
        // The next started-for-result activity is the picker the tap just opened; if the tap
        // started nothing this is null and the test fails here.
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        if (result != null) {
            answer(editor, picker, result);
        }
        return picker;
    }

    private void answer(Activity editor, Intent picker, String result) {
        // The editor reads the chosen value from the BUNDLE_RESULT_KEY_STRING extra of a RESULT_OK
        // answer.
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("BUNDLE_RESULT_KEY_STRING", result));
    }

    /** Answers the media picker the editor opens with a picked file, as the picker leaves it. */
    private void pickMedia(Activity editor, String type, String file) throws Exception {
        // The media picker returns nothing in its intent; the picked media is handed over through
        // the static MyPickerMedia.mediaResult, carrying the mediaId the editor put in
        // MyPickerMedia.mediaSource.
        Intent picker = pick(editor, str(R.string.strlocPostCreator_ChooseMedia_PlaceHolder), null);
        assertEquals(MyPickerMedia.class.getName(), picker.getComponent().getClassName());
        MyLC_Media media = new MyLC_Media();
        media.mediaId = MyPickerMedia.mediaSource.mediaId;
        media.media_type = type;
        media.data_path = MyUtils.getSdPath("temp/mediapicker/" + file);
        media.thumbnail_data_path = MyUtils.getSdPath("temp/mediapicker/" + file + "_thumb.jpg");
        // The thumbnail is an 8 by 8 bitmap saved as PNG, and the data file holds the bytes of the
        // file name, so both paths exist when the editor uploads them.
        MyUtils.saveBitmapAsPng(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), media.thumbnail_data_path);
        try (FileOutputStream out = new FileOutputStream(media.data_path)) {
            out.write(file.getBytes());
        }
        // The static result must be set before the empty RESULT_OK answer, because the editor
        // reads it when the result arrives.
        MyPickerMedia.mediaResult = media;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void anEventPostWithAnImageAndAPdfIsCreatedAndModified() throws Exception {
        Activity editor = openEditor();
        // The type row shows the normal-type label until this answer switches the post to an
        // event.
        pick(editor, str(R.string.strlocPostCreator_Type_Normal), "TYPE_EVENT");
        Intent sections = pick(editor, str(R.string.strlocPostCreator_ChooseSection_PlaceHolder), "section_reumatologia");
        // The section picker is offered the ids to choose from; here the only one is
        // section_reumatologia.
        assertEquals(List.of("section_reumatologia"), List.of(sections.getStringArrayExtra("BUNDLE_KEY_IDS")));
        Intent dates = pick(editor, str(R.string.strlocPostCreator_Choose_Event_Date_PlaceHolder), null);
        // Index 3 picks the fourth offered date; since the stored event_date later formats with
        // "EEEE dd MMMM" to this same string, the offered ids are day labels in that format.
        String day = dates.getStringArrayExtra("BUNDLE_KEY_IDS")[3];
        answer(editor, dates, day);
        pick(editor, str(R.string.strlocPostCreator_Choose_Event_Title_PlaceHolder), "Congress");
        pick(editor, str(R.string.strlocPostCreator_ChooseMessage_PlaceHolder), "In Rome");
        pickMedia(editor, "IMAGE", "photo.jpg");
        pickMedia(editor, "PDF", "program.pdf");
        // Saving finishes the editor and shows the success toast; the new post is then the only
        // one the signed-in user owns, hence get(0).
        click(editor, R.id.info_button);
        waitFor(editor::isFinishing);
        assertEquals(str(R.string.strlocAlertSuccessTitle), latestToast());
        MyLC_Post post = MyLiveChat.dataManager.postsManager.getAllMyPosts().get(0);
        String id = post.details.postId;
        assertEquals("TYPE_EVENT", read("posts/" + id + "/details/post_type"));
        assertEquals("section_reumatologia", read("posts/" + id + "/details/sectionId"));
        assertEquals("In Rome", read("posts/" + id + "/main/message"));
        assertEquals(day, new SimpleDateFormat("EEEE dd MMMM").format(read("posts/" + id + "/main/event_date")));
        // Two medias are stored, the image and the PDF picked above.
        assertEquals(2, ((java.util.Map) read("posts/" + id + "/main/medias")).size());
        // Saving also creates a conversation for the post whose info links back to the post id and
        // carries a streamingId starting with "session_".
        String conversation = "conversations/" + post.details.conversationId + "/info/details/";
        assertEquals(id, read(conversation + "postId"));
        assertTrue(((String) read(conversation + "streamingId")).startsWith("session_"));

        RecyclerView list = main.findViewById(R.id.my_list_table_container);
        list.getChildAt(0).performClick();
        Activity details = next();
        // button_modify reopens the editor filled with the post, so the title row now shows the
        // saved title and is found by it.
        click(details, R.id.button_modify);
        editor = next();
        pick(editor, "Congress", "Congress 2025");
        click(editor, R.id.info_button);
        waitFor(editor::isFinishing);
        assertEquals("Congress 2025", read("posts/" + id + "/main/title"));
        // The details screen was left paused under the editor; the test waits for the library's
        // copy to hold the new title, then resumes the screen by hand and expects the new title on
        // it.
        waitFor(() -> "Congress 2025".equals(MyLiveChat.dataManager.postsManager.getPost(id, null).main.title));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(details);
        assertTrue(visibleTexts(details).contains("Congress 2025"));
    }

    @Test
    public void savingWithoutASectionIsRefused() throws Exception {
        Activity editor = openEditor();
        // With a title but no section the section error comes back, so the section is checked
        // before the title.
        pick(editor, str(R.string.strlocPostCreator_ChooseTitle_PlaceHolder), "Congress");
        click(editor, R.id.info_button);
        assertEquals(str(R.string.strlocPostCreator_Error_No_Section), latestToast());
    }

    @Test
    public void savingWithoutATitleIsRefused() throws Exception {
        Activity editor = openEditor();
        // With a section but no title the title error comes back.
        pick(editor, str(R.string.strlocPostCreator_ChooseSection_PlaceHolder), "section_reumatologia");
        click(editor, R.id.info_button);
        assertEquals(str(R.string.strlocPostCreator_Error_No_Title), latestToast());
    }

    @Test
    public void savingWithoutATextIsRefused() throws Exception {
        Activity editor = openEditor();
        pick(editor, str(R.string.strlocPostCreator_ChooseSection_PlaceHolder), "section_reumatologia");
        pick(editor, str(R.string.strlocPostCreator_ChooseTitle_PlaceHolder), "Congress");
        click(editor, R.id.info_button);
        // With section and title but no message the message error comes back and nothing is
        // stored.
        assertEquals(str(R.string.strlocPostCreator_Error_No_Message), latestToast());
        assertTrue(MyLiveChat.dataManager.postsManager.getAllMyPosts().isEmpty());
    }

    @Test
    public void closingWithUnsavedChangesAsksFirst() throws Exception {
        Activity editor = openEditor();
        pick(editor, str(R.string.strlocPostCreator_ChooseTitle_PlaceHolder), "Congress");
        // After an unsaved change the back button only shows a confirmation dialog; the editor
        // finishes once its positive button is pressed and the looper idles.
        click(editor, R.id.back_button);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str(R.string.strlocConfirmCloseMessage), shadowOf(dialog).getMessage());
        assertFalse(editor.isFinishing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(editor.isFinishing());
    }
}
