/*
 * Checks the video room reached from a chat's info button. With the permissions granted, the
 * button must start an intent whose session id is the conversation's stored streamingId and whose
 * token starts with token_. Entering the room must write a second join message for Bruno. Inside
 * the room, the test reaches the private mSession field by reflection to inject and then drop a
 * stream for Anna, whose name must appear and then vanish. A separate case makes the token request
 * fail by changing a server constant and expects the connection-error toast.
 */
package com.meldazo.chat.reumalive;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.meldazo.chat.reumalive.activities.streaming.MyLiveStreamingActivity;
import com.google.firebase.database.FirebaseDatabase;
import com.meldazo.mylivechat.system.MyLiveChat;
import com.opentok.android.Session;
import com.opentok.android.Stream;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LiveStreamingTest extends ConversationTestBase {

    @Test
    public void joinsTheVideoRoomOfAConversation() throws Exception {
        chat();
        Activity chat = openChat();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        click(chat, R.id.info_button);
        Intent open = nextIntent();
        assertEquals(read("conversations/" + cid + "/info/details/streamingId"), open.getStringExtra(MyLiveStreamingActivity.BUNDLE_KEY_SESSION_ID));
        assertTrue(open.getStringExtra(MyLiveStreamingActivity.BUNDLE_KEY_TOKEN_ID).startsWith("token_"));
        // A join message's text is the member's name, a space, and the localized system join
        // string.
        String join = "Bruno Bianchi " + app.getString(R.string.strloc_mylc_Message_System_Join);
        // Bruno's join messages: one from accepting the invitation, one from entering the room.
        waitFor(() -> joins(join) == 2);

        Activity room = start(open);
        // The room shows the user's own stream as a child of this container once it starts.
        waitFor(() -> ((ViewGroup) room.findViewById(R.id.my_streaming_my_stream)).getChildCount() > 0);
        assertTrue(room.findViewById(R.id.my_streaming_my_audio_button_on).isShown());
        // Reflection ties the test to the field name mSession; renaming it in the room screen
        // breaks this test.
        Field session = MyLiveStreamingActivity.class.getDeclaredField("mSession");
        session.setAccessible(true);
        Stream stream = ((Session) session.get(room)).injectStream(anna, true, true);
        waitFor(() -> visibleTexts(room).contains("Anna Rossi"));
        ((Session) session.get(room)).dropStream(stream);
        waitFor(() -> !visibleTexts(room).contains("Anna Rossi"));
    }

    @Test
    public void aFailingTokenServiceIsTold() throws Exception {
        chat();
        Activity chat = openChat();
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // The app's checksum no longer matches the service's password, which answers 403.
        FirebaseDatabase.getInstance().getReference("prod/constants/CREATE_TOKEN_PWD_INPUT/details/value").setValue("changed", null);
        // The click must wait until the changed constant has reached the local constants manager.
        waitFor(() -> "changed".equals(MyLiveChat.dataManager.constantsManager.getConstant("CREATE_TOKEN_PWD_INPUT").details.value));
        click(chat, R.id.info_button);
        waitFor(() -> app.getString(R.string.strlocErrorConnection).equals(latestToast()));
    }

    /**
     * Counts the conversation's messages whose details.text equals the join text. It turns read's
     * InterruptedException into an AssertionError so it can be used inside waitFor's lambda.
     */
    private long joins(String join) {
        try {
            Map<String, Object> messages = (Map<String, Object>) read("conversations/" + cid + "/messages");
            return messages.values().stream().filter(m -> join.equals(((Map<String, Object>) ((Map<String, Object>) m).get("details")).get("text"))).count();
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
