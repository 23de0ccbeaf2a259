/*
 * Covers how an invitee answers an invitation on the Chats page. brunoIsInvited has Anna start a
 * conversation with Bruno and then switches to Bruno, keeping the conversation id in cid.
 * invitationStatus later uses cid to find Bruno's mailbox entry, and brunoTapsTheInvitation builds
 * on brunoIsInvited and returns the confirm dialog. Accepting must mark the conversation OPEN in
 * Bruno's private list, make him ACTIVE, mark the invitation ACCEPTED and subscribe him to a
 * messaging topic named after the conversation. Declining must write REJECTED, REJECT and REJECTED
 * and drop the invitation from the list.
 */
package com.meldazo.chat.reumalive;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvitationTest extends ConversationJobsBase {

    /**
     * Set by brunoIsInvited, so invitationStatus may only run after it.
     */
    private String cid;

    /** Anna invites Bruno to a conversation; Bruno signs in and opens his Chats page. */
    private void brunoIsInvited() throws Exception {
        annaAndBruno();
        cid = conversationWith(bruno);
        switchTo("bruno@reumalive.example", "secret2");
        chatsTab();
    }

    /** Bruno taps the invitation on his Chats page. */
    private AlertDialog brunoTapsTheInvitation() throws Exception {
        brunoIsInvited();
        tap(main, "Anna Rossi");
        // The tap on the inviter's name opens this dialog, which is the latest one shown.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Confirm", shadowOf(dialog).getTitle().toString());
        assertEquals(app.getString(R.string.strlocChat_Invitation_Accept), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        return dialog;
    }

    private String invitationStatus() throws InterruptedException {
        // The loop scans every mailbox entry for the one whose details.conversationId equals cid
        // and returns its status, or null if none matches.
        for (Object invitation : ((Map<?, ?>) read("mailbox/" + bruno + "/invitations")).values())
            if (cid.equals(((Map<?, ?>) ((Map<?, ?>) invitation).get("details")).get("conversationId")))
                return (String) ((Map<?, ?>) ((Map<?, ?>) invitation).get("details")).get("status");
        return null;
    }

    @Test
    public void acceptingJoinsTheConversation() throws Exception {
        brunoTapsTheInvitation().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> visibleTexts(main).contains("Bruno Verdi joined the conversation"));
        // Once the invitation is answered, its container hides.
        assertFalse(main.findViewById(R.id.my_list_table_container_invitations).isShown());
        assertEquals("OPEN", read("users/" + bruno + "/private/conversations/" + cid + "/status"));
        assertEquals("ACTIVE", read("conversations/" + cid + "/info/users/" + bruno + "/status"));
        assertEquals("ACCEPTED", invitationStatus());
        assertTrue(FirebaseMessaging.getInstance().getTopics().contains(cid));
    }

    @Test
    public void decliningRejectsTheInvitation() throws Exception {
        brunoTapsTheInvitation().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !main.findViewById(R.id.my_list_table_container_invitations).isShown());
        assertEquals("REJECTED", read("users/" + bruno + "/private/conversations/" + cid + "/status"));
        // The member status is spelled REJECT, unlike the REJECTED written to Bruno's private list
        // and to the invitation.
        assertEquals("REJECT", read("conversations/" + cid + "/info/users/" + bruno + "/status"));
        assertEquals("REJECTED", invitationStatus());
        assertFalse(visibleTexts(main).contains("Anna Rossi"));
    }

    @Test
    public void theInvitationStillShowsAfterAnotherTab() throws Exception {
        brunoIsInvited();
        waitFor(() -> visibleTexts(main).contains("Anna Rossi"));
        // The page is left for the news tab and then reopened, so the invitation must be shown
        // again when the Chats page is rebuilt.
        tap(main.findViewById(R.id.my_main_tab_bar), app.getString(R.string.title_news));
        chatsTab();
        waitFor(() -> visibleTexts(main).contains("Anna Rossi"));
    }
}
