/*
 * Edits the signed-in user's profile. Text fields change through a string picker whose saved value
 * is passed back to the profile; the picture changes through an image pick followed by a crop,
 * both answered by the test with real JPEG files. Saving is checked in the user's public details
 * and in the lowercased search record; the other tests check a failed crop and logout.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.meldazo.chat.reumalive.activities.login.MyLoginActivity;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends AppTestBase {

    /**
     * Set by openMyProfile, which every test calls first.
     */
    private String uid;

    /**
     * Opens the settings tab and its profile row, both found by their visible text.
     */
    private Activity openMyProfile() throws Exception {
        uid = signInAsAnna();
        tap(main.findViewById(R.id.my_main_tab_bar), app.getString(R.string.title_settings));
        tap(main.findViewById(R.id.my_main_page_container), app.getString(R.string.strlocUsers_Profile_Title));
        return next();
    }

    /** Taps the row showing the value, types the new one in the picker and saves it. */
    private void edit(Activity profile, String value, String newValue) throws Exception {
        // Rows are found by the value they show, so the first argument must be the current value.
        tap(profile, value);
        Activity picker = next();
        type(picker, R.id.my_picker_string, newValue);
        click(picker, R.id.my_picker_save_button);
        // answer hands the picker's saved result back to the profile screen, which otherwise never
        // receives it.
        answer(profile, picker);
    }

    private static void writeJpeg(File file) throws Exception {
        // Writes a real 400 by 300 JPEG at quality 90, so the app can decode what it gets back
        // from the pick and the crop.
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    @Test
    public void editsTheFieldsAndThePictureAndSavesThem() throws Exception {
        Activity profile = openMyProfile();
        edit(profile, "Anna", "Annalisa");
        edit(profile, "Roma", "Milano");
        edit(profile, "Policlinico", "Ospedale Niguarda");
        // The picture row starts an image pick; answering it with the file's Uri makes the app
        // start a crop with an EXTRA_OUTPUT Uri, which the test fills with a JPEG and returns.
        tap(profile, app.getString(R.string.strlocProfilePicturePlaceHolder));
        File picked = new File(app.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        shadowOf(profile).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = nextIntent();
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(cropped.getPath()));
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
        click(profile, R.id.info_button);
        waitFor(() -> app.getString(R.string.strlocSaveDone).equals(latestToast()));
        Map<?, ?> details = (Map<?, ?>) read("users/" + uid + "/public/details");
        assertEquals("Annalisa", details.get("firstname"));
        assertEquals("Milano", details.get("city"));
        assertEquals("Ospedale Niguarda", details.get("affiliation"));
        // The saved thumbnail_url points at a file that exists and is not empty.
        assertTrue(new File(Uri.parse((String) details.get("thumbnail_url")).getPath()).length() > 0);
        Map<?, ?> search = (Map<?, ?>) read("users_search/" + uid);
        // The search record keeps lowercased copies: "Annalisa" is stored as "annalisa" and
        // "Milano" as "milano".
        assertEquals("annalisa", search.get("firstname"));
        assertEquals("milano", search.get("city"));
    }

    @Test
    public void aFailedCropIsTold() throws Exception {
        Activity profile = openMyProfile();
        tap(profile, app.getString(R.string.strlocProfilePicturePlaceHolder));
        File picked = new File(app.getCacheDir(), "picked.jpg");
        writeJpeg(picked);
        shadowOf(profile).receiveResult(nextIntent(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // A result code other than RESULT_OK from the crop makes the profile show the error toast.
        shadowOf(profile).receiveResult(nextIntent(), 404, new Intent());
        assertEquals(app.getString(R.string.strlocAlertErrorTitle), latestToast());
    }

    @Test
    public void theRedButtonLogsOutToTheLoginScreen() throws Exception {
        Activity profile = openMyProfile();
        // The logout row finishes the profile, signs the user out and starts the login screen.
        tap(profile, app.getString(R.string.strlocProfileLogout));
        assertTrue(profile.isFinishing());
        assertFalse(MyLiveChat.loginManager.isUserLogged());
        assertTrue(next() instanceof MyLoginActivity);
    }
}
