package com.meldazo.chat.reumalive;

import android.app.Activity;

import com.meldazo.chat.reumalive.activities.login.MyLoginActivity;
import com.meldazo.chat.reumalive.activities.posts.MyNewsFragmentActivity;
import com.meldazo.chat.reumalive.activities.system.MyMainActivity;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestBase {

    @Test
    public void theLauncherOpensTheLoginScreen() throws Exception {
        Activity main = launchApp();
        assertTrue(main instanceof MyMainActivity);
        Activity login = next();
        assertTrue(login instanceof MyLoginActivity);
        assertTrue(visibleTexts(login).contains(app.getString(R.string.label_forgot_password)));
    }

    @Test
    public void aSignedInUserSeesTheTabsWithTheNews() throws Exception {
        createUser("anna@reumalive.example", "secret1");
        AppCompatActivity main = (AppCompatActivity) launchApp();
        Activity login = next();
        type(login, R.id.my_login_email_input, "anna@reumalive.example");
        type(login, R.id.my_login_pwd_input, "secret1");
        click(login, R.id.my_button_confirm);
        waitFor(login::isFinishing);
        assertEquals(app.getString(R.string.strlocLoginSuccess), latestToast());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.my_main_page_container) instanceof MyNewsFragmentActivity);
        assertTrue(visibleTexts(main).containsAll(java.util.Arrays.asList(
                app.getString(R.string.title_news), app.getString(R.string.title_conversations), app.getString(R.string.title_settings))));
    }
}
