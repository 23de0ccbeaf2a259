package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.chat.reumalive.activities.utils.MyPickerMedia;
import com.meldazo.chat.reumalive.utils.MyUtils;
import com.meldazo.mylivechat.constants.MyLC_Error;
import com.meldazo.mylivechat.data.elements.invitations.MyLC_Invitation;
import com.meldazo.mylivechat.data.elements.media.MyLC_Media;
import com.meldazo.mylivechat.data.elements.messages.MyLC_Message;
import com.meldazo.mylivechat.interfaces.CompletionListener;
import com.meldazo.mylivechat.interfaces.CompletionListenerWithDataAndError;
import com.meldazo.mylivechat.system.MyLiveChat;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Three doctors; Anna makes a conversation with Bruno, who accepts it and stays signed in. */
public abstract class ConversationTestBase extends AppTestBase {

    protected String anna, bruno, carla, cid;

    /** A 1:1 conversation in which Anna first sends the texts, or files of the named types (IMAGE, VIDEO, PDF). */
    protected void chat(String... annaSends) throws Exception {
        conversation(null, annaSends);
    }

    /** A private group made by Anna, its admin, with Bruno in it; Anna is signed in again. */
    protected void group(String name) throws Exception {
        conversation(name);
        switchTo("anna@reumalive.example", "secret1");
    }

    private void conversation(String groupName, String... annaSends) throws Exception {
        launchApp();
        anna = createUser("anna@reumalive.example", "secret1", "Anna", "Rossi");
        bruno = createUser("bruno@reumalive.example", "secret2", "Bruno", "Bianchi");
        carla = createUser("carla@reumalive.example", "secret3", "Carla", "Verdi");
        signIn("bruno@reumalive.example", "secret2");
        switchTo("carla@reumalive.example", "secret3");
        switchTo("anna@reumalive.example", "secret1");
        cid = groupName == null ? conversationWith(bruno) : conversationId(created ->
                MyLiveChat.dataManager.conversationsManager.createNewConversationWithName(groupName, Collections.singletonList(bruno), null, null, created));
        for (String what : annaSends) send(what);
        switchTo("bruno@reumalive.example", "secret2");
        waitFor(() -> !MyLiveChat.dataManager.invitationsManager.getAllPendingInvitations().isEmpty());
        MyLC_Invitation invitation = MyLiveChat.dataManager.invitationsManager.getAllPendingInvitations().get(0);
        final boolean[] done = {false};
        MyLiveChat.dataManager.invitationsManager.acceptInvitation(invitation, new CompletionListener() {
            public void onDone() { done[0] = true; }
            public void onDoneWithError(String message) { }
        });
        waitFor(() -> done[0]);
    }

    /** A file as the media picker leaves it: the data, a thumbnail and a caption naming its type. */
    protected static MyLC_Media picked(String type) throws IOException {
        MyLC_Media media = new MyLC_Media();
        media.media_type = type;
        media.caption = "the " + type;
        media.data_path = MyUtils.getSdPath("temp/mediapicker/" + type + "_" + System.nanoTime() + "." + type.toLowerCase());
        media.thumbnail_data_path = media.data_path + ".jpg";
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        MyUtils.saveBitmapAsPng(bitmap, media.thumbnail_data_path);
        if (type.equals("IMAGE")) MyUtils.saveBitmapAsPng(bitmap, media.data_path);
        else Files.write(Paths.get(media.data_path), ("%PDF-1.4 data of a " + type).getBytes());
        return media;
    }

    /** Taps the button that opens the media picker and answers the picker with a file of the type. */
    protected void attach(Activity screen, int button, String type) throws IOException {
        click(screen, button);
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MyPickerMedia.class.getName(), picker.getComponent().getClassName());
        MyPickerMedia.mediaResult = picked(type);
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    /** Sends a text, or a file of the named type, as the signed-in user through the library. */
    private void send(String what) throws Exception {
        final boolean[] done = {false};
        CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error> sent = new CompletionListenerWithDataAndError<MyLC_Message, MyLC_Error>() {
            public void onDone(MyLC_Message m) { done[0] = true; }
            public void onDoneWithError(MyLC_Message m, MyLC_Error e) { }
        };
        if (!what.matches("IMAGE|VIDEO|PDF")) MyLiveChat.dataManager.messagesManager.sendMessageText(what, cid, sent);
        else {
            MyLC_Media media = picked(what);
            MyLiveChat.dataManager.messagesManager.sendMessageMedia(null, media.caption, media.data_path, media.thumbnail_data_path, what, cid, sent);
        }
        waitFor(() -> done[0]);
    }

    /** The conversation's messages on the server, by their text (or file type, for media). */
    protected Map<String, Map<String, Object>> serverMessages() throws InterruptedException {
        Map<String, Map<String, Object>> byText = new HashMap<>();
        for (Object message : ((Map<String, Object>) read("conversations/" + cid + "/messages")).values()) {
            Map<String, Object> m = (Map<String, Object>) message;
            Map<String, Object> details = (Map<String, Object>) m.get("details");
            byText.put("MEDIA".equals(details.get("message_type")) ? (String) ((Map<String, Object>) m.get("media")).get("file_type") : (String) details.get("text"), m);
        }
        return byText;
    }

    /** The texts of the message rows on screen, top to bottom. */
    protected static List<String> shown(Activity chat) {
        RecyclerView list = chat.findViewById(R.id.my_conversation_list_messages);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        rows.sort(Comparator.comparingInt(View::getTop));
        List<String> texts = new ArrayList<>();
        for (View row : rows) texts.add(((TextView) row.findViewById(R.id.my_message_text)).getText().toString());
        return texts;
    }

    /** The row showing the text, scrolled into view. */
    protected static View row(Activity chat, String text) {
        RecyclerView list = chat.findViewById(R.id.my_conversation_list_messages);
        for (int p = 0; p < list.getAdapter().getItemCount(); p++) {
            list.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView shown = list.getChildAt(i).findViewById(R.id.my_message_text);
                if (shown.getText().toString().equals(text)) return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The image of the newest image popup on screen, or null. */
    protected static ImageView popupImage() {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            ImageView image = null;
            for (View view : (List<View>) views.get(global.getMethod("getInstance").invoke(null)))
                if (view.getClass().getName().endsWith("PopupDecorView") && ((ViewGroup) view).getChildCount() > 0
                        && ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0) instanceof ImageView)
                    image = (ImageView) ((ViewGroup) ((ViewGroup) view).getChildAt(0)).getChildAt(0);
            return image;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the conversation with the extra the app passes. */
    protected Activity openChat() throws Exception {
        return start(new Intent(app, MyConversationActivity.class).putExtra(MyConversationActivity.BUNDLE_KEY_CONVERSATION_ID, cid));
    }

    /** The conversation's settings, opened from the chat header. */
    protected Activity settings() throws Exception {
        click(openChat(), R.id.my_conversation_title_container);
        return next();
    }
}
