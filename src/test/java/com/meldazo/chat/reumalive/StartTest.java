/*
 * Checks how the app starts under Robolectric. Launching without signing in shows MyMainActivity
 * and then MyLoginActivity with its forgot-password text. After signInAsAnna, the success toast
 * appears, the page container holds the news fragment, and the news, conversations and settings
 * tabs are visible.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;

import com.meldazo.chat.reumalive.activities.login.MyLoginActivity;
import com.meldazo.chat.reumalive.activities.posts.MyNewsFragmentActivity;
import com.meldazo.chat.reumalive.activities.system.MyMainActivity;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void theLauncherOpensTheLoginScreen() throws Exception {
        Activity main = launchApp();
        assertTrue(main instanceof MyMainActivity);
        // The login screen is the activity started right after the main one.
        Activity login = next();
        assertTrue(login instanceof MyLoginActivity);
        assertTrue(visibleTexts(login).contains(app.getString(R.string.label_forgot_password)));
    }

    @Test
    public void aSignedInUserSeesTheTabsWithTheNews() throws Exception {
        signInAsAnna();
        assertEquals(app.getString(R.string.strlocLoginSuccess), latestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.my_main_page_container) instanceof MyNewsFragmentActivity);
        assertTrue(visibleTexts(main).containsAll(Arrays.asList(
                app.getString(R.string.title_news), app.getString(R.string.title_conversations), app.getString(R.string.title_settings))));
    }
}
