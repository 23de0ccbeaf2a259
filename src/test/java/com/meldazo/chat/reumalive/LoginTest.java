/*
 * Drives the login screen and the sign-in flow end to end. loginToast types an email and password,
 * confirms, and returns the toast the attempt ends with. Each validation case compares that toast
 * with its localized message: a blank email, a password outside 6 to 15 characters, a wrong
 * password and an unknown account. Other cases cover logging in by itself on a later start, asking
 * for the storage permission only once, the forgot-password dialog, the loading screen of a first
 * opening, and the records and messaging topic a first login creates.
 */
package com.meldazo.chat.reumalive;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meldazo.chat.reumalive.activities.system.MyLoadingAcitivity;
import com.meldazo.mylivechat.system.MyLiveChat;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

    private static final String EMAIL = "anna@reumalive.example";

    /** Logs in on the login screen and waits for the toast it ends with. */
    private String loginToast(Activity login, String email, String password) throws Exception {
        type(login, R.id.my_login_email_input, email);
        type(login, R.id.my_login_pwd_input, password);
        click(login, R.id.my_button_confirm);
        // The toast arrives only after the asynchronous answer, so the method polls until one
        // exists and then returns the latest.
        waitFor(() -> latestToast() != null);
        return latestToast();
    }

    @Test
    public void logsInAndAgainByItselfOnTheNextStart() throws Exception {
        signInAsAnna();
        assertTrue(MyLiveChat.loginManager.isUserLogged());
        main.finish();
        // Clearing the toasts and closing the main screen make the next toast seen come from the
        // new launch.
        ShadowToast.reset();
        launchApp();
        Activity login = next();
        // The login screen finishes by itself because the signed-in session survives the restart.
        waitFor(login::isFinishing);
        assertEquals(app.getString(R.string.strlocLoginSuccess), latestToast());
    }

    @Test
    public void theStoragePermissionIsAskedOnceNotOnEveryResume() throws Exception {
        launchApp();
        Activity login = next();
        // The first launch must ask for the storage permission.
        Intent asked = permissionRequest();
        assertNotNull(asked);
        // The user denies it; the dialog closing resumes the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(login);
        shadowOf(login).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        // Resuming after the denial must not ask again; a request on every resume would fail the
        // null check below.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(login);
        assertNull(permissionRequest());
    }

    private Intent permissionRequest() {
        // Drains the queue of started activities and returns the first permission request; other
        // intents taken on the way are discarded, and null means none was queued.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; )
            if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
                return intent;
        return null;
    }

    @Test
    public void aBlankEmailIsRefused() throws Exception {
        launchApp();
        // A single space counts as an invalid email, so blank input is refused before any sign-in
        // call.
        assertEquals(app.getString(R.string.strlocLoginEmailInvalid), loginToast(next(), " ", "secret1"));
    }

    @Test
    public void aPasswordOfWrongLengthIsRefused() throws Exception {
        launchApp();
        // The five-character password is below the minimum, and the message is formatted with the
        // bounds 6 and 15.
        assertEquals(app.getString(R.string.strlocLoginPasswordInvalid, 6, 15), loginToast(next(), EMAIL, "12345"));
    }

    @Test
    public void aWrongPasswordIsTold() throws Exception {
        launchApp();
        // The account exists with secret1, so logging in with secret2 reaches the wrong-password
        // answer.
        createUser(EMAIL, "secret1", "Anna", "Rossi");
        assertEquals(app.getString(R.string.strlocLoginErrorPasswordWrong), loginToast(next(), EMAIL, "secret2"));
    }

    @Test
    public void anUnknownAccountIsTold() throws Exception {
        launchApp();
        // No account was created, so the login ends with the account-not-found message.
        assertEquals(app.getString(R.string.strlocLoginErrorAccountNotFound), loginToast(next(), EMAIL, "secret1"));
    }

    private AlertDialog forgotPassword(String email) throws Exception {
        launchApp();
        click(next(), R.id.my_login_forgot_password);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.strlocLoginForgotPasswordAlertTitle), shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> latestToast() != null);
        return dialog;
    }

    @Test
    public void forgotPasswordSendsTheReset() throws Exception {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(EMAIL, "secret1");
        forgotPassword(EMAIL);
        assertEquals(app.getString(R.string.strlocLoginForgotPasswordAlertSuccessMessage), latestToast());
    }

    @Test
    public void forgotPasswordRefusesABlankEmail() throws Exception {
        // An empty email is refused with the same message the login form uses.
        forgotPassword("");
        assertEquals(app.getString(R.string.strlocLoginEmailInvalid), latestToast());
    }

    @Test
    public void theFirstOpeningShowsTheLoadingScreenUntilTheSyncIsCalm() throws Exception {
        launchApp();
        String uid = createUser(EMAIL, "secret1", "Anna", "Rossi");
        // Removing the per-user flag makes the next sign-in count as this user's first opening.
        MyLiveChat.getSharedPreferences().edit().remove("MY_LC_FIRST_OPENING_DONE_" + uid).commit();
        signIn(EMAIL, "secret1");
        Activity loading = next();
        assertTrue(loading instanceof MyLoadingAcitivity);
        assertTrue(visibleTexts(loading).contains(app.getString(R.string.strlocUpdatingFirstTime)));
        // Up to 100 rounds, each sleeping 100 ms of real time for background work and advancing
        // the main looper by one second: about 10 seconds of real waiting before the check below
        // fails.
        for (int i = 0; i < 100 && !loading.isFinishing(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertTrue(loading.isFinishing());
        assertTrue(MyLiveChat.isFirstOpeningDone());
    }

    @Test
    public void theFirstLoginPublishesTheProfileAndStartsTheSyncs() throws Exception {
        String uid = signInAsAnna();
        Map<?, ?> details = (Map<?, ?>) read("users/" + uid + "/public/details");
        assertEquals("Anna", details.get("firstname"));
        assertNotNull(read("users/" + uid + "/private"));
        // The search copy stores the surname lower-cased, so Rossi is kept as rossi.
        assertEquals("rossi", ((Map<?, ?>) read("users_search/" + uid)).get("lastname"));
        assertNotNull(read("users/" + uid + "/public/status/last_online_timestamp"));
        // The mailbox is created with an ___INITIALIZATION___ entry before any invitation arrives.
        assertNotNull(read("mailbox/" + uid + "/invitations/___INITIALIZATION___"));
        // Each user is subscribed to a topic named invitations_ followed by their id.
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains("invitations_" + uid));
    }
}
