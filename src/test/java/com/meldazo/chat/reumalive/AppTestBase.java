package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.meldazo.chat.reumalive.mysystem.MySystem;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.conversations.MyLC_Conversation;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.meldazo.streaming.StreamingServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as Android would, on the stand-ins: the launcher from the manifest, then each activity
 * the app starts. Robolectric keeps static state between tests, so every test starts from the seed.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected Application app;
    protected AppCompatActivity main;

    @Before
    public void startFromTheSeed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        StreamingServer.start();
        FirebaseDatabase.resetForTests();
        FirebaseAuth.reset();
        FirebaseMessaging.reset();
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        MyLiveChat.ctx = null;
        MySystem.context = null;
        MySystem.IS_WITH_LATERAL_MENU_INITIALIZED = false;
    }

    /** Starts the manifest's launcher activity, which configures the library and asks for the login screen. */
    protected AppCompatActivity launchApp() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        main = (AppCompatActivity) start(launch);
        return main;
    }

    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the app asked for last, as Android would. */
    protected Activity next() throws Exception {
        return start(nextIntent());
    }

    /**
     * Waits for the app to ask for an activity and takes the one asked for last. Permission requests are
     * passed over: Android answers them with a system dialog, not a screen of the app.
     */
    protected Intent nextIntent() throws InterruptedException {
        waitFor(() -> {
            Intent intent;
            while ((intent = shadowOf(app).peekNextStartedActivity()) != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()))
                shadowOf(app).getNextStartedActivity();
            return intent != null;
        });
        return shadowOf(app).getNextStartedActivity();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds; worker threads and the HTTP stand-in take real time. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("condition not reached");
    }

    /**
     * An account as registration leaves it: the profile fields are kept for the first login, which
     * publishes them. The loading screen of a first opening is skipped. Needs the app launched.
     */
    protected String createUser(String email, String password, String name, String surname) throws InterruptedException {
        final boolean[] done = {false};
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password).addOnCompleteListener(task -> done[0] = true);
        waitFor(() -> done[0]);
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseAuth.getInstance().signOut();
        MyLiveChat.loginManager.loginUser.saveRegistrationUser(uid, name, surname, email, password, "Roma", "Policlinico", "Reumatologia_ID");
        MyLiveChat.getSharedPreferences().edit().putString("MY_LC_FIRST_OPENING_DONE_" + uid, "YES").commit();
        return uid;
    }

    /** Makes Anna's account and signs her in, launching the app first if it is not running; returns her id. */
    protected String signInAsAnna() throws Exception {
        if (main == null) launchApp();
        String uid = createUser("anna@reumalive.example", "secret1", "Anna", "Rossi");
        signIn("anna@reumalive.example", "secret1");
        return uid;
    }

    /** Logs in on the login screen the app has opened, and waits until it closes. */
    protected void signIn(String email, String password) throws Exception {
        Activity login = next();
        type(login, R.id.my_login_email_input, email);
        type(login, R.id.my_login_pwd_input, password);
        click(login, R.id.my_button_confirm);
        waitFor(login::isFinishing);
    }

    /** Logs out through the library, as the profile screen does; the app opens the login screen again. */
    protected void logOut() {
        MyLiveChat.loginManager.logout(null);
        idle();
    }

    protected void switchTo(String email, String password) throws Exception {
        logOut();
        signIn(email, password);
    }

    protected void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The view showing the text, or null. */
    protected static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the text once it shows, as a finger would: the nearest view around it that takes clicks gets it. */
    protected void tap(View root, String text) throws InterruptedException {
        waitFor(() -> findText(root, text) != null);
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    protected void tap(Activity activity, String text) throws InterruptedException {
        tap(activity.getWindow().getDecorView(), text);
    }

    /** A value of the stand-in database under prod/, read once as the app would. */
    protected Object read(String path) throws InterruptedException {
        Object[] value = {null, false};
        FirebaseDatabase.getInstance().getReference("prod/" + path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) { value[0] = snapshot.getValue(); value[1] = true; }
            public void onCancelled(DatabaseError error) { }
        });
        waitFor(() -> (Boolean) value[1]);
        return value[0];
    }

    /** Waits for the conversation a call of the conversations manager makes or opens; returns its id. */
    protected String conversationId(Consumer<CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>> call) throws InterruptedException {
        String[] id = {null};
        call.accept(new CompletionListenerWithDataAndError<MyLC_Conversation, MyLC_Error>() {
            public void onDone(MyLC_Conversation conversation) { id[0] = conversation.details.conversationId; }
            public void onDoneWithError(MyLC_Conversation conversation, MyLC_Error error) { }
        });
        waitFor(() -> id[0] != null);
        return id[0];
    }

    /** The one-to-one conversation with the user, as the profile's send button makes or opens it. */
    protected String conversationWith(String userId) throws InterruptedException {
        return conversationId(done -> MyLiveChat.dataManager.conversationsManager.createOrOpenConversationWithUserId(userId, done));
    }

    /** Hands the result of a screen started for a result back to the caller, as Android does when it closes. */
    protected void answer(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
        idle();
    }

    protected String latestToast() {
        return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
    }

    /** The texts the screen shows, in view order. */
    protected static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    protected static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }
}
