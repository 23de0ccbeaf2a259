/*
 * Drives the conversation screens under Robolectric and checks both what they show and what they
 * write to the database. A conversation is started from a contact profile's send-message command.
 * The test then reads the new conversation's info, each member's status and Bruno's mailbox, using
 * the conversation id carried in the chat screen's intent. One case changes a server constant so
 * the session request fails, and expects the connection-error toast. The list cases check that
 * conversations and pending invitations appear on the Chats page, and that the invitations block
 * is hidden for the inviter but shown for the invitee.
 */
package com.meldazo.chat.reumalive;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.google.firebase.database.FirebaseDatabase;
import com.meldazo.chat.reumalive.activities.conversations.MyConversationActivity;
import com.meldazo.chat.reumalive.activities.users.MyContactProfileActivity;
import com.meldazo.mylivechat.system.MyLiveChat;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ConversationsListTest extends ConversationJobsBase {

    @Test
    public void aMessageFromAProfileOpensANewConversation() throws Exception {
        annaAndBruno();
        // The profile is opened for Bruno's id, so the send-message command below targets him.
        Activity profile = start(new Intent(app, MyContactProfileActivity.class).putExtra(MyContactProfileActivity.BUNDLE_KEY_USER_ID, bruno));
        tap(profile, app.getString(R.string.strlocUsersSendMessage));
        Activity chat = next();
        assertTrue(chat instanceof MyConversationActivity);
        assertTrue(visibleTexts(chat).contains("Bruno Verdi"));
        idle();
        // After idling, the profile window must take touches again: a nonzero result means
        // FLAG_NOT_TOUCHABLE is still set, and the profile would stay frozen when the user returns
        // from the chat.
        assertEquals(0, profile.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        // The id is read by its literal extra key, so renaming that key on the chat screen breaks
        // this lookup and every read below.
        String cid = chat.getIntent().getStringExtra("BUNDLE_KEY_CONVERSATION_ID");
        Map<?, ?> info = (Map<?, ?>) read("conversations/" + cid + "/info");
        assertEquals("1_V_1", ((Map<?, ?>) info.get("details")).get("conversation_type"));
        assertTrue(((String) ((Map<?, ?>) info.get("details")).get("streamingId")).startsWith("session_"));
        // The member who started the conversation is ACTIVE at once, while the invitee stays
        // PENDING until he answers.
        assertEquals("ACTIVE", read("conversations/" + cid + "/info/users/" + anna + "/status"));
        assertEquals("PENDING", read("conversations/" + cid + "/info/users/" + bruno + "/status"));
        // This relies on Map.toString printing entries as key=value, so the invitation must carry
        // the conversation id under the key conversationId.
        assertTrue(read("mailbox/" + bruno + "/invitations").toString().contains("conversationId=" + cid));
    }

    @Test
    public void aFailingSessionServiceIsTold() throws Exception {
        annaAndBruno();
        // The app's checksum no longer matches the service's password, which answers 403.
        FirebaseDatabase.getInstance().getReference("prod/constants/CREATE_SESSION_PWD_INPUT/details/value").setValue("changed", null);
        // The tap must wait until the local constants manager has seen the new value; otherwise
        // the request could still be built from the old one and succeed.
        waitFor(() -> "changed".equals(MyLiveChat.dataManager.constantsManager.getConstant("CREATE_SESSION_PWD_INPUT").details.value));
        Activity profile = start(new Intent(app, MyContactProfileActivity.class).putExtra(MyContactProfileActivity.BUNDLE_KEY_USER_ID, bruno));
        tap(profile, app.getString(R.string.strlocUsersSendMessage));
        waitFor(() -> app.getString(R.string.strlocErrorConnection).equals(latestToast()));
    }

    @Test
    public void theListShowsConversationsAndPendingInvitationsAboveThem() throws Exception {
        annaAndBruno();
        // conversationWith returns the id of the conversation it creates, which is compared with
        // the id in the opened chat's intent below.
        String cid = conversationWith(bruno);
        chatsTab();
        waitFor(() -> visibleTexts(main).containsAll(Arrays.asList("Bruno Verdi", "Anna Rossi joined the conversation")));
        // For Anna, who sent the invitation, the invitations container stays hidden.
        assertFalse(main.findViewById(R.id.my_list_table_container_invitations).isShown());
        tap(main, "Bruno Verdi");
        assertEquals(cid, next().getIntent().getStringExtra("BUNDLE_KEY_CONVERSATION_ID"));
        switchTo("bruno@reumalive.example", "secret2");
        waitFor(() -> visibleTexts(main).contains("Anna Rossi"));
        // The invitation row's text is one string: the invited-by label, a space, the inviter's
        // name, a newline, then the info label.
        assertTrue(visibleTexts(main).contains(app.getString(R.string.strlocChat_InvitedBy) + " Anna Rossi\n" + app.getString(R.string.strlocChat_InvitedBy_Info)));
        assertTrue(main.findViewById(R.id.my_list_table_container_invitations).isShown());
    }

    @Test
    public void aConversationMadeWhileTheChatsPageShowsAppearsOnIt() throws Exception {
        annaAndBruno();
        chatsTab();
        // The conversation is made after the page is already shown, so it can only appear through
        // a live update of the list, not through its first load.
        conversationWith(bruno);
        waitFor(() -> visibleTexts(main).contains("Bruno Verdi"));
    }
}
