/*
 * Tests the conversation settings screen: renaming a group and changing its image through the
 * modify screen, inviting members, handing over the admin role and leaving, and muting
 * notifications. Pickers, the chooser and the crop are not run. Instead the test reads the intent
 * each tap started and returns a result with receiveResult. After each action it checks the stored
 * data through read(), and where relevant the toast, dialog, popup menu or messaging topics.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.PopupMenu;

import com.google.firebase.messaging.FirebaseMessaging;
import com.meldazo.chat.reumalive.utils.MyUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ConversationSettingsTest extends ConversationTestBase {

    @Test
    public void aRenameAloneIsSaved() throws Exception {
        group("Reumatologi");
        tap(settings(), "Reumatologi");
        Activity modifier = next();
        // Tapping the name starts a text picker for a result. Its reply carries the new name under
        // BUNDLE_RESULT_KEY_STRING.
        tap(modifier, "Reumatologi");
        Intent picker = shadowOf(modifier).getNextStartedActivityForResult().intent;
        shadowOf(modifier).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("BUNDLE_RESULT_KEY_STRING", "Reumatologi di Roma"));
        idle();
        // Only the name changed, and saving must still succeed without a new image.
        click(modifier, R.id.info_button);
        waitFor(modifier::isFinishing);
        assertEquals(app.getString(R.string.strlocAlertSuccessTitle), latestToast());
        assertEquals("Reumatologi di Roma", read("conversations/" + cid + "/info/details/name"));
    }

    @Test
    public void changesTheImage() throws Exception {
        group("Reumatologi");
        tap(settings(), "Reumatologi");
        Activity modifier = next();
        // The image command starts a chooser for a result. It is answered below with the file Uri
        // of a 900 by 900 bitmap.
        tap(modifier, app.getString(R.string.strlocChatCreator_Image_Command));
        Intent chooser = shadowOf(modifier).getNextStartedActivityForResult().intent;
        File photo = new File(app.getCacheDir(), "photo.jpg");
        MyUtils.saveBitmapAsPng(Bitmap.createBitmap(900, 900, Bitmap.Config.ARGB_8888), photo.getPath());
        shadowOf(modifier).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // After an image is chosen, a crop is started for a result with its output file named in
        // EXTRA_OUTPUT. The test writes an 800 by 800 image there and returns the same Uri.
        Intent crop = shadowOf(modifier).getNextStartedActivityForResult().intent;
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        MyUtils.saveBitmapAsPng(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888), cropped.getPath());
        shadowOf(modifier).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        idle();
        click(modifier, R.id.info_button);
        waitFor(modifier::isFinishing);
        Map<String, Object> details = (Map<String, Object>) read("conversations/" + cid + "/info/details");
        // Both the image and thumbnail URLs must be file URIs that point at files which exist.
        assertTrue(new File(URI.create((String) details.get("image_url"))).exists());
        assertTrue(new File(URI.create((String) details.get("thumbnail_url"))).exists());
    }

    @Test
    public void invitesPeopleMakesAnotherAdminAndLeaves() throws Exception {
        group("Reumatologi");
        Activity settings = settings();
        // Anna is listed as admin and Bruno as member.
        assertTrue(visibleTexts(settings).containsAll(Arrays.asList("Anna Rossi", app.getString(R.string.strlocChatSettings_UserStatus_Admin),
                "Bruno Bianchi", app.getString(R.string.strlocChatSettings_UserStatus_Member))));
        tap(settings, app.getString(R.string.strlocChatSettings_People_Action));
        Intent invite = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The invite screen is told who is already in, Anna and Bruno. The two are compared as
        // sets, so their order does not matter.
        assertEquals(new HashSet<>(Arrays.asList(anna, bruno)), new HashSet<>(invite.getStringArrayListExtra("BUNDLE_KEY_ALREADY_INVITED")));
        // The reply lists Bruno again alongside Carla, and only Carla is checked to become
        // PENDING.
        shadowOf(settings).receiveResult(invite, Activity.RESULT_OK, new Intent().putStringArrayListExtra("BUNDLE_KEY_IDS_RESULT", new ArrayList<>(Arrays.asList(bruno, carla))));
        waitFor(() -> app.getString(R.string.strlocChatSettings_People_Invited_Success).equals(latestToast()));
        assertEquals("PENDING", read("conversations/" + cid + "/info/users/" + carla + "/status"));

        tap(settings, "Bruno Bianchi");
        // Tapping a member opens a popup menu whose first item must be the change-admin action.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(app.getString(R.string.strlocChatSettings_Change_Admin), menu.getMenu().getItem(0).getTitle());
        // The first item is chosen by invoking the menu's click listener directly.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(0));
        // The wait ends when the leave row shows, and by then adminId must already name Bruno.
        waitFor(() -> visibleTexts(settings).contains(app.getString(R.string.strlocChatSettings_Left)));
        assertEquals(bruno, read("conversations/" + cid + "/info/details/adminId"));
        tap(settings, app.getString(R.string.strlocChatSettings_Left));
        // Leaving asks for confirmation, and the positive button confirms it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        assertEquals(app.getString(R.string.strlocAlertSuccessTitle), latestToast());
        // Leaving is recorded in two places: the conversation's member list and Anna's own list of
        // conversations.
        assertEquals("LEFT", read("conversations/" + cid + "/info/users/" + anna + "/status"));
        assertEquals("LEFT", read("users/" + anna + "/private/conversations/" + cid + "/status"));
        // A system message made of the name and the left text is also sent, and serverMessages
        // keys it by that text.
        assertTrue(serverMessages().containsKey("Anna Rossi " + app.getString(R.string.strloc_mylc_Message_System_Left)));
    }

    @Test
    public void mutesAndUnmutes() throws Exception {
        // chat() leaves Bruno signed in, so the mute state is read under his private path.
        chat();
        Activity settings = settings();
        String status = "users/" + bruno + "/private/conversations/" + cid + "/status_notifications";
        tap(settings, app.getString(R.string.strlocChatSettings_Mute_NotActive));
        // Muting writes DISABLED and removes the topic named by the conversation id.
        assertEquals("DISABLED", read(status));
        assertFalse(FirebaseMessaging.getInstance().getTopics().contains(cid));
        // The row's label changes to the active-mute text, and tapping that label unmutes.
        tap(settings, app.getString(R.string.strlocChatSettings_Mute_Active));
        assertEquals("ENABLED", read(status));
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(cid));
    }
}
